/*
 * Drives the app's compose, edit, submit, upload and draft screens under Robolectric against a
 * local server that startServer opens once for the whole class, and checks the results both on
 * screen and through the server's API. Each test signs in with loginBob, opens screens through
 * open, and acts on them through the view-finding and touch helpers, then api, postId and
 * serverComment read the server's state back with the class token. The static jwt and the opened
 * list are shared by all tests. closeScreens tears down every screen a test opened before the next
 * test starts, and the fixed name order decides which test sees the data an earlier one left on
 * the server.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.actor.Actor;
import app.db.SyncDbHelper;
import app.format.ListQueries;
import app.db.entity.Thing;
import app.drafts.DraftManager;
import app.dialog.PostActionsFragment;
import app.image.IntegerRes;
import app.image.R;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.ui.sheet.BaseSheetFragment;
import app.settings2.UltraPreferencesFragment;
import app.summary.SheetLauncher;
import app.ui.submit.UrlSubmitFragment;
import app.util2.ResourceText;
import billing.UltraSubscriptions;
import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.SubmitActivity;
import lemmy.LemmyStandIn;
import start.StartApp;

/** Compose and submit, against the Lemmy stand-in, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// By name, so the comment editor's drafts run last: after its sheets, the tests that pause the
// choreographer stall in this JVM.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ComposeJobsTest {

    /**
     * Token from one login of the seeded account. api always sends it, loginBob puts it into the
     * app's session, and the retry test swaps the session to a bad token and then back to this
     * one.
     */
    private static String jwt;

    /**
     * Runs once before any test. The server is seeded before the login, and nothing here reseeds
     * it between tests, so posts, edits and comments made by one test are still there for later
     * ones.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // Kept in StartApp.server, where the helpers read its host and store.
        StartApp.server = LemmyStandIn.start(0);
        StartApp.server.seed();
        jwt = StartApp.server.store.login("bob", LemmyStandIn.SEED_PASSWORD);
    }

    /** Screens a test opened; closed after it, so that none stays on the shared event bus for the next test. */
    private static final List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * setup() drives the activity through create, start, resume and visible. The controller is
     * recorded so closeScreens can take the screen down after the test.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /**
     * Dismisses every dialog that is still shown, then pauses, stops and destroys each recorded
     * screen in the order it was opened. Clearing the list keeps the next test from tearing the
     * same controllers down again.
     */
    @After
    public void closeScreens() {
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) shown.dismiss();
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
        opened.clear();
    }

    /**
     * Must come before a screen that needs a signed-in account is opened. It points the app at the
     * server and stores a session built from the server's host, a profile URL under it, and the
     * class token.
     */
    private static void loginBob() {
        StartApp.pointInstanceAtStandIn();
        String host = StartApp.server.host();
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
    }

    /**
     * Waits up to 10 s for the seeded comment's text to appear anywhere in the window. The result
     * of settle is not checked here, so a timeout only shows up later, when a lookup of that text
     * fails.
     */
    private static Activity openPost(String postId) {
        loginBob();
        Activity a = open(CommentsActivity.class, new Intent().putExtra("POST_ID", postId));
        StartApp.settle(() -> find(a.getWindow().getDecorView(), "Thanks @alice", TextView.class) != null, 10000);
        return a;
    }

    /**
     * Depth-first search that visits children in index order and returns the first view of the
     * type whose text contains the given text. A null text matches any view of the type, as in
     * find(root, null, Toolbar.class). When text is given, the view is cast to TextView, so the
     * type must be a TextView kind.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, String text, Class<T> type) {
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().contains(text))) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), text, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Climbs from the view showing the text to the ancestor whose parent is a RecyclerView, which
     * is the list item holding that text. If the text is not found, v is null and the loop fails
     * at once.
     */
    private static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text, TextView.class);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Sends a GET under /api/v3 with the class token as a bearer header and parses the body as
     * JSON. Because it never uses the app's session, checks still work while a test has swapped
     * that session. An error status makes getInputStream throw.
     */
    static JSONObject api(String pathAndQuery) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + StartApp.server.host() + "/api/v3" + pathAndQuery).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + jwt);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads the 50 oldest posts and returns the id of the first whose name starts with the given
     * title, so the match is by prefix. After editOwnPost, which runs earlier by name, renames the
     * link post, a lookup of "A link post" still finds it. Throws AssertionError when nothing
     * matches.
     */
    static String postId(String title) throws Exception {
        JSONArray posts = api("/post/list?type_=All&sort=Old&limit=50").getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.getJSONObject(i).getJSONObject("post");
            if (p.getString("name").startsWith(title)) return String.valueOf(p.getInt("id"));
        }
        throw new AssertionError("no post " + title);
    }

    /**
     * Returns the whole list entry, not only its inner comment object, for the first comment of
     * the post (down to depth 8) whose content starts with the text. Callers read the inner
     * "comment" for its id and path. Returns null when no comment matches.
     */
    private static JSONObject serverComment(String postId, String content) throws Exception {
        JSONArray list = api("/comment/list?post_id=" + postId + "&max_depth=8").getJSONArray("comments");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getJSONObject("comment").getString("content").startsWith(content)) return list.getJSONObject(i);
        }
        return null;
    }

    /** Types into the open compose dialog and presses its send action. */
    private static DialogFragment compose(Activity a, String text) {
        // The editor is found by its fragment tag, so compose works the same way whether it was
        // opened from a row's reply button or from the bar.
        DialogFragment d = (DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("EditFragment");
        assertNotNull("compose dialog open", d);
        View root = d.getDialog().getWindow().getDecorView();
        EditText input = root.findViewById(ViewIds.editText);
        // Requires a visible input with a real height, so the text goes into a field a user could
        // reach.
        assertTrue(input.isShown() && input.getHeight() > 0);
        input.setText(text);
        // Triggers the send item through the toolbar's menu by its id, the same path the toolbar's
        // action takes.
        find(root, null, Toolbar.class).getMenu().performIdentifierAction(ViewIds.action_send, 0);
        // With a condition that never holds, settle simply lets the screen run for its 300 ms
        // bound. The dialog is returned so the caller can see whether it stayed open.
        StartApp.settle(() -> false, 300);
        return d;
    }

    /** The form's submit button in its toolbar, by its word; it is on screen with a size. */
    private static View submitButton(Activity form, String word) {
        // Searches only inside the form's toolbar, and matches any text that contains the word.
        TextView button = find(form.findViewById(ViewIds.toolbar), word, TextView.class);
        assertTrue(button.isShown() && button.getHeight() > 0);
        return button;
    }

    /**
     * Collects the window's texts through StartApp.texts. The reply test compares the positions of
     * strings in this text to check the order of rows.
     */
    private static String shown(Activity a) {
        return StartApp.texts(a.getWindow().getDecorView());
    }

    /** The text field of the input layout that shows the hint. */
    private static EditText field(View v, String hint) {
        // Matches a TextInputLayout whose hint equals the given hint exactly, and returns its edit
        // field. The search is depth-first and returns null when no layout matches.
        if (v instanceof TextInputLayout && hint.equals(String.valueOf(((TextInputLayout) v).getHint()))) return ((TextInputLayout) v).getEditText();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i), hint);
            if (e != null) return e;
        }
        return null;
    }

    /** The view that the description names. */
    private static View described(Activity a, String description) {
        // findViewsWithText with the content-description flag matches any description that
        // contains the text, ignoring case.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Takes the first match, and throws when nothing matches.
        return found.get(0);
    }

    /** Whether the lower view is drawn, with a size, wholly under the upper one. */
    private static boolean under(View lower, View upper) {
        int[] l = new int[2], u = new int[2];
        lower.getLocationInWindow(l);
        upper.getLocationInWindow(u);
        // Compares window coordinates: the lower view's top must be at or below the upper view's
        // bottom. For example, if the upper view's top is at 100 with height 56, the lower view's
        // top must be 156 or more. The upper view's visibility is not checked, only its height.
        return lower.isShown() && lower.getHeight() > 0 && upper.getHeight() > 0 && l[1] >= u[1] + upper.getHeight();
    }

    /** Touches the middle of the view where it is drawn, once the screen has had its frames. */
    private static void touch(Activity a, View target) {
        // Lets layout and frames run first, so the location read below is where the view is
        // actually drawn.
        StartApp.settle(() -> false, 300);
        assertTrue(target.isShown() && target.getWidth() > 0 && target.getHeight() > 0);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Aims at the centre of the view. For example, a 100×48 view at (20, 300) is touched at
        // (70, 324).
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        // Touches go to the root of the window the view sits in, so a sheet's dialog window
        // receives its own events.
        View window = target.getRootView(); // the activity's, or a sheet's
        // A view pushed below the bottom of its window fails here instead of being clicked where
        // no user could reach it.
        assertTrue("drawn off screen at " + y, y < window.getHeight());
        // DOWN at time 0 and UP at 50 ms at the same point form a tap through normal hit testing.
        // performClick would call the listener without checking what is drawn on top.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        StartApp.settle(() -> false, 300);
    }

    private static boolean hosts(androidx.fragment.app.FragmentManager fm, Class<?> type) {
        // Descends only into fragments that are added, since asking a fragment that is not
        // attached for its child manager throws.
        for (androidx.fragment.app.Fragment f : fm.getFragments()) if (type.isInstance(f) || (f.isAdded() && hosts(f.getChildFragmentManager(), type))) return true;
        return false;
    }

    private static File png() throws Exception {
        File png = File.createTempFile("upload", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4×4 bitmap is enough for a valid PNG. PNG compression is lossless, so the quality
            // argument has no effect.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    @Test
    public void replyToPostAndComment() throws Exception {
        // The welcome post, found by a prefix of its title.
        String post = postId("Welcome to the stand-in");
        Activity a = openPost(post);
        // A reply to a comment: its reply button; an empty text is refused, then the reply goes.
        row(a, "Thanks @alice").findViewById(ViewIds.replyButton).performClick();
        // Lets the click's fragment transaction run, so compose can find the editor by its tag.
        StartApp.settle(() -> false, 300);
        // Sending empty text must leave the editor attached, which shows the empty text was
        // refused.
        assertTrue(compose(a, "").isAdded());
        // Uses the same open editor again, this time with text.
        compose(a, "A reply from the test");
        StartApp.settle(() -> shown(a).contains("A reply from the test"), 8000);
        JSONObject reply = serverComment(post, "A reply from the test");
        // A comment path lists ids from the root. For a path such as 0.4.12, element 1 is 4, so
        // this checks that the seeded comment's id heads the reply's chain.
        assertEquals(serverComment(post, "Thanks @alice").getJSONObject("comment").getInt("id"),
                Integer.parseInt(reply.getJSONObject("comment").getString("path").split("\\.")[1]));
        String s = shown(a);
        // The reply must sit between its parent and the seeded reply that follows it.
        assertTrue(s, s.indexOf("Thanks @alice") < s.indexOf("A reply from the test")
                && s.indexOf("A reply from the test") < s.indexOf("You're welcome!"));
        // A comment on the post: the navigation bar's reply button; it comes first under the post.
        a.findViewById(ViewIds.fifthIcon).performClick();
        // The bar's icon opens the same editor fragment, this time for a comment on the post.
        StartApp.settle(() -> false, 300);
        compose(a, "A top-level comment");
        StartApp.settle(() -> shown(a).contains("A top-level comment"), 8000);
        assertNotNull(serverComment(post, "A top-level comment"));
        s = shown(a);
        // The new top-level comment comes before the seeded comment thread.
        assertTrue(s, s.indexOf("A top-level comment") < s.indexOf("Thanks @alice"));
    }

    @Test
    public void editCommentFromItsSheet() throws Exception {
        String post = postId("Welcome to the stand-in");
        Activity a = openPost(post);
        // The row's more button opens the comment sheet tagged CommentFragment.
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        StartApp.settle(() -> false, 300);
        BaseSheetFragment sheet = (BaseSheetFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("CommentFragment");
        // Chooses the item by its localised edit label. Passing it to setCallback runs the item's
        // action without touching the sheet.
        for (BaseSheetFragment.SheetItem item : sheet.items) {
            if (ResourceText.getText(ResourceIdsOne.edit).equals(item.title)) sheet.setCallback(item);
        }
        StartApp.settle(() -> false, 300);
        DialogFragment d = (DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("EditFragment");
        assertNotNull("edit dialog open", d);
        EditText input = d.getDialog().getWindow().getDecorView().findViewById(ViewIds.editText);
        // The editor opens filled with the comment's current full text.
        assertEquals("Thanks @alice, glad to be here", input.getText().toString());
        input.setText("Thanks @alice, edited");
        // Sends the edit the same way compose does, but without its size check.
        find(d.getDialog().getWindow().getDecorView(), null, Toolbar.class).getMenu().performIdentifierAction(ViewIds.action_send, 0);
        StartApp.settle(() -> shown(a).contains("Thanks @alice, edited"), 8000);
        assertNotNull(serverComment(post, "Thanks @alice, edited"));
        assertTrue(shown(a).contains("Thanks @alice, edited"));
    }

    @Test
    public void retryFromErrorNotificationResubmits() throws Exception {
        // By name this test runs after editOwnPost, so the prefix finds the renamed link post.
        String post = postId("A link post");
        Activity a = openPost(post);
        String host = StartApp.server.host();
        // A stale session: the server refuses the comment and the error notification offers Retry.
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", "stale-token", host, "https://" + host + "/u/bob", true);
        // Opens the top-level comment editor while the session holds the stale token.
        a.findViewById(ViewIds.fifthIcon).performClick();
        StartApp.settle(() -> false, 300);
        compose(a, "Sent on retry");
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // settle returns whether its condition became true, so a failure notification that never
        // appears fails the test here.
        assertTrue(StartApp.settle(() -> Shadows.shadowOf(nm).getAllNotifications().size() > 0, 8000));
        // The refused comment must not be on the server.
        assertNull(serverComment(post, "Sent on retry"));
        // The first notification's first action must be Retry.
        Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Retry", n.actions[0].title.toString());
        // Signed in again, Retry sends the same comment.
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
        // Sends the action's intent as the notification would when tapped.
        n.actions[0].actionIntent.send();
        // The lambda cannot throw checked exceptions, so a failed API call counts as not stored
        // yet and the wait goes on.
        StartApp.settle(() -> {
            try {
                return serverComment(post, "Sent on retry") != null;
            } catch (Exception e) {
                return false;
            }
        }, 8000);
        assertNotNull(serverComment(post, "Sent on retry"));
        // A successful retry clears the error notification.
        assertTrue(Shadows.shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void createPostInCommunity() throws Exception {
        loginBob();
        // The community is read from the server and converted with Actor.parseCommunity, then
        // passed in the "community" extra, which fills the form's community field.
        Actor general = Actor.parseCommunity(api("/community?name=general").getJSONObject("community_view").getJSONObject("community"));
        Activity a = open(SubmitActivity.class, new Intent().putExtra("community", general));
        StartApp.settle(() -> false, 300);
        View submit = submitButton(a, "Post");
        // No title: the form says so and nothing is sent.
        submit.performClick();
        // Submitting without a title must show an error and start nothing.
        StartApp.settle(() -> false, 300);
        // The layout under ViewIds.bodyInputLayoutId is the one that carries the title error.
        assertTrue(((TextInputLayout) a.findViewById(ViewIds.bodyInputLayoutId)).isErrorEnabled());
        assertEquals("Enter a title", ((TextInputLayout) a.findViewById(ViewIds.bodyInputLayoutId)).getError().toString());
        // No fragment tagged SubmitPostFragment means no submission was started.
        assertNull(((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("SubmitPostFragment"));
        // The fields stand one under another, each named by its hint, the NSFW switch by its word.
        View root = a.getWindow().getDecorView();
        // Each field is found by its visible hint, so the check follows what the user reads.
        EditText community = field(root, "Community"), title = field(root, "Title"), url = field(root, "URL (optional)"), body = field(root, "Body (optional)");
        CompoundButton nsfw = find(root, "NSFW", CompoundButton.class);
        // Checks, pair by pair, that community, title, URL, body and the switch stand top to
        // bottom.
        assertTrue(under(title, community) && under(url, title) && under(body, url) && under(nsfw, body));
        assertTrue(community.getText().toString().contains("general"));
        title.setText("Posted from the test");
        url.setText("https://example.org/page");
        body.setText("Some *body* text");
        nsfw.setChecked(true);
        submit.performClick();
        // Waits up to 8 s for the form to close after sending.
        StartApp.settle(() -> a.isFinishing(), 8000);
        // The new post opens in its comments screen (a NSFW post stays out of Bob's feeds).
        Intent opened = Shadows.shadowOf(a).getNextStartedActivity();
        // The post id comes from the extra on the screen the form started, and the post is then
        // read back from the server.
        JSONObject created = api("/post?id=" + opened.getStringExtra("POST_ID")).getJSONObject("post_view");
        assertEquals("Posted from the test", created.getJSONObject("post").getString("name"));
        assertEquals("https://example.org/page", created.getJSONObject("post").getString("url"));
        assertEquals("Some *body* text", created.getJSONObject("post").getString("body"));
        assertTrue(created.getJSONObject("post").getBoolean("nsfw"));
        assertEquals("general", created.getJSONObject("community").getString("name"));
        // The form closes after a successful post.
        assertTrue(a.isFinishing());
        // Text shared from another app fills the URL field.
        Activity shared = open(SubmitActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/shared"));
        // The field under ViewIds.tagInputId is the one the upload tests also read as the URL.
        assertEquals("https://example.org/shared", ((EditText) shared.findViewById(ViewIds.tagInputId)).getText().toString());
    }

    @Test
    public void editOwnPost() throws Exception {
        String post = postId("A link post");
        loginBob();
        AppCompatActivity a = open(CommentsActivity.class, new Intent().putExtra("POST_ID", post));
        // Waits until the post's title is on screen, after which the provider query below can find
        // its row.
        StartApp.settle(() -> shown(a).contains("A link post"), 10000);
        Thing thing;
        // Reads the post's cached rows from the app's content provider, oldest first, and builds a
        // Thing from row 0. try-with-resources closes the cursor.
        try (Cursor c = a.getContentResolver().query(LemmyProvider.MULTIPLE_POSTS_URI, SyncDbHelper.COLUMNS, ListQueries.buildListsFilter(post), null, "tbl_lists.lists_time ASC")) {
            thing = Thing.readAt(c, 0);
        }
        // The author's item on the post's sheet opens the post form, filled in.
        SheetLauncher.showForPost(PostActionsFragment.class, a.getSupportFragmentManager(), thing);
        // The sheet opened through SheetLauncher is found next by its PostActionsFragment tag.
        StartApp.settle(() -> false, 300);
        BaseSheetFragment sheet = (BaseSheetFragment) a.getSupportFragmentManager().findFragmentByTag("PostActionsFragment");
        for (BaseSheetFragment.SheetItem item : sheet.items) {
            // Chooses the item by the text of R.string.replyLabel. Passing it to setCallback is
            // what starts the form that follows.
            if (ResourceText.getText(R.string.replyLabel).equals(item.title)) sheet.setCallback(item);
        }
        // StartApp.follow gives the screen the sheet started, which the next line checks is the
        // submit form.
        Activity form = StartApp.follow(a);
        assertTrue(form instanceof SubmitActivity);
        // In this form the field under ViewIds.bodyInputId holds the title.
        EditText title = form.findViewById(ViewIds.bodyInputId);
        assertEquals("A link post", title.getText().toString());
        title.setText("A link post, edited");
        ((EditText) form.findViewById(ViewIds.gifTextInputId)).setText("Now with a body");
        // In edit mode the toolbar's button reads Save.
        submitButton(form, "Save").performClick();
        StartApp.settle(() -> form.isFinishing(), 8000);
        JSONObject edited = api("/post?id=" + post).getJSONObject("post_view").getJSONObject("post");
        assertEquals("A link post, edited", edited.getString("name"));
        assertEquals("Now with a body", edited.getString("body"));
        // The URL, left untouched in the form, must keep its seeded value after the edit.
        assertEquals("https://example.org/article", edited.getString("url"));
        assertTrue(form.isFinishing());
    }

    /** The URL field's picture sheet takes a picture from the gallery; its Upload button, touched where it is drawn, sends it to pictrs and the post carries its URL. */
    @Test
    public void uploadImageToPostForm() throws Exception {
        ShadowChoreographer.setPaused(true); // sheets animate endlessly
        loginBob();
        Actor general = Actor.parseCommunity(api("/community?name=general").getJSONObject("community_view").getJSONObject("community"));
        AppCompatActivity a = open(SubmitActivity.class, new Intent().putExtra("community", general));
        StartApp.settle(() -> false, 300);
        // The end icon of the URL field's layout opens the picture sheet tagged
        // ImageSubmitFragment.
        endIcon(a, ViewIds.tagInputLayoutId);
        // sheetRoot runs pending transactions first, so the sheet's dialog exists before it is
        // read.
        View sheet = sheetRoot(a, "ImageSubmitFragment");
        // touch, not performClick, so the gallery row must really be hit where it is drawn.
        touch(a, labelled(sheet, ResourceText.getString(ResourceIdsOne.action_gallery)));
        // The gallery row asks for content with an activity started for a result.
        Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the temporary PNG as the picked content.
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        // The picked picture replaces the action rows; Upload stands on screen below it.
        assertFalse(labelled(sheet, ResourceText.getString(ResourceIdsOne.action_gallery)).isShown());
        touch(a, labelled(sheet, ResourceText.getString(ResourceIdsOne.action_upload)));
        EditText url = a.findViewById(ViewIds.tagInputId);
        // Waits up to 8 s for the uploaded image's URL to fill the field.
        StartApp.settle(() -> url.getText().toString().contains("/pictrs/image/"), 8000);
        String uploaded = url.getText().toString();
        assertTrue(uploaded, uploaded.startsWith("https://" + StartApp.server.host() + "/pictrs/image/"));
        // The field stays disabled while it holds an upload. sharedImageUploadedThenRemoved checks
        // that removing the upload enables it again.
        assertFalse(url.isEnabled());
        // The uploaded image must be fetchable.
        assertEquals(200, ((HttpsURLConnection) new URL(uploaded).openConnection()).getResponseCode());
        ((EditText) a.findViewById(ViewIds.bodyInputId)).setText("A picture from the gallery");
        // Only a title is entered; the community came with the intent.
        submitButton(a, "Post").performClick();
        StartApp.settle(() -> a.isFinishing(), 8000);
        Intent opened = Shadows.shadowOf(a).getNextStartedActivity();
        // The created post must carry the uploaded URL.
        assertEquals(uploaded, api("/post?id=" + opened.getStringExtra("POST_ID")).getJSONObject("post_view").getJSONObject("post").getString("url"));
    }

    private static void press(View root, String label) {
        // tap clicks at once; the settle then lets the click's effects run.
        tap(root, label);
        StartApp.settle(() -> false, 300);
    }

    /** Clicks the view showing exactly the label, or its nearest ancestor that takes clicks. */
    private static void tap(View root, String label) {
        // Goes through labelled, so a label on a view without its own listener clicks its
        // clickable parent.
        labelled(root, label).performClick();
    }

    /** The view showing exactly the label, or its nearest ancestor that takes clicks. */
    private static View labelled(View root, String label) {
        View v = null;
        // Breadth-first walk over the whole tree that keeps the last exact match, so a deeper or
        // later view wins over an earlier one with the same text.
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>(List.of(root));
        while (!todo.isEmpty()) {
            View next = todo.poll();
            if (next instanceof TextView && ((TextView) next).getText().toString().equals(label)) v = next;
            for (int i = 0; next instanceof ViewGroup && i < ((ViewGroup) next).getChildCount(); i++) todo.add(((ViewGroup) next).getChildAt(i));
        }
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // If no view matches, v is null and the climb above fails.
        return v;
    }

    /** Runs the main looper task by task for a while (a sheet's endless animation never lets a timed idle return). */
    private static void pump() throws InterruptedException {
        // 30 rounds of 100 single tasks with a 10 ms sleep each: up to 3000 tasks over about 300
        // ms of wall time.
        for (int i = 0; i < 30; i++) {
            for (int j = 0; j < 100; j++) Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
    }

    private static View sheetRoot(AppCompatActivity a, String tag) {
        // Runs pending transactions, so a sheet that was just shown can be found by its tag. A
        // missing tag fails when the null fragment is used.
        a.getSupportFragmentManager().executePendingTransactions();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** The list's row that shows the text, as its adapter creates and binds it (the sheet gets no layout pass here). */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, String text) {
        // Creates and binds a fresh holder for each position instead of using the list's children.
        // The rows it returns are not attached to the list, and every call builds them again.
        // Returns null when no row shows the text.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            RecyclerView.ViewHolder h = rows.createViewHolder(list, rows.getItemViewType(i));
            rows.bindViewHolder(h, i);
            if (find(h.itemView, text, TextView.class) != null) return h.itemView;
        }
        return null;
    }

    /** The header row's state icon as it is drawn, tint and all. */
    private static Bitmap drawn(View header) {
        android.graphics.drawable.Drawable icon = ((android.widget.ImageView) header.findViewById(ViewIds.image)).getDrawable();
        // Draws the icon into a 48×48 bitmap so two states can be compared pixel by pixel with
        // sameAs.
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new android.graphics.Canvas(b));
        return b;
    }

    private static void endIcon(Activity a, int layout) {
        // Material's end-icon id is looked up inside the given layout, so the layout id picks
        // which field's icon is clicked.
        a.findViewById(layout).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        StartApp.settle(() -> false, 300);
    }

    @Test
    public void fetchTitleAndPickCommunity() throws Exception {
        loginBob();
        // A community owned by a newly registered third account, so the picker has to find it by
        // search.
        StartApp.server.store.createCommunity(StartApp.server.store.register("carol", "password123", false), "photos", "Photos", "Pictures");
        // Port 0 on the loopback address lets the system choose a free port, which the URL below
        // reads back.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every path with the same small HTML page that has a title.
        page.createContext("/", ex -> {
            byte[] html = "<html><head><title>A fetched title</title></head><body>Hi</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The Content-Length header is the exact byte length of the page.
            ex.sendResponseHeaders(200, html.length);
            ex.getResponseBody().write(html);
            ex.close();
        });
        page.start();
        // Opened with an empty intent, so no community is set.
        AppCompatActivity a = open(SubmitActivity.class, new Intent());
        String url = "http://localhost:" + page.getAddress().getPort() + "/article";
        ((EditText) a.findViewById(ViewIds.tagInputId)).setText(url);
        // With a URL and no title, the title's end icon fetches the page's title.
        endIcon(a, ViewIds.bodyInputLayoutId);
        EditText title = a.findViewById(ViewIds.bodyInputId);
        // Waits up to 8 s for the fetched title to land in the field.
        StartApp.settle(() -> title.length() > 0, 8000);
        // stop(0) closes the page server at once, since the title has already arrived.
        page.stop(0);
        assertEquals("A fetched title", title.getText().toString());
        // No community yet: the form asks for one.
        ShadowChoreographer.setPaused(true); // sheets animate endlessly
        // Submitting without a community must set an error.
        submitButton(a, "Post").performClick();
        // The layout under ViewIds.titleInputLayoutId is the one that carries the community error.
        assertTrue(((TextInputLayout) a.findViewById(ViewIds.titleInputLayoutId)).isErrorEnabled());
        // The community field opens the picker; a found community is picked from its results.
        a.findViewById(ViewIds.titleInputId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The UP event on the community field opens the sheet tagged SearchFragment.
        StartApp.settle(() -> false, 300);
        View picker = sheetRoot(a, "SearchFragment");
        // "photo" is a prefix of the created community's name.
        find(picker.findViewById(ViewIds.searchBox), null, EditText.class).setText("photo");
        RecyclerView list = picker.findViewById(ViewIds.actorPicker);
        // row rebuilds the list's rows on each poll until the result appears or 8 s pass.
        assertTrue(StartApp.settle(() -> row(list, "Photos") != null, 8000));
        // The Results header's icon tells open from shut: a tap shuts it (its rows go), another opens it.
        Bitmap open = drawn(row(list, "Results"));
        // Clicks a freshly bound header row; its listener still acts on the list's adapter.
        row(list, "Results").performClick();
        StartApp.settle(() -> false, 300);
        // With the header shut, the result row is no longer among the adapter's rows.
        assertNull(row(list, "Photos"));
        // The shut header's icon must differ from the open one.
        assertFalse(open.sameAs(drawn(row(list, "Results"))));
        row(list, "Results").performClick();
        assertTrue(StartApp.settle(() -> row(list, "Photos") != null, 3000));
        // Opened again, the icon must match the first drawing pixel for pixel.
        assertTrue(open.sameAs(drawn(row(list, "Results"))));
        // Its row shows the community's name over its handle, neither covering the other.
        View photos = row(list, "Photos");
        // 720 px is 360dp at xhdpi (2 px per dp), the width the class's qualifiers set. The height
        // is left free because this row never had a layout pass.
        photos.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        photos.layout(0, 0, 720, photos.getMeasuredHeight());
        TextView name = find(photos, "Photos", TextView.class);
        // The name must have a height and end above the top of the handle text, which is found by
        // its "!photos@" part.
        assertTrue(name.getHeight() > 0 && name.getBottom() <= find(photos, "!photos@", TextView.class).getTop());
        photos.performClick();
        StartApp.settle(() -> false, 300);
        // Picking a result closes the picker.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("SearchFragment"));
        submitButton(a, "Post").performClick();
        // The form now has a title, a URL and a community, so it submits and closes.
        StartApp.settle(a::isFinishing, 8000);
        JSONObject created = api("/post?id=" + Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("POST_ID")).getJSONObject("post_view");
        assertEquals("A fetched title", created.getJSONObject("post").getString("name"));
        assertEquals(url, created.getJSONObject("post").getString("url"));
        assertEquals("photos", created.getJSONObject("community").getString("name"));
    }

    @Test
    public void sharedImageUploadedThenRemoved() throws Exception {
        ShadowChoreographer.setPaused(true); // sheets animate endlessly
        loginBob();
        // A shared image arrives as a stream extra and opens the image sheet's preview on its own.
        AppCompatActivity a = open(SubmitActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png())));
        StartApp.settle(() -> false, 300);
        // A shared image opens in the image sheet's preview; its upload button sends it to pictrs.
        press(sheetRoot(a, "ImageSubmitFragment"), ResourceText.getString(ResourceIdsOne.action_upload));
        EditText url = a.findViewById(ViewIds.tagInputId);
        // Waits up to 8 s for the uploaded image's URL to fill the field.
        StartApp.settle(() -> url.getText().toString().contains("/pictrs/image/"), 8000);
        String uploaded = url.getText().toString();
        assertEquals(200, ((HttpsURLConnection) new URL(uploaded).openConnection()).getResponseCode());
        // The URL's end icon asks to remove the upload; confirmed, pictrs deletes it and the field frees up.
        endIcon(a, ViewIds.tagInputLayoutId);
        // The confirm sheet's button is found by the text of ResourceIdsOne.label_title.
        press(sheetRoot(a, "UploadConfirmFragment"), ResourceText.getString(ResourceIdsOne.label_title));
        // The field being enabled again marks the end of the removal.
        StartApp.settle(() -> url.isEnabled(), 8000);
        assertEquals("", url.getText().toString());
        // After removal the image URL answers 404.
        assertEquals(404, ((HttpsURLConnection) new URL(uploaded).openConnection()).getResponseCode());
    }

    /** The picker dialog's first row, as its adapter makes it. */
    private static View firstDraftRow() {
        // Uses the latest dialog, which must still be showing. getView with a null convertView
        // builds a fresh row, whose children keep the listeners the adapter set on them.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ListView list = picker.findViewById(ViewIds.draftList);
        return list.getAdapter().getView(0, null, list);
    }

    private static void confirmRemove() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(() -> false, 300);
    }

    @Test
    public void writtenCommentKeptAsDraft() throws Exception {
        // The cast gives access to the support fragment manager.
        AppCompatActivity a = (AppCompatActivity) openPost(postId("Welcome to the stand-in"));
        // Leaving a comment with text offers to save it as a draft.
        a.findViewById(ViewIds.fifthIcon).performClick();
        StartApp.settle(() -> false, 300);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("EditFragment");
        View root = d.getDialog().getWindow().getDecorView();
        ((EditText) root.findViewById(ViewIds.editText)).setText("Half a thought");
        // The first ImageButton in the editor's toolbar is the one that leaves the editor here.
        find(find(root, null, Toolbar.class), null, ImageButton.class).performClick();
        // pump instead of settle, because the sheet's animation keeps a timed idle from returning.
        pump();
        tap(sheetRoot(a, "DraftEditDialog"), ResourceText.getString(ResourceIdsOne.draft_save));
        pump();
        // Saving the draft also closes the editor.
        assertFalse(d.isAdded());
        // draftsInPostForm, which runs earlier by name, ends with no drafts, so this saved draft
        // is the only one.
        assertEquals(List.of("Half a thought"), DraftManager.loadDrafts());
        // In a new comment, the draft button lists the drafts; a tap puts one back into the editor.
        a.findViewById(ViewIds.fifthIcon).performClick();
        pump();
        root = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("EditFragment")).getDialog().getWindow().getDecorView();
        // The button under ViewIds.formatButton4 opens the draft picker.
        root.findViewById(ViewIds.formatButton4).performClick();
        firstDraftRow().findViewById(ViewIds.draftText).performClick();
        // Tapping the draft's text puts it into the editor.
        assertEquals("Half a thought", ((EditText) root.findViewById(ViewIds.editText)).getText().toString());
        // Its delete button, confirmed, removes it.
        root.findViewById(ViewIds.formatButton4).performClick();
        firstDraftRow().findViewById(ViewIds.deleteButton).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed removal run before the check.
        pump();
        assertFalse(DraftManager.hasDrafts());
    }

    @Test
    public void draftsInPostForm() throws Exception {
        ShadowChoreographer.setPaused(true); // sheets animate endlessly
        loginBob();
        AppCompatActivity a = open(SubmitActivity.class, new Intent());
        ((EditText) a.findViewById(ViewIds.gifTextInputId)).setText("A body for later");
        // Leaving the filled form offers to save the body as a draft; saving closes the form.
        find(a.findViewById(ViewIds.toolbar), null, ImageButton.class).performClick();
        StartApp.settle(() -> false, 300);
        // Leaving a filled form first asks about the draft instead of closing.
        assertFalse(a.isFinishing());
        press(sheetRoot(a, "DraftEditDialog"), ResourceText.getString(ResourceIdsOne.draft_save));
        // Saving the draft closes the form.
        assertTrue(a.isFinishing());
        assertEquals(List.of("A body for later"), DraftManager.loadDrafts());
        // In a new form the body's editor bar shows under it while it has focus; its drafts button
        // lists the drafts, and a tap puts one into the body.
        AppCompatActivity b = open(SubmitActivity.class, new Intent());
        EditText body = field(b.getWindow().getDecorView(), "Body (optional)");
        // The body's editor bar appears only while the body has focus.
        body.requestFocus();
        View drafts = described(b, "Open drafts");
        // touch proves the drafts button can be hit where it is drawn.
        touch(b, drafts);
        assertTrue(under(drafts, body));
        firstDraftRow().findViewById(ViewIds.draftText).performClick();
        assertEquals("A body for later", body.getText().toString());
        // Its row wraps the text with a sized delete button beside it, which removes it once confirmed.
        drafts.performClick();
        View row = firstDraftRow(), remove = row.findViewById(ViewIds.removeDraftButton);
        // Measured at 720 px wide with free height, because the picker's row gets no layout pass.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 720, row.getMeasuredHeight());
        assertEquals("Delete draft", remove.getContentDescription().toString());
        // Less than 200 px is under 100dp at 2 px per dp, so the row wraps its text. The delete
        // button must have a height and start at or after the right edge of the text.
        assertTrue(row.getHeight() < 200 && remove.getHeight() > 0 && remove.getLeft() >= row.findViewById(ViewIds.draftText).getRight());
        remove.performClick();
        confirmRemove();
        assertFalse(DraftManager.hasDrafts());
        // With none left, the button says so.
        drafts.performClick();
        // With no drafts left, the button shows a toast instead of the picker.
        assertEquals(ResourceText.getString(ResourceIdsOne.draftsNotSupported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textFromImageStopsAtThePurchaseCheck() throws Exception {
        ShadowChoreographer.setPaused(true); // sheets animate endlessly
        loginBob();
        AppCompatActivity a = open(SubmitActivity.class, new Intent());
        // An uploaded picture shows in the form with its text-from-image button on it.
        SheetLauncher.show(UrlSubmitFragment.class, a.getSupportFragmentManager(), UrlSubmitFragment.createArgs(0, Uri.fromFile(png()).toString()));
        // Waits up to 8 s until the picture overlay is visible in the form.
        assertTrue(StartApp.settle(() -> a.findViewById(ViewIds.overlayLayoutId).isShown(), 8000));
        // Without Ultra, the button opens the Ultra screen, not the OCR sheet.
        touch(a, described(a, ResourceText.getString(R.string.ocr_title)));
        // peek leaves the started screen queued, so StartApp.follow below can still take it.
        Intent upsell = Shadows.shadowOf(a).peekNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), upsell.getComponent().getClassName());
        // The -1 default makes a missing mode extra fail unless the resource value is itself -1.
        assertEquals(LemmyApplication.getIntegerResource(IntegerRes.ultraMode), upsell.getIntExtra("mode", -1));
        // The preferences screen that was started must host UltraPreferencesFragment somewhere in
        // its fragment tree.
        assertTrue(hosts(((AppCompatActivity) StartApp.follow(a)).getSupportFragmentManager(), UltraPreferencesFragment.class));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("ImageTextDialog"));
        // The purchase state is still inactive, so the tap only opened the offer.
        assertFalse(UltraSubscriptions.isUltraActive());
    }
}
