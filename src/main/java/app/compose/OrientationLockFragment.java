/*
 * A dialog fragment base that, as it detaches, asks its host activity to follow the user's
 * rotation setting again. Subclasses can also call lockLandscape themselves.
 */
package app.compose;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

public class OrientationLockFragment extends AppCompatDialogFragment {
    public static final String TAG = OrientationLockFragment.class.toString();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    /**
     * Requests SCREEN_ORIENTATION_USER, so the user's rotation setting decides. Skipped when getActivity()
     * returns null.
     */
    protected void lockLandscape() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, while getActivity still returns the host, so the orientation
        // request reaches the activity that is being left.
        lockLandscape();
        super.onDetach();
    }
}
