/*
 * Runs a post's comments screen under Robolectric against a freshly seeded LemmyStandIn server,
 * with one server per test. Each test adds data over the server's HTTP API as Bob, opens
 * CommentsActivity with openPost, and drives it the way a user would: taps, touches, sheets found
 * by fragment tag, and popup menus chosen by label. Results are then checked either in the views
 * or by reading the server back through the same API, polling with StartApp.settle until the
 * change arrives. The static jwt is the token behind every API call. Two tests swap it for Alice's
 * to read admin report counts, and the next @Before resets it to Bob's.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.StartApp.find;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.comments.CommentNavigator;
import app.dialog.LinkPreviewFragment;
import app.image.ViewIds;
import app.linkfilter.SummarizerFilter;
import app.recycler.ListReorderCallback;
import app.spans2.VectorImageSpan;
import app.summary.SheetLauncher;
import app.ui.holders.CommentHolder;
import app.util.ActionItemsHolder;
import app.util.FilterManager;
import io.sellalio.lemmy_sync.service.MyFirebaseMessagingService;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.activities.SummarizerActivity;
import io.sellalio.lemmy_sync.ui.activities.media.MultiImageActivity;
import io.sellalio.lemmy_sync.ui.views.recycler.CommentsRecyclerView;
import lemmy.LemmyStandIn;
import start.StartApp;

/** A post and its comments, against the Lemmy stand-in, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostCommentsJobsTest {

    /**
     * Bearer token that api and post send, and that openPost stores in the session. Tests that
     * need admin answers reassign it.
     */
    private static String jwt;

    /** A freshly seeded stand-in for each test, and Bob's token on it. */
    @Before
    public void startServer() throws Exception {
        // A new server and seed for each test, so comments, votes and deletions made in one test
        // never reach another.
        StartApp.server = LemmyStandIn.start(0);
        StartApp.server.seed();
        // Logs Bob in on the store directly, so no login screen is needed.
        jwt = StartApp.server.store.login("bob", LemmyStandIn.SEED_PASSWORD);
        // Animations off (reduced motion), so the confirm sheet's icon does not pulse for ever.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
    }

    @After
    public void stopServer() {
        // Pairs with startServer, so each test's server is stopped even when the test fails.
        StartApp.server.stop();
    }

    /** Bob's session on the stand-in (as the login screen stores it), then the post's comments screen. */
    private static Activity openPost(String postId) {
        // The instance is pointed at the server before the session is written, and both happen
        // before the activity starts, because the activity reads them while it is being created.
        StartApp.pointInstanceAtStandIn();
        String host = StartApp.server.host();
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
        Activity a = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("POST_ID", postId)).setup().get();
        // A seeded comment's text serves as the sign that the thread has loaded, with a 10 s
        // limit. The result of settle is not checked, so callers' own lookups fail if the thread
        // never loaded.
        StartApp.settle(() -> find(a.getWindow().getDecorView(), "Thanks @alice") != null, 10000);
        return a;
    }

    /** The comment row (its RecyclerView item) that shows the text. */
    private static View row(Activity a, String text) {
        // Climbs from the matched text to the ancestor whose parent is a RecyclerView, which is
        // the item view. If the text is absent, v is null and the loop throws.
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The open sheet (a dialog fragment) of that name, wherever it was added. */
    private static View sheet(Activity a, String tag) {
        // Sheets are added asynchronously, so this waits up to 3000 ms. If the sheet never opens,
        // getDialog is called on null and the test fails there.
        StartApp.settle(() -> sheetOrNull(((FragmentActivity) a).getSupportFragmentManager(), tag) != null, 3000);
        return sheetOrNull(((FragmentActivity) a).getSupportFragmentManager(), tag).getDialog().getWindow().getDecorView();
    }

    private static DialogFragment sheetOrNull(FragmentManager fm, String tag) {
        // The tag is looked up in this manager first, then in the child manager of each attached
        // fragment. A match counts only if it is a DialogFragment.
        if (fm.findFragmentByTag(tag) instanceof DialogFragment) return (DialogFragment) fm.findFragmentByTag(tag);
        for (Fragment f : fm.getFragments()) {
            // Fragments that are not added are skipped, so their child managers are never
            // searched.
            DialogFragment d = f.isAdded() ? sheetOrNull(f.getChildFragmentManager(), tag) : null;
            if (d != null) return d;
        }
        return null;
    }

    /**
     * Depth-first search over the view tree for the first RecyclerView, returning null when there
     * is none.
     */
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
        // The sheet's list is used only when the label was not found, since the entry may not have
        // been bound yet.
        RecyclerView list = v == null ? firstList(sheet) : null;
        if (list != null) { // an entry below the fold: scroll the sheet's list to its end
            // Scrolls to the last item: the missing entry is expected to lie below the fold, and
            // the first lookup already covered the visible top.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            StartApp.settle(() -> find(sheet, label) != null, 2000);
            v = find(sheet, label);
        }
        // The failure message lists every text the sheet shows, so a renamed or missing entry can
        // be seen from the test output.
        if (v == null) throw new AssertionError(label + " not in\n" + StartApp.texts(sheet));
        while (!v.isClickable()) v = (View) v.getParent();
        // The label is usually a TextView inside a clickable row, so the click goes to the nearest
        // clickable ancestor.
        v.performClick();
        StartApp.settle(() -> false, 300);
    }

    /** A GET of the stand-in's API as Bob. */
    private static JSONObject api(String pathAndQuery) throws Exception {
        // Sends the current jwt, so the answer reflects whoever it holds, Bob or Alice. An error
        // status makes getInputStream throw, which fails the caller.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + StartApp.server.host() + "/api/v3" + pathAndQuery).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + jwt);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A POST of the stand-in's API as Bob. */
    private static JSONObject post(String path, String json) throws Exception {
        // Same as api, but sends a JSON body. The body is written before the response is read,
        // since reading the input stream is what sends the request.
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
        // Oldest first, up to 50 posts, is enough to cover the seeded posts. The first post whose
        // name equals the title wins, and its integer id is returned as a string, the form the
        // POST_ID extra takes.
        JSONArray posts = api("/post/list?type_=All&sort=Old&limit=50").getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.getJSONObject(i).getJSONObject("post");
            if (p.getString("name").equals(title)) return String.valueOf(p.getInt("id"));
        }
        throw new AssertionError("no post " + title);
    }

    /** The comment as the server now shows it to Bob, by its text. */
    private static JSONObject serverComment(String postId, String content) throws Exception {
        // max_depth=8 makes the server return nested replies too, not just top-level comments.
        // Matching is by exact content.
        JSONArray list = api("/comment/list?post_id=" + postId + "&max_depth=8").getJSONArray("comments");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getJSONObject("comment").getString("content").equals(content)) return list.getJSONObject(i);
        }
        throw new AssertionError("no comment " + content);
    }

    @Test
    public void readComments() throws Exception {
        String post = postId("Welcome to the stand-in");
        // A spoiler whose text holds a dollar sign.
        post("/comment", "{\"content\":\"Shipping? :::costs 5$:::\",\"post_id\":" + post + "}");
        Activity a = openPost(post);
        String shown = StartApp.texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Thanks @alice") && shown.contains("You're welcome!"));
        // Looks for the spoiler's text inside its own row. The assert below then checks that the
        // rendered text no longer holds the ::: markers.
        TextView spoiler = find(row(a, "Shipping?"), "costs 5$");
        assertFalse(spoiler.getText().toString(), spoiler.getText().toString().contains(":::"));
        // StartApp.texts lists the screen's texts in order, so the smaller index means the parent
        // shows above its reply.
        assertTrue(shown.indexOf("Thanks @alice") < shown.indexOf("You're welcome!"));
        // Alice wrote the post and runs the site: her name is followed by the OP and admin badges, drawn and told apart.
        TextView byline = find(row(a, "You're welcome!"), "alice");
        VectorImageSpan[] badges = ((Spanned) byline.getText()).getSpans(0, byline.length(), VectorImageSpan.class);
        assertEquals(2, badges.length);
        // The two badge drawables may still be loading, so this waits until their renders differ.
        // The pixel at mid-width and one fifth of the height of the first badge must not be
        // transparent, which shows it actually drew.
        StartApp.settle(() -> !badge(badges[0]).sameAs(badge(badges[1])), 5000);
        Bitmap op = badge(badges[0]);
        assertTrue(op.getPixel(op.getWidth() / 2, op.getHeight() / 5) != 0);
        assertFalse(op.sameAs(badge(badges[1])));
        // The reply stands indented under its parent, and a tap on its text (as a user taps) shows its buttons.
        TextView reply = find(row(a, "You're welcome!"), "You're welcome!");
        // The reply's left edge lies further right than its parent's text, which is what
        // indentation means on screen.
        assertTrue(at(reply)[0] > at(find(row(a, "Thanks @alice"), "Thanks @alice"))[0]);
        float x = at(reply)[0] + 10, y = at(reply)[1] + reply.getHeight() / 2f;
        // A down event at time 0 and an up event at 50 ms, at the same point 10 px inside the text
        // and halfway down it, dispatched through the decor view so it takes the same route as a
        // real tap.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        StartApp.settle(() -> row(a, "You're welcome!").findViewById(ViewIds.moreButton).isShown(), 3000);
        View more = row(a, "You're welcome!").findViewById(ViewIds.moreButton);
        // The more button must be shown, have a height above zero, and start no further left than
        // the reply's text.
        assertTrue(more.isShown() && more.getHeight() > 0 && at(more)[0] >= at(reply)[0]);
        // A long press on the community toolbar's title (which shows no community here) does nothing.
        a.findViewById(ViewIds.toolbar_community).findViewById(ViewIds.CONTENT_LAYOUT).performLongClick();
        StartApp.settle(() -> false, 300);
        assertFalse(a.isFinishing());
    }

    /** The view's place in its window: x, y. */
    private static int[] at(View v) {
        // Window coordinates, so views in different rows and sheets can be compared.
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy;
    }

    /** The badge as its span draws it, in a square of its size. */
    private static Bitmap badge(VectorImageSpan span) {
        // A square bitmap, one side equal to the span's image size. The span draws at x 0 with top
        // and baseline at 0, and its bottom at that size, so the whole image falls inside the
        // bitmap.
        Bitmap b = Bitmap.createBitmap(span.getImageSize(), span.getImageSize(), Bitmap.Config.ARGB_8888);
        span.draw(new Canvas(b), "", 0, 0, 0, 0, 0, span.getImageSize(), new Paint());
        return b;
    }

    /** A comment hidden by Bob's user filter: its sheet's row shows the hidden text. */
    @Test
    public void showFilteredComment() throws Exception {
        String post = postId("Welcome to the stand-in");
        // A new user, carol, posts a top-level comment, with a null parent, straight through the
        // store.
        StartApp.server.store.createComment(StartApp.server.store.register("carol", LemmyStandIn.SEED_PASSWORD, false), Integer.parseInt(post), null, "Carol was here");
        openPost(post); // Bob's session first: the filter is his
        // The filter is added after Bob's session exists, and the post is opened again after it,
        // so the new screen loads with the filter already applied and the row shows as
        // "[Filtered]".
        FilterManager.getInstance().addFilter(3, "https://" + StartApp.server.host() + "/u/carol");
        Activity a = openPost(post);
        row(a, "[Filtered]").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Show filtered comment");
        // The hidden text appears in a second sheet, which is looked up by its own tag.
        assertTrue(find(sheet(a, "ParentCommentFragment"), "Carol was here") != null);
    }

    /** A post nobody has answered yet: the post shows, with no comment rows under it. */
    @Test
    public void emptyThread() throws Exception {
        // Borrows the community of the first listed post, so the new post belongs to a community
        // that exists.
        int community = api("/post/list?type_=All&sort=Old&limit=50").getJSONArray("posts").getJSONObject(0).getJSONObject("community").getInt("id");
        String id = String.valueOf(post("/post", "{\"name\":\"Nobody answered\",\"community_id\":" + community + "}")
                .getJSONObject("post_view").getJSONObject("post").getInt("id"));
        Activity a = openPost(id);
        StartApp.settle(() -> find(a.getWindow().getDecorView(), "Nobody answered") != null, 8000);
        assertTrue(find(a.getWindow().getDecorView(), "Nobody answered") != null);
        RecyclerView list = a.findViewById(ViewIds.comments_recycler);
        // Only the rows laid out are checked: none may be held by a CommentHolder. The post's own
        // header may still be among them.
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
        // Polls the server for up to 8 s. Exceptions count as "not yet", and the asserts below
        // then read the final state.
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
        // The score must be 2 after Bob's upvote.
        assertEquals(2, c.getJSONObject("counts").getInt("score"));
        assertTrue(c.getBoolean("saved"));
    }

    @Test
    public void deleteAndReportOwnComment() throws Exception {
        String post = postId("Welcome to the stand-in");
        Activity a = openPost(post);
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Report");
        // Reporting opens an input sheet. Sending the editor's GO action submits the reason
        // without a separate button.
        View report = sheet(a, "CommentInputDialog");
        TextView reason = report.findViewById(ViewIds.primaryInput);
        reason.setText("spam");
        reason.onEditorAction(EditorInfo.IME_ACTION_GO);
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        // The comment's sheet is opened again, since the report closed it, and Delete asks for
        // confirmation in a second sheet.
        tap(sheet(a, "CommentFragment"), "Delete");
        tap(sheet(a, "ConfirmActionMenu"), "Delete");
        StartApp.settle(() -> {
            try {
                // The server keeps a deleted comment with its full text and a deleted flag, which
                // is why it is matched by its whole content here.
                return serverComment(post, "Thanks @alice, glad to be here").getJSONObject("comment").getBoolean("deleted");
            } catch (Exception e) {
                return false;
            }
        }, 8000);
        assertTrue(serverComment(post, "Thanks @alice, glad to be here").getJSONObject("comment").getBoolean("deleted"));
        // Only an admin's token gets the report count, so the shared token switches to Alice's for
        // the last check.
        jwt = StartApp.server.store.login("alice", LemmyStandIn.SEED_PASSWORD); // the admin sees open reports
        assertEquals(1, api("/user/report_count").getInt("comment_reports"));
    }

    @Test
    public void readCommentAloud() throws Exception {
        Activity a = openPost(postId("Welcome to the stand-in"));
        // While the speech engine binds, the read-aloud bar shows at the foot, the reply fab moved up
        // off it; its Close button hides it.
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Read aloud");
        ViewGroup bar = a.findViewById(ViewIds.comments_tts);
        // The reply fab's bottom must not pass the bar's top, so the bar covers no part of the
        // fab.
        assertTrue(bar.isShown() && a.findViewById(ViewIds.comment_reply_fab).getBottom() <= bar.getTop());
        View close = null;
        // Close is found by its content description among the bar's direct children. If none
        // matches, close stays null and the next line throws.
        for (int i = 0; i < bar.getChildCount(); i++) if ("Close".equals(bar.getChildAt(i).getContentDescription())) close = bar.getChildAt(i);
        assertTrue(close.isShown() && close.getHeight() > 0);
        close.performClick();
        assertFalse(bar.isShown());
        // Robolectric binds no speech engine: report the engine ready, as the system does once bound.
        ((ShadowTextToSpeech) Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance())).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Read aloud");
        // Waits until a spoken text has been recorded, since spoken returns null until then.
        StartApp.settle(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && spoken() != null, 5000);
        assertTrue(spoken(), spoken().contains("glad to be here"));
    }

    @Test
    public void commentSheetSharesAndOpensInBrowser() throws Exception {
        Activity a = openPost(postId("Welcome to the stand-in"));
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Share");
        // Share opens the system chooser. The actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent share = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("/comment/"));
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Open in browser");
        Intent view = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Open in browser must view the very link that Share sent.
        assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), view.getDataString());
    }

    /** The comment sheet's Replies sheet: Copy username puts the author's handle on the clipboard. */
    @Test
    public void copyCommentAuthorHandle() throws Exception {
        Activity a = openPost(postId("Welcome to the stand-in"));
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Replies");
        tap(sheet(a, "CommentMenuSheet"), "Copy username");
        StartApp.settle(() -> false, 200);
        // Reads the first item of the clipboard's primary clip. The comment under "Thanks @alice"
        // is Bob's, so the handle starts with "bob@".
        String copied = a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("bob@"));
    }

    /** The thread's action grid: a dragged action keeps its new place once stored and read back. */
    @Test
    public void reorderCommentActions() throws Exception {
        Activity a = openPost(postId("Welcome to the stand-in"));
        ((Toolbar) a.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.menu_more, 0);
        View grid = sheet(a, "MoreActionsFragment");
        // A copy taken before the move, since the holder's list changes in place.
        List<?> before = new ArrayList<>(ActionItemsHolder.getInstance().getActions());
        assertTrue(StartApp.texts(grid), find(grid, ActionItemsHolder.getActionName((Integer) before.get(0))) != null);
        ((ListReorderCallback.OnItemMoveListener) firstList(grid).getAdapter()).onMove((Integer) before.get(0), (Integer) before.get(1));
        // loadActions reads the stored order back, so the swap below holds only if the move was
        // saved, not just shown.
        ActionItemsHolder.getInstance().loadActions();
        assertEquals(before.get(0), ActionItemsHolder.getInstance().getActions().get(1));
        assertEquals(before.get(1), ActionItemsHolder.getInstance().getActions().get(0));
    }

    /** Behind the purchase check: without Ultra the link sheet offers no summary. */
    @Test
    public void linkSummaryStaysBehindPurchaseCheck() throws Exception {
        FragmentActivity a = (FragmentActivity) openPost(postId("A link post"));
        String url = "https://example.org/article";
        // The link does qualify for summarizing, so a missing Summarize entry below comes from the
        // purchase check and not from the link.
        assertTrue(SummarizerFilter.isSummarizableLink(url));
        SheetLauncher.showForUrl(LinkPreviewFragment.class, a.getSupportFragmentManager(), url);
        View links = sheet(a, "LinkPreviewFragment");
        StartApp.settle(() -> find(links, "Open link") != null, 3000);
        assertTrue(find(links, "Open link") != null);
        assertEquals(null, find(links, "Summarize"));
    }

    /** With Ultra, granted by the app's own push: the link sheet's Summarize and a link shared to the summarizer open the summary sheet. */
    @Test
    public void linkSummaryWithUltra() throws Exception {
        // The same subscribe push that PaidFeaturesJobsTest sends, which grants Ultra before the
        // screen opens.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "subscribe").addData("sku", "ultra_yearly").addData("purchase_token", "token.AO-2").build());
        FragmentActivity a = (FragmentActivity) openPost(postId("A link post"));
        SheetLauncher.showForUrl(LinkPreviewFragment.class, a.getSupportFragmentManager(), "https://example.org/article");
        tap(sheet(a, "LinkPreviewFragment"), "Summarize");
        summaryShown(sheet(a, "SummaryFragment"));
        // A shared link is a plain-text SEND intent with the URL in EXTRA_TEXT. Its summary sheet
        // opens in SummarizerActivity itself.
        Activity shared = Robolectric.buildActivity(SummarizerActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/article")).setup().get();
        summaryShown(sheet(shared, "SummaryFragment"));
    }

    /** The summary sheet: its text (here its error, as no summarizer host is served) below the link's picture, and its chips below that. */
    private static void summaryShown(View sheet) {
        // No summarizer host is served, so the error text is what the sheet ends up showing. This
        // waits up to 8 s for it.
        StartApp.settle(() -> find(sheet, "Could not load the summary") != null, 8000);
        View picture = sheet.findViewById(ViewIds.previewImage), text = find(sheet, "Could not load the summary"), report = find(sheet, "Report summary");
        // Vertical order in the window: the picture's bottom lies at or above the text's top, and
        // the text's bottom at or above the report chip's top.
        assertTrue(at(text)[1] >= at(picture)[1] + picture.getHeight() && report.isShown() && at(report)[1] >= at(text)[1] + text.getHeight());
    }

    private static String spoken() {
        // The comment first; reading then goes on down the thread.
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Null until something is spoken, so callers can poll. Only the first entry is returned,
        // which is the tapped comment.
        return tts.getSpokenTextList().isEmpty() ? null : tts.getSpokenTextList().get(0);
    }

    /** A reply deeper than the load depth comes behind "load more", which fetches it. */
    @Test
    public void loadMoreComments() throws Exception {
        String post = postId("Welcome to the stand-in");
        // Builds a chain under the seeded reply: "Level three" under it, then "Level four" under
        // that, both posted as Bob.
        int you = serverComment(post, "You're welcome!").getJSONObject("comment").getInt("id");
        int three = post("/comment", "{\"content\":\"Level three\",\"post_id\":" + post + ",\"parent_id\":" + you + "}")
                .getJSONObject("comment_view").getJSONObject("comment").getInt("id");
        post("/comment", "{\"content\":\"Level four\",\"post_id\":" + post + ",\"parent_id\":" + three + "}");
        Activity a = openPost(post);
        assertTrue(find(a.getWindow().getDecorView(), "Level three") != null);
        assertEquals(null, find(a.getWindow().getDecorView(), "Level four"));
        // The link's count names the single reply that was not loaded.
        find(a.getWindow().getDecorView(), "Load more comments (1)").performClick();
        StartApp.settle(() -> find(a.getWindow().getDecorView(), "Level four") != null, 8000);
        String shown = StartApp.texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.indexOf("Level three") < shown.indexOf("Level four"));
        // Once its only hidden reply is fetched, no "Load more" entry is left.
        assertFalse(shown, shown.contains("Load more"));
    }

    /** A comment its author deleted stays in the thread, marked as such, without its text. */
    @Test
    public void deletedCommentShowsAsSuch() throws Exception {
        String post = postId("Welcome to the stand-in");
        int oops = post("/comment", "{\"content\":\"Oops, wrong thread\",\"post_id\":" + post + "}")
                .getJSONObject("comment_view").getJSONObject("comment").getInt("id");
        // Deleted through the API, as its author Bob, before the screen opens.
        post("/comment/delete", "{\"comment_id\":" + oops + ",\"deleted\":true}");
        Activity a = openPost(post);
        StartApp.settle(() -> find(a.getWindow().getDecorView(), "deleted by creator") != null, 8000);
        String shown = StartApp.texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("deleted by creator"));
        assertFalse(shown, shown.contains("Oops"));
    }

    /** The post's own buttons: vote on the chip, then save. */
    @Test
    public void voteAndSavePost() throws Exception {
        String post = postId("Welcome to the stand-in");
        // Score 0 clears any vote Bob has on the post, so the chip starts at "1" and a single
        // upvote makes it "2".
        post("/post/like", "{\"post_id\":" + post + ",\"score\":0}");
        Activity a = openPost(post);
        // The post's header is the list's first child. The chip's text is the score.
        View header = firstList(a.getWindow().getDecorView()).getChildAt(0);
        TextView chip = header.findViewById(ViewIds.voting_chip);
        StartApp.settle(() -> "1".equals(chip.getText().toString()), 3000);
        // A tap on the chip's left (upvote) half.
        chip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        chip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 2, 2, 0));
        header.findViewById(ViewIds.save_button).performClick();
        StartApp.settle(() -> {
            try {
                JSONObject v = api("/post?id=" + post).getJSONObject("post_view");
                return v.getInt("my_vote") == 1 && v.getBoolean("saved");
            } catch (Exception e) {
                return false;
            }
        }, 8000);
        JSONObject v = api("/post?id=" + post).getJSONObject("post_view");
        assertEquals(1, v.getInt("my_vote"));
        assertEquals(2, v.getJSONObject("counts").getInt("score"));
        assertTrue(v.getBoolean("saved"));
        // The header is looked up again, not taken from the chip held above, since the list may
        // have bound a new view for the row after the vote.
        StartApp.settle(() -> "2".equals(((TextView) firstList(a.getWindow().getDecorView()).getChildAt(0).findViewById(ViewIds.voting_chip)).getText().toString()), 3000);
        assertEquals("2", ((TextView) firstList(a.getWindow().getDecorView()).getChildAt(0).findViewById(ViewIds.voting_chip)).getText().toString());
    }

    /** Bob's own post, from its sheet: report it, delete it, then restore it. */
    @Test
    public void reportDeleteAndRestoreOwnPost() throws Exception {
        String post = postId("A link post");
        Activity a = openPost(post);
        // Waits for the post's title, so the header and its menu button exist before postSheet
        // clicks it.
        StartApp.settle(() -> find(a.getWindow().getDecorView(), "A link post") != null, 8000);
        postSheet(a);
        tap(sheet(a, "PostActionsFragment"), "Report");
        TextView reason = sheet(a, "SubmitDialog").findViewById(ViewIds.primaryInput);
        reason.setText("spam");
        reason.onEditorAction(EditorInfo.IME_ACTION_GO);
        postSheet(a);
        tap(sheet(a, "PostActionsFragment"), "Delete");
        // Each step of the post sheet opens a sheet with its own tag: SubmitDialog for the report,
        // RefreshMenu to confirm the delete, RemoveItemDialog to confirm the restore.
        tap(sheet(a, "RefreshMenu"), "Delete");
        StartApp.settle(() -> postDeleted(post), 8000);
        assertTrue(postDeleted(post));
        postSheet(a);
        tap(sheet(a, "PostActionsFragment"), "Restore");
        tap(sheet(a, "RemoveItemDialog"), "Confirm");
        StartApp.settle(() -> !postDeleted(post), 8000);
        assertFalse(postDeleted(post));
        jwt = StartApp.server.store.login("alice", LemmyStandIn.SEED_PASSWORD);
        assertEquals(1, api("/user/report_count").getInt("post_reports"));
    }

    /** The post header's menu button. */
    private static void postSheet(Activity a) {
        firstList(a.getWindow().getDecorView()).getChildAt(0).findViewById(ViewIds.fourth_button).performClick();
    }

    /**
     * Any failure to read the post counts as not deleted.
     */
    private static boolean postDeleted(String post) {
        try {
            return api("/post?id=" + post).getJSONObject("post_view").getJSONObject("post").getBoolean("deleted");
        } catch (Exception e) {
            return false;
        }
    }

    /** Hiding an action from the grid's menu takes it off the grid, and it stays off once read back. */
    @Test
    public void showAndHideCommentActions() throws Exception {
        Activity a = openPost(postId("Welcome to the stand-in"));
        ((Toolbar) a.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.menu_more, 0);
        View grid = sheet(a, "MoreActionsFragment");
        assertTrue(StartApp.texts(grid), find(grid, "Sort") != null);
        // The grid's header opens a popup menu. Action visibility then opens a second popup, where
        // tapping an action flips whether it shows.
        grid.findViewById(ViewIds.sheetHeader).performClick();
        popupItem("Action visibility");
        popupItem("Sort");
        StartApp.settle(() -> find(grid, "Sort") == null, 3000);
        assertEquals(null, find(grid, "Sort"));
        ActionItemsHolder.getInstance().loadActions();
        // After Sort is hidden, the stored actions read back without 8, so 8 is the id this test
        // expects for Sort.
        assertFalse(ActionItemsHolder.getInstance().getActions().contains(8));
        grid.findViewById(ViewIds.sheetHeader).performClick();
        popupItem("Action visibility");
        popupItem("Sort");
        StartApp.settle(() -> find(grid, "Sort") != null, 3000);
        // The second flip shows Sort again and puts 8 back in the holder's list.
        assertTrue(ActionItemsHolder.getInstance().getActions().contains(8));
    }

    /** Taps the entry of the popup menu shown last. */
    static void popupItem(String label) {
        // Gives the popup time to show. Then the content view of the application's latest popup
        // window is searched for its ListView.
        StartApp.settle(() -> false, 300);
        ListView list = (ListView) firstOf(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(label)) {
                // Passes the child at the same index as the position. The two line up while the
                // list shows from its first item.
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                StartApp.settle(() -> false, 300);
                return;
            }
        }
        throw new AssertionError(label + " not in popup");
    }

    /**
     * Depth-first search for the first view of the given class, the view itself included. Returns
     * null when there is none.
     */
    private static View firstOf(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Collapse all and a user's comments from the thread's navigation bar, in-thread search, and the gallery of the thread's images. */
    @Test
    public void moveAroundThread() throws Exception {
        String post = postId("Welcome to the stand-in");
        // Two comments with an image each. The dog image's URL is made by replacing "cat" in the
        // cat image's URL.
        String image = "https://" + StartApp.server.host() + "/pictrs/image/cat.png";
        post("/comment", "{\"content\":\"A cat ![cat](" + image + ")\",\"post_id\":" + post + "}");
        post("/comment", "{\"content\":\"A dog ![dog](" + image.replace("cat", "dog") + ")\",\"post_id\":" + post + "}");
        // The navigation bar shows only with this setting on, and it is set before the activity is
        // built.
        SettingsSingleton.getSettings().commentNavBar = true;
        Activity a = openPost(post);
        View screen = a.getWindow().getDecorView();
        // The first icon collapses all, hiding the replies but keeping top-level comments. A
        // second click expands them again.
        a.findViewById(ViewIds.firstIcon).performClick();
        StartApp.settle(() -> find(screen, "You're welcome!") == null, 5000);
        assertEquals(null, find(screen, "You're welcome!"));
        assertTrue(find(screen, "Thanks @alice") != null);
        a.findViewById(ViewIds.firstIcon).performClick();
        StartApp.settle(() -> find(screen, "You're welcome!") != null, 5000);
        assertTrue(find(screen, "You're welcome!") != null);
        // A user's comments: the navigation sheet's author entry, then the name.
        a.findViewById(ViewIds.secondIcon).performLongClick();
        assertTrue(find(sheet(a, "InboxFragment"), "Jump to").isShown());
        tap(sheet(a, "InboxFragment"), "Author");
        assertTrue(find(sheet(a, "AuthorsFragment"), "Filter").isShown());
        TextView who = sheet(a, "AuthorsFragment").findViewById(ViewIds.primaryInput);
        who.setText("alice");
        who.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The navigator behind the thread's list. The author filter is taken to be on once it
        // reports mode 9, and exactly one comment must then be counted for it.
        CommentNavigator nav = ((CommentsActivity) a).getCommentsFragment().w3().getAdapter();
        StartApp.settle(() -> nav.getMode() == 9, 3000);
        assertEquals(1, nav.countForMode(9));
        // In-thread search lists the matching comments only.
        ((Toolbar) a.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.menu_search, 0);
        View search = sheet(a, "SearchFragment2");
        ((TextView) firstOf(search, EditText.class)).setText("welcome");
        StartApp.settle(() -> find(search, "You're welcome!") != null, 5000);
        assertTrue(StartApp.texts(search), find(search, "You're welcome!") != null);
        assertEquals(null, find(search, "Thanks @alice"));
        // The search sheet is dismissed, so the toolbar's next menu action is not hidden behind
        // it.
        sheetOrNull(((FragmentActivity) a).getSupportFragmentManager(), "SearchFragment2").dismiss();
        // The thread's images, from the action grid.
        ((Toolbar) a.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.menu_more, 0);
        tap(sheet(a, "MoreActionsFragment"), "images");
        Activity gallery = StartApp.follow(a);
        assertTrue(gallery instanceof MultiImageActivity);
        // The gallery gets the thread's image URLs as a string array, which holds the cat image,
        // and its pager shows 2 pages, one per image.
        assertTrue(Arrays.asList(gallery.getIntent().getStringArrayExtra("urls_content")).contains(image));
        assertEquals(2, ((ViewPager) firstOf(gallery.getWindow().getDecorView(), ViewPager.class)).getAdapter().getCount());
    }

    /** The navigation bar's next and previous buttons, and the volume keys, step between the thread's top-level comments. */
    @Test
    public void navigationButtonsStepThroughThreads() throws Exception {
        String post = postId("Welcome to the stand-in");
        // Eight top-level comments, each three paragraphs long, make the thread longer than the
        // screen, so stepping between them moves the list.
        for (int i = 0; i < 8; i++) {
            post("/comment", "{\"content\":\"Thread " + i + "\\n\\nsecond line\\n\\nthird line\",\"post_id\":" + post + "}");
        }
        SettingsSingleton.getSettings().commentNavBar = true;
        Activity a = openPost(post);
        CommentsRecyclerView list = a.findViewById(ViewIds.comments_recycler);
        // Stepping is measured by the list's own current comment position, before and after each
        // step.
        int start = list.getCurrentCommentPosition();
        a.findViewById(ViewIds.thirdIcon).performClick();
        StartApp.settle(() -> list.getCurrentCommentPosition() > start, 5000);
        int next = list.getCurrentCommentPosition();
        assertTrue(start + " -> " + next, next > start);
        a.findViewById(ViewIds.fourthIcon).performClick();
        StartApp.settle(() -> list.getCurrentCommentPosition() < next, 5000);
        int back = list.getCurrentCommentPosition();
        assertTrue(back < next);
        // With volume-key navigation on, volume down steps on too.
        SettingsSingleton.getSettings().volumeKeyNavigation = true;
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        StartApp.settle(() -> list.getCurrentCommentPosition() > back, 5000);
        assertTrue(list.getCurrentCommentPosition() > back);
    }

    /** The comment sheet's Select: the part of the text the user selects goes to the clipboard with Copy. */
    @Test
    public void selectAndCopyCommentText() throws Exception {
        Activity a = openPost(postId("Welcome to the stand-in"));
        row(a, "Thanks @alice").findViewById(ViewIds.moreButton).performClick();
        tap(sheet(a, "CommentFragment"), "Select");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(ViewIds.selectableText);
        // Selects characters 0 to 6, which is "Thanks", in the dialog's selectable text. Copy is
        // the dialog's positive button.
        Selection.setSelection((Spannable) text.getText(), 0, 6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(() -> false, 200);
        assertEquals("Thanks", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }
}
