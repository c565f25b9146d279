package app.compose;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import g.k_2;

public class OrientationLockFragment extends k_2 {
    /**
     * toString() yields "class " followed by the full class name, not the simple name.
     */
    public static final String TAG = OrientationLockFragment.class.toString();

    @Override
    public void D1(Bundle savedInstanceState) {
        super.D1(savedInstanceState);
    }

    @Override
    public void F1(Activity context) {
        super.F1(context);
    }

    /**
     * Requests SCREEN_ORIENTATION_USER, so the user's rotation setting decides. Skipped when v0()
     * returns null.
     */
    protected void lockLandscape() {
        if (v0() != null) {
            v0().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void R1() {
        lockLandscape();
        super.R1();
    }
}
