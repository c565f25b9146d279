package edu;

import androidx.fragment.app.Fragment;

/**
 * Tip overlay fragment, found by its simple class name as tag. MainActivity removes it before the
 * activity is recreated; no screen in this build adds it.
 */
public class EduFragment extends Fragment {
}
