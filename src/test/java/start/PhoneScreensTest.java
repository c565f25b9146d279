/*
 * Drives the app in Robolectric on a 360 by 740 dp xhdpi screen, from launch through onboarding,
 * feed, drawer, profile, comments and a link page. It relies on StartApp for the server, the
 * launch, the looper settling and following started activities. Navigation is by synthetic touches
 * sent to a window's root at a view's centre. After each screen settles, check walks its view tree
 * and gathers all faults into one assertion message for that screen. Each follow consumes the next
 * activity the given one started, so every tap that opens a screen is followed before the next
 * such tap.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import io.sellalio.lemmy_sync.R;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.NonBlockingFrameLayout;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.activities.MainActivity;
import io.sellalio.lemmy_sync.ui.activities.OnboardingActivity;
import io.sellalio.lemmy_sync.ui.activities.WebViewActivity;
import lemmy.LemmyStandIn;

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch: the onboarding's pages (choosing
 * the drawer), the feed, the drawer and the profile it opens, a post's comments and its link's
 * page. On each screen every control (a view with a click listener, a text) is more than 0 px, on
 * the screen unless a list scrolls it, and a press at its centre reaches it. (Robolectric's
 * WebView measures 0 by 0, so the link page's web view is not checked.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneScreensTest {

    /**
     * Reuses StartApp's server, so the session and instance setting below point at the same host.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void walkFromTheStartByTouch() throws Exception {
        String host = StartApp.server.host();
        // Logs in directly on the server's store to get a token without going through the login
        // screens.
        String jwt = StartApp.server.store.login("bob", LemmyStandIn.SEED_PASSWORD);
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
        StartApp.pointInstanceAtStandIn();
        OnboardingActivity onboarding = (OnboardingActivity) StartApp.launch();
        assertNotNull(StartApp.find(onboarding.getWindow().getDecorView(), "Lemmy Client"));
        // At most ten pages; the loop ends as soon as the onboarding has started another activity,
        // which follow then builds.
        for (int page = 0; page < 10 && shadowOf(onboarding).peekNextStartedActivity() == null; page++) {
            StartApp.settle(() -> false, 500);
            View root = onboarding.getWindow().getDecorView();
            check(root, root, "onboarding page " + page);
            TextView drawer = StartApp.find(root, "Drawer");
            // The Drawer choice is tapped only when some part of it is on screen, since a tap at
            // an off-screen centre would reach nothing.
            if (drawer != null && drawer.getGlobalVisibleRect(new Rect())) tap(drawer);
            tap(onboarding.findViewById(R.id.nextButton));
            StartApp.settle(() -> false, 300);
        }
        Activity main = StartApp.follow(onboarding);
        assertEquals(MainActivity.class, main.getClass());
        // Waits up to 60 s for the feed's first seeded post before any check of the feed.
        StartApp.settle(() -> StartApp.find(main.getWindow().getDecorView(), "A link post") != null, 60000);

        // The toolbar's navigation button opens the drawer chosen in the onboarding, whose
        // Your profile row opens Bob's profile.
        tap(clickable(main.getWindow().getDecorView(), "AppCompatImageButton"));
        drawFrames(main);
        View drawer = main.findViewById(R.id.drawer_container);
        assertTrue(drawer.isShown());
        check(main.getWindow().getDecorView(), drawer, "drawer");
        tap(StartApp.find(drawer, "Your profile"));
        StartApp.settle(() -> false, 1500);
        // follow on main takes the activity that the drawer's tap started.
        Activity profile = StartApp.follow(main);
        assertEquals(CasualActivity.class, profile.getClass());
        StartApp.settle(() -> StartApp.find(profile.getWindow().getDecorView(), "Thanks @alice") != null, 20000);
        check(profile.getWindow().getDecorView(), profile.getWindow().getDecorView(), "profile");

        // Back on the feed, once the drawer has closed.
        drawFrames(main);
        check(main.getWindow().getDecorView(), main.getWindow().getDecorView(), "feed");
        // findViewById returns the first comment chip in the tree, that of the first post shown.
        tap(main.findViewById(R.id.comment_chip));
        StartApp.settle(() -> false, 1500);
        Activity comments = StartApp.follow(main);
        assertEquals(CommentsActivity.class, comments.getClass());
        StartApp.settle(() -> StartApp.find(comments.getWindow().getDecorView(), "glad to be here") != null, 20000);
        check(comments.getWindow().getDecorView(), comments.getWindow().getDecorView(), "comments");

        // The tap goes to the feed's window, not the comments screen, so the first visible
        // clickable thumbnail on the feed opens the link page.
        tap(clickable(main.getWindow().getDecorView(), "PostThumbnailView"));
        StartApp.settle(() -> false, 1500);
        Activity page = StartApp.follow(main);
        assertEquals(WebViewActivity.class, page.getClass());
        check(page.getWindow().getDecorView(), page.getWindow().getDecorView(), "link page");
    }

    /** The drawer slides as frames are drawn, which the paused choreographer does not do by itself. */
    static void drawFrames(Activity a) {
        // Needs a laid-out decor view, because createBitmap rejects a width or height of 0.
        Bitmap frame = Bitmap.createBitmap(a.getWindow().getDecorView().getWidth(), a.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        // Three draws, each after 500 ms of settling, then one more settle: about 2 s in all for
        // the slide to finish.
        for (int i = 0; i < 3; i++) {
            StartApp.settle(() -> false, 500);
            a.getWindow().getDecorView().draw(new Canvas(frame));
        }
        StartApp.settle(() -> false, 500);
    }

    /** A tap by touch at the view's centre, through its window's root. */
    static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates plus half the size give the centre, which the root view takes as the
        // touch point because it sits at the window's origin.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make a click rather than a long press.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first, returning the first visible, clickable view whose simple class name equals the
     * given one exactly. Subclasses do not match, a hidden view's whole subtree is skipped, and
     * when nothing matches the result is null.
     */
    static View clickable(View v, String className) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.isClickable() && v.getClass().getSimpleName().equals(className)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), className);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * part limits which subtree is checked, while root supplies the screen bounds and receives the
     * test touches; every fault is gathered before the single assertion.
     */
    static void check(View root, View part, String screen) throws Exception {
        List<String> faults = new ArrayList<>();
        check(root, part, false, faults);
        assertTrue(screen + ": " + faults, faults.isEmpty());
    }

    private static void check(View root, View v, boolean scrolled, List<String> faults) throws Exception {
        // A hidden or fully transparent view is skipped together with everything under it.
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() <= 0f) return;
        // A NonBlockingFrameLayout takes no touches by design.
        boolean control = v.isClickable() && v.hasOnClickListeners() && !(v instanceof NonBlockingFrameLayout);
        // A view is checked if it is a control or shows non-blank text; views that are neither are
        // only descended into.
        boolean shown = control || (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0);
        if (shown) {
            String name = v.getClass().getSimpleName()
                    + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                    + (v.getId() > 0x7f000000 ? " " + v.getResources().getResourceEntryName(v.getId()) : "");
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // The checks stop at the first fault. At 720 px wide (360 dp at xhdpi), a 100 px view
            // at x = 680 ends at 780, which is past 720, so it is off the screen.
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add("0 px: " + name);
            } else if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > root.getWidth()
                    || at[1] + v.getHeight() > root.getHeight())) {
                faults.add("off the screen: " + name);
            } else if (control && v.isEnabled() && !scrolled && !reached(root, v)) {
                faults.add("not reached by a touch: " + name);
            }
        }
        if (v instanceof ViewGroup) {
            // From a scrolling container down, every descendant counts as scrolled and is checked
            // only for 0 px; the container itself is still checked in full.
            boolean scrolls = scrolled || v instanceof RecyclerView || v instanceof ScrollView || v instanceof NestedScrollView
                    || v instanceof HorizontalScrollView || v instanceof AbsListView;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(root, ((ViewGroup) v).getChildAt(i), scrolls, faults);
        }
    }

    /** Whether a press at the view's centre reaches it or a view inside it, not a view drawn over it. */
    private static boolean reached(View root, View v) throws Exception {
        // The view and everything inside it get a temporary touch listener, so a press landing on
        // any of them counts as reached.
        List<View> inside = new ArrayList<>();
        collect(v, inside);
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        List<Object> kept = new ArrayList<>();
        boolean[] got = {false};
        for (View x : inside) {
            Object i = info.get(x);
            // kept holds each view's old touch listener, or null when it had no listener info yet;
            // the restore below can read the info because setOnTouchListener has created it by
            // then.
            kept.add(i == null ? null : touchListener(i).get(i));
            // The assignment's value is true, so the listener also consumes the touch and no click
            // handler runs.
            x.setOnTouchListener((view, event) -> got[0] = true);
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The cancel ends the gesture so no press state or long-press stays pending; if a view
        // drawn over this one takes the down, none of the listeners fire and got stays false.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
        for (int k = 0; k < inside.size(); k++) {
            Object i = info.get(inside.get(k));
            touchListener(i).set(i, kept.get(k));
        }
        return got[0];
    }

    /**
     * Looked up on the listener info's runtime class, since that holder's type is not public.
     */
    private static Field touchListener(Object listenerInfo) throws Exception {
        Field f = listenerInfo.getClass().getDeclaredField("mOnTouchListener");
        f.setAccessible(true);
        return f;
    }

    /**
     * Pre-order, with v itself first.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
