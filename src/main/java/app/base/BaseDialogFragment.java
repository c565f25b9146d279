package app.base;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Base of the floating card dialogs, such as the account picker: a plain AppCompat dialog whose
 * window the subclass sizes and places itself.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {
}
