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

    public MaterialYouToolbar getToolbar() {
        if (toolbar != null) {
            return toolbar;
        } else {
            if (v0() instanceof BaseActivity) {
                return ((BaseActivity) v0()).getToolbar();
            } else {
                return null;
            }
        }
    }

    @Override
    public void Z1() {
        super.Z1();

        LogUtils.logDebugTagged("RedditFragment", "Fragment paused");

        paused = true;

        if (!BuildChecks.isTestEnvironment()) {
            DefaultInstanceHolder.getInstance().unregister(this);
        }
    }

    public boolean isUsable() {
        return p1() && v0() != null && !x1();
    }

    @Override
    public void e2() {
        super.e2();

        LogUtils.logDebugTagged("RedditFragment", "Fragment resumed");

        paused = false;

        if (!BuildChecks.isTestEnvironment()) {
            DefaultInstanceHolder.getInstance().register(this);
        }
    }
}
