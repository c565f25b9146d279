/*
 * Resolves the hosting BaseActivity from any Context and uses its support fragment manager to find
 * the fragments tagged posts and messaging. getBaseActivity unwraps ContextWrapper layers,
 * getFragmentManager builds on it, and each lookup returns null or a default when a link in that
 * chain is missing. handlePostClick routes a tapped post to one of three outcomes: pausing an
 * attached video controller, opening an ActorSheetFragment, or a not-available toast.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.actor.Actor;
import app.contentlist.ContentListFragment;
import app.fragments2.MessagingFragment;
import app.image.ResourceIdsOne;
import app.summary.ActorSheetFragment;
import app.summary.SheetLauncher;
import app.ui.common.ToastUtils;
import app.video.VideoController;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.MessagingActivity;

public abstract class ContextUtils {

    /**
     * BaseActivity is tested before ContextWrapper because an activity is itself a wrapper. Each
     * wrapper layer is removed by recursing on getBaseContext until an activity or a non-wrapper
     * context is reached.
     */
    public static BaseActivity getBaseActivity(Context context) {
        if (context  == null) return null;
        if (context instanceof BaseActivity) return (BaseActivity) context;
        else if (context instanceof ContextWrapper) return getBaseActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    /**
     * Returns null unless the fragment tagged "posts" exists and its isVisible() is true.
     */
    public static Actor getCurrentPostView(Context context) {
        Actor postView = null;
        FragmentManager manager = getFragmentManager(context);
        if (manager != null) {
            ContentListFragment fragment = (ContentListFragment) manager.findFragmentByTag("posts");
            if (fragment != null && fragment.isVisible()) postView = fragment.getActor();
        }
        return postView;
    }

    /**
     * Inside a MessagingActivity the index is that activity's current section. Elsewhere it is the
     * item count of the messaging fragment, visible or not, and 0 when neither is found.
     */
    public static int getMessageIndex(Context context) {
        int messageIndex = 0;
        if (ContextUtils.getBaseActivity(context) instanceof MessagingActivity) {
            messageIndex = ((MessagingActivity)ContextUtils.getBaseActivity(context)).getCurrentSection();
        } else {
            FragmentManager manager = getFragmentManager(context);
            if (manager != null) {
                MessagingFragment fragment = (MessagingFragment) manager.findFragmentByTag("messaging");
                if (fragment != null) messageIndex = fragment.getItemCount();
            }
        }
        return messageIndex;
    }

    public static MessagingFragment getMessagingFragment(Context context) {
        MessagingFragment messagingFragment = null;
        FragmentManager manager = ContextUtils.getFragmentManager(context);
        if (manager != null) {
            messagingFragment = (MessagingFragment) manager.findFragmentByTag("messaging");
            // A fragment whose isVisible() is false is treated as absent.
            if (messagingFragment != null && !messagingFragment.isVisible()) messagingFragment = null;
        }
        return messagingFragment;
    }

    public static ContentListFragment getPostsFragment(Context context) {
        ContentListFragment currentFragment = null;
        FragmentManager manager = getFragmentManager(context);
        if (manager != null) {
            currentFragment = (ContentListFragment) manager.findFragmentByTag("posts");
            // A fragment whose isVisible() is false is treated as absent.
            if (currentFragment != null && !currentFragment.isVisible()) currentFragment = null;
        }
        return currentFragment;
    }

    /**
     * Null when the context does not resolve to a BaseActivity, which every lookup here checks
     * before use.
     */
    public static FragmentManager getFragmentManager(Context context) {
        FragmentActivity activity = ContextUtils.getBaseActivity(context);
        return activity != null ? activity.getSupportFragmentManager() : null;
    }

    /**
     * A null context counts as busy so callers skip UI work. A BaseActivity is busy while exiting,
     * and any other context is never busy.
     */
    public static boolean isActivityBusy(Context context) {
        boolean isBusy = false;
        if (context == null) {
            isBusy = true;
        } else if (context instanceof BaseActivity) {
            isBusy = ((BaseActivity) context).isExiting();
        }
        return isBusy;
    }

    /**
     * True when the system animator duration scale is 0, i.e. the user turned animations off.
     */
    public static boolean isReducedMotion(Context context) {
        // The fallback of 1 makes a missing setting read as normal motion.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /**
     * Null and aggregate posts get the toast before any activity lookup. When the activity is a
     * VideoController with something attached, the tap only pauses playback and opens no sheet.
     */
    public static void handlePostClick(Context context, Actor post) {
        if (context == null) return;

        if (post == null) {
            ToastUtils.showToast(ResourceIdsOne.notAvailable);
            return;
        } else if (post.isAggregate()) {
            ToastUtils.showToast(ResourceIdsOne.notAvailable);
            return;
        }

        BaseActivity baseActivity = ContextUtils.getBaseActivity(context);

        if (baseActivity instanceof VideoController) {
            VideoController videoController = (VideoController) baseActivity;
            if (videoController.isAttached()) {
                videoController.pause();
                return;
            }
        }

        // User posts and non-aggregate posts open the same sheet; only a post that is neither
        // reaches the toast.
        if (post.isUser()) {
            SheetLauncher.showForActor(ActorSheetFragment.class, ContextUtils.getFragmentManager(baseActivity), post);
        } else if (post.isNotAggregate()) {
            SheetLauncher.showForActor(ActorSheetFragment.class, ContextUtils.getFragmentManager(baseActivity), post);
        } else {
            ToastUtils.showToast(ResourceIdsOne.notAvailable);
        }
    }
}
