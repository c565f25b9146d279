package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartApp.find;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.db.entity.Thing;
import app.drag.VerticalDragLayout;
import app.image.ViewIds;
import app.summary.DrawerFragment;
import app.model2.StringPair;
import app.format.PostVisibility;
import app.util.FilterManager;
import app.util.TypefaceCache;
import app.support.DefaultInstanceHolder;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.OnboardingActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import app.ui.controllers.BaseCardController;
import lemmy.HostsProxy;
import lemmy.LemmyStandIn;
import start.StartApp;

/** Feed jobs, from the launcher to the main feed, as Bob on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobsTest {

    public static String jwt;

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
        jwt = StartApp.server.store.login("bob", LemmyStandIn.SEED_PASSWORD);
    }

    /** Bob's session (as the login sheet stores it), then the start through the onboarding to the feed. */
    public static Activity feed() {
        return feed("Welcome to the stand-in");
    }

    /** The same, up to the feed showing the text. */
    public static Activity feed(String shown) {
        String host = StartApp.server.host();
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
        StartApp.pointInstanceAtStandIn();
        Activity a = StartApp.launch();
        if (a instanceof OnboardingActivity) {
            OnboardingActivity onboarding = (OnboardingActivity) a;
            for (int page = 0; page < 10 && shadowOf(onboarding).peekNextStartedActivity() == null; page++) {
                onboarding.findViewById(io.sellalio.lemmy_sync.R.id.nextButton).performClick();
                StartApp.settle(() -> false, 200);
            }
            a = StartApp.follow(onboarding);
        }
        Activity main = a;
        StartApp.settle(() -> find(main.getWindow().getDecorView(), shown) != null, 60000);
        return main;
    }

    /** The post that the feed's row showing the text is bound to. */
    public static Thing thing(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return ((BaseCardController) ((RecyclerView) v.getParent()).getChildViewHolder(v)).getState();
    }

    /** The stand-in's feed as Bob sees it. */
    private static String serverFeed() throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + StartApp.server.host()
                + "/api/v3/post/list?type_=All").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + jwt);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Hiding a feed's post sends the request, so the server leaves it out; unhiding brings it back. */
    @Test
    public void hideAndUnhideReachTheServer() throws Exception {
        Activity main = feed();
        Thing link = thing(main, "A link post");
        PostVisibility.toggleHidden(main, link);
        assertTrue(StartApp.settle(() -> {
            try {
                return !serverFeed().contains("A link post");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        assertTrue(serverFeed().contains("Welcome to the stand-in"));

        PostVisibility.unhidePost(main, link);
        assertTrue(StartApp.settle(() -> {
            try {
                return serverFeed().contains("A link post");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    /** Tapping a feed's post opens its comments, and the post is marked read on the server; in the Cards view type, whose card has its vote buttons side by side. */
    @Test
    public void tappedPostOpensItsCommentsAndIsMarkedRead() throws Exception {
        UiModeSingleton.getInstance().setMode(4); // Cards, as Settings, View type stores it
        try {
            Activity main = feed();
            View card = find(main.getWindow().getDecorView(), "Welcome to the stand-in");
            while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
            View up = card.findViewById(ViewIds.upvoteButton), down = card.findViewById(ViewIds.downvoteButton);
            assertTrue(up.getHeight() > 0 && up.getTop() == down.getTop() && up.getRight() <= down.getLeft());
            Activity comments = tapRow(main, "Welcome to the stand-in");
            assertTrue(StartApp.settle(() -> find(comments.getWindow().getDecorView(), "Thanks @alice") != null, 10000));
            assertTrue(StartApp.settle(() -> read("Welcome to the stand-in"), 10000));
        } finally {
            UiModeSingleton.getInstance().setMode(5);
        }
    }

    /** For an image post: tapping its picture in the feed opens the viewer, and the post is marked read on the server. */
    @Test
    public void tappedPictureInTheFeedOpensTheViewerAndIsMarkedRead() throws Exception {
        MediaJobsTest.jwt = jwt;
        MediaJobsTest.imagePost("A picture post", MediaJobsTest.upload(MediaJobsTest.picture("png", 400, 300), "image/png", "g.png"));
        Activity main = feed("A picture post");
        View row = find(main.getWindow().getDecorView(), "A picture post");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        CustomImageView picture = row.findViewById(ViewIds.preview_helper);
        assertTrue(StartApp.settle(picture::hasImage, 10000));
        picture.performClick();
        Activity viewer = StartApp.follow(main);
        SubsamplingScaleImageView zoom = (SubsamplingScaleImageView) ((VerticalDragLayout) viewer.findViewById(ViewIds.subsamplingDragLayout)).getContentView();
        assertTrue(StartApp.settle(() -> MediaJobsTest.frame(zoom) && zoom.isReady(), 10000));
        assertTrue(StartApp.settle(() -> read("A picture post"), 10000));
    }

    /** Taps the feed's row that shows the text, as a user does, and follows to the screen it opens. */
    static Activity tapRow(Activity main, String text) {
        View row = find(main.getWindow().getDecorView(), text);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        return StartApp.follow(main);
    }

    /** Whether the stand-in shows Bob's post of that title read. */
    static boolean read(String title) {
        try {
            JSONArray posts = new JSONObject(serverFeed()).getJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject p = posts.getJSONObject(i);
                if (p.getJSONObject("post").getString("name").equals(title)) return p.getBoolean("read");
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /** Hide read (the drawer's first action) hides the viewed post, in the feed and on the server. */
    @Test
    public void hideReadHidesViewedPostsOnTheServer() throws Exception {
        FragmentActivity main = (FragmentActivity) feed();
        Thing welcome = thing(main, "Welcome to the stand-in");
        tapRow(main, "Welcome to the stand-in");
        assertTrue(StartApp.settle(() -> read("Welcome to the stand-in"), 10000));
        DrawerFragment.performAction(main, main.getSupportFragmentManager(), null, 0, null);
        assertTrue(StartApp.settle(() -> {
            try {
                return !serverFeed().contains("Welcome to the stand-in");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        assertTrue(serverFeed().contains("A link post"));
        assertTrue(StartApp.settle(() -> find(main.getWindow().getDecorView(), "Welcome to the stand-in") == null, 10000));

        PostVisibility.unhidePost(main, welcome); // the server is shared by this class's tests
        assertTrue(StartApp.settle(() -> {
            try {
                return serverFeed().contains("Welcome to the stand-in");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    /** A post's community opens that community's feed in its own screen, with its posts. */
    @Test
    public void communityFeedShowsItsPosts() {
        Activity main = feed();
        CasualActivity.launch(main, thing(main, "A link post").getCommunityLink());
        Activity community = StartApp.follow(main);
        assertEquals(CasualActivity.class, community.getClass());
        assertTrue(StartApp.texts(community.getWindow().getDecorView()), StartApp.settle(() ->
                find(community.getWindow().getDecorView(), "A link post") != null
                        && find(community.getWindow().getDecorView(), "Welcome to the stand-in") != null, 30000));
    }

    /** The feed position of the row showing the text, or -1. */
    private static int position(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) return -1;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
    }

    /** A sort picked in the sort sheet reloads the feed in that order (Old, then New). */
    @Test
    public void sortReordersTheFeed() {
        Activity main = feed();
        DefaultInstanceHolder.getInstance().post(new StringPair("Old", null));
        assertTrue(StartApp.settle(() -> position(main, "Welcome to the stand-in") >= 0
                && position(main, "Welcome to the stand-in") < position(main, "A link post"), 20000));
        DefaultInstanceHolder.getInstance().post(new StringPair("New", null));
        assertTrue(StartApp.settle(() -> position(main, "A link post") >= 0
                && position(main, "A link post") < position(main, "Welcome to the stand-in"), 20000));
    }

    /** A keyword filter takes the matching post out of the feed once it reloads. */
    @Test
    public void keywordFilterRemovesMatchingPosts() {
        String host = StartApp.server.host();
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
        FilterManager.getInstance().addFilter(0, "LINK"); // as the filter screen stores it
        try {
            Activity main = feed();
            assertTrue(StartApp.settle(() -> find(main.getWindow().getDecorView(), "A link post") == null
                    && find(main.getWindow().getDecorView(), "Welcome to the stand-in") != null, 20000));
        } finally {
            FilterManager.getInstance().removeFilter(0, "LINK");
        }
    }

    /** The bottom bar's inbox tab lists the stand-in's inbox; a picked filter narrows it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1200dp") // every inbox row laid out
    public void inboxTabListsTheInboxByFilter() throws Exception {
        HostsProxy proxy = HostsProxy.use(StartApp.server); // the inbox host, on this machine
        try {
            Activity main = feed();
            View tab = find(main.getWindow().getDecorView(), "Inbox");
            while (!(tab instanceof com.google.android.material.bottomnavigation.BottomNavigationItemView)) tab = (View) tab.getParent();
            tab.performClick();
            View root = main.getWindow().getDecorView();
            assertTrue(StartApp.texts(root), StartApp.settle(() -> find(root, "Interesting read.") != null
                    && find(root, "Hi Bob, welcome aboard.") != null, 10000));
            DefaultInstanceHolder.getInstance().post(new app.model2.IndexHolder(6)); // private messages
            assertTrue(StartApp.texts(root), StartApp.settle(() -> find(root, "Interesting read.") == null
                    && find(root, "Hi Bob, welcome aboard.") != null, 10000));
        } finally {
            proxy.close();
        }
    }

    /** A title font picked on the view-type screen shows in the feed, a comment font picked in Comments in the thread. */
    @Test
    public void pickedFontsShowInFeedAndThread() {
        pickFont("View type", "Title font", "Roboto Light"); // Slides, the view type a new user has
        pickFont("Comments", "Comment body font", "Roboto Bold");
        Activity main = feed();
        assertSame(TypefaceCache.getTypeface(1), find(main.getWindow().getDecorView(), "Welcome to the stand-in").getTypeface());
        Activity thread = tapRow(main, "Welcome to the stand-in");
        assertTrue(StartApp.settle(() -> find(thread.getWindow().getDecorView(), "Thanks @alice") != null, 10000));
        assertSame(TypefaceCache.getTypeface(3), find(thread.getWindow().getDecorView(), "Thanks @alice").getTypeface());
    }

    /** From the settings hub, taps the section's row, its font row, Typeface and the font, as a user does. */
    private static void pickFont(String section, String row, String font) {
        FragmentActivity hub = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        titled(hub, section).performClick();
        FragmentActivity screen = (FragmentActivity) StartApp.follow(hub);
        titled(screen, row).performClick();
        StartApp.settle(() -> false, 200);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Typeface");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), font);
    }

    /** The row of that title on the settings screen shown. */
    private static Preference titled(FragmentActivity a, String title) {
        PreferenceScreen rows = SettingsJobsTest.screen(a).getPreferenceScreen();
        for (int i = 0; i < rows.getPreferenceCount(); i++) if (title.equals(String.valueOf(rows.getPreference(i).getTitle()))) return rows.getPreference(i);
        throw new AssertionError(title + " not shown");
    }

    /** Taps the control under the root that shows the text. */
    private static void tap(View root, String text) {
        StartApp.settle(() -> find(root, text) != null, 2000);
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        StartApp.settle(() -> false, 200);
    }
}
