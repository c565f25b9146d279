/*
 * Shows a post's media in a preview dialog that cannot be cancelled. showPeek checks the peek
 * setting, the host's saved state and its touchLocked flag, then passes the post and a target size
 * as arguments. onCreateDialog inflates the binding. After the first layout, onCreateView routes
 * the post URL to Glide for images and GIFs, to the video player, or to a Volley request that
 * first resolves an album, Gfycat, Streamable or DeviantArt link. Failures replace the media with
 * a text message. handleTap hit-tests the buttons, and onStop dismisses the dialog and clears
 * touchLocked.
 */
package app.compose;

import app.requests.DeviantArtRequest;
import app.requests.StreamableRequest;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.util.AppLog;
import app.util.DisplayUtils;
import app.util.PostsHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import androidx.appcompat.app.AppCompatDialogFragment;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.reddit.requests.external.requests.gfycat.GrabGfycatRequest;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.views.video.CustomExoPlayerView;

import java.util.Locale;

import app.util2.StringChecks2;

import org.apache.commons.lang3.StringUtils;

import app.dialog.MediaDownloadMenu;

import app.media.ErrorMessages;

import app.image.MarkdownUtils;

import app.links.LinkClassifier;
import app.links.LinkHandler;
import app.links2.LinkParser;
import app.imgur.request.ImgurLoader;
import app.reddit.RedditRequestHelper;
import app.support.DefaultInstanceHolder;
import app.summary.SheetLauncher;
import app.ui.binding.PostDetailBinding;
import app.db.entity.Thing;
import app.fragments2.ImageGalleryFragment;
import app.image.ResourceIdsTwo;
import app.util2.HapticUtils;
import app.util2.LogUtils;

import app.events.ExoplayerStopEvent;

import albums.AlbumResponse;

import app.videoview.VideoPlayer;
import app.playerevents.VideoStartListener;

public class PeekFragment extends AppCompatDialogFragment {
    public static final String TAG = PeekFragment.class.getSimpleName();

    /**
     * Read from the "Post" argument in onCreateView. The URL routing, handleTap and onDestroy all
     * read it, so they rely on that read having happened.
     */
    Thing post;
    /**
     * URL that was actually handed to a loader, which is sometimes the preview or thumbnail rather
     * than the post URL. handleTap falls back to it when the post's own URL is empty.
     */
    String loadedUrl;
    /**
     * Set in onDestroy. From then on isViewActive returns false, so the load methods return early.
     */
    boolean destroyed;
    /**
     * Argument keys for the width and height that showPeek stores and onCreateView reads into
     * sourceWidth and sourceHeight.
     */
    static String WIDTH_KEY = "source_width";
    static String HEIGHT_KEY = "source_height";

    /**
     * Target size for loadImage's Glide override. Each falls back to the display size when its
     * argument is missing.
     */
    int sourceWidth, sourceHeight;

    /**
     * Created in onCreateDialog and set to null at the very end of onDestroy. isViewActive treats
     * null as inactive.
     */
    private PostDetailBinding binding;

    /**
     * Callers cast the result to VideoPlayer, so the layout's player view has to implement it. A
     * layout without the player fails here with a RuntimeException rather than later.
     */
    private View getVideoView() {
        CustomExoPlayerView vv = binding.videoPlayer;
        if (vv == null) {
            throw new RuntimeException("There we no video players found");
        }

        return vv;
    }

    /**
     * Hides the progress bar, thumbnail and video and shows the body text instead. ErrorMessages
     * maps the numeric code to the text that is shown.
     */
    private void showErrorMessage(@NonNull String redditUrl, int errorCode) {
        if (!isViewActive()) {
            return;
        }

        binding.progressBar.setVisibility(View.GONE);
        binding.thumbnail.setVisibility(View.GONE);
        getVideoView().setVisibility(View.GONE);
        binding.body.setVisibility(View.VISIBLE);
        binding.body.setText(ErrorMessages.getMessage(errorCode));
    }

    /**
     * The Volley response is a media URL, and the listener picks the loader from it.
     */
    private void loadDeviantArt(String url) {
        if (!isViewActive()) {
            return;
        }

        LemmyApplication.backgroundRequestQueue.add(new DeviantArtRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // For example, a response ending in .gif goes to loadGif, while one ending in .png
                // goes to loadImage. Both loaders check isViewActive themselves.
                if (response.contains(".gif")) {
                    loadGif(response);
                } else {
                    loadImage(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    /**
     * Resolves an Imgur album through ImgurLoader, then shows either a single preview image or a
     * gallery of the album images.
     */
    private void loadAlbum(final String url) {
        if (!isViewActive()) {
            return;
        }

        ImgurLoader.loadUrl(url, new Response.Listener<AlbumResponse>() {
            @Override
            public void onResponse(AlbumResponse albumResponse) {
                // The response arrives asynchronously, possibly after onDestroy, so the view is
                // checked again before binding is touched.
                if (!isViewActive()) {
                    return;
                }

                getBinding(PeekFragment.this).progressBar.setVisibility(View.GONE);

                // For example, an album with data.length 1 and a non-empty preview URL shows the
                // preview through Glide. An album with 3 entries, or one entry and no preview,
                // fills the images view with an ImageAdapter over albumResponse.images.
                if (albumResponse.data.length == 1 && !StringChecks2.isNullOrEmpty(post.getPreviewUrl())) {
                    LogUtils.logDebugTagged(TAG, "Opening preview: " + post.getPreviewUrl());
                    loadedUrl = post.getPreviewUrl();
                    loadImage(post.getPreviewUrl());
                } else {
                    ImageGalleryFragment.ImageAdapter adapter2 = new ImageGalleryFragment.ImageAdapter(getActivity(), getBinding(PeekFragment.this).images, albumResponse.images);
                    getBinding(PeekFragment.this).images.setAdapter(adapter2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reportError(PeekFragment.this, url, 0);
            }
        });
    }

    /**
     * Asks GrabGfycatRequest for a playable URL and passes the response string to playVideo.
     */
    private void loadGfycat(final String url) {
        if (!isViewActive()) {
            return;
        }

        RedditRequestHelper.addRequest(new GrabGfycatRequest(url, false, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This request checks getActivity() for null rather than isViewActive; playVideo still
                // rejects a torn-down view.
                if (getActivity() == null) {
                    return;
                }

                playVideo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }

                reportError(PeekFragment.this, url, 1);
            }
        }));
    }

    /**
     * Resolves a Streamable link to a video URL. playVideo and the error path each check
     * isViewActive, so late responses do nothing.
     */
    private void loadStreamable(String url) {
        if (!isViewActive()) {
            return;
        }

        LemmyApplication.backgroundRequestQueue.add(new StreamableRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                playVideo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reportError(PeekFragment.this, url, 12);
            }
        }));
    }

    /**
     * Uses the full display size as the target size for images.
     */
    public static void show(Context context, Thing post) {
        showPeek(context, post, DisplayUtils.getDisplayWidth(), DisplayUtils.getDisplayHeight());
    }

    /**
     * The checks run in order, and the first one that fails returns without showing anything.
     */
    public static void showPeek(Context context, Thing post, int width, int height) {
        if (!SettingsSingleton.getSettings().peek) {
            return;
        }

        // Posted before the context and state checks, so the stop event goes out even when this
        // call then bails out.
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());
        if (!(context instanceof BaseActivity)) {
            LogUtils.logDebug("Bailed: wasn't an instance of BaseActivity");
            return;
        }

        BaseActivity baseActivity1 = (BaseActivity) context;
        // DialogFragment.show commits a fragment transaction, and a commit after the activity has
        // saved its state throws, so showing is skipped instead.
        if (baseActivity1.isStateSaved()) {
            LogUtils.logDebug("Bailed: was stopped");
            return;
        }

        // touchLocked makes sure only one peek is open at a time; onStop clears it when the dialog is
        // dismissed.
        if (baseActivity1.touchLocked) {
            LogUtils.logDebug("Bailed: was peeking");
            return;
        }

        // Set before show so that a second peek arriving before this one is up is refused. onStop
        // sets it back to false.
        baseActivity1.touchLocked = true;

        PeekFragment fragment = new PeekFragment();

        // The post and size travel as arguments rather than fields, so a recreated fragment can
        // read them again in onCreateView.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);
        bundle.putInt(WIDTH_KEY, width);
        bundle.putInt(HEIGHT_KEY, height);

        fragment.setArguments(bundle);

        // Any exception from show is logged twice and not rethrown.
        try {
            fragment.show(((BaseActivity) context).getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            AppLog.logException(e);
            LogUtils.logException(e);
        }
    }

    /**
     * Reads binding straight away, so onCreateDialog must already have inflated it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the peekOptions setting the button row is hidden.
        if (!SettingsSingleton.getSettings().peekOptions) {
            binding.buttonRow.setVisibility(View.GONE);
        }

        // Needs the arguments that showPeek sets. A PeekFragment created any other way has none,
        // and getArguments() returns null here.
        post = (Thing) getArguments().getSerializable("Post");
        sourceWidth = getArguments().getInt(WIDTH_KEY, DisplayUtils.getDisplayWidth());
        sourceHeight = getArguments().getInt(HEIGHT_KEY, DisplayUtils.getDisplayHeight());
        // The comment button is hidden for a post with no id or with the literal id "id", e.g.
        // get_id() returning "" or "id".
        if (StringChecks2.isNullOrEmpty(post.get_id()) || StringUtils.equals("id", post.get_id())) {
            binding.commentButton.setVisibility(View.GONE);
        }

        // Media loading waits for the first global layout of the container.
        binding.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first call, so the URL is routed and loaded only once.
                PeekFragment.getBinding(PeekFragment.this).container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Posts with sync type 2 skip URL routing. They show the preview URL, or the
                // thumbnail when the preview is empty.
                if (post.getSyncType() == 2) {
                    loadedUrl = post.getPreviewUrl();
                    if (StringUtils.isEmpty(post.getPreviewUrl())) {
                        loadedUrl = post.getThumbnail();
                    }
                    loadImage(loadedUrl);
                    return;
                }

                String url = post.getUrl2();
                if (!StringChecks2.isNullOrEmpty(url)) {
                    // The pattern matches the literal ".gifv", and the escaped replacement yields
                    // ".mp4". For example, "a.gifv" becomes "a.mp4". Without this, "a.gifv"
                    // contains ".gif" and would reach loadGif. After it, the URL matches the "mp4"
                    // check and plays as video, unless an earlier branch takes it.
                    url = url.replaceAll("\\.gifv", "\\.mp4");
                }

                LogUtils.logDebugTagged(TAG, "URL: " + url);

                // Branches are tried top to bottom and the first match wins. Host-specific checks
                // come before the generic "mp4" and ".gif" substring tests, and the preview comes
                // before a plain image link.
                if (!StringChecks2.isNullOrEmpty(url)) {
                    if (!TextUtils.isEmpty(url) && url.contains("v.redd.it")) {
                        LogUtils.logDebugTagged(TAG, "Opening reddit video: " + url);
                        String redditUrl = "https://v.redd.it/" + LinkHandler.getRedditVideoId(url) + "/HLSPlaylist.m3u8";
                        loadedUrl = redditUrl;
                        playVideo(redditUrl);
                    } else if (StringUtils.endsWith(url, ".webm")) {
                        loadedUrl = url;
                        playVideo(url);
                    } else if (url.contains("mediadownloads.mlb.com") && url.endsWith(".mp4")) {
                        LogUtils.logDebugTagged(TAG, "Opening mlb video: " + url);
                        loadedUrl = url;
                        playVideo(url);
                    } else if (LinkParser.isImgurAlbum(url)) {
                        LogUtils.logDebugTagged(TAG, "Opening album: " + url);
                        loadedUrl = url;
                        openAlbum(PeekFragment.this, url);
                    } else if (LinkClassifier.isStreamable(url)) {
                        LogUtils.logDebugTagged(TAG, "Opening streamable: " + url);
                        loadedUrl = url;
                        openStreamable(PeekFragment.this, url);
                    } else if (LinkClassifier.isGfycat(url)) {
                        LogUtils.logDebugTagged(TAG, "Opening Gfycat: " + url);
                        loadedUrl = url;
                        openGfycat(PeekFragment.this, url);
                    } else if (StringUtils.contains(url, "redgifs.com") && StringUtils.contains(url, ".mp4")) {
                        LogUtils.logDebugTagged(TAG, "Opening redgifs: " + url);
                        loadedUrl = url;
                        playVideo(url);
                    } else if (LinkClassifier.isDeviantArt(url)) {
                        LogUtils.logDebugTagged(TAG, "Opening DeviantArt: " + url);
                        loadedUrl = url;
                        openDeviantArt(PeekFragment.this, url);
                    } else if (LinkClassifier.isGiphy(url)) {
                        LogUtils.logDebugTagged(TAG, "Opening Giphy: " + url);
                        loadedUrl = url;
                        playVideo(url);
                    } else if (LinkClassifier.isMixtape(url) && (url.contains(".mp4") || url.contains(".webm"))) {
                        LogUtils.logDebugTagged(TAG, "Opening Mixtape.moe: " + url);
                        loadedUrl = url;
                        playVideo(url);
                    } else if (LinkClassifier.isSliMg(url) && url.contains(".mp4")) {
                        LogUtils.logDebugTagged(TAG, "Opening SLi.MG: " + url);
                        loadedUrl = url;
                        playVideo(url);
                    } else if (url.contains("redditmedia.com") && url.contains("fm=mp4")) {
                        LogUtils.logDebugTagged(TAG, "Opening reddit media: " + url);
                        loadedUrl = url;
                        playVideo(url);
                    } else if (LinkClassifier.isTwitterVideo(url)) {
                        LogUtils.logDebugTagged(TAG, "Opening Twitter video: " + url);
                        loadedUrl = url;
                        playVideo(url);
                    } else if (url.toLowerCase(Locale.ENGLISH).contains("mp4") && url.contains(".gif")) {
                        LogUtils.logDebugTagged(TAG, "Opening MP4: " + url);
                        loadedUrl = url;
                        playVideo(url);
                    } else if (url.toLowerCase(Locale.ENGLISH).contains("mp4")) {
                        LogUtils.logDebugTagged(TAG, "Opening MP4: " + url);
                        loadedUrl = url;
                        playVideo(url);
                    } else if (url.toLowerCase(Locale.ENGLISH).contains(".gif")) {
                        LogUtils.logDebugTagged(TAG, "Opening GIF: " + url);
                        loadedUrl = url;
                        loadGif(url);
                    } else if (!StringChecks2.isNullOrEmpty(post.getPreviewUrl())) {
                        LogUtils.logDebugTagged(TAG, "Opening preview: " + post.getPreviewUrl());
                        loadedUrl = post.getPreviewUrl();
                        loadImage(post.getPreviewUrl());
                    } else if (LinkClassifier.isImageLink(url)) {
                        LogUtils.logDebugTagged(TAG, "Opening image: " + url);
                        loadedUrl = url;
                        loadImage(url);
                    } else if (!StringChecks2.isNullOrEmpty(post.getContentKind(getContext()))) {
                        LogUtils.logDebugTagged(TAG, "Opening thumbnail: " + post.getContentKind(getContext()));
                        loadedUrl = post.getContentKind(getContext());
                        loadImage(post.getContentKind(getContext()));
                    }
                } else if (!StringChecks2.isNullOrEmpty(post.getContentKind(getContext()))) {
                    LogUtils.logDebugTagged(TAG, "Opening thumbnail: " + post.getContentKind(getContext()));
                    loadedUrl = post.getContentKind(getContext());
                    loadImage(post.getContentKind(getContext()));
                }
            }
        });

        // The dialog's content was already set through setView in onCreateDialog, so this only
        // returns what the base class gives.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * False once onDestroy has run or before binding exists.
     */
    public boolean isViewActive() {
        return !destroyed && binding != null;
    }

    /**
     * Tears down the media before binding is released. The player and Glide calls need binding, so
     * they run before it is set to null on the last line.
     */
    @Override
    public void onDestroy() {
        // With the viewedPeek setting, closing a peek counts as viewing the post.
        if (SettingsSingleton.getSettings().viewedPeek) {
            PostsHelper.markAsViewed(getActivity(), post);
        }
        // Set before teardown so that the load methods and error path return early from now on.
        destroyed = true;

        // A running GIF is stopped and removed from the view before its Glide request is cleared.
        if (binding.thumbnail.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) binding.thumbnail.getDrawable()).stop();
            binding.thumbnail.setImageDrawable(null);
            Glide.with(LemmyApplication.getAppContext()).clear(binding.thumbnail);
        }

        // Clears whatever Glide loaded into the thumbnail, then stops and destroys the video
        // player.
        Glide.with(LemmyApplication.getAppContext()).clear(binding.thumbnail);
        ((VideoPlayer) getVideoView()).onStop();
        ((VideoPlayer) getVideoView()).onDestroy();

        binding.thumbnail.setVisibility(View.GONE);
        getVideoView().setVisibility(View.GONE);

        super.onDestroy();

        // Nulled only after super.onDestroy, so all the teardown above could still reach the
        // views.
        binding = null;
    }

    /**
     * Makes the thumbnail visible and loads the URL as an animated GifDrawable. A failure shows
     * error code 6.
     */
    void loadGif(final String url) {
        if (!isViewActive()) {
            return;
        }

        binding.thumbnail.setVisibility(View.VISIBLE);

        Glide.with(LemmyApplication.getAppContext()).asGif()
                .load(url)
                .addListener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        getBinding(PeekFragment.this).progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on to set the resource into the thumbnail
                        // target itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        reportError(PeekFragment.this, url, 6);
                        return false;
                    }
                })
                .into(binding.thumbnail);
    }

    /**
     * Loads a still image at sourceWidth by sourceHeight with IMMEDIATE priority. A failure shows
     * error code 37.
     */
    void loadImage(final String url) {
        if (!isViewActive()) {
            return;
        }

        Glide.with(LemmyApplication.getAppContext())
                .load(url)
                .override(sourceWidth, sourceHeight)
                .priority(Priority.IMMEDIATE)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        getBinding(PeekFragment.this).progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false keeps Glide's own failure handling for the target after
                        // the error text has been shown.
                        reportError(PeekFragment.this, url, 37);
                        return false;
                    }
                })
                .into(binding.thumbnail);
    }

    /**
     * The start listener is set before setSource and start, so the progress bar is hidden once
     * playback begins. Muting follows the peekMute setting.
     */
    void playVideo(final String url) {
        if (!isViewActive()) {
            return;
        }

        ((VideoPlayer) getVideoView()).setOnStartListener(new VideoStartListener() {
            @Override
            public void onStart() {
                getBinding(PeekFragment.this).progressBar.setVisibility(View.GONE);
            }
        });

        ((VideoPlayer) getVideoView()).setSource(url, false, SettingsSingleton.getSettings().peekMute);
        ((VideoPlayer) getVideoView()).start();
    }

    /**
     * Hit-tests a tap at x and y, in the same global coordinates that getGlobalVisibleRect gives,
     * against the comment, external, share and copy buttons in that order. The first hit wins, and
     * a tap outside all four does nothing.
     */
    public void handleTap(float x, float y) {
        // The link, share and copy actions use the post URL, or loadedUrl when the post has none.
        String url = post.getUrl2();
        if (TextUtils.isEmpty(url)) {
            url = loadedUrl;
        }

        Rect area = new Rect();
        // One Rect is reused for all four buttons. Each getGlobalVisibleRect call overwrites it
        // before its test.
        binding.commentButton.getGlobalVisibleRect(area);
        // Edges are inclusive. For example, with the comment button at left 100, top 1800, right
        // 300, bottom 1900, a tap at (300, 1850) still opens the comments.
        if (x >= area.left && x <= area.right
                &&
                y >= area.top && y <= area.bottom) {
            HapticUtils.vibrate();
            LinkHandler.openComments(getActivity(), post);
            return;
        }

        binding.externalButton.getGlobalVisibleRect(area);
        if (x >= area.left && x <= area.right
                &&
                y >= area.top && y <= area.bottom) {
            HapticUtils.vibrate();
            LinkHandler.openLinkExternally(getActivity(), url);
            return;
        }

        binding.shareButton.getGlobalVisibleRect(area);
        if (x >= area.left && x <= area.right
                &&
                y >= area.top && y <= area.bottom) {
            HapticUtils.vibrate();
            SheetLauncher.show(MediaDownloadMenu.class, getFragmentManager(), MediaDownloadMenu.buildArguments(post.getTitleRaw(), post.getSubreddit2(), url));
            return;
        }

        binding.copyButton.getGlobalVisibleRect(area);
        if (x >= area.left && x <= area.right
                &&
                y >= area.top && y <= area.bottom) {
            HapticUtils.vibrate();
            MarkdownUtils.copyStringToClipboard(getActivity(), url);
            return;
        }
    }

    /**
     * Registers with DefaultInstanceHolder after super.onStart() runs.
     */
    @Override
    public void onStart() {
        super.onStart();

        DefaultInstanceHolder.getInstance().register(this);
    }

    /**
     * Unregisters, dismisses the dialog and releases the host's touchLocked so that a later
     * showPeek can open a new peek.
     */
    @Override
    public void onStop() {
        DefaultInstanceHolder.getInstance().unregister(this);

        // touchLocked is only cleared when a dialog exists, and only on a BaseActivity host.
        if (getDialog() != null) {
            getDialog().dismiss();
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).touchLocked = false;
            }
        }

        super.onStop();
    }

    /**
     * Builds a non-cancelable AlertDialog around the freshly inflated binding. Back presses do not
     * close it, so it closes through onStop or by being dismissed elsewhere.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // binding is inflated here, and onCreateView depends on it.
        binding = PostDetailBinding.inflate(LayoutInflater.from(getContext()));
        Dialog dialog = new AlertDialog.Builder(getActivity(), ResourceIdsTwo.dialogTheme)
                .setView(binding.getRoot())
                .setCancelable(false)
                .create();
        // Any exception from the window call is logged, and the dialog is returned either way.
        try {
            dialog.getWindow().setNavigationBarColor(0);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return dialog;
    }

    /**
     * Static accessor used by the anonymous callbacks. It returns null once onDestroy has
     * finished.
     */
    static PostDetailBinding getBinding(PeekFragment fragment) {
        return fragment.binding;
    }

    /**
     * Forwards to showErrorMessage, which does nothing once the view is inactive.
     */
    static void reportError(PeekFragment peekFragment, String url, int code) {
        peekFragment.showErrorMessage(url, code);
    }

    /**
     * These static helpers forward the router's calls to the private loaders on the given
     * fragment.
     */
    static void openDeviantArt(PeekFragment peekFragment, String url) {
        peekFragment.loadDeviantArt(url);
    }

    static void openAlbum(PeekFragment peekFragment, String url) {
        peekFragment.loadAlbum(url);
    }

    static void openGfycat(PeekFragment peekFragment, String url) {
        peekFragment.loadGfycat(url);
    }

    static void openStreamable(PeekFragment peekFragment, String url) {
        peekFragment.loadStreamable(url);
    }
}
