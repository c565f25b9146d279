package app.fragments2;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the screens that run their own toolbar or header: full-screen pages and the settings
 * host. Adds the host and context accessors those screens use, and the header scroll hook.
 */
public abstract class ToolbarFragment extends BaseFragment {

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * The context this fragment is attached to. Dialogs are built from it, so it is the host's
     * themed context rather than the Application.
     */
    public Context getAppContext() {
        return getContext();
    }

    /**
     * Called while a scrolling child moves under the header: 0 at the top, 1 once it has scrolled
     * one action bar height. Not clamped; the title fades in as the header fades out.
     */
    public void setHeaderScrollProgress(float progress) {
        setToolbarAlpha(progress);
    }

    /**
     * Fades the toolbar's title view. Screens with a collapsing title override it.
     */
    public void setToolbarAlpha(float alpha) {
    }
}
