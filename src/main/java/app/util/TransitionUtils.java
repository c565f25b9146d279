package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.util.Pair;

import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;

import java.util.ArrayList;
import java.util.List;

import app.util2.LogUtils;
import app.util2.StringChecks2;

/**
 * Utility class for methods to assist working with screen transitions.
 */
public abstract class TransitionUtils {

    /**
     * Creates shared element transitions.
     * Checks for valid views that can be transitioned.
     * Also adds the system nav bar view.
     *
     * @param views views to transition
     * @return transition pair array
     */
    public static Pair<View, String>[] createSharedElements(Context context, View... views) {
        // Null means no shared-element transition, and callers must handle it.
        if ((views == null) || (views.length == 0)) {
            return null;
        }

        List<Pair<View, String>> spans = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            // Check if transition is ready
            if (isViewTransitionReady(view)) {
                spans.add(new Pair<>(view, view.getTransitionName()));
            }
        }

        // Check we have enough actual transitions
        if (spans.size() == 0) {
            LogUtils.logDebug("Transition skipped");
            // The nav bar is only added after at least one real view qualified, so it never makes
            // up the transition by itself.
            return null;
        }

        // Also add the system nav bar view
        if (context instanceof Activity) {
            // Only an Activity has a window. The view may be absent, and the readiness check
            // covers null.
            View navigationBarRoot = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground);
            if (isViewTransitionReady(navigationBarRoot)) {
                LogUtils.logDebugTagged("Transition", "Added the navigation bar to the transition");
                // This is the framework's transition name for the navigation bar background
                // (Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME).
                spans.add(new Pair<>(navigationBarRoot, "android:navigation:background"));
            }
        }

        // Convert back to array for return
        return spans.toArray(new Pair[spans.size()]);
    }

    /**
     * Check a view is ready for use as a transition.
     *
     * @param view to check
     * @return true if ready
     */
    public static boolean isViewTransitionReady(View view) {
        // Basic validation checks needed for transition
        boolean okay = (view != null)
                && (view.getHeight() > 0) && (view.getWidth() > 0)
                && view.isShown()
                && view.isAttachedToWindow()
                && (view.getParent() != null)
                && !StringChecks2.isEmpty(view.getTransitionName());
        // For images, check they are actually okay to transition
        if (view instanceof CustomImageView) {
            final CustomImageView customImageView = (CustomImageView) view;
            // An image view with nothing loaded is excluded even when laid out and shown.
            okay = okay && customImageView.hasImage();
        }
        return okay;
    }
}
