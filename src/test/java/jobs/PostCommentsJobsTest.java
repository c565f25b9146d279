package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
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
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.dialog.LinkPreviewFragment;
import app.image.ViewIds;
import app.linkfilter.SummarizerFilter;
import app.recycler.ListReorderCallback;
import app.summary.SheetLauncher;
import app.ui.holders.CommentHolder;
import app.util.ActionItemsHolder;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import lemmy.LemmyStandIn;
import start.StartApp;

/** Issue 18: a post and its comments, against the Lemmy stand-in, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostCommentsJobsTest {

    private static String jwt;

    /** A freshly seeded stand-in for each test, and Bob's token on it. */
    @Before
    public void startServer() throws Exception {
        StartApp.server = LemmyStandIn.start(0);
        StartApp.server.seed();
        jwt = StartApp.server.store.login("bob", LemmyStandIn.SEED_PASSWORD);
        // Animations off (reduced motion), so the confirm sheet's icon does not pulse for ever.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
    }

    @After
    public void stopServer() {
        StartApp.server.stop();
    }

    /** Bob's session on the stand-in (as the login screen stores it), then the post's comments screen. */
    private static Activity openPost(String postId) {
        StartApp.pointInstanceAtStandIn();
        String host = StartApp.server.host();
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
        Activity a = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("POST_ID", postId)).setup().get();
        StartApp.settle(() -> find(a.getWindow().getDecorView(), "Thanks @alice") != null, 10000);
        return a;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The comment row (its RecyclerView item) that shows the text. */
    private static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The open sheet (a dialog fragment) of that name, wherever it was added. */
    private static View sheet(Activity a, String tag) {
        StartApp.settle(() -> sheetOrNull(((FragmentActivity) a).getSupportFragmentManager(), tag) != null, 3000);
        return sheetOrNull(((FragmentActivity) a).getSupportFragmentManager(), tag).getDialog().getWindow().getDecorView();
    }

    private static DialogFragment sheetOrNull(FragmentManager fm, String tag) {
        if (fm.findFragmentByTag(tag) instanceof DialogFragment) return (DialogFragment) fm.findFragmentByTag(tag);
        for (Fragment f : fm.getFragments()) {
            DialogFragment d = f.isAdded() ? sheetOrNull(f.getChildFragmentManager(), tag) : null;
            if (d != null) return d;
        }
        return null;
    }

    private static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Taps the sheet entry that shows the label. */
    private static void tap(View sheet, String label) {
        View v = find(sheet, label);
        RecyclerView list = v == null ? firstList(sheet) : null;
        if (list != null) { // an entry below the fold: scroll the sheet's list to its end
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            StartApp.settle(() -> find(sheet, label) != null, 2000);
            v = find(sheet, label);
        }
        if (v == null) throw new AssertionError(label + " not in\n" + StartApp.texts(sheet));
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        StartApp.settle(() -> false, 300);
    }

    /** A GET of the stand-in's API as Bob. */
    private static JSONObject api(String pathAndQuery) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + StartApp.server.host() + "/api/v3" + pathAndQuery).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + jwt);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A POST of the stand-in's API as Bob. */
    private static JSONObject post(String path, String json) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + StartApp.server.host() + "/api/v3" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + jwt);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The seeded post's id, by its title. */
    private static String postId(String title) throws Exception {
        JSONArray posts = api("/post/list?type_=All&sort=Old&limit=50").getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.getJSONObject(i).getJSONObject("post");
            if (p.getString("name").equals(title)) return String.valueOf(p.getInt("id"));
        }
        throw new AssertionError("no post " + title);
    }

    /** The comment as the server now shows it to Bob, by its text. */
    private static JSONObject serverComment(String postId, String content) throws Exception {
        JSONArray list = api("/comment/list?post_id=" + postId + "&max_depth=8").getJSONArray("comments");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getJSONObject("comment").getString("content").equals(content)) return list.getJSONObject(i);
        }
        throw new AssertionError("no comment " + content);
    }

    @Test
    public void readComments() throws Exception {
        Activity a = openPost(postId("Welcome to the stand-in"));
        String shown = StartApp.texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Thanks @alice") && shown.contains("You're welcome!"));
        assertTrue(shown.indexOf("Thanks @alice") < shown.indexOf("You're welcome!"));
    }

    /** A post nobody has answered yet: the post shows, with no comment rows under it. */
    @Test
    public void emptyThread() throws Exception {
        int community = api("/post/list?type_=All&sort=Old&limit=50").getJSONArray("posts").getJSONObject(0).getJSONObject("community").getInt("id");
        String id = String.valueOf(post("/post", "{\"name\":\"Nobody answered\",\"community_id\":" + community + "}")
                .getJSONObject("post_view").getJSONObject("post").getInt("id"));
        Activity a = openPost(id);
        StartApp.settle(() -> find(a.getWindow().getDecorView(), "Nobody answered") != null, 8000);
        assertTrue(find(a.getWindow().getDecorView(), "Nobody answered") != null);
        RecyclerView list = a.findViewById(ViewIds.comments_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(list.getChildViewHolder(list.getChildAt(i)) instanceof CommentHolder);
        }
    }

    @Test
    public void voteAndSaveComment() throws Exception {
        String post = postId("Welcome to the stand-in");
        Activity a = openPost(post);
        View row = row(a, "You're welcome!");
        row.findViewById(ViewIds.upvoteButton).performClick();
        row.findViewById(ViewIds.saveButton).performClick();
        StartApp.settle(() -> {
            try {
                JSONObject c = serverComment(post, "You're welcome!");
                return c.optBoolean("saved") && c.optInt("my_vote") == 1;
            } catch (Exception e) {
                return false;
            }
        }, 8000);
        JSONObject c = serverComment(post, "You're welcome!");
        assertEquals(1, c.optInt("my_vote"));
        assertEquals(2, c.getJSONObject("counts").getInt("score"));
        assertTrue(c.getBoolean("saved"));
    }

    @Test
    public void deleteAndReportOwnComment() throws Exception {
        String post = postId("Welcome to the stand-in");
        Activity a = openPost(post);
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Reply");
        View report = sheet(a, "CommentInputDialog");
        TextView reason = report.findViewById(ViewIds.primaryInput);
        reason.setText("spam");
        reason.onEditorAction(EditorInfo.IME_ACTION_GO);
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Delete");
        tap(sheet(a, "ConfirmActionMenu"), "Delete");
        StartApp.settle(() -> {
            try {
                return serverComment(post, "Thanks @alice, glad to be here").getJSONObject("comment").getBoolean("deleted");
            } catch (Exception e) {
                return false;
            }
        }, 8000);
        assertTrue(serverComment(post, "Thanks @alice, glad to be here").getJSONObject("comment").getBoolean("deleted"));
        jwt = StartApp.server.store.login("alice", LemmyStandIn.SEED_PASSWORD); // the admin sees open reports
        assertEquals(1, api("/user/report_count").getInt("comment_reports"));
    }

    @Test
    public void readCommentAloud() throws Exception {
        Activity a = openPost(postId("Welcome to the stand-in"));
        // Robolectric binds no speech engine: report the engine ready, as the system does once bound.
        ((ShadowTextToSpeech) Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance())).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Show full");
        StartApp.settle(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && spoken() != null, 5000);
        assertTrue(spoken(), spoken().contains("glad to be here"));
    }

    @Test
    public void commentSheetSharesAndOpensInBrowser() throws Exception {
        Activity a = openPost(postId("Welcome to the stand-in"));
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Share");
        Intent share = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("/comment/"));
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Open in browser");
        Intent view = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), view.getDataString());
    }

    /** The thread's action grid: a dragged action keeps its new place once stored and read back. */
    @Test
    public void reorderCommentActions() throws Exception {
        Activity a = openPost(postId("Welcome to the stand-in"));
        ((Toolbar) a.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.menu_more, 0);
        View grid = sheet(a, "MoreActionsFragment");
        List<?> before = new ArrayList<>(ActionItemsHolder.getInstance().getActions());
        assertTrue(StartApp.texts(grid), find(grid, ActionItemsHolder.getActionName((Integer) before.get(0))) != null);
        ((ListReorderCallback.OnItemMoveListener) firstList(grid).getAdapter()).onMove((Integer) before.get(0), (Integer) before.get(1));
        ActionItemsHolder.getInstance().loadActions();
        assertEquals(before.get(0), ActionItemsHolder.getInstance().getActions().get(1));
        assertEquals(before.get(1), ActionItemsHolder.getInstance().getActions().get(0));
    }

    /** Job 24 is behind the purchase check: without Ultra the link sheet offers no summary. */
    @Test
    public void linkSummaryStaysBehindPurchaseCheck() throws Exception {
        FragmentActivity a = (FragmentActivity) openPost(postId("A link post"));
        String url = "https://example.org/article";
        assertTrue(SummarizerFilter.isSummarizableLink(url));
        SheetLauncher.showForUrl(LinkPreviewFragment.class, a.getSupportFragmentManager(), url);
        View links = sheet(a, "LinkPreviewFragment");
        StartApp.settle(() -> find(links, "Open link") != null, 3000);
        assertTrue(find(links, "Open link") != null);
        assertEquals(null, find(links, "Open source"));
    }

    private static String spoken() {
        // The comment first; reading then goes on down the thread.
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        return tts.getSpokenTextList().isEmpty() ? null : tts.getSpokenTextList().get(0);
    }
}
