/*
 * Gives the app's fragments a paused flag and registers each one with the DefaultInstanceHolder
 * instance while resumed. onResume registers and onPause unregisters, except in a test
 * environment, so a fragment is registered only between those two calls.
 */
package app.fragments2;

import androidx.fragment.app.Fragment;

import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.views.core.MaterialYouToolbar;

import app.support.DefaultInstanceHolder;
import app.util2.BuildChecks;
import app.util2.LogUtils;

public abstract class BaseFragment extends Fragment {
    protected MaterialYouToolbar toolbar;
    protected boolean paused;
    private int classHash = getClass().getSimpleName().hashCode();

    /**
     * Prefers a toolbar this fragment set itself and falls back to the host BaseActivity's
     * toolbar. Returns null when neither exists, for example when the fragment is detached or the
     * host is another activity type.
     */
    public MaterialYouToolbar getToolbar() {
        if (toolbar != null) {
            return toolbar;
        } else {
            if (getActivity() instanceof BaseActivity) {
                return ((BaseActivity) getActivity()).getToolbar();
            } else {
                return null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.logDebugTagged("RedditFragment", "Fragment paused");

        paused = true;

        if (!BuildChecks.isTestEnvironment()) {
            DefaultInstanceHolder.getInstance().unregister(this);
        }
    }

    /**
     * Callers can check this before touching the activity: it is false once the fragment is
     * detached or being removed.
     */
    public boolean isUsable() {
        return isAdded() && getActivity() != null && !isRemoving();
    }

    /**
     * True while the screen is attached and not hidden behind another one.
     */
    public boolean isVisibleToUser() {
        return isAdded() && !isHidden();
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.logDebugTagged("RedditFragment", "Fragment resumed");

        paused = false;

        if (!BuildChecks.isTestEnvironment()) {
            DefaultInstanceHolder.getInstance().register(this);
        }
    }
}
