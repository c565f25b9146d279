/*
 * Exercises subscribing, favourites, community search, about pages, subscription export and
 * import, blocking and moderation through the app's own sheets, against a server that LemmyStandIn
 * starts and seeds once per class. Each test logs a seeded user in with open, which stores the
 * session and launches CommentsActivity for a post. The test then shows sheets through
 * SheetLauncher and finds them by their simple class name as fragment tag. Sheets are driven by
 * tap, pick and submit, and server effects are polled with waitFor, which pumps the main looper
 * while request threads run. Server state lives in static fields shared by every test, so several
 * tests put back the follows, blocks, bans and flags they changed.
 */
package lemmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartApp.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import action.PurgeAction;
import action.PurgeReadAction;
import action.PurgeUserAction;
import app.actor.Actor;
import app.blocking.BanUserFragment;
import app.blocking.BlockCommunityFragment;
import app.blocking.BlockMenuFragment;
import app.blocking.BlockUserFragment;
import app.blocking.ModerationMenuFragment;
import app.blocking.UnbanUserFragment;
import app.blocking.UnblockCommunityFragment;
import app.db.entity.Thing;
import app.dialog.ItemListDialog;
import app.dialog.NotificationToggleMenu;
import app.dialog.SubscriptionToggleMenu;
import app.dialog.TypeFilterSheet;
import app.image.IntegerRes;
import app.image.ViewIds;
import app.lists.AdminList;
import app.lists.CommunityManager;
import app.lists.FavouriteCommunityManager;
import app.summary.ActorSheetFragment;
import app.summary.SearchFragment;
import app.summary.SheetLauncher;
import app.screens.CommunityActionsFragment;
import app.ui.community.SubscribeActionFragment;
import app.ui.community.UnsubscribeActionFragment;
import app.ui.controllers.BaseCardController;
import app.ui.picker.SubscriptionLocationFragment;
import app.ui.sheet.BaseSheetFragment;
import app.util.CommentDialogHelper;
import app.util.ContextUtils;
import fragments.CommunitiesFragment;
import fragments.SavedPostsFragment;
import fragments.SearchResultsFragment;
import fragments.SearchResultsFragmentAlt;
import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.jobs.CheckCommunitiesJob;
import io.sellalio.lemmy_sync.service.MyFirebaseMessagingService;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.views.core.MaterialRow;
import io.sellalio.lemmy_sync.ui.views.drawer.DrawerEditText;
import jobs.FolderDocumentsProvider;
import start.StartApp;
import subscription.FailedActorsFragment;
import subscription.SubscriptionExportFragment;
import subscription.SubscriptionImportFragment;

/**
 * Subscriptions, blocking and moderation against the stand-in, through the app's own
 * sheets, hosted by the comments screen of the seeded welcome post.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunitiesJobsTest {

    /**
     * Also stored in StartApp.server; the seeded people, community and post below are the store's
     * own objects, so tests poll their fields (follows, banned, removed) directly to see what the
     * app's requests did on the server.
     */
    static LemmyStandIn server;
    static LemmyStore.Person alice, bob;
    static LemmyStore.Community general;
    static LemmyStore.Post welcome;
    /**
     * The activity of the latest open or follow; sheet, tap, pick and titles all look fragments up
     * in its support FragmentManager, so opening another screen redirects every later helper call
     * to that screen.
     */
    FragmentActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartApp.server = LemmyStandIn.start(0);
        server.seed();
        alice = server.store.findPerson("alice");
        bob = server.store.findPerson("bob");
        general = server.store.findCommunity("general");
        // The first post in the store's post map after seeding; open's default waits for a comment
        // text under it, so that comment must exist on this post's screen.
        welcome = server.store.posts.values().iterator().next();
    }

    /** The user's session as the login sheet stores it, then the welcome post's comments screen. */
    void open(LemmyStore.Person user) {
        // Waits for a seeded comment's text, so the screen only counts as loaded once that
        // comment's row is drawn, not just the post.
        open(user, welcome, "Thanks @alice");
    }

    void open(LemmyStore.Person user, LemmyStore.Post post, String shown) {
        StartApp.pointInstanceAtStandIn();
        // The token comes straight from the store with the seed password rather than through the
        // login sheet, and is then saved the way the sheet saves a session.
        String jwt = server.store.login(user.name, LemmyStandIn.SEED_PASSWORD);
        AccountSingleton.getInstance().updateSession(user.id, user.name, user.name, jwt, server.host(),
                "https://" + server.host() + "/u/" + user.name, true);
        // The post id is passed as a String extra ("" + id), not as an int.
        host = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("POST_ID", "" + post.id)).setup().get();
        // Up to 10 seconds for the text; the result is not checked here, so a screen that never
        // loads shows up at the caller's first lookup.
        StartApp.settle(() -> find(host.getWindow().getDecorView(), shown) != null, 10000);
    }

    /** The post or comment that the screen's row showing the text is bound to. */
    Thing thing(String text) {
        // The text must be on screen. The loop climbs from the matching view to the direct child
        // of the RecyclerView, whose view holder is a BaseCardController that hands back the bound
        // item.
        View v = find(host.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return ((BaseCardController) ((RecyclerView) v.getParent()).getChildViewHolder(v)).getState();
    }

    /**
     * Runs the main looper task by task (an endless animation in the sheets never lets a timed
     * idle return) while the app's request threads work, until done or timeout.
     */
    static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // Each round runs up to 100 main-looper tasks, then sleeps 20 ms so request threads can
        // finish and post results; an 8000 ms limit therefore allows at most about 400 rounds.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition met on the last round still reports
        // true; callers assert on this value.
        return done.getAsBoolean();
    }

    Fragment sheet(Class<?> c) throws InterruptedException {
        // Commits pending transactions first, so a sheet SheetLauncher has just shown is attached
        // before the lookup; null when no fragment carries the class's simple name as tag.
        host.getSupportFragmentManager().executePendingTransactions();
        return host.getSupportFragmentManager().findFragmentByTag(c.getSimpleName());
    }

    /** Taps the shown button of the sheet that carries the label. */
    void tap(Class<?> c, String label) throws InterruptedException {
        // The sheet must show a visible Button with exactly this text. The commit that follows
        // applies any dismissal or next sheet the click queued before the test looks again.
        shown(sheet(c).getView(), Button.class, label).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
    }

    /** The shown view of the type whose text is the label, or null. */
    static <T extends TextView> T shown(View v, Class<T> type, String label) {
        // Depth-first in child order, returning the first match; views that are not shown are
        // skipped, so a hidden copy of the label is never picked.
        if (type.isInstance(v) && v.isShown() && ((TextView) v).getText().toString().equals(label)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T b = shown(((ViewGroup) v).getChildAt(i), type, label);
            if (b != null) return b;
        }
        return null;
    }

    /**
     * Taps the sheet's row that shows the label, as a user does; false when the sheet shows none.
     * The row draws its icon and word with nothing laid over them, and no empty checkbox.
     */
    boolean pick(Class<?> c, String label) throws InterruptedException {
        View sheet = sheet(c).getView();
        RecyclerView list = sheet.findViewById(ViewIds.recycler_view);
        // An unbound row has no views to find, so the list is scrolled to its last item and given
        // up to 2 seconds to bind before giving up.
        if (shown(sheet, TextView.class, label) == null) { // below the fold: scroll the list to its end
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> shown(sheet, TextView.class, label) != null, 2000);
        }
        View row = shown(sheet, TextView.class, label);
        if (row == null) return false;
        while (!(row instanceof MaterialRow)) row = (View) row.getParent();
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        // A pixel value of 0 is fully transparent, so the row's top-left corner must be left
        // undrawn; any background or overlay painted across the row fails here.
        assertEquals(label, 0, drawn.getPixel(0, 0)); // clear where the row draws nothing
        assertTrue(label, ((ImageView) row.findViewById(ViewIds.headerButtonId)).getDrawable() != null);
        // The checkbox is looked up in the row's parent, so the row's own view must not show an
        // unchecked box beside the label.
        assertFalse(label, ((View) row.getParent()).findViewById(ViewIds.checkbox).isShown());
        row.performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        return true;
    }

    /** Types the reason into an input sheet and taps its button with the label. */
    void submit(Class<?> c, String text, String label) throws InterruptedException {
        // The sheet's input must carry the hint "Reason"; callers pass an empty text where the
        // action needs none, as for unban, restore and purge.
        assertEquals("Reason", ((TextInputLayout) sheet(c).getView().findViewById(ViewIds.primaryInputLayout)).getHint().toString());
        ((TextView) sheet(c).getView().findViewById(ViewIds.primaryInput)).setText(text);
        tap(c, label);
    }

    @Test
    public void subscribeAndUnsubscribe() throws Exception {
        open(bob);
        Actor c = Actor.parseCommunity(server.store.communityJson(general));
        // Shared server state means earlier tests may have left the user subscribed, so the test
        // reads the starting state and toggles away from it and back.
        boolean was = CommunityManager.getInstance().containsCommunity(c);
        SheetLauncher.showForActor(SubscriptionToggleMenu.class, host.getSupportFragmentManager(), c);
        tap(SubscriptionToggleMenu.class, was ? "Unsubscribe" : "Subscribe");
        // The local list changes as soon as the tap commits; the server's follow set is polled
        // separately because its request runs off the main thread.
        assertEquals(!was, CommunityManager.getInstance().containsCommunity(c));
        assertTrue(waitFor(() -> bob.follows.contains(general.id) == !was, 8000));
        SheetLauncher.showForActor(SubscriptionToggleMenu.class, host.getSupportFragmentManager(), c);
        tap(SubscriptionToggleMenu.class, was ? "Subscribe" : "Unsubscribe");
        assertTrue(waitFor(() -> bob.follows.contains(general.id) == was, 8000));
        assertEquals(was, CommunityManager.getInstance().containsCommunity(c));
    }

    @Test
    public void favouriteCommunityStaysLocalWithoutThePurchase() throws Exception {
        open(bob);
        Actor c = Actor.parseCommunity(server.store.communityJson(general));
        SheetLauncher.showForActor(NotificationToggleMenu.class, host.getSupportFragmentManager(), c);
        tap(NotificationToggleMenu.class, "Add favourite");
        // Favourites are reloaded from storage before the check, so the assertion reads what was
        // saved, not just in-memory state.
        FavouriteCommunityManager.getInstance().loadFavourites();
        assertTrue(FavouriteCommunityManager.getInstance().isFavourite(c));
        // Unpaid, the cloud sync is never called (its stand-in fails every call, with a toast).
        waitFor(() -> false, 500);
        assertNull(ShadowToast.getLatestToast());
        SheetLauncher.showForActor(NotificationToggleMenu.class, host.getSupportFragmentManager(), c);
        tap(NotificationToggleMenu.class, "Remove favourite");
        FavouriteCommunityManager.getInstance().loadFavourites();
        assertFalse(FavouriteCommunityManager.getInstance().isFavourite(c));
        waitFor(() -> false, 500);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void findCommunities() throws Exception {
        open(bob);
        // Created after the screen opens, so the remote search has a match that no list loaded
        // earlier contains.
        server.store.createCommunity(alice, "cooking", "Cooking", "Recipes");
        SheetLauncher.show(SearchFragment.class, host.getSupportFragmentManager(), new Bundle());
        View picker = sheet(SearchFragment.class).getView();
        EditText box = editText(picker.findViewById(ViewIds.searchBox));
        // reaches checks that a touch at the box's centre lands on the box itself and is not taken
        // by the list under it.
        assertTrue(waitFor(() -> box.getHeight() > 0 && reaches(box), 2000)); // the list under the box does not take its taps
        RecyclerView.Adapter<?> rows = ((RecyclerView) picker.findViewById(ViewIds.actorPicker)).getAdapter();
        box.setText("nothing-like-it");
        waitFor(() -> false, 1500);
        // Row count for a query that matches nothing, taken after 1.5 s of settling; "cook" must
        // then add rows above this baseline.
        int without = rows.getItemCount();
        // The result rows of the remote search come in under the local matches.
        box.setText("cook");
        assertTrue(waitFor(() -> rows.getItemCount() > without, 8000));
    }

    @Test
    public void searchPostsAndComments() throws Exception {
        open(bob);
        // The post just viewed is in the recently viewed list.
        SheetLauncher.showWithoutArgs(ItemListDialog.class, host.getSupportFragmentManager());
        // The first item of the recently viewed sheet must be the post whose comments screen open
        // just showed.
        assertEquals("Welcome to the stand-in", ((BaseSheetFragment) sheet(ItemListDialog.class)).items.get(0).title);
        // The search box of the community screen's drawer: a blank query opens nothing.
        CasualActivity feed = Robolectric.buildActivity(CasualActivity.class, new Intent()
                .putExtra("community", Actor.parseCommunity(server.store.communityJson(general)))).setup().get();
        // The drawer's search box is built by hand and added to the content view so its editor
        // action can be fired directly.
        DrawerEditText box = new DrawerEditText(feed, null);
        ((ViewGroup) feed.findViewById(android.R.id.content)).addView(box);
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle(() -> false, 300);
        // Two spaces count as blank: no activity is started.
        assertNull(shadowOf(feed).getNextStartedActivity());
        box.setText("welcome");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // follow yields the activity the search started, which becomes the host for the sheets
        // below.
        host = (FragmentActivity) StartApp.follow(feed);
        View results = host.getWindow().getDecorView();
        // The post's row (with its text) and the comment's row (under its post's title).
        assertTrue(StartApp.settle(() -> find(results, "You're welcome!") != null && find(results, "First post, with") != null, 20000));
        // Comments only.
        SheetLauncher.showForActor(TypeFilterSheet.class, host.getSupportFragmentManager(), ContextUtils.getCurrentPostView(host));
        // Picking Comments must drop the post row ("First post, with") while keeping the comment
        // row.
        assertTrue(pick(TypeFilterSheet.class, "Comments"));
        assertTrue(StartApp.settle(() -> find(results, "First post, with") == null && find(results, "You're welcome!") != null, 20000));
    }

    @Test
    public void aboutPagesModeratorsAdminsAndInstances() throws Exception {
        // The boolean sorts each host into one of two instance lists: as the last asserts show,
        // SearchResultsFragmentAlt lists the false one and SearchResultsFragment the true one.
        server.store.instances.put("friends.example", false);
        server.store.instances.put("spam.example", true);
        open(bob);
        FragmentManager fm = host.getSupportFragmentManager();
        SheetLauncher.showForActor(ActorSheetFragment.class, fm, Actor.parseUser(server.store.personJson(alice)));
        assertTrue(about("This user has no public description"));
        // The old sheet is dismissed and the removal committed, so the tag lookup in about finds
        // the next ActorSheetFragment and not this one.
        ActorSheetFragment.dismissExisting(host);
        fm.executePendingTransactions();
        SheetLauncher.showForActor(ActorSheetFragment.class, fm, Actor.parseCommunity(server.store.communityJson(general)));
        assertTrue(about("Anything goes"));
        View page = sheet(ActorSheetFragment.class).getView();
        // The sidebar text must lie below both the header and the chips, with a height of its own.
        assertTrue(waitFor(() -> below(find(page, "Anything goes"), page.findViewById(ViewIds.headerViewId), page.findViewById(ViewIds.chipsViewId)), 2000));
        ActorSheetFragment.dismissExisting(host);
        fm.executePendingTransactions();
        // A community the server does not know.
        SheetLauncher.showForActor(ActorSheetFragment.class, fm,
                Actor.parseCommunity(server.store.communityJson(general).put("id", 999).put("name", "nowhere")));
        assertTrue(about("Error loading about"));
        ActorSheetFragment.dismissExisting(host);
        fm.executePendingTransactions();

        SheetLauncher.showForActor(CommunitiesFragment.class, fm, Actor.parseCommunity(server.store.communityJson(general)));
        assertTrue(waitFor(() -> titles(CommunitiesFragment.class).contains("alice"), 8000));
        SheetLauncher.showForActor(SavedPostsFragment.class, fm, Actor.parseCommunity(server.store.communityJson(general)));
        assertTrue(waitFor(() -> titles(SavedPostsFragment.class).contains("alice"), 8000));
        // The saved-posts sheet for the community lists the first seeded user and not the second.
        assertFalse(titles(SavedPostsFragment.class).contains("bob"));
        SheetLauncher.showWithoutArgs(SearchResultsFragmentAlt.class, fm);
        assertTrue(waitFor(() -> titles(SearchResultsFragmentAlt.class).equals("[friends.example]"), 8000));
        SheetLauncher.showWithoutArgs(SearchResultsFragment.class, fm);
        assertTrue(waitFor(() -> titles(SearchResultsFragment.class).equals("[spam.example]"), 8000));
    }

    /** Waits for the profile sheet to show the text. */
    boolean about(String text) throws InterruptedException {
        View page = sheet(ActorSheetFragment.class).getView();
        return StartApp.settle(() -> find(page, text) != null, 8000);
    }

    /** The titles of a list sheet's rows. */
    String titles(Class<?> c) {
        // Rows come out as a List's toString, so equals("[friends.example]") also checks there is
        // exactly one row.
        host.getSupportFragmentManager().executePendingTransactions();
        BaseSheetFragment s = (BaseSheetFragment) host.getSupportFragmentManager().findFragmentByTag(c.getSimpleName());
        List<String> out = new ArrayList<>();
        for (BaseSheetFragment.SheetItem item : s.items) out.add(item.title);
        return out.toString();
    }

    @Test
    public void exportAndImportStopAtThePurchaseCheck() throws Exception {
        open(bob);
        int upgrade = LemmyApplication.getIntegerResource(IntegerRes.mode_upgrade);
        // Without a purchase, both entry points start PreferencesActivity in the upgrade mode.
        SubscriptionExportFragment.startExport(host);
        Intent upsell = shadowOf(host).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), upsell.getComponent().getClassName());
        assertEquals(upgrade, upsell.getIntExtra("mode", -1));
        SubscriptionImportFragment.startImport(host);
        assertEquals(upgrade, shadowOf(host).getNextStartedActivity().getIntExtra("mode", -1));
        // Neither the folder picker nor a sheet opened.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(sheet(SubscriptionExportFragment.class));
        assertNull(sheet(SubscriptionImportFragment.class));
    }

    /** With Ultra: the subscriptions exported into the picked folder come back in the import sheet, whose Subscribe button, on screen at its foot, follows the checked ones again. */
    @Test
    public void exportAndImportSubscriptionsWithUltra() throws Exception {
        // A push message of type subscribe, delivered through MyFirebaseMessagingService, puts the
        // account in the purchased state before the screen opens.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "subscribe").addData("sku", "ultra_yearly").addData("purchase_token", "token.AO-4").build());
        // Registers the documents provider whose tree URIs below use authority "jobs.folder"; the
        // returned folder is where exports land on disk.
        File folder = FolderDocumentsProvider.register("subscriptions");
        open(bob);
        Actor c = Actor.parseCommunity(server.store.communityJson(general));
        // Subscribes only when not already subscribed, since earlier tests leave the shared server
        // state as it is.
        if (!CommunityManager.getInstance().containsCommunity(c)) {
            SheetLauncher.showForActor(SubscriptionToggleMenu.class, host.getSupportFragmentManager(), c);
            tap(SubscriptionToggleMenu.class, "Subscribe");
        }
        assertTrue(waitFor(() -> bob.follows.contains(general.id), 8000));
        SubscriptionExportFragment.startExport(host);
        // Answers the folder picker with the provider's root tree, as the system picker would,
        // which starts the export into that folder.
        sheet(SubscriptionLocationFragment.class).onActivityResult(101, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("jobs.folder", "root")));
        // Exactly one non-empty file must be written; its name is reused to build the document URI
        // for the import.
        assertTrue(waitFor(() -> folder.list().length == 1 && folder.listFiles()[0].length() > 0, 8000));
        String exported = folder.list()[0];
        ((DialogFragment) sheet(SubscriptionExportFragment.class)).dismiss(); // its Share is the unpaid export test's part
        SheetLauncher.showForActor(SubscriptionToggleMenu.class, host.getSupportFragmentManager(), c);
        tap(SubscriptionToggleMenu.class, "Unsubscribe");
        assertTrue(waitFor(() -> !bob.follows.contains(general.id), 8000));

        SubscriptionImportFragment.startImport(host);
        Fragment importer = sheet(SubscriptionImportFragment.class);
        // The document URI for the exported file is built under the same tree, with "root/" plus
        // the file name as document id.
        importer.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri("jobs.folder", "root"), "root/" + exported)));
        assertTrue(waitFor(() -> titles(SubscriptionImportFragment.class).contains("General"), 8000));
        View subscribe = importer.getView().findViewById(ViewIds.thirdButtonId);
        int[] at = new int[2];
        // The Subscribe button must be shown with a height and its bottom edge inside the root
        // view, so it is on screen and not cut off at the sheet's foot.
        assertTrue(waitFor(() -> {
            subscribe.getLocationInWindow(at);
            return subscribe.isShown() && subscribe.getHeight() > 0 && at[1] + subscribe.getHeight() <= subscribe.getRootView().getHeight();
        }, 2000));
        subscribe.performClick();
        assertTrue(waitFor(() -> bob.follows.contains(general.id), 8000));
        // The summary of the followed communities; its progress would spin on into the next test.
        assertTrue(waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("FailedActorsFragment") != null, 8000));
        ((DialogFragment) sheet(FailedActorsFragment.class)).dismiss();
    }

    /** The item of the row showing the text, once it is in the state. */
    Thing row(String text, Predicate<Thing> state) throws InterruptedException {
        // The row must show the text and its bound item must be in the wanted state within 8
        // seconds; the item is then read once more and returned.
        assertTrue(waitFor(() -> find(host.getWindow().getDecorView(), text) != null && state.test(thing(text)), 8000));
        return thing(text);
    }

    /** Fills the account's lists (admins too) as the app's refresh job does. */
    void refreshLists() throws InterruptedException {
        // A synchronous executor runs the work scheduleCheck enqueues inline; this must come after
        // open, since it needs the host and the logged-in session.
        WorkManagerTestInitHelper.initializeTestWorkManager(host, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CheckCommunitiesJob.scheduleCheck();
        // Done once the admin list marks the current user as admin, which makes the instance-wide
        // menu items available.
        assertTrue(waitFor(AdminList::isCurrentUserAdmin, 8000));
    }

    @Test
    public void adminBansRestoresAndPurges() throws Exception {
        LemmyStore.Person carol = server.store.register("carol", LemmyStandIn.SEED_PASSWORD, false);
        LemmyStore.Comment reply = server.store.createComment(carol, welcome.id, null, "Carol was here");
        LemmyStore.Post first = server.store.createPost(carol, general.id, "Carol's first", null, null, false);
        LemmyStore.Post second = server.store.createPost(carol, general.id, "Carol's second", null, null, false);
        // A new user's comment and posts are created before the screen opens, so the wait for
        // "Carol was here" proves the comment was loaded.
        open(alice, welcome, "Carol was here");
        refreshLists();
        FragmentManager fm = host.getSupportFragmentManager();
        SheetLauncher.showForPost(ModerationMenuFragment.class, fm, thing("Carol was here"));
        assertTrue(pick(ModerationMenuFragment.class, "Ban site"));
        submit(BanUserFragment.class, "troll", "Ban");
        assertTrue(waitFor(() -> carol.banned, 8000));
        // The row now counts the author as banned, so the menu offers the unban.
        SheetLauncher.showForPost(ModerationMenuFragment.class, fm, row("Carol was here", Thing::isBannedLocal));
        assertTrue(pick(ModerationMenuFragment.class, "Unban site"));
        submit(UnbanUserFragment.class, "", "Unban");
        assertTrue(waitFor(() -> !carol.banned, 8000));

        SheetLauncher.showForPost(ModerationMenuFragment.class, fm, thing("Carol was here"));
        assertTrue(pick(ModerationMenuFragment.class, "Remove comment"));
        // Removing a comment opens the reason sheet registered as BlockCommunityFragment, whose
        // button reads Remove.
        submit(BlockCommunityFragment.class, "spam", "Remove");
        assertTrue(waitFor(() -> reply.removed, 8000));
        // The row takes the removal once the server's answer is in, and the menu offers the restore.
        SheetLauncher.showForPost(ModerationMenuFragment.class, fm, row("Carol was here", Thing::isRemoved));
        assertTrue(pick(ModerationMenuFragment.class, "Restore comment"));
        submit(UnblockCommunityFragment.class, "", "Restore");
        assertTrue(waitFor(() -> !reply.removed, 8000));
        SheetLauncher.showForPost(ModerationMenuFragment.class, fm, row("Carol was here", t -> !t.isRemoved()));
        assertTrue(pick(ModerationMenuFragment.class, "Purge"));
        submit(PurgeAction.class, "", "Purge");
        // Purging deletes the comment from the store outright, unlike removal, which only sets a
        // flag.
        assertTrue(waitFor(() -> !server.store.comments.containsKey(reply.id), 8000));

        // Purge a post, then its author.
        open(alice, first, "Carol's first");
        refreshLists();
        // The compose helper, given the post the screen has selected, shows the post's menu
        // (BlockMenuFragment).
        CommentDialogHelper.showComposeFragment(host, ((CommentsActivity) host).getCommentsFragment().w3().getSelectedMessage());
        assertTrue(pick(BlockMenuFragment.class, "Purge post"));
        submit(PurgeReadAction.class, "", "Purge");
        assertTrue(waitFor(() -> !server.store.posts.containsKey(first.id), 8000));
        open(alice, second, "Carol's second");
        refreshLists();
        CommentDialogHelper.showComposeFragment(host, ((CommentsActivity) host).getCommentsFragment().w3().getSelectedMessage());
        assertTrue(pick(BlockMenuFragment.class, "Purge user"));
        submit(PurgeUserAction.class, "", "Purge");
        // Purging the user must delete both the person and their remaining post.
        assertTrue(waitFor(() -> server.store.findPerson("carol") == null && !server.store.posts.containsKey(second.id), 8000));
    }

    /** A touch at the view's centre, handed to its window as the screen would, reaches the view. */
    static boolean reaches(View v) {
        boolean[] got = {false};
        // The listener returns false, so it records the touch without consuming it, and it is
        // cleared again after dispatch.
        v.setOnTouchListener((t, e) -> {
            got[0] = true;
            return false;
        });
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // An ACTION_DOWN at the view's centre in window coordinates, dispatched from the root
        // view; a view drawn on top that consumes it keeps it from arriving here.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        v.setOnTouchListener(null);
        return got[0];
    }

    /** The view is laid out under the others (the about page's sidebar under its header and chips), not over them. */
    static boolean below(View v, View... above) {
        int[] a = new int[2], b = new int[2];
        v.getLocationInWindow(a);
        for (View o : above) {
            o.getLocationInWindow(b);
            // Each view above must end at or above v's top: with a header at y 0 and height 120, v
            // at y 120 passes and at 119 fails.
            if (a[1] < b[1] + o.getHeight()) return false;
        }
        return v.getHeight() > 0;
    }

    static EditText editText(View v) {
        // Depth-first, returning the first EditText found, or null when the tree holds none.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void blockUserAndCommunity() throws Exception {
        open(bob);
        FragmentManager fm = host.getSupportFragmentManager();
        Actor user = Actor.parseUser(server.store.personJson(alice));
        SheetLauncher.showForActor(CommunityActionsFragment.class, fm, user);
        assertTrue(pick(CommunityActionsFragment.class, "Block"));
        tap(SubscribeActionFragment.class, "Block");
        assertTrue(waitFor(() -> bob.personBlocks.contains(alice.id), 8000));
        // The user's sheet now reads Blocked, and leads to the unblock.
        SheetLauncher.showForActor(CommunityActionsFragment.class, fm, user);
        // After the block, the sheet's row reads Blocked and leads to the unblock sheet instead.
        assertTrue(pick(CommunityActionsFragment.class, "Blocked"));
        tap(UnsubscribeActionFragment.class, "Unblock");
        assertTrue(waitFor(() -> !bob.personBlocks.contains(alice.id), 8000));
        Actor community = Actor.parseCommunity(server.store.communityJson(general));
        SheetLauncher.showForActor(CommunityActionsFragment.class, fm, community);
        assertTrue(pick(CommunityActionsFragment.class, "Block"));
        tap(SubscribeActionFragment.class, "Block");
        assertTrue(waitFor(() -> bob.communityBlocks.contains(general.id), 8000));
        // Puts back the shared server state, blocks cleared and the community followed again, that
        // later tests expect.
        bob.personBlocks.clear();
        bob.communityBlocks.clear();
        bob.follows.add(general.id);
    }

    @Test
    public void moderatePost() throws Exception {
        open(alice);
        Thing post = ((CommentsActivity) host).getCommentsFragment().w3().getSelectedMessage();
        CommentDialogHelper.showComposeFragment(host, post);
        assertTrue(pick(BlockMenuFragment.class, "Lock post"));
        assertTrue(waitFor(() -> welcome.locked, 8000));
        CommentDialogHelper.showComposeFragment(host, post);
        assertTrue(pick(BlockMenuFragment.class, "Pin community"));
        assertTrue(waitFor(() -> welcome.featuredCommunity, 8000));
        CommentDialogHelper.showComposeFragment(host, post);
        assertTrue(pick(BlockMenuFragment.class, "Remove"));
        submit(BlockUserFragment.class, "spam", "Remove");
        assertTrue(waitFor(() -> welcome.removed, 8000));
        // Alice is not in the admin list here: the instance-wide items stay out.
        CommentDialogHelper.showComposeFragment(host, post);
        assertFalse(pick(BlockMenuFragment.class, "Purge user"));
        // Clears the flags this test set on the shared seeded post so later tests see it unlocked,
        // unpinned and not removed.
        welcome.locked = welcome.featuredCommunity = welcome.removed = false;
    }

    @Test
    public void moderateComment() throws Exception {
        open(alice);
        Thing comment = thing("Thanks @alice");
        SheetLauncher.showForPost(ModerationMenuFragment.class, host.getSupportFragmentManager(), comment);
        assertTrue(pick(ModerationMenuFragment.class, "Remove comment"));
        submit(BlockCommunityFragment.class, "spam", "Remove");
        // The item's id is a String, parsed to look up the same comment in the store.
        LemmyStore.Comment c = server.store.comment(Integer.parseInt(comment.get_id()));
        // The removal is logged with its reason (the log entry follows the flag on the server's thread).
        assertTrue(waitFor(() -> c.removed && "spam".equals(server.store.modLog.get(server.store.modLog.size() - 1).optString("reason")), 8000));
        c.removed = false;
        // A community ban of the author, with no reason and no day count (neither is asked for).
        SheetLauncher.showForPost(ModerationMenuFragment.class, host.getSupportFragmentManager(), comment);
        assertTrue(pick(ModerationMenuFragment.class, "Ban user"));
        submit(BanUserFragment.class, "", "Ban");
        assertTrue(waitFor(() -> general.banned.contains(bob.id), 8000));
        // Lifts the community ban and restores the follow, so later tests find the shared state as
        // seeded.
        general.banned.clear();
        bob.follows.add(general.id);
    }

    /** A user's about page says how long ago the user joined, from the date the server sends. */
    @Test
    public void aboutPageShowsWhenTheUserJoined() throws Exception {
        open(bob);
        SheetLauncher.showForActor(ActorSheetFragment.class, host.getSupportFragmentManager(), Actor.parseUser(server.store.personJson(alice)));
        // The text is worked out from the join date the server sends for the seeded user.
        assertTrue(about("joined 1 month ago"));
    }
}
