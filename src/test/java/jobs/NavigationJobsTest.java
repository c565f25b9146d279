package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import app.actor.Actor;
import app.image.MarkdownUtils;
import app.network.requests.FetchPostRequest;
import app.spans.LinkSpan;
import app.summary.DrawerFragment;
import app.util.ActionsManager;
import app.util.NightModeHelper;
import datasaver.DataSavingUtils;
import io.sellalio.lemmy_sync.R;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.activities.IntentActivity;
import io.sellalio.lemmy_sync.ui.activities.MainActivity;
import io.sellalio.lemmy_sync.ui.activities.MessagingActivity;
import io.sellalio.lemmy_sync.ui.activities.OnboardingActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.SubmitActivity;
import io.sellalio.lemmy_sync.ui.activities.WebViewActivity;
import io.sellalio.lemmy_sync.ui.activities.media.SingleImageActivity;
import lemmy.HostsProxy;
import lemmy.LemmyStandIn;
import lemmy.LemmyStore;
import start.StartApp;

/** Start and navigation jobs: the onboarding's choices, the drawer, opening and following links. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationJobsTest {

    private static String jwt;
    private static HostsProxy proxy;

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
        jwt = StartApp.server.store.login("bob", LemmyStandIn.SEED_PASSWORD);
        proxy = HostsProxy.use(StartApp.server); // the peer instance lemmy.example, on this machine
    }

    @AfterClass
    public static void stopProxy() throws Exception {
        proxy.close();
    }

    private static void logIn() {
        String host = StartApp.server.host();
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
        StartApp.pointInstanceAtStandIn();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The clickable view holding the text (a chip, a preference row). */
    private static View clickable(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }

    /** The navigation style and crash-report choice made in the onboarding are what the app then reads. */
    @Test
    public void onboardingChoicesAreStoredInTheSettings() {
        StartApp.pointInstanceAtStandIn();
        OnboardingActivity onboarding = (OnboardingActivity) StartApp.launch();
        View root = onboarding.getWindow().getDecorView();
        boolean picked = false, reported = false;
        for (int page = 0; page < 10 && shadowOf(onboarding).peekNextStartedActivity() == null; page++) {
            View drawer = find(root, onboarding.getString(R.string.drawerChipLabel));
            if (!picked && drawer != null) {
                clickable(drawer).performClick();
                picked = true;
            }
            View crashReports = find(root, "Send crash reports");
            if (!reported && crashReports != null) {
                clickable(crashReports).performClick();
                reported = true;
            }
            onboarding.findViewById(R.id.nextButton).performClick();
            StartApp.settle(() -> false, 200);
        }
        assertTrue(picked && reported);
        Activity main = StartApp.follow(onboarding);
        assertEquals(MainActivity.class, main.getClass());

        SettingsSingleton.Settings stored = SettingsSingleton.getInstance().loadFreshSettings();
        assertTrue(stored.useDrawer);
        assertFalse(stored.navigationBottom);
        assertFalse(stored.analyticsFabric);
        assertTrue(SettingsSingleton.getSettings().useDrawer);
        assertFalse(SettingsSingleton.getSettings().analyticsFabric);
    }

    /** The drawer's tile tapped last. */
    private static View tile;

    /** Opens the drawer from the Menu fab and taps the action's tile; returns the activity it started, if any. */
    private static Intent tap(FragmentActivity main, int action) {
        main.findViewById(R.id.posts_fab).performClick();
        StartApp.settle(() -> false, 300);
        DrawerFragment sheet = (DrawerFragment) main.getSupportFragmentManager().findFragmentByTag("DrawerFragment");
        assertNotNull(sheet);
        RecyclerView grid = findGrid(sheet.getView());
        int position = ActionsManager.getInstance().getActions().indexOf(action);
        grid.scrollToPosition(position);
        StartApp.settle(() -> grid.findViewHolderForAdapterPosition(position) != null, 2000);
        tile = grid.findViewHolderForAdapterPosition(position).itemView;
        tile.performClick();
        StartApp.settle(() -> false, 300);
        return shadowOf(main).getNextStartedActivity();
    }

    private static RecyclerView findGrid(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findGrid(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The sheets and screens' fragments made since the drawer test began, by class name. */
    private static final List<String> made = new ArrayList<>();

    /** Whether the sheet was opened (it may have done its work and closed already); closes it once it has slid open. */
    private static boolean shows(FragmentActivity main, String sheet) {
        StartApp.settle(() -> false, 500);
        Fragment open = main.getSupportFragmentManager().findFragmentByTag(sheet);
        if (open != null) main.getSupportFragmentManager().beginTransaction().remove(open).commitNow();
        return made.remove(sheet);
    }

    private static FragmentActivity main() {
        logIn();
        Activity a = StartApp.launch();
        if (a instanceof OnboardingActivity) {
            for (int page = 0; page < 10 && shadowOf(a).peekNextStartedActivity() == null; page++) {
                a.findViewById(R.id.nextButton).performClick();
                StartApp.settle(() -> false, 200);
            }
            a = StartApp.follow(a);
        }
        return (FragmentActivity) a;
    }

    /** Each of the drawer's entries opens its screen or flips its setting. */
    @Test
    public void drawerEntriesOpenTheirScreens() {
        FragmentActivity main = main();
        View fab = main.findViewById(R.id.posts_fab), bar = main.findViewById(R.id.bottom_navigation);
        assertTrue(fab.isShown() && bar.isShown() && fab.getBottom() <= bar.getTop()); // the fab covers no part of the bar
        // The three entries that are off by default, switched on as the drawer's own menu does.
        SettingsSingleton.getSettings().actionsDataSaving = true;
        SettingsSingleton.getSettings().actionsRecentlyViewed = true;
        SettingsSingleton.getSettings().actionsMessaging = true;
        ActionsManager.getInstance().enableAllActions();
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                made.add(f.getClass().getSimpleName());
            }
        }, false);

        Intent saved = tap(main, 1);
        assertEquals(CasualActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals("Saved", ((Actor) saved.getSerializableExtra("community")).getFeed());
        Intent profile = tap(main, 2);
        assertEquals(CasualActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("bob", ((Actor) profile.getSerializableExtra("community")).getName());
        assertEquals(SubmitActivity.class.getName(), tap(main, 3).getComponent().getClassName());
        tap(main, 4);
        assertNotNull(find(tile, "Post layout"));
        assertTrue(shows(main, "ThemeChooserDialog"));
        tap(main, 5);
        assertTrue(shows(main, "CommunityFetchFragment"));
        assertEquals(PreferencesActivity.class.getName(), tap(main, 9).getComponent().getClassName());
        tap(main, 12);
        assertFalse(shows(main, "ItemListDialog")); // nothing viewed yet: a toast only
        tap(main, 18);
        assertTrue(shows(main, "SearchFragment"));
        assertEquals(MessagingActivity.class.getName(), tap(main, 21).getComponent().getClassName());

        assertTrue(NightModeHelper.isFollowingSystem());
        tap(main, 7); // following the system, then forced off, then forced on
        assertFalse(NightModeHelper.isFollowingSystem() || NightModeHelper.isNightModeOn());
        tap(main, 7);
        assertTrue(NightModeHelper.isNightModeOn());
        boolean saving = DataSavingUtils.isAggressiveDataSaving();
        Intent restarted = tap(main, 10);
        assertTrue(saving != DataSavingUtils.isAggressiveDataSaving());
        assertEquals(MainActivity.class.getName(), restarted.getComponent().getClassName());
    }

    /** The id of the stand-in's item (in the list under the path) whose field has the value. */
    private static String id(String path, String list, String kind, String field, String value) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + StartApp.server.host() + "/api/v3/" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            JSONArray items = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i).getJSONObject(kind);
                if (item.getString(field).equals(value)) return item.getString("id");
            }
        }
        throw new AssertionError(value);
    }

    private static String postId(String title) throws Exception {
        return id("post/list?type_=All", "posts", "post", "name", title);
    }

    /** The screen the activity opens next (after its requests, if any). */
    private static Intent opened(Activity a) {
        StartApp.settle(() -> shadowOf(a).peekNextStartedActivity() != null, 20000);
        return shadowOf(a).getNextStartedActivity();
    }

    /** A link viewed in another app, as the system hands it to IntentActivity; the screen it opens. */
    private static Intent view(String url) {
        return opened(Robolectric.buildActivity(IntentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get());
    }

    /** Links to a person, a community and a post on a peer instance open in the app; others as a web page. */
    @Test
    public void viewedLinksOpenTheirScreens() throws Exception {
        logIn();
        Intent person = view("https://" + LemmyStore.PEER + "/u/alice");
        assertEquals(CasualActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("alice", ((Actor) person.getSerializableExtra("community")).getName());
        Intent community = view("https://" + LemmyStore.PEER + "/c/general");
        assertEquals(CasualActivity.class.getName(), community.getComponent().getClassName());
        assertEquals("general", ((Actor) community.getSerializableExtra("community")).getName());
        String id = postId("Welcome to the stand-in");
        Intent post = view("https://" + LemmyStore.PEER + "/post/" + id);
        assertEquals(CommentsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(id, post.getStringExtra("POST_ID"));
        // The session token goes in the header only to the own instance, never to the peer the link names.
        assertFalse(new FetchPostRequest("https://" + LemmyStore.PEER + "/post/" + id, null, null).getHeaders().containsKey("Authorization"));
        assertEquals("Bearer " + jwt, new FetchPostRequest("https://" + StartApp.server.host() + "/post/" + id, null, null).getHeaders().get("Authorization"));
        Intent page = view("https://example.org/article");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/article", page.getStringExtra("url"));
    }

    /** The error path: a person the instance cannot resolve falls back to the link's web page. */
    @Test
    public void unresolvableLinkOpensAsWebPage() {
        logIn();
        Intent page = view("https://" + LemmyStore.PEER + "/u/nobody");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://" + LemmyStore.PEER + "/u/nobody", page.getStringExtra("url"));
    }

    /** Links tapped in a post's text: an image opens the viewer, a comment link its comments, a mention the profile. */
    @Test
    public void linksInPostsOpenViewerCommentsAndProfile() throws Exception {
        FragmentActivity main = main();
        View text = main.findViewById(android.R.id.content);
        new LinkSpan("https://" + LemmyStore.PEER + "/pictrs/image/cat.png").onClick(text);
        assertEquals(SingleImageActivity.class.getName(), opened(main).getComponent().getClassName());

        String post = postId("A link post");
        String comment = id("comment/list?post_id=" + post, "comments", "comment", "content", "Interesting read.");
        new LinkSpan("https://" + LemmyStore.PEER + "/comment/" + comment).onClick(text);
        Intent comments = opened(main);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(post, comments.getStringExtra("POST_ID"));
        assertEquals(comment, comments.getStringExtra("COMMENT_ID"));

        String mention = MarkdownUtils.linkifyUsers("@alice@" + LemmyStore.PEER); // [text](link), as the post's text shows it
        new LinkSpan(mention.substring(mention.indexOf('(') + 1, mention.length() - 1)).onClick(text);
        Intent profile = opened(main);
        assertEquals(CasualActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("alice", ((Actor) profile.getSerializableExtra("community")).getName());
    }
}
