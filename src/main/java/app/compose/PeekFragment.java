package app.compose;

import requests.MediaRequest;
import requests.UrlRequest;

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

import g.k_2;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.reddit.requests.external.requests.gfycat.GrabGfycatRequest;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.views.video.CustomExoPlayerView;

import java.util.Locale;

import app.util2.StringChecks;

import org.apache.commons.lang3.StringUtils;

import app.dialog.MediaDownloadMenu;

import errors.ErrorMessages;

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

import events.ExoplayerStopEvent;

import albums.AlbumResponse;

import video.VideoPlayer;
import playback.OnStartListener;

/**
 * Dialog that previews a post's media (image, GIF, album or video) in place, with a row of action
 * buttons reached through handleTap. Async loads check isViewActive before touching views, because
 * responses can arrive after teardown.
 */
public class PeekFragment extends k_2 {
    public static final String TAG = PeekFragment.class.getSimpleName();

    Thing post;
    String loadedUrl;
    boolean destroyed;
    static String WIDTH_KEY = "source_width";
    static String HEIGHT_KEY = "source_height";

    int sourceWidth, sourceHeight;

    private PostDetailBinding binding;

    /**
     * Every video path casts this view to VideoPlayer, so the layout must provide
     * binding.videoPlayer.
     */
    private View getVideoView() {
        CustomExoPlayerView vv = binding.videoPlayer;
        if (vv == null) {
            throw new RuntimeException("There we no video players found");
        }

        return vv;
    }

    /**
     * Hides the progress bar, thumbnail and player and shows the text for errorCode in the body
     * view. Ignored once the view is torn down.
     */
    private void showErrorMessage(@NonNull String redditUrl, int errorCode) {
        if (!isViewActive()) {
            return;
        }

        binding.progressBar.setVisibility(View.GONE);
        binding.thumbnail.setVisibility(View.GONE);
        getVideoView().setVisibility(View.GONE);
        binding.body.setVisibility(View.VISIBLE);
        binding.body.setText(ErrorMessages.getErrorMessage(errorCode));
    }

    private void loadDeviantArt(String url) {
        if (!isViewActive()) {
            return;
        }

        LemmyApplication.requestQueue.add(new MediaRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any response containing ".gif" is treated as animated; everything else loads as
                // a still image.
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

    private void loadAlbum(final String url) {
        if (!isViewActive()) {
            return;
        }

        ImgurLoader.loadUrl(url, new Response.Listener<AlbumResponse>() {
            @Override
            public void onResponse(AlbumResponse albumResponse) {
                if (!isViewActive()) {
                    return;
                }

                getBinding(PeekFragment.this).progressBar.setVisibility(View.GONE);

                // A one-image album with a preview URL shows that preview instead of building a
                // gallery.
                if (albumResponse.data.length == 1 && !StringChecks.isNullOrEmpty(post.getPreviewUrl())) {
                    LogUtils.logDebugTagged(TAG, "Opening preview: " + post.getPreviewUrl());
                    loadedUrl = post.getPreviewUrl();
                    loadImage(post.getPreviewUrl());
                } else {
                    ImageGalleryFragment.ImageAdapter adapter2 = new ImageGalleryFragment.ImageAdapter(v0(), getBinding(PeekFragment.this).images, albumResponse.images);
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

    private void loadGfycat(final String url) {
        if (!isViewActive()) {
            return;
        }

        RedditRequestHelper.addRequest(new GrabGfycatRequest(url, false, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This request checks v0() for null rather than isViewActive; playVideo still
                // rejects a torn-down view.
                if (v0() == null) {
                    return;
                }

                playVideo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (v0() == null) {
                    return;
                }

                reportError(PeekFragment.this, url, 1);
            }
        }));
    }

    private void loadStreamable(String url) {
        if (!isViewActive()) {
            return;
        }

        LemmyApplication.requestQueue.add(new UrlRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // playVideo does its own isViewActive check, so this listener has none.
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
     * Sizes the preview to the full display.
     */
    public static void show(Context context, Thing post) {
        showPeek(context, post, DisplayUtils.getDisplayWidth(), DisplayUtils.getDisplayHeight());
    }

    /**
     * width and height are stored in the arguments and later passed to the image request as the
     * target size.
     */
    public static void showPeek(Context context, Thing post, int width, int height) {
        if (!SettingsSingleton.getSettings().peek) {
            return;
        }

        // Posted before any bail-out, so other players stop even when no peek opens.
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());
        if (!(context instanceof BaseActivity)) {
            LogUtils.logDebug("Bailed: wasn't an instance of BaseActivity");
            return;
        }

        BaseActivity baseActivity1 = (BaseActivity) context;
        // Nothing is shown once the activity's state is saved.
        if (baseActivity1.isStateSaved()) {
            LogUtils.logDebug("Bailed: was stopped");
            return;
        }

        // touchLocked makes sure only one peek is open at a time; h2 clears it when the dialog is
        // dismissed.
        if (baseActivity1.touchLocked) {
            LogUtils.logDebug("Bailed: was peeking");
            return;
        }

        baseActivity1.touchLocked = true;

        PeekFragment fragment = new PeekFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);
        bundle.putInt(WIDTH_KEY, width);
        bundle.putInt(HEIGHT_KEY, height);

        fragment.U2(bundle);

        try {
            fragment.F3(((BaseActivity) context).O(), TAG);
        } catch (Exception e) {
            AppLog.logException(e);
            LogUtils.logException(e);
        }
    }

    /**
     * Reads binding straight away, so w3 must already have inflated it.
     */
    @Nullable
    @Override
    public View N1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!SettingsSingleton.getSettings().peekOptions) {
            binding.buttonRow.setVisibility(View.GONE);
        }

        // Missing size arguments fall back to the display size.
        post = (Thing) A0().getSerializable("Post");
        sourceWidth = A0().getInt(WIDTH_KEY, DisplayUtils.getDisplayWidth());
        sourceHeight = A0().getInt(HEIGHT_KEY, DisplayUtils.getDisplayHeight());
        // An empty id, or one equal to the literal "id", hides the comment button.
        if (StringChecks.isNullOrEmpty(post.get_id()) || StringUtils.equals("id", post.get_id())) {
            binding.commentButton.setVisibility(View.GONE);
        }

        // Media loads only after the first layout pass; the listener removes itself so it runs
        // once.
        binding.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                PeekFragment.getBinding(PeekFragment.this).container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Posts of sync type 2 always show an image: the preview URL, or the thumbnail
                // when the preview is empty.
                if (post.getSyncType() == 2) {
                    loadedUrl = post.getPreviewUrl();
                    if (StringUtils.isEmpty(post.getPreviewUrl())) {
                        loadedUrl = post.getThumbnail();
                    }
                    loadImage(loadedUrl);
                    return;
                }

                // Every occurrence of ".gifv" becomes ".mp4", so "clip.gifv" plays as "clip.mp4".
                String url = post.getUrl2();
                if (!StringChecks.isNullOrEmpty(url)) {
                    url = url.replaceAll("\\.gifv", "\\.mp4");
                }

                LogUtils.logDebugTagged(TAG, "URL: " + url);

                if (!StringChecks.isNullOrEmpty(url)) {
                    // Branches are checked in order and the first match wins, so host-specific
                    // cases must come before the generic mp4 and ".gif" checks. Each branch
                    // records loadedUrl for the share and copy buttons.
                    if (!TextUtils.isEmpty(url) && url.contains("v.redd.it")) {
                        LogUtils.logDebugTagged(TAG, "Opening reddit video: " + url);
                        // The playlist URL is the v.redd.it host, then the video id, then
                        // "/HLSPlaylist.m3u8".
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
                    } else if (!StringChecks.isNullOrEmpty(post.getPreviewUrl())) {
                        LogUtils.logDebugTagged(TAG, "Opening preview: " + post.getPreviewUrl());
                        loadedUrl = post.getPreviewUrl();
                        loadImage(post.getPreviewUrl());
                    } else if (LinkClassifier.isImageLink(url)) {
                        LogUtils.logDebugTagged(TAG, "Opening image: " + url);
                        loadedUrl = url;
                        loadImage(url);
                    } else if (!StringChecks.isNullOrEmpty(post.getContentKind(C0()))) {
                        LogUtils.logDebugTagged(TAG, "Opening thumbnail: " + post.getContentKind(C0()));
                        loadedUrl = post.getContentKind(C0());
                        loadImage(post.getContentKind(C0()));
                    }
                } else if (!StringChecks.isNullOrEmpty(post.getContentKind(C0()))) {
                    LogUtils.logDebugTagged(TAG, "Opening thumbnail: " + post.getContentKind(C0()));
                    loadedUrl = post.getContentKind(C0());
                    loadImage(post.getContentKind(C0()));
                }
            }
        });

        return super.N1(inflater, container, savedInstanceState);
    }

    /**
     * False once O1 has run or before binding exists.
     */
    public boolean isViewActive() {
        return !destroyed && binding != null;
    }

    @Override
    public void O1() {
        // Marks the post as viewed while post is still set.
        if (SettingsSingleton.getSettings().viewedPeek) {
            PostsHelper.markAsViewed(v0(), post);
        }
        // Set first so callbacks that arrive during teardown bail out.
        destroyed = true;

        // An animated drawable is stopped before it is detached from the thumbnail.
        if (binding.thumbnail.getDrawable() instanceof g4.c_2) {
            ((g4.c_2) binding.thumbnail.getDrawable()).stop();
            binding.thumbnail.setImageDrawable(null);
            Glide.u(LemmyApplication.getAppContext()).o(binding.thumbnail);
        }

        Glide.u(LemmyApplication.getAppContext()).o(binding.thumbnail);
        ((VideoPlayer) getVideoView()).onStop();
        ((VideoPlayer) getVideoView()).onDestroy();

        binding.thumbnail.setVisibility(View.GONE);
        getVideoView().setVisibility(View.GONE);

        super.O1();

        // Cleared last so the teardown steps above can still reach the views.
        binding = null;
    }

    /**
     * Shows the thumbnail at once; the progress bar hides on success, and error code 6 is shown on
     * failure.
     */
    void loadGif(final String url) {
        if (!isViewActive()) {
            return;
        }

        binding.thumbnail.setVisibility(View.VISIBLE);

        Glide.u(LemmyApplication.getAppContext()).n()
                .N0(url)
                .u0(new l4.g_2<g4.c_2>() {
                    @Override
                    public boolean g(g4.c_2 resource, Object model, m4.j_2<g4.c_2> target, s3.a_2 dataSource, boolean isFirstResource) {
                        getBinding(PeekFragment.this).progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean b(v3.q_2 e, Object model, m4.j_2<g4.c_2> target, boolean isFirstResource) {
                        reportError(PeekFragment.this, url, 6);
                        return false;
                    }
                })
                .H0(binding.thumbnail);
    }

    /**
     * Loads at sourceWidth by sourceHeight with IMMEDIATE priority; error code 37 is shown on
     * failure.
     */
    void loadImage(final String url) {
        if (!isViewActive()) {
            return;
        }

        Glide.u(LemmyApplication.getAppContext())
                .y(url)
                .c0(sourceWidth, sourceHeight)
                .d0(m3.c_2.IMMEDIATE)
                .u0(new l4.g_2<Drawable>() {
                    @Override
                    public boolean g(Drawable resource, Object model, m4.j_2<Drawable> target, s3.a_2 dataSource, boolean isFirstResource) {
                        getBinding(PeekFragment.this).progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean b(v3.q_2 e, Object model, m4.j_2<Drawable> target, boolean isFirstResource) {
                        reportError(PeekFragment.this, url, 37);
                        return false;
                    }
                })
                .H0(binding.thumbnail);
    }

    /**
     * Hides the progress bar only when playback starts. The mute state comes from the peekMute
     * setting.
     */
    void playVideo(final String url) {
        if (!isViewActive()) {
            return;
        }

        ((VideoPlayer) getVideoView()).setOnStartListener(new OnStartListener() {
            @Override
            public void onStart() {
                getBinding(PeekFragment.this).progressBar.setVisibility(View.GONE);
            }
        });

        ((VideoPlayer) getVideoView()).setSource(url, false, SettingsSingleton.getSettings().peekMute);
        ((VideoPlayer) getVideoView()).start();
    }

    /**
     * The share and copy actions use the post URL, or loadedUrl when the post URL is empty.
     * Buttons are hit-tested in order against inclusive screen bounds, and the first hit wins.
     */
    public void handleTap(float x, float y) {
        String url = post.getUrl2();
        if (TextUtils.isEmpty(url)) {
            url = loadedUrl;
        }

        Rect area = new Rect();
        binding.commentButton.getGlobalVisibleRect(area);
        if (x >= area.left && x <= area.right
                &&
                y >= area.top && y <= area.bottom) {
            HapticUtils.vibrate();
            LinkHandler.openComments(v0(), post);
            return;
        }

        binding.externalButton.getGlobalVisibleRect(area);
        if (x >= area.left && x <= area.right
                &&
                y >= area.top && y <= area.bottom) {
            HapticUtils.vibrate();
            LinkHandler.openLinkExternally(v0(), url);
            return;
        }

        binding.shareButton.getGlobalVisibleRect(area);
        if (x >= area.left && x <= area.right
                &&
                y >= area.top && y <= area.bottom) {
            HapticUtils.vibrate();
            SheetLauncher.show(MediaDownloadMenu.class, K0(), MediaDownloadMenu.buildArguments(post.getTitleRaw(), post.getSubreddit2(), url));
            return;
        }

        binding.copyButton.getGlobalVisibleRect(area);
        if (x >= area.left && x <= area.right
                &&
                y >= area.top && y <= area.bottom) {
            HapticUtils.vibrate();
            MarkdownUtils.copyStringToClipboard(v0(), url);
            return;
        }
    }

    /**
     * Registers with DefaultInstanceHolder after super.g2() runs.
     */
    @Override
    public void g2() {
        super.g2();

        DefaultInstanceHolder.getInstance().register(this);
    }

    /**
     * Unregisters, then dismisses the dialog and releases touchLocked so another peek can open.
     */
    @Override
    public void h2() {
        DefaultInstanceHolder.getInstance().unregister(this);

        if (t3() != null) {
            t3().dismiss();
            if (v0() instanceof BaseActivity) {
                ((BaseActivity) v0()).touchLocked = false;
            }
        }

        super.h2();
    }

    @NonNull
    @Override
    public Dialog w3(Bundle savedInstanceState) {
        // binding is inflated here, and N1 depends on it.
        binding = PostDetailBinding.inflate(LayoutInflater.from(C0()));
        Dialog dialog = new AlertDialog.Builder(v0(), ResourceIdsTwo.dialogTheme)
                .t(binding.getRoot())
                .d(false)
                .a();
        // getWindow() may be null; the exception is logged and the dialog is still returned. Color
        // 0 is fully transparent.
        try {
            dialog.getWindow().setNavigationBarColor(0);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return dialog;
    }

    /**
     * These static helpers let the anonymous listeners reach instance members.
     */
    static PostDetailBinding getBinding(PeekFragment fragment) {
        return fragment.binding;
    }

    static void reportError(PeekFragment peekFragment, String url, int code) {
        peekFragment.showErrorMessage(url, code);
    }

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
