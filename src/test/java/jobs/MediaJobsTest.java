package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartApp.find;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.messaging.RemoteMessage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import app.compose.PeekFragment;
import app.db.SyncDbHelper;
import app.db.entity.Thing;
import app.dialog.DownloadAlbumDialog;
import app.dialog.PostActionsFragment;
import app.drag.VerticalDragLayout;
import app.format.ListQueries;
import app.image.IntegerRes;
import app.image.R;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.links.LinkHandler;
import app.media.ErrorMessages;
import app.mediaview.MediaWrapper;
import app.photo.AnimatedPhotoView;
import app.settings2.UltraPreferencesFragment;
import app.summary.SheetLauncher;
import app.ui.picker.MediaLocationPickerFragment;
import app.ui.sheet.BaseSheetFragment;
import app.util.ActionItemsHolder;
import app.util2.ResourceText;
import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.jobs.media.DownloadMediaJob;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.service.MyFirebaseMessagingService;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.activities.media.AbstractImageActivity;
import io.sellalio.lemmy_sync.ui.activities.media.MultiImageActivity;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;
import io.sellalio.lemmy_sync.ui.views.video.CustomExoPlayerView;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import lemmy.LemmyStandIn;
import start.StartApp;

/** Media and translation, images served by the stand-in's pictrs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaJobsTest {

    /**
     * Bob's token for requests made straight to the server; another test class also sets it before
     * calling upload and imagePost.
     */
    static String jwt;

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.server = LemmyStandIn.start(0);
        StartApp.server.seed();
        jwt = StartApp.server.store.login("bob", LemmyStandIn.SEED_PASSWORD);
    }

    /** Uploads through pictrs as the app's upload does; returns the served URL. */
    static String upload(byte[] bytes, String mime, String name) throws Exception {
        // The request body is one multipart part named "images[]" followed by the closing
        // boundary; this endpoint takes the token as a cookie, where the API calls below send a
        // Bearer header.
        String boundary = "b0undary";
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + StartApp.server.host() + "/pictrs/image").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "jwt=" + jwt);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"images[]\"; filename=\"" + name
                    + "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The reply lists the stored files; the first one's name, appended to the image path, is
        // the URL the viewer is given.
        String file = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONArray("files").getJSONObject(0).getString("file");
        return "https://" + StartApp.server.host() + "/pictrs/image/" + file;
    }

    static byte[] picture(String format, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Left half red, right half blue: for w = 400, columns 0 to 199 are red and 200 to 399
        // blue, so the image is not uniform.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, x < w / 2 ? 0xff0000 : 0x0000ff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** Opens a link as a post's image does, and follows to the viewer it starts. */
    private static Activity openImage(String url) {
        StartApp.pointInstanceAtStandIn();
        FragmentActivity from = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        LinkHandler.openImageLink(from, null, "general", url, null, null, "general", false, false, false);
        return StartApp.follow(from);
    }

    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // Alpha must be exactly 1, so a view still fading in does not count as shown.
        return v != null && v.getVisibility() == View.VISIBLE && v.getAlpha() == 1f;
    }

    /** Draws the view as the display's renderer does each frame, whatever its alpha (it loads its tiles as it draws). */
    static boolean frame(View v) {
        // The view must already have a size; its result is always true so it can lead an && chain
        // inside settle.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static View media(Activity a, int layout) {
        // Each media type sits inside its own drag layout; the test reaches the media view through
        // it.
        return ((VerticalDragLayout) a.findViewById(layout)).getContentView();
    }

    /** An image opens in deep zoom, a GIF animates, an album pages; a broken link shows the error. */
    @Test
    public void viewImageGifAndBrokenLink() throws Exception {
        String pngUrl = upload(picture("png", 400, 300), "image/png", "a.png");
        Activity image = openImage(pngUrl);
        SubsamplingScaleImageView zoom = (SubsamplingScaleImageView) media(image, ViewIds.subsamplingDragLayout);
        // frame() is called on every poll because the zoom view loads its tiles while it draws.
        assertTrue(StartApp.settle(() -> frame(zoom) && zoom.isReady() && shown(image, ViewIds.subsamplingDragLayout), 10000));
        // The source width of the uploaded 400 by 300 picture.
        assertEquals(400, zoom.getSWidth());

        String gifUrl = upload(picture("gif", 40, 30), "image/gif", "b.gif");
        Activity gif = openImage(gifUrl);
        AnimatedPhotoView animated = (AnimatedPhotoView) media(gif, ViewIds.photoDragLayout);
        assertTrue(StartApp.settle(animated::isGifDrawable, 10000));
        assertTrue(shown(gif, ViewIds.photoDragLayout));

        // An album, as a thread's image gallery opens it: one page each, the first shown with its place.
        ActivityController<MultiImageActivity> gallery = Robolectric.buildActivity(MultiImageActivity.class, AbstractImageActivity.createMultiImageArrayIntent(
                image, new String[] {pngUrl, gifUrl}, new String[] {"first", "second"}, 0)).setup();
        Activity album = gallery.get();
        // One pager page per URL passed in.
        assertEquals(2, ((ViewPager) album.findViewById(ViewIds.galleryPager)).getAdapter().getCount());
        assertTrue(StartApp.settle(() -> find(album.getWindow().getDecorView(), "1 / 2") != null, 5000));
        // Closing the gallery tears it down without a crash.
        gallery.pause().stop().destroy();
        assertTrue(album.isDestroyed());

        Activity broken = openImage("https://" + StartApp.server.host() + "/pictrs/image/missing.png");
        // The text is read once, before polling, so each poll compares against a fixed string.
        String error = ErrorMessages.getMessage(37);
        assertTrue(StartApp.settle(() -> error.equals(((TextView) broken.findViewById(ViewIds.errorText)).getText().toString()), 10000));
    }

    /** Taps the control that shows the word (its text or its description), as a user does. */
    static void tap(Activity a, String word) {
        // Searches the whole window depth first, so the first match in child order wins; the word
        // is the assertion's message when nothing shows it.
        View v = showing(a.getWindow().getDecorView(), word);
        assertTrue(word, v != null && v.isShown());
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static View showing(View v, String word) {
        // A view's own description or text is checked before its children.
        if (word.equals(v.getContentDescription()) || v instanceof TextView && word.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = showing(((ViewGroup) v).getChildAt(i), word);
            if (t != null) return t;
        }
        return null;
    }

    /** Opens the viewer's sheet by its toggle, unless it is open, and taps the action showing the word. */
    static void sheetAction(Activity a, String word) {
        // Tapping the toggle while the sheet is open would act on it again, so it is tapped only
        // when the sheet is not expanded.
        if (BottomSheetBehavior.from(a.findViewById(ViewIds.bottomSheetLayout)).getState() != BottomSheetBehavior.STATE_EXPANDED) tap(a, "Image actions");
        tap(a, word);
    }

    /** The viewer's sheet copies the link, opens it in the browser, searches by image; image text and translation stop at the purchase check, on the Ultra screen. */
    @Test
    public void imageSheetActions() throws Exception {
        String url = upload(picture("png", 40, 30), "image/png", "c.png");
        Activity a = openImage(url);
        tap(a, "Image actions");
        // Waiting for the expanded state here lets the first sheetAction find the sheet open and
        // skip the toggle.
        assertTrue(StartApp.settle(() -> BottomSheetBehavior.from(a.findViewById(ViewIds.bottomSheetLayout)).getState() == BottomSheetBehavior.STATE_EXPANDED, 3000));
        sheetAction(a, "Copy link");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
        sheetAction(a, "Open in browser");
        // getNextStartedActivity takes the intent off the queue, so each later assertion sees the
        // intent of its own action.
        assertEquals(url, shadowOf(a).getNextStartedActivity().getDataString());
        sheetAction(a, "Search by image");
        // The image URL is appended as it is, without encoding.
        assertEquals("https://images.google.com/searchbyimage?image_url=" + url, shadowOf(a).getNextStartedActivity().getDataString());
        sheetAction(a, "Text in image");
        // Without the purchase, Text in image starts an activity carrying the Ultra mode in its
        // "mode" extra.
        assertEquals(LemmyApplication.getIntegerResource(IntegerRes.ultraMode), shadowOf(a).getNextStartedActivity().getIntExtra("mode", -1));
        sheetAction(a, "Translate image");
        // The Ultra fragment may be nested, so fragment() searches child managers too.
        assertNotNull(fragment(((FragmentActivity) StartApp.follow(a)).getSupportFragmentManager(), UltraPreferencesFragment.class));
        assertNull(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("TranslateFragment"));
        assertNull(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("ImageTextDialog"));
    }

    /** With Ultra: "Text in image" and "Translate image" run text recognition on the viewed picture; with no Play-services text module here both close on their failure message. */
    @Test
    public void imageTextAndTranslateWithUltra() throws Exception {
        // A subscribe message to the messaging service grants Ultra here; each Ultra test sends
        // its own purchase token.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "subscribe").addData("sku", "ultra_yearly").addData("purchase_token", "token.AO-3").build());
        FragmentActivity a = (FragmentActivity) openImage(upload(picture("png", 200, 100), "image/png", "t.png"));
        sheetAction(a, "Text in image");
        String ocrFailed = ResourceText.getText(ResourceIdsOne.ocr_failed);
        // The toast counts are cumulative within the test: one after the first action, two after
        // the second.
        assertTrue(StartApp.settle(() -> ShadowToast.shownToastCount() == 1 && ocrFailed.equals(ShadowToast.getTextOfLatestToast()), 10000));
        sheetAction(a, "Translate image");
        String recognitionFailed = ResourceText.getText(R.string.recognitionFailed);
        assertTrue(StartApp.settle(() -> ShadowToast.shownToastCount() == 2 && recognitionFailed.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("ImageTextDialog"));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("TranslateFragment"));
        assertFalse(a.isFinishing());
    }

    static String postId(String title) throws Exception {
        // An unauthenticated listing of up to 50 posts; a title outside it ends the test with an
        // AssertionError.
        URL list = new URL("https://" + StartApp.server.host() + "/api/v3/post/list?type_=All&limit=50");
        JSONArray posts = new JSONObject(new String(list.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.getJSONObject(i).getJSONObject("post");
            if (p.getString("name").equals(title)) return String.valueOf(p.getInt("id"));
        }
        throw new AssertionError("no post " + title);
    }

    /** Bob's session, then the post's comments screen. */
    private static FragmentActivity openPost(String title) throws Exception {
        StartApp.pointInstanceAtStandIn();
        String host = StartApp.server.host();
        // Bob's session, stored as the login sheet stores it, before the comments screen loads.
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
        String id = postId(title);
        FragmentActivity a = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("POST_ID", id)).setup().get();
        // The wait's result is not checked, so callers continue even if the comment has not shown.
        StartApp.settle(() -> StartApp.texts(a.getWindow().getDecorView()).contains("Thanks @alice"), 10000);
        return a;
    }

    private static BaseSheetFragment sheet(FragmentActivity a, String tag) {
        // Returns null if the sheet has not appeared within 3 seconds.
        StartApp.settle(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null, 3000);
        return (BaseSheetFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static BaseSheetFragment.SheetItem item(BaseSheetFragment sheet, String title) {
        // The first item whose title matches, or null; callers use null to assert that an action
        // is absent.
        for (BaseSheetFragment.SheetItem i : sheet.items) if (title.equals(i.title)) return i;
        return null;
    }

    /** Translating a post or a comment stays behind the purchase check (billing answers unpaid). */
    @Test
    public void translatePostOrCommentNeedsThePurchase() throws Exception {
        FragmentActivity a = openPost("Welcome to the stand-in");
        Thing post;
        // The post as the app stored it in its own provider, read back into a Thing for the post
        // sheet.
        try (Cursor c = a.getContentResolver().query(LemmyProvider.MULTIPLE_POSTS_URI, SyncDbHelper.COLUMNS,
                ListQueries.buildListsFilter(postId("Welcome to the stand-in")), null, null)) {
            post = Thing.readAt(c, 0);
        }
        SheetLauncher.showForPost(PostActionsFragment.class, a.getSupportFragmentManager(), post);
        assertNull(item(sheet(a, "PostActionsFragment"), ResourceText.getText(R.string.translateLabel)));

        View row = find(a.getWindow().getDecorView(), "Thanks @alice");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(ViewIds.moreButton).performClick();
        BaseSheetFragment comment = sheet(a, "CommentFragment");
        // Picking the sheet's item titled with the ResourceIdsOne.moderate text must start
        // PreferencesActivity in Ultra mode instead of opening a translate sheet.
        comment.setCallback(item(comment, ResourceText.getText(ResourceIdsOne.moderate)));
        Intent upsell = shadowOf(a).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), upsell.getComponent().getClassName());
        assertEquals(LemmyApplication.getIntegerResource(IntegerRes.ultraMode), upsell.getIntExtra("mode", -1));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("TranslatePostBottomSheet"));
    }

    /** The thread's translate action, switched on, stays off the action grid without the purchase. */
    @Test
    public void translateThreadNeedsThePurchase() throws Exception {
        // Both the stored preference and the in-memory settings are set, so the switch holds
        // without a reload.
        SettingsSingleton.getInstance().putBooleanPref("comment_action_translate", true);
        SettingsSingleton.getSettings().comment_action_translate = true;
        FragmentActivity a = openPost("Welcome to the stand-in");
        ((Toolbar) a.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.menu_more, 0);
        StartApp.settle(() -> a.getSupportFragmentManager().findFragmentByTag("MoreActionsFragment") != null, 3000);
        View grid = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MoreActionsFragment")).getDialog().getWindow().getDecorView();
        // Waiting for the first action name proves the grid is populated, so the absence checked
        // next is not that of an empty grid.
        assertTrue(StartApp.settle(() -> StartApp.texts(grid).contains(ActionItemsHolder.getActionName(0)), 3000));
        assertFalse(StartApp.texts(grid).contains("Translate"));
        assertFalse(ActionItemsHolder.getInstance().getActions().contains(11));
    }

    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            // Only added fragments are searched for children.
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    private static Notification notification(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // String.valueOf turns a missing title into "null", which matches no title the tests
            // look for.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        return null;
    }

    /** WorkManager runs jobs at once; a documents provider stands for the folder the user picks, backed by the returned directory. */
    private static File downloadFolder() throws Exception {
        // Animations off (reduced motion), so the picker sheet's icon does not pulse for ever.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        // With the synchronous executor a job runs inside the call that enqueues it.
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Each call registers a new temporary directory, which the provider then serves.
        return FolderDocumentsProvider.register("media");
    }

    /** The viewer's first download: the system's folder picker answers with the folder, granting the app access to it. */
    private static void downloadIntoNewFolder(FragmentActivity a) {
        sheetAction(a, "Download");
        // The first download asks for a folder, so the picker fragment must appear.
        StartApp.settle(() -> fragment(a.getSupportFragmentManager(), MediaLocationPickerFragment.class) != null, 3000);
        assertTrue(StartApp.texts(fragment(a.getSupportFragmentManager(), MediaLocationPickerFragment.class).getView()).contains("Choose folder"));
        // The tree's document id "root" resolves to the provider's directory.
        Uri folder = DocumentsContract.buildTreeDocumentUri("jobs.folder", "root");
        // The prefix flag extends the grant to every document under the tree, so the job can
        // create files inside it.
        a.grantUriPermission(a.getPackageName(), DocumentsContract.buildDocumentUriUsingTree(folder, "root"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // Hands the folder to the picker as the system picker's result would be delivered, request
        // code 101.
        fragment(a.getSupportFragmentManager(), MediaLocationPickerFragment.class).onActivityResult(101, Activity.RESULT_OK,
                new Intent().setData(folder));
    }

    /** An image saved into the folder picked at the first download, its notification's delete; an album into a subfolder. */
    @Test
    public void downloadImageAndAlbum() throws Exception {
        File dir = downloadFolder();
        byte[] png = picture("png", 40, 30), gif = picture("gif", 20, 10);
        String url = upload(png, "image/png", "d.png");

        FragmentActivity a = (FragmentActivity) openImage(url);
        downloadIntoNewFolder(a);
        assertTrue(StartApp.settle(() -> notification("Media saved") != null, 10000));
        File[] saved = dir.listFiles();
        // Exactly one file, holding the uploaded bytes unchanged.
        assertEquals(1, saved.length);
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
        Notification done = notification("Media saved");
        assertEquals("Share", done.actions[0].title.toString());
        assertEquals("Delete", done.actions[1].title.toString());
        // The second action, Delete, is sent as the notification's button would send it.
        done.actions[1].actionIntent.send();
        assertTrue(StartApp.settle(() -> !saved[0].exists(), 3000));

        String second = upload(gif, "image/gif", "e.gif");
        // The album's URLs are passed joined by commas.
        SheetLauncher.show(DownloadAlbumDialog.class, a.getSupportFragmentManager(), DownloadAlbumDialog.newArguments("general", "Album", url + "," + second));
        StartApp.settle(() -> a.getSupportFragmentManager().findFragmentByTag("DownloadAlbumDialog") != null, 3000);
        ((DownloadAlbumDialog) a.getSupportFragmentManager().findFragmentByTag("DownloadAlbumDialog")).onPrimaryAction();
        assertTrue(StartApp.settle(() -> notification("Album saved") != null, 10000));
        assertEquals("2 images saved", notification("Album saved").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The single image was deleted above, so the only entry left is the album's subfolder.
        File album = dir.listFiles()[0];
        assertTrue(album.isDirectory());
        assertEquals(2, album.listFiles().length);
    }

    /** A served video plays from its first frame, which brings up its controls; the viewer's clock follows it round its loop, and speed and mute act on it. */
    @Test
    public void playsAServedVideoWithItsControls() throws Exception {
        // Both decoders must be registered before the viewer opens, since the MP4 has an H.264
        // track and an AAC track.
        decoder("video/avc", 64);
        decoder("audio/mp4a-latm", 2048);
        String url = upload(video(), "video/mp4", "v.mp4");
        Activity a = openImage(url);
        CustomExoPlayerView view = playerView(a);
        ExoPlayer player = player(view);
        assertEquals(url, player.getCurrentMediaItem().localConfiguration.uri.toString());
        // Before it has a surface the player does not play and its controls stay hidden.
        assertFalse(player.getPlayWhenReady());
        assertFalse(shown(a, ViewIds.playPauseButton));
        // A device's renderer hands a drawn texture view its surface; Robolectric's draws none, so the test hands it one.
        ((TextureView) view.getChildAt(0)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 16, 16);
        assertTrue(StartApp.settle(player::isPlaying, 10000));
        assertTrue(StartApp.settle(() -> shown(a, ViewIds.playPauseButton) && shown(a, ViewIds.muteButton), 5000));
        // 16 is the frame size written into the avc1 entry.
        assertEquals(16, player.getVideoSize().width);
        SeekBar seek = a.findViewById(ViewIds.seekBar);
        assertTrue(StartApp.settle(() -> seek.getProgress() > 0, 5000));
        // 2000 matches the movie duration written in mvhd: 2000 at a timescale of 1000.
        assertEquals(2000, seek.getMax());
        // A one-element array lets the lambda keep the previous position between polls; a drop,
        // say from 1900 to 100, means playback wrapped round to the start.
        long[] last = {player.getCurrentPosition()};
        assertTrue(StartApp.settle(() -> {
            long now = player.getCurrentPosition();
            boolean round = now < last[0];
            last[0] = now;
            return round;
        }, 10000));
        tap(a, "Faster");
        // One tap of Faster takes the speed to 1.5.
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0f);
        assertEquals("1.5x", ((TextView) a.findViewById(ViewIds.speedLabel)).getText().toString());
        tap(a, "Mute");
        assertEquals(0f, player.getVolume(), 0f);
        // Muting leaves it playing; isPlaying() itself may read a moment's buffering on a slow machine.
        assertTrue(player.getPlayWhenReady());
    }

    /** Robolectric's codec list is given a decoder of the type that answers each input with one blank output of the given size. */
    private static void decoder(String mime, int output) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format);
        if (mime.startsWith("video/")) capabilities.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime + ".decoder").setCapabilities(capabilities.build()).build());
        // Each input is answered with one zero-filled output buffer of the given size.
        ShadowMediaCodec.addDecoder(mime + ".decoder", new ShadowMediaCodec.CodecConfig(64, output, (in, out) -> out.put(new byte[output])));
    }

    /** The error path: a video that cannot load shows the error. */
    @Test
    public void aVideoThatCannotLoadShowsTheError() throws Exception {
        Activity a = openImage("https://" + StartApp.server.host() + "/pictrs/image/missing.mp4");
        playerView(a);
        // As with the image error, the expected text is taken from ErrorMessages by its code
        // before polling.
        String error = ErrorMessages.getMessage(14);
        assertTrue(StartApp.settle(() -> error.equals(((TextView) a.findViewById(ViewIds.errorText)).getText().toString()), 10000));
        assertTrue(shown(a, ViewIds.errorText));
        // The error view shows without the action button.
        assertFalse(shown(a, ViewIds.actionButton));
    }

    private static CustomExoPlayerView playerView(Activity a) {
        ViewGroup videos = a.findViewById(ViewIds.videoContainer);
        // The container holds three children once the player is added; the third is the
        // MediaWrapper around the player view.
        assertTrue(StartApp.settle(() -> videos.getChildCount() == 3, 3000));
        return (CustomExoPlayerView) ((MediaWrapper) videos.getChildAt(2)).getContentView();
    }

    private static ExoPlayer player(CustomExoPlayerView view) throws Exception {
        // The player is held in a private field; getDeclaredField throws NoSuchFieldException if
        // "mPlayer" is not declared on that class.
        Field field = CustomExoPlayerView.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        return (ExoPlayer) field.get(view);
    }

    /** A two-second MP4: 16x16 H.264 frames at 10 a second and AAC sound at 8000 Hz, laid out as the ISO base media format gives them (its samples are placeholders, which the test's decoders do not read). */
    static byte[] video() throws Exception {
        byte[] sps = {0x67, 0x42, (byte) 0xC0, 0x0A, (byte) 0xF4, (byte) 0xF2};
        byte[] pps = {0x68, (byte) 0xCE, 0x38, (byte) 0x80};
        byte[] frame = {0, 0, 0, 5, 0x65, (byte) 0x88, (byte) 0x84, 0, (byte) 0xFF};
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // Twenty copies of the 9-byte sample give 180 bytes of video, one sample per frame of the
        // two seconds.
        for (int i = 0; i < 20; i++) frames.write(frame);
        // 128 zero bytes: 16 audio samples of 8 bytes, the count and size the sound track
        // declares.
        byte[] blocks = new byte[16 * 8];
        // Each argument is written in order by box(): shorts as 2 bytes, ints as 4, byte arrays as
        // they are; the avcC box carries the SPS and PPS each preceded by its length.
        byte[] avc1 = box("avc1", new byte[6], (short) 1, new byte[16], (short) 16, (short) 16, 0x480000, 0x480000, 0, (short) 1, new byte[32],
                (short) 0x18, (short) -1, box("avcC", new byte[] {1, 0x42, (byte) 0xC0, 0x0A, (byte) 0xFF, (byte) 0xE1, 0, (byte) sps.length}, sps,
                        new byte[] {1, 0, (byte) pps.length}, pps));
        byte[] mp4a = box("mp4a", new byte[6], (short) 1, new byte[8], (short) 1, (short) 16, 0, 8000 << 16, box("esds", 0, new byte[] {
                3, 25, 0, 2, 0, 4, 17, 0x40, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 2, 0x15, (byte) 0x88, 6, 1, 2}));
        byte[] ftyp = box("ftyp", "isom", 512, "isom", "avc1");
        byte[] moov = null;
        // The chunk offsets depend on moov's own length, so moov is built once with offset 0 to
        // measure it, then again with real offsets; the offsets are fixed-width ints, so the
        // length does not change between passes.
        for (int pass = 0; pass < 2; pass++) {
            // The 8 is the mdat header, a 4-byte size and a 4-byte type; video samples start right
            // after it and audio samples 180 bytes later.
            int at = pass == 0 ? 0 : ftyp.length + moov.length + 8;
            moov = box("moov", box("mvhd", 0, 0, 0, 1000, 2000, 0x10000, (short) 0x100, new byte[10], MATRIX, new byte[24], 3),
                    trak(1, "vide", 1000, avc1, 20, 100, frame.length, at, 16),
                    trak(2, "soun", 8000, mp4a, 16, 1024, 8, at + frames.size(), 0));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ftyp);
        out.write(moov);
        // mdat holds the video samples first, then the audio blocks, matching the two offsets.
        out.write(box("mdat", frames.toByteArray(), blocks));
        return out.toByteArray();
    }

    /**
     * Nine ints, written by box() as 36 bytes.
     */
    private static final int[] MATRIX = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

    /** A track of samples of one size and duration, all in one chunk at the given offset. */
    private static byte[] trak(int id, String handler, int timescale, byte[] entry, int count, int delta, int size, int offset, int side)
            throws Exception {
        int[] sizes = new int[count];
        Arrays.fill(sizes, size);
        // One time-to-sample entry gives every sample the same delta, one sample-to-chunk entry
        // puts all of them in the first chunk, and one chunk offset places that chunk.
        byte[] stbl = box("stbl", box("stsd", 0, 1, entry), box("stts", 0, 1, count, delta), box("stsc", 0, 1, 1, count, 1),
                box("stsz", 0, 0, count, sizes), box("stco", 0, 1, offset));
        // For video, side 16 writes 0 in the first short and 16 << 16 = 1048576 twice; for sound,
        // side 0 writes 0x100 and two zeros.
        return box("trak", box("tkhd", 3, 0, 0, id, 0, 2000, new byte[8], 0, (short) (side == 0 ? 0x100 : 0), (short) 0, MATRIX, side << 16, side << 16),
                box("mdia", box("mdhd", 0, 0, 0, timescale, count * delta, (short) 0x55C4, (short) 0),
                        box("hdlr", 0, 0, handler, 0, 0, 0, new byte[1]), box("minf", stbl)));
    }

    /** A box of the given type: ints and shorts big-endian, strings as four-character codes, bytes as they are. */
    private static byte[] box(String type, Object... fields) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(body);
        // The body starts with the type, so its size already counts those 4 bytes.
        data.writeBytes(type);
        for (Object f : fields) {
            if (f instanceof Integer) data.writeInt((Integer) f);
            else if (f instanceof Short) data.writeShort((Short) f);
            else if (f instanceof String) data.writeBytes((String) f);
            else if (f instanceof int[]) for (int i : (int[]) f) data.writeInt(i);
            else data.write((byte[]) f);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The size counts itself: a box with no fields is 4 + 4 = 8 bytes.
        new DataOutputStream(out).writeInt(body.size() + 4);
        body.writeTo(out);
        return out.toByteArray();
    }

    /** Bob's post of the picture in the general community; returns its id. */
    static String imagePost(String title, String url) throws Exception {
        // The general community's id, looked up by name, is needed to create the post.
        int general = new JSONObject(new String(new URL("https://" + StartApp.server.host() + "/api/v3/community?name=general").openStream()
                .readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("community_view").getJSONObject("community").getInt("id");
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + StartApp.server.host() + "/api/v3/post").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + jwt);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(new JSONObject().put("community_id", general).put("name", title).put("url", url).toString().getBytes(StandardCharsets.UTF_8));
        // Sends the JSON body when the reply is read and returns the new post's id as a string,
        // the form the POST_ID extra takes.
        return String.valueOf(new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("post_view").getJSONObject("post").getInt("id"));
    }

    /** A post's image link peeks open over the thread (as a long press on its card does). */
    @Test
    public void peekAtAPostImage() throws Exception {
        String id = imagePost("An image post", upload(picture("png", 40, 30), "image/png", "f.png"));
        StartApp.pointInstanceAtStandIn();
        FragmentActivity a = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("POST_ID", id)).setup().get();
        Thing[] post = new Thing[1];
        // The comments screen stores the post in the app's provider as it loads; a one-element
        // array carries it out of the lambda.
        assertTrue(StartApp.settle(() -> {
            try (Cursor cursor = a.getContentResolver().query(LemmyProvider.MULTIPLE_POSTS_URI, SyncDbHelper.COLUMNS, ListQueries.buildListsFilter(id), null, null)) {
                post[0] = cursor.getCount() > 0 ? Thing.readAt(cursor, 0) : null;
            }
            return post[0] != null;
        }, 10000));
        PeekFragment.show(a, post[0]);
        assertTrue(StartApp.settle(() -> a.getSupportFragmentManager().findFragmentByTag(PeekFragment.TAG) != null, 3000));
        View peek = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(PeekFragment.TAG)).getDialog().getWindow().getDecorView();
        // Waits for a CustomImageView inside the peek to get a drawable.
        assertTrue(StartApp.settle(() -> image(peek) != null, 10000));
        // The finger lifted over the peek's Copy link action copies the post's link.
        View copy = showing(peek, "Copy link");
        android.graphics.Rect at = new android.graphics.Rect();
        assertTrue(copy.isShown() && copy.getGlobalVisibleRect(at) && at.height() > 0);
        // Only the lift is sent, at the centre of the action's on-screen rectangle, with no down
        // event before it.
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        // The clipboard must hold the post's link as the app's Thing gives it.
        assertEquals(post[0].getUrl2(), ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static ImageView image(View v) {
        // Like showing(), a view is checked before its children and the first match in child order
        // wins.
        if (v instanceof CustomImageView && ((ImageView) v).getDrawable() != null) return (ImageView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView t = image(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    /** With Ultra: a comment in no known language opens the language list; the translation from the picked one lands in the thread. */
    @Test
    public void translateCommentWithUltra() throws Exception {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "subscribe").addData("sku", "ultra_yearly").addData("purchase_token", "token.AO-2").build());
        // The comment is posted as Bob straight through the API; closing the reply completes the
        // request.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + StartApp.server.host() + "/api/v3/comment").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + jwt);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(new JSONObject().put("post_id", Integer.parseInt(postId("Welcome to the stand-in")))
                .put("content", "12345 678").toString().getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
        FragmentActivity a = openPost("Welcome to the stand-in");
        assertTrue(StartApp.settle(() -> find(a.getWindow().getDecorView(), "12345 678") != null, 5000));
        View row = find(a.getWindow().getDecorView(), "12345 678");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(ViewIds.moreButton).performClick();
        BaseSheetFragment comment = sheet(a, "CommentFragment");
        comment.setCallback(item(comment, ResourceText.getText(ResourceIdsOne.moderate)));
        // A comment in no known language brings up the language list after the translate pick.
        BaseSheetFragment languages = sheet(a, "LanguageListFragment");
        languages.setCallback(item(languages, "English"));
        // The stand-in translates English to English unchanged; the comment then carries it below a rule, with the footer.
        assertTrue(StartApp.settle(() -> ((TextView) find(a.getWindow().getDecorView(), "12345 678")).getText().toString()
                .matches("(?s)12345 678.*12345 678.*English.*"), 10000));
    }

    /** A broken link's error offers Retry, which downloads it again; a saved image opens from its notification; swiping away a download in progress cancels it. */
    @Test
    public void downloadRetryOpenAndCancel() throws Exception {
        // Registers a new directory and synchronous WorkManager for this test.
        downloadFolder();
        // The first download picks the folder, so the later one in this test goes straight to
        // saving.
        downloadIntoNewFolder((FragmentActivity) openImage("https://" + StartApp.server.host() + "/pictrs/image/missing.png"));
        assertTrue(StartApp.settle(() -> notification("Error saving media") != null, 10000));
        Notification failed = notification("Error saving media");
        // The notification carries the same error text the viewer shows for the missing image.
        assertEquals(ErrorMessages.getMessage(37), failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Retry", failed.actions[0].title.toString());
        failed.actions[0].actionIntent.send();
        // The download runs again and fails in a notification of its own, in place of the first.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A different notification object titled the same, while the count of one below shows it
        // took the first one's place.
        assertTrue(StartApp.settle(() -> notification("Error saving media") != failed && notification("Error saving media") != null, 10000));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        byte[] png = picture("png", 40, 30);
        FragmentActivity a = (FragmentActivity) openImage(upload(png, "image/png", "g.png"));
        // The folder chosen above is reused, so no picker appears.
        sheetAction(a, "Download");
        assertTrue(StartApp.settle(() -> notification("Media saved") != null, 10000));
        notification("Media saved").contentIntent.send();
        // The notification's content intent is started from the application, so its shadow records
        // the view intent.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/png", open.getType());
        // The opened URI reads back the uploaded bytes through the app's resolver.
        try (InputStream in = a.getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(png, in.readAllBytes());
        }

        // A host that takes the request and never answers keeps the download in progress until it is swiped away.
        nm.cancelAll();
        // Port 0 picks any free port on the loopback address; the accept timeout stops the test
        // after 10 seconds if the job never connects.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            stalled.setSoTimeout(10000);
            DownloadMediaJob.downloadMedia(a.getSupportFragmentManager(), "Stalled", "general", "http://127.0.0.1:" + stalled.getLocalPort() + "/h.png", 1);
            // The connection is accepted but never answered, so the job stays in progress while
            // the Saving media notification's delete intent is sent as a swipe would send it.
            try (Socket fetching = stalled.accept()) {
                notification("Saving media").deleteIntent.send();
                assertTrue(StartApp.settle(() -> shadowOf(nm).getAllNotifications().isEmpty(), 3000));
            }
        }
        // The fetch then fails, but the cancelled job posts nothing.
        StartApp.settle(() -> false, 1000);
        // Both sockets close as their blocks end, which is what makes the fetch fail; the false
        // condition above just waits its full second first.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
