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
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import app.actor.Actor;
import app.db.SyncDbHelper;
import app.format.ListQueries;
import app.db.entity.Thing;
import app.dialog.PostActionsFragment;
import app.image.R;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.ui.sheet.BaseSheetFragment;
import app.summary.SheetLauncher;
import app.ui.submit.UrlSubmitFragment;
import app.util2.ResourceText;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.activities.SubmitActivity;
import lemmy.LemmyStandIn;
import start.StartApp;

/** Issue 19: compose and submit, against the Lemmy stand-in, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComposeJobsTest {

    private static String jwt;

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.server = LemmyStandIn.start(0);
        StartApp.server.seed();
        jwt = StartApp.server.store.login("bob", LemmyStandIn.SEED_PASSWORD);
    }

    private static void loginBob() {
        StartApp.pointInstanceAtStandIn();
        String host = StartApp.server.host();
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
    }

    private static Activity openPost(String postId) {
        loginBob();
        Activity a = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("POST_ID", postId)).setup().get();
        StartApp.settle(() -> find(a.getWindow().getDecorView(), "Thanks @alice", TextView.class) != null, 10000);
        return a;
    }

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

    private static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text, TextView.class);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static JSONObject api(String pathAndQuery) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + StartApp.server.host() + "/api/v3" + pathAndQuery).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + jwt);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static String postId(String title) throws Exception {
        JSONArray posts = api("/post/list?type_=All&sort=Old&limit=50").getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.getJSONObject(i).getJSONObject("post");
            if (p.getString("name").startsWith(title)) return String.valueOf(p.getInt("id"));
        }
        throw new AssertionError("no post " + title);
    }

    private static JSONObject serverComment(String postId, String content) throws Exception {
        JSONArray list = api("/comment/list?post_id=" + postId + "&max_depth=8").getJSONArray("comments");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getJSONObject("comment").getString("content").startsWith(content)) return list.getJSONObject(i);
        }
        return null;
    }

    /** Types into the open compose dialog and presses its send action. */
    private static DialogFragment compose(Activity a, String text) {
        DialogFragment d = (DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("EditFragment");
        assertNotNull("compose dialog open", d);
        View root = d.getDialog().getWindow().getDecorView();
        EditText input = find(root, null, EditText.class);
        input.setText(text);
        find(root, null, Toolbar.class).getMenu().performIdentifierAction(ViewIds.action_send, 0);
        StartApp.settle(() -> false, 300);
        return d;
    }

    private static String shown(Activity a) {
        return StartApp.texts(a.getWindow().getDecorView());
    }

    @Test
    public void replyToPostAndComment() throws Exception {
        String post = postId("Welcome to the stand-in");
        Activity a = openPost(post);
        // A reply to a comment: its reply button; an empty text is refused, then the reply goes.
        row(a, "Thanks @alice").findViewById(ViewIds.replyButton).performClick();
        StartApp.settle(() -> false, 300);
        assertTrue(compose(a, "").isAdded());
        compose(a, "A reply from the test");
        StartApp.settle(() -> shown(a).contains("A reply from the test"), 8000);
        JSONObject reply = serverComment(post, "A reply from the test");
        assertEquals(serverComment(post, "Thanks @alice").getJSONObject("comment").getInt("id"),
                Integer.parseInt(reply.getJSONObject("comment").getString("path").split("\\.")[1]));
        String s = shown(a);
        assertTrue(s, s.indexOf("Thanks @alice") < s.indexOf("A reply from the test")
                && s.indexOf("A reply from the test") < s.indexOf("You're welcome!"));
        // A comment on the post: the navigation bar's reply button; it comes first under the post.
        a.findViewById(ViewIds.fifthIcon).performClick();
        StartApp.settle(() -> false, 300);
        compose(a, "A top-level comment");
        StartApp.settle(() -> shown(a).contains("A top-level comment"), 8000);
        assertNotNull(serverComment(post, "A top-level comment"));
        s = shown(a);
        assertTrue(s, s.indexOf("A top-level comment") < s.indexOf("Thanks @alice"));
    }

    @Test
    public void editCommentFromItsSheet() throws Exception {
        String post = postId("Welcome to the stand-in");
        Activity a = openPost(post);
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        StartApp.settle(() -> false, 300);
        BaseSheetFragment sheet = (BaseSheetFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("CommentFragment");
        for (BaseSheetFragment.SheetItem item : sheet.items) {
            if (ResourceText.getText(ResourceIdsOne.edit).equals(item.title)) sheet.setCallback(item);
        }
        StartApp.settle(() -> false, 300);
        DialogFragment d = (DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("EditFragment");
        assertNotNull("edit dialog open", d);
        EditText input = find(d.getDialog().getWindow().getDecorView(), null, EditText.class);
        assertEquals("Thanks @alice, glad to be here", input.getText().toString());
        input.setText("Thanks @alice, edited");
        find(d.getDialog().getWindow().getDecorView(), null, Toolbar.class).getMenu().performIdentifierAction(ViewIds.action_send, 0);
        StartApp.settle(() -> shown(a).contains("Thanks @alice, edited"), 8000);
        assertNotNull(serverComment(post, "Thanks @alice, edited"));
        assertTrue(shown(a).contains("Thanks @alice, edited"));
    }

    @Test
    public void retryFromErrorNotificationResubmits() throws Exception {
        String post = postId("A link post");
        Activity a = openPost(post);
        String host = StartApp.server.host();
        // A stale session: the server refuses the comment and the error notification offers Retry.
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", "stale-token", host, "https://" + host + "/u/bob", true);
        a.findViewById(ViewIds.fifthIcon).performClick();
        StartApp.settle(() -> false, 300);
        compose(a, "Sent on retry");
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(StartApp.settle(() -> Shadows.shadowOf(nm).getAllNotifications().size() > 0, 8000));
        assertNull(serverComment(post, "Sent on retry"));
        Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Retry", n.actions[0].title.toString());
        // Signed in again, Retry sends the same comment.
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
        n.actions[0].actionIntent.send();
        StartApp.settle(() -> {
            try {
                return serverComment(post, "Sent on retry") != null;
            } catch (Exception e) {
                return false;
            }
        }, 8000);
        assertNotNull(serverComment(post, "Sent on retry"));
        assertTrue(Shadows.shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void createPostInCommunity() throws Exception {
        loginBob();
        Actor general = Actor.parseCommunity(api("/community?name=general").getJSONObject("community_view").getJSONObject("community"));
        Activity a = Robolectric.buildActivity(SubmitActivity.class, new Intent().putExtra("community", general)).setup().get();
        StartApp.settle(() -> false, 300);
        View submit = a.findViewById(ViewIds.toolbarButton);
        // No title: the form says so and nothing is sent.
        submit.performClick();
        StartApp.settle(() -> false, 300);
        assertTrue(((TextInputLayout) a.findViewById(ViewIds.bodyInputLayoutId)).isErrorEnabled());
        assertNull(((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("SubmitPostFragment"));
        ((EditText) a.findViewById(ViewIds.bodyInputId)).setText("Posted from the test");
        ((EditText) a.findViewById(ViewIds.tagInputId)).setText("https://example.org/page");
        ((EditText) a.findViewById(ViewIds.gifTextInputId)).setText("Some *body* text");
        ((CompoundButton) a.findViewById(ViewIds.toggleSwitchId)).setChecked(true);
        submit.performClick();
        StartApp.settle(() -> a.isFinishing(), 8000);
        // The new post opens in its comments screen (a NSFW post stays out of Bob's feeds).
        Intent opened = Shadows.shadowOf(a).getNextStartedActivity();
        JSONObject created = api("/post?id=" + opened.getStringExtra("POST_ID")).getJSONObject("post_view");
        assertEquals("Posted from the test", created.getJSONObject("post").getString("name"));
        assertEquals("https://example.org/page", created.getJSONObject("post").getString("url"));
        assertEquals("Some *body* text", created.getJSONObject("post").getString("body"));
        assertTrue(created.getJSONObject("post").getBoolean("nsfw"));
        assertEquals("general", created.getJSONObject("community").getString("name"));
        assertTrue(a.isFinishing());
        // Text shared from another app fills the URL field.
        Activity shared = Robolectric.buildActivity(SubmitActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/shared")).setup().get();
        assertEquals("https://example.org/shared", ((EditText) shared.findViewById(ViewIds.tagInputId)).getText().toString());
    }

    @Test
    public void editOwnPost() throws Exception {
        String post = postId("A link post");
        loginBob();
        AppCompatActivity a = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("POST_ID", post)).setup().get();
        StartApp.settle(() -> shown(a).contains("A link post"), 10000);
        Thing thing;
        try (Cursor c = a.getContentResolver().query(LemmyProvider.MULTIPLE_POSTS_URI, SyncDbHelper.COLUMNS, ListQueries.buildListsFilter(post), null, "tbl_lists.lists_time ASC")) {
            thing = Thing.readAt(c, 0);
        }
        // The author's item on the post's sheet opens the post form, filled in.
        SheetLauncher.showForPost(PostActionsFragment.class, a.getSupportFragmentManager(), thing);
        StartApp.settle(() -> false, 300);
        BaseSheetFragment sheet = (BaseSheetFragment) a.getSupportFragmentManager().findFragmentByTag("PostActionsFragment");
        for (BaseSheetFragment.SheetItem item : sheet.items) {
            if (ResourceText.getText(R.string.replyLabel).equals(item.title)) sheet.setCallback(item);
        }
        Activity form = StartApp.follow(a);
        assertTrue(form instanceof SubmitActivity);
        EditText title = form.findViewById(ViewIds.bodyInputId);
        assertEquals("A link post", title.getText().toString());
        title.setText("A link post, edited");
        ((EditText) form.findViewById(ViewIds.gifTextInputId)).setText("Now with a body");
        form.findViewById(ViewIds.toolbarButton).performClick();
        StartApp.settle(() -> form.isFinishing(), 8000);
        JSONObject edited = api("/post?id=" + post).getJSONObject("post_view").getJSONObject("post");
        assertEquals("A link post, edited", edited.getString("name"));
        assertEquals("Now with a body", edited.getString("body"));
        assertEquals("https://example.org/article", edited.getString("url"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void uploadImageToPostForm() throws Exception {
        loginBob();
        AppCompatActivity a = Robolectric.buildActivity(SubmitActivity.class).setup().get();
        File png = File.createTempFile("upload", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SheetLauncher.show(UrlSubmitFragment.class, a.getSupportFragmentManager(), UrlSubmitFragment.createArgs(0, Uri.fromFile(png).toString()));
        EditText url = a.findViewById(ViewIds.tagInputId);
        StartApp.settle(() -> url.getText().toString().contains("/pictrs/image/"), 8000);
        assertTrue(url.getText().toString(), url.getText().toString().startsWith("https://" + StartApp.server.host() + "/pictrs/image/"));
        assertFalse(url.isEnabled());
        String uploaded = url.getText().toString();
        HttpsURLConnection c = (HttpsURLConnection) new URL(uploaded).openConnection();
        assertEquals(200, c.getResponseCode());
    }
}
