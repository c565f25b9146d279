package lemmy;

import static jobs.FeedJobsTest.feed;
import static start.StartApp.find;
import static jobs.FeedJobsTest.thing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.actor.Actor;
import app.image.R;
import app.image.ViewIds;
import app.db.entity.Thing;
import app.lists.SiteManager;
import app.model2.ItemRequest;
import app.summary.DrawerFragment;
import app.support.DefaultInstanceHolder;
import app.support.SingletonReset;
import app.ui.chips.CommunityChipGroup;
import app.ui.chips.PostChipGroup;
import app.ui.chips.UserChipGroup;
import app.util.FilterManager;
import jobs.FeedJobsTest;
import io.sellalio.lemmy_sync.jobs.CheckCommunitiesJob;
import io.sellalio.lemmy_sync.jobs.media.AbstractDownloadMediaJob;
import io.sellalio.lemmy_sync.sections.posts.toolbar.chip_groups.ChipWrapper;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import start.StartApp;

/** Feed screens as Bob on the stand-in, with a second community of 30 posts that he doesn't follow. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedScreensJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
        LemmyStore store = StartApp.server.store;
        synchronized (store) {
            LemmyStore.Person alice = store.findPerson("alice");
            int other = store.createCommunity(alice, "other", "Other", "Not followed by Bob").id;
            for (int i = 1; i <= 30; i++) store.createPost(alice, other, String.format("Paged post %02d", i), null, null, false);
        }
        FeedJobsTest.jwt = store.login("bob", LemmyStandIn.SEED_PASSWORD);
    }

    /** The app's background work stays queued, unless a test runs it (shared by the tests of this class). */
    @Before
    public void workManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(r -> { }).setTaskExecutor(r -> { }).build());
    }

    private static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** The drawer's Subscribed and Local (site) feeds, then the next page on scrolling to the end, whose last post clears the bar (hide on scroll off). */
    @Test
    public void subscribedAndLocalFeedsPageOnScroll() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("navigation_bottom_hide", false).commit();
        SingletonReset.resetAll(false);
        Activity main = feed();
        DefaultInstanceHolder.getInstance().post(new ItemRequest(Actor.createSubscribed(), false));
        assertTrue(StartApp.texts(main.getWindow().getDecorView()), StartApp.settle(() ->
                shows(main, "Welcome to the stand-in") && !shows(main, "Paged post"), 20000));

        // The site (the drawer's Local entry) comes with the start-up's community check, run here at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CheckCommunitiesJob.scheduleCheck();
        assertTrue(StartApp.settle(SiteManager::hasSite, 10000));
        DefaultInstanceHolder.getInstance().post(new ItemRequest(SiteManager.getSite(), false));
        assertTrue(StartApp.settle(() -> shows(main, "Paged post 30"), 20000));
        View row = find(main.getWindow().getDecorView(), "Paged post 30");
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row;
        assertTrue(StartApp.settle(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(main, "Paged post 01");
        }, 30000));
        assertEndsAboveBar(main, list);
    }

    /** Scrolled to its end, the list's last row ends above the screen's bottom bar. */
    private static void assertEndsAboveBar(Activity screen, RecyclerView list) {
        View bar = screen.findViewById(ViewIds.bottomNavigation);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StartApp.settle(() -> false, 500);
        list.scrollBy(0, list.getHeight()); // a row taller than the list shows its end too
        StartApp.settle(() -> false, 200);
        View last = list.getChildAt(list.getChildCount() - 1);
        int[] barAt = new int[2], at = new int[2];
        bar.getLocationInWindow(barAt);
        last.getLocationInWindow(at);
        assertTrue(bar.isShown() && at[1] + last.getHeight() <= barAt[1]);
    }

    /** The screen that CasualActivity.launch opens for the actor. */
    private static Activity open(Activity from, Actor actor) {
        CasualActivity.launch(from, actor);
        return StartApp.follow(from);
    }

    /** The chip row that the screen's header shows. */
    private static Class<?> chips(View v) {
        if (v instanceof ChipWrapper) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) return ((ViewGroup) v).getChildAt(i).getClass();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Class<?> c = chips(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** A user's, the instance's and a search's feed, each in its own screen under its own chips; with hide on scroll off, the list ends above the bar; the instance's communities sheet searches from its top; with post dividers on, a search's next page loads. */
    @Test
    public void userInstanceAndSearchFeedsInTheirOwnScreens() {
        // Hide on scroll off: the bar stays. Post dividers on: later pages start with a divider row.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("navigation_bottom_hide", false)
                .putBoolean("post_dividers", true).commit();
        SingletonReset.resetAll(false);
        Activity main = feed();
        Activity user = open(main, thing(main, "Welcome to the stand-in").getUserLink());
        assertTrue(StartApp.settle(() -> shows(user, "Paged post 30") && !shows(user, "glad to be here"), 20000));
        assertEquals(PostChipGroup.class, chips(user.getWindow().getDecorView()));
        // The list ends above the bar, so its last post scrolls clear of it.
        assertEndsAboveBar(user, user.findViewById(R.id.posts_recycler_view));

        Activity instance = open(main, Actor.createInstance(StartApp.server.host()));
        assertTrue(StartApp.settle(() -> shows(instance, "Welcome to the stand-in") && shows(instance, "Paged post 30"), 20000));
        assertEquals(UserChipGroup.class, chips(instance.getWindow().getDecorView()));
        // Its "Communities" chip: the list sheet's search box at its top narrows the rows.
        View communities = sheet(() -> shown(instance.getWindow().getDecorView(), "Communities").performClick());
        assertTrue(StartApp.settle(() -> find(communities, "Other") != null && find(communities, "General") != null, 10000));
        EditText box = (EditText) shown(communities, "Community search");
        int[] boxAt = new int[2], rowAt = new int[2];
        box.getLocationInWindow(boxAt);
        find(communities, "Other").getLocationInWindow(rowAt);
        assertTrue(box.isShown() && box.getHeight() > 0 && boxAt[1] + box.getHeight() <= rowAt[1]);
        box.setText("oth");
        assertTrue(StartApp.settle(() -> find(communities, "General") == null && find(communities, "Other") != null, 5000));

        Activity search = open(main, Actor.asSearch(Actor.createEverything(), "welcome"));
        assertTrue(StartApp.settle(() -> shows(search, "Welcome to the stand-in") && !shows(search, "Paged post"), 20000));
        assertEquals(CommunityChipGroup.class, chips(search.getWindow().getDecorView()));

        // A search over 30 posts: its second page (a divider, then the rest, newest first) shows on scrolling to the end.
        Activity paged = open(main, Actor.asSearch(Actor.createEverything(), "paged"));
        assertTrue(StartApp.settle(() -> shows(paged, "Paged post 30") && !shows(paged, "Paged post 01"), 20000));
        RecyclerView list = paged.findViewById(R.id.posts_recycler_view);
        assertTrue(StartApp.settle(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(paged, "Paged post 01");
        }, 30000));
    }

    /** The filters as the app reads them (a new start loads them afresh). */
    private static FilterManager filters() {
        return FilterManager.getInstance();
    }

    /** Community, domain, user and instance filters (as the post's filter sheet stores them) take their posts out. */
    @Test
    public void communityDomainUserAndInstanceFiltersRemoveTheirPosts() {
        Activity first = feed();
        Actor general = thing(first, "Welcome to the stand-in").getCommunityLink();
        Activity unfiltered = open(first, general);
        assertTrue(StartApp.settle(() -> shows(unfiltered, "A link post"), 20000));
        Thing welcome = thing(unfiltered, "Welcome to the stand-in");
        try {
            filters().addFilter(2, thing(first, "Paged post 30").getCommunityActorId());
            filters().addFilter(1, thing(unfiltered, "A link post").getDomain());
            Activity main = feed();
            assertTrue(StartApp.settle(() -> shows(main, "Welcome to the stand-in") && !shows(main, "Paged post"), 20000));
            Activity noDomain = open(main, general);
            assertTrue(StartApp.settle(() -> shows(noDomain, "Welcome to the stand-in") && !shows(noDomain, "A link post"), 20000));

            filters().clearFilters(1);
            filters().addFilter(3, welcome.getUserActorId());
            Activity noUser = open(main, general);
            assertTrue(StartApp.settle(() -> shows(noUser, "A link post") && !shows(noUser, "Welcome to the stand-in"), 20000));

            filters().clearFilters(3);
            filters().addFilter(4, welcome.getCommunityName());
            Activity none = open(main, general);
            StartApp.settle(() -> false, 5000);
            assertTrue(!shows(none, "A link post") && !shows(none, "Welcome to the stand-in"));
        } finally {
            for (int mode = 1; mode <= 4; mode++) filters().clearFilters(mode);
        }
    }

    /** The drawer's random community fetches a name from the lists host and opens that community's feed. */
    @Test
    public void randomCommunityOpensItsFeed() throws Exception {
        HostsProxy proxy = HostsProxy.use(StartApp.server);
        try {
            FragmentActivity main = (FragmentActivity) feed();
            DrawerFragment.performAction(main, main.getSupportFragmentManager(), null, 5, null);
            assertTrue(StartApp.settle(() -> shows(main, "Welcome to the stand-in") != shows(main, "Paged post"), 20000));
        } finally {
            proxy.close();
        }
    }

    /** The sheet that the action opens. */
    private static View sheet(Runnable action) {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        assertTrue(StartApp.settle(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The shown view whose text or hint is the words (a screen also holds other chip rows, hidden). */
    private static TextView shown(View v, String words) {
        if (v instanceof TextView && v.isShown() && (words.equals(((TextView) v).getText().toString())
                || words.equals(String.valueOf(((TextView) v).getHint())))) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = shown(((ViewGroup) v).getChildAt(i), words);
            if (t != null) return t;
        }
        return null;
    }

    /** Clicks the row or chip that shows the text. */
    private static void click(View root, String text) {
        assertTrue(text, StartApp.settle(() -> find(root, text) != null, 5000));
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** The drawer's profile, its tabs sheet (comments tab), and the saved items. */
    @Test
    public void profileTabsAndSavedItems() {
        synchronized (StartApp.server.store) {
            LemmyStore store = StartApp.server.store;
            store.findPerson("bob").savedPosts.add(store.posts.values().stream()
                    .filter(p -> p.name.equals("Welcome to the stand-in")).findFirst().get().id);
        }
        FragmentActivity main = (FragmentActivity) feed();
        DrawerFragment.performAction(main, main.getSupportFragmentManager(), null, 2, null);
        Activity profile = StartApp.follow(main);
        assertTrue(StartApp.settle(() -> shows(profile, "A link post") && shows(profile, "glad to be here")
                && !shows(profile, "Paged post"), 20000));
        click(sheet(() -> click(profile.getWindow().getDecorView(), "Overview")), "Comments");
        assertTrue(StartApp.settle(() -> shows(profile, "glad to be here") && !shows(profile, "A link post"), 20000));

        DrawerFragment.performAction(main, main.getSupportFragmentManager(), null, 1, null);
        Activity saved = StartApp.follow(main);
        assertTrue(StartApp.settle(() -> shows(saved, "Welcome to the stand-in") && !shows(saved, "A link post"), 20000));
    }

    /** The text that the last share chooser carries. */
    private static Intent shared(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Intent shareBroadcast() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "io.sellalio.lemmy_sync.share".equals(i.getAction())).findFirst().orElse(null);
    }

    /** The post's share sheet, once the last one has closed. */
    private static View shareSheet(Activity a, Thing post) {
        assertTrue(StartApp.settle(() -> ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("SharePostImageDialog") == null, 10000));
        return sheet(() -> post.share(a, true));
    }

    /** The post's share sheet shares its url, its link, and the post drawn as an image. */
    @Test
    public void sharePostUrlLinkAndImage() {
        Activity main = feed();
        Activity general = open(main, thing(main, "Welcome to the stand-in").getCommunityLink());
        assertTrue(StartApp.settle(() -> shows(general, "A link post"), 20000));
        Thing link = thing(general, "A link post");
        click(shareSheet(general, link), "Share url");
        assertEquals("https://example.org/article", shared(general).getStringExtra(Intent.EXTRA_TEXT));

        Thing post = thing(general, "Welcome to the stand-in");
        click(shareSheet(general, post), "Share post");
        assertEquals(post.getPermalink(), shared(general).getStringExtra(Intent.EXTRA_TEXT));

        // The post drawn as a JPEG in the cache, handed by its content URI to the activity's share receiver
        // (whose chooser needs the activity as the receiver's context, which Robolectric doesn't give).
        click(shareSheet(general, post), "Share image");
        assertTrue(StartApp.settle(() -> shareBroadcast() != null, 30000));
        AbstractDownloadMediaJob.SavedMedia image = (AbstractDownloadMediaJob.SavedMedia) shareBroadcast().getSerializableExtra("info");
        assertEquals("image/jpeg", image.mimeType);
        assertTrue(image.uriString, image.uriString.startsWith("content://io.sellalio.lemmy_sync.provider/"));
    }
}
