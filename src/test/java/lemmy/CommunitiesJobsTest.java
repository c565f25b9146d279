package lemmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import app.actor.Actor;
import app.blocking.BanUserFragment;
import app.blocking.BlockCommunityFragment;
import app.blocking.BlockMenuFragment;
import app.blocking.ModerationMenuFragment;
import app.db.entity.Thing;
import app.dialog.SubscriptionToggleMenu;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.lists.CommunityManager;
import app.summary.SearchFragment;
import app.summary.SheetLauncher;
import app.ui.community.SubscribeActionFragment;
import app.ui.controllers.BaseCardController;
import app.ui.sheet.BaseSheetFragment;
import app.ui.sheet.BaseSheetFragment2;
import app.util.CommentDialogHelper;
import app.util2.ResourceText;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import start.StartApp;

/**
 * Issue 21: subscriptions, blocking and moderation against the stand-in, through the app's own
 * sheets, hosted by the comments screen of the seeded welcome post.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunitiesJobsTest {

    static LemmyStandIn server;
    static LemmyStore.Person alice, bob;
    static LemmyStore.Community general;
    static LemmyStore.Post welcome;
    FragmentActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartApp.server = LemmyStandIn.start(0);
        server.seed();
        alice = server.store.findPerson("alice");
        bob = server.store.findPerson("bob");
        general = server.store.findCommunity("general");
        welcome = server.store.posts.values().iterator().next();
    }

    /** The user's session as the login sheet stores it, then the welcome post's comments screen. */
    void open(LemmyStore.Person user) {
        StartApp.pointInstanceAtStandIn();
        String jwt = server.store.login(user.name, LemmyStandIn.SEED_PASSWORD);
        AccountSingleton.getInstance().updateSession(user.id, user.name, user.name, jwt, server.host(),
                "https://" + server.host() + "/u/" + user.name, true);
        host = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("POST_ID", "" + welcome.id)).setup().get();
        StartApp.settle(() -> find(host.getWindow().getDecorView(), "Thanks @alice") != null, 10000);
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The post or comment that the screen's row showing the text is bound to. */
    Thing thing(String text) {
        View v = find(host.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return ((BaseCardController) ((RecyclerView) v.getParent()).getChildViewHolder(v)).getState();
    }

    /**
     * Runs the main looper task by task (an endless animation in the sheets never lets a timed
     * idle return) while the app's request threads work, until done or timeout.
     */
    static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    Fragment sheet(Class<?> c) throws InterruptedException {
        host.getSupportFragmentManager().executePendingTransactions();
        return host.getSupportFragmentManager().findFragmentByTag(c.getSimpleName());
    }

    /** Runs what the first action button of a confirmation sheet runs. */
    void confirm(Class<?> c) throws InterruptedException {
        ((BaseSheetFragment2) sheet(c)).isAuthorCakeday();
        host.getSupportFragmentManager().executePendingTransactions();
    }

    /** Taps the sheet's list row with the label, as its adapter's row click does; false when there is none. */
    boolean pick(Class<?> c, int label) throws InterruptedException {
        BaseSheetFragment s = (BaseSheetFragment) sheet(c);
        for (BaseSheetFragment.SheetItem item : s.items) {
            if (ResourceText.getText(label).equals(item.title)) {
                s.setCallback(item);
                host.getSupportFragmentManager().executePendingTransactions();
                return true;
            }
        }
        return false;
    }

    /** Types into an input sheet and presses Go. */
    void submit(Class<?> c, String text) throws InterruptedException {
        EditText input = sheet(c).getView().findViewById(ViewIds.primaryInput);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    @Test
    public void subscribeAndUnsubscribe() throws Exception {
        open(bob);
        Actor c = Actor.parseCommunity(server.store.communityJson(general));
        boolean was = CommunityManager.getInstance().containsCommunity(c);
        SheetLauncher.showForActor(SubscriptionToggleMenu.class, host.getSupportFragmentManager(), c);
        confirm(SubscriptionToggleMenu.class);
        assertEquals(!was, CommunityManager.getInstance().containsCommunity(c));
        assertTrue(waitFor(() -> bob.follows.contains(general.id) == !was, 8000));
        SheetLauncher.showForActor(SubscriptionToggleMenu.class, host.getSupportFragmentManager(), c);
        confirm(SubscriptionToggleMenu.class);
        assertTrue(waitFor(() -> bob.follows.contains(general.id) == was, 8000));
        assertEquals(was, CommunityManager.getInstance().containsCommunity(c));
    }

    @Test
    public void findCommunities() throws Exception {
        open(bob);
        server.store.createCommunity(alice, "cooking", "Cooking", "Recipes");
        SheetLauncher.show(SearchFragment.class, host.getSupportFragmentManager(), new Bundle());
        View picker = sheet(SearchFragment.class).getView();
        EditText box = editText(picker.findViewById(ViewIds.searchBox));
        RecyclerView.Adapter<?> rows = ((RecyclerView) picker.findViewById(ViewIds.actorPicker)).getAdapter();
        box.setText("nothing-like-it");
        waitFor(() -> false, 1500);
        int without = rows.getItemCount();
        // The result rows of the remote search come in under the local matches.
        box.setText("cook");
        assertTrue(waitFor(() -> rows.getItemCount() > without, 8000));
    }

    static EditText editText(View v) {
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
        Actor user = Actor.parseUser(server.store.personJson(alice));
        SheetLauncher.showForActor(SubscribeActionFragment.class, host.getSupportFragmentManager(), user);
        confirm(SubscribeActionFragment.class);
        assertTrue(waitFor(() -> bob.personBlocks.contains(alice.id), 8000));
        Actor community = Actor.parseCommunity(server.store.communityJson(general));
        SheetLauncher.showForActor(SubscribeActionFragment.class, host.getSupportFragmentManager(), community);
        confirm(SubscribeActionFragment.class);
        assertTrue(waitFor(() -> bob.communityBlocks.contains(general.id), 8000));
        bob.personBlocks.clear();
        bob.communityBlocks.clear();
        bob.follows.add(general.id);
    }

    @Test
    public void moderatePost() throws Exception {
        open(alice);
        Thing post = ((CommentsActivity) host).getCommentsFragment().w3().getSelectedMessage();
        CommentDialogHelper.showComposeFragment(host, post);
        assertTrue(pick(BlockMenuFragment.class, ResourceIdsOne.lockPostLabel));
        assertTrue(waitFor(() -> welcome.locked, 8000));
        CommentDialogHelper.showComposeFragment(host, post);
        assertTrue(pick(BlockMenuFragment.class, ResourceIdsOne.pinCommunityLabel));
        assertTrue(waitFor(() -> welcome.featuredCommunity, 8000));
        // Alice is not in the admin list here: the instance-wide items stay out.
        CommentDialogHelper.showComposeFragment(host, post);
        assertFalse(pick(BlockMenuFragment.class, ResourceIdsOne.purgeUserLabel));
        welcome.locked = welcome.featuredCommunity = false;
    }

    @Test
    public void moderateComment() throws Exception {
        open(alice);
        Thing comment = thing("Thanks @alice");
        SheetLauncher.showForPost(ModerationMenuFragment.class, host.getSupportFragmentManager(), comment);
        assertTrue(pick(ModerationMenuFragment.class, ResourceIdsOne.blockCommunityLabel));
        submit(BlockCommunityFragment.class, "spam");
        LemmyStore.Comment c = server.store.comment(Integer.parseInt(comment.get_id()));
        assertTrue(waitFor(() -> c.removed, 8000));
        assertEquals("spam", server.store.modLog.get(server.store.modLog.size() - 1).getString("reason"));
        c.removed = false;
        // A community ban of the author, with no reason and no day count (neither is asked for).
        SheetLauncher.showForPost(ModerationMenuFragment.class, host.getSupportFragmentManager(), comment);
        assertTrue(pick(ModerationMenuFragment.class, ResourceIdsOne.banUserLabel));
        submit(BanUserFragment.class, "");
        assertTrue(waitFor(() -> general.banned.contains(bob.id), 8000));
        general.banned.clear();
        bob.follows.add(general.id);
    }
}
