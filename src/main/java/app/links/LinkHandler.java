/*
 * Routes links to the right screen. Most per-host open methods read one cached setting and either
 * send the URL to openImageLink for the in-app viewer or to openLink. openLink picks custom tabs,
 * the in-app WebView or an external app, using the bypass domain list first and then the
 * defaultBrowser setting. Launches mostly go through startIntentSafely, which adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an AppCompatActivity. The string helpers pull
 * ids, subreddit names and user names out of URLs by splitting on fixed markers, and many of them
 * catch exceptions and return null. openCommentsLink chains three of these helpers into
 * openCommentsById.
 */
package app.links;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.actor.Actor;
import app.db.entity.Thing;
import app.dialog.VideoLinkFragment;
import app.fragments2.TabbedCommentsFragment;
import app.image.ResourceIdsOne;
import app.image.ThemeAttrIds;
import app.image.ViewIds;
import app.media.ImageUrls;
import app.state.ViewStateCache;
import app.summary.SheetLauncher;
import app.ui.common.MonetColors;
import app.ui.common.ThemedDialogBuilder;
import app.ui.common.ToastUtils;
import app.ui.common.TabletUtils;
import app.util.AppLog;
import app.util.BypassDomainsManager;
import app.util.ContextUtils;
import app.util.CustomTabsSupport;
import app.util.DisplayUtils;
import app.util.PreviousActivityHelper;
import app.util2.BuildChecks;
import app.util2.LogUtils;
import app.util2.StringChecks2;
import app.video.VideoController;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.BaseMaterialDragActivity;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.activities.WebViewActivity;
import io.sellalio.lemmy_sync.ui.activities.media.AbstractImageActivity;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import androidx.core.util.Pair;

/**
 * Central link router. Opens a URL in the internal browser, custom tabs, an external app,
 * the image viewer, the comments screen or a profile, depending on the link type and
 * user preferences. Also extracts ids from links of hosts such as Reddit, Gfycat,
 * RedGifs, Tumblr and YouTube.
 *
 * <p>Open-browser mode (internal/external/CustomTabs) is user-configurable via preferences.</p>
 */
public abstract class LinkHandler {
    /**
     * Nothing is launched when StringChecks2 reports postId as empty; comments_id, subreddit and
     * the np flag go to the intent builder unchanged.
     */
    public static void openCommentsById(Context context, String postId, String comments_id, String subreddit, boolean isNpReddit) {
        if (!StringChecks2.isEmpty(postId)) {
            Intent intent = CommentsActivity.createCommentsIntent(context, postId, comments_id, subreddit, isNpReddit);
            startIntentSafely(context, intent);
        }
    }

    /**
     * Unlike openCommentsWithTransition, this never looks for a tablet side pane and applies no
     * pending transition.
     */
    public static void openCommentsActivity(final Context context, Thing post) {
        startIntentSafely(context, CommentsActivity.intentForPostInBackground(context, post));
    }

    /**
     * When the gfycat setting is true, the link goes to the in-app viewer as a single, non-gallery
     * image; when it is false, openLink's browser choice decides.
     */
    public static void openGfycatLink(Context context, Pair[] transitionViews, String postTitle, String url, String urlPreview, String commentsJson, String subreddit, boolean isOnWifi, boolean hasCommentList) {
        if (SettingsSingleton.getInstance().getCached().gfycat) {
            LogUtils.logDebug("Opening Gfycat link internally: " + url);
            openImageLink(context, transitionViews, postTitle, url, urlPreview, commentsJson, subreddit, isOnWifi, hasCommentList, false);
        } else {
            LogUtils.logDebug("Opening Gfycat link externally: " + url);
            openLink(context, url);
        }
    }

    public static void openImageLink(Context context, Pair[] transitionViews, String postTitle, String url, String urlPreview, String commentsJson, String subreddit, boolean isOnWifi, boolean hasCommentList, boolean isGallery) {
        LogUtils.logDebug("Opening image link: " + url);

        // The URL is resolved before the branch, so the in-app viewer and the browser fallback
        // both receive the resolved form, not the raw url.
        String resolvedUrl = ImageUrls.resolve(url);
        // Gallery launches drop the preview URL, and the next lines also disable the
        // shared-element animation for them.
        String finalUrlPreview = isGallery ? null : urlPreview;

        if (SettingsSingleton.getInstance().getCached().imageHandling) {
            // Animating needs the animateTransitionImage setting on, non-null transition views and
            // a non-gallery launch; multi-window mode turns it off again just below.
            boolean animateImage = SettingsSingleton.getInstance().getCached().animateTransitionImage && transitionViews != null && !isGallery;

            if (context instanceof BaseActivity) {
                if (((BaseActivity) context).isInMultiWindowMode()) {
                    animateImage = false;
                }
            }

            // These defaults (full display size, black, no rounding) are passed to the viewer
            // unless a view tagged "card_preview" is found below.
            int width = DisplayUtils.getDisplayWidth();
            int height = DisplayUtils.getDisplayHeight();
            int color = Color.BLACK;
            int radius = 0;

            if (transitionViews != null) {
                try {
                    // When several pairs carry the "card_preview" tag, the last one wins. A cast
                    // failure, such as a first element that is not a View or a second that is not
                    // a String, is caught and logged, and values already taken from earlier pairs
                    // stay in place.
                    for (int i = 0; i < transitionViews.length; i++) {
                        Pair transitionView = transitionViews[i];
                        View v = (View) transitionView.first;

                        if (v instanceof CustomImageView && ((String) transitionView.second).equals("card_preview")) {
                            CustomImageView imageView = (CustomImageView) v;
                            width = v.getWidth();
                            height = v.getHeight();
                            color = imageView.getDominantColor();
                            radius = imageView.getRoundingRadius();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            Intent intent = AbstractImageActivity.createSingleImageIntent(context, postTitle, resolvedUrl, finalUrlPreview, commentsJson, subreddit, animateImage, isOnWifi, hasCommentList, width, height, radius, color);

            if (animateImage) {
                // The cast assumes an Activity. animateImage is true only when transitionViews is
                // non-null, so the scene-transition bundle always has views. This path skips
                // startIntentSafely, so no NEW_TASK flag is added and swipe-back is not enabled.
                Activity activity = (Activity) context;
                PreviousActivityHelper.startActivityWithHistory(activity, intent, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionViews).toBundle());
            } else {
                startIntentSafely(context, intent);
            }
        } else {
            // With imageHandling off, the resolved URL goes through the normal browser choice
            // instead of the viewer.
            openLink(context, resolvedUrl);
        }
    }

    /**
     * Follows the same pattern as openGfycatLink, switched by the mixtape setting.
     */
    public static void openMixtapeLink(Context context, Pair[] transitionViews, String postTitle, String url, String urlPreview, String commentsJson, String subreddit, boolean isOnWifi, boolean hasCommentList) {
        if (SettingsSingleton.getInstance().getCached().mixtape) {
            LogUtils.logDebug("Opening mixtape link internally: " + url);
            openImageLink(context, transitionViews, postTitle, url, urlPreview, commentsJson, subreddit, isOnWifi, hasCommentList, false);
        } else {
            LogUtils.logDebug("Opening mixtape link externally: " + url);
            openLink(context, url);
        }
    }

    /**
     * Same launch as openProfileActivity, plus a debug log of the profile.
     */
    public static void openProfileLink(final Context context, Actor profile) {
        LogUtils.logDebug("Opening profile link: " + profile);
        CasualActivity.launch(context, profile);
    }

    /**
     * Follows the same pattern as openGfycatLink, switched by the redgifs setting.
     */
    public static void openRedGifsLink(Context context, Pair[] transitionViews, String postTitle, String url, String urlPreview, String commentsJson, String subreddit, boolean isOnWifi, boolean hasCommentList) {
        if (SettingsSingleton.getInstance().getCached().redgifs) {
            LogUtils.logDebug("Opening RedGifs link internally: " + url);
            openImageLink(context, transitionViews, postTitle, url, urlPreview, commentsJson, subreddit, isOnWifi, hasCommentList, false);
        } else {
            LogUtils.logDebug("Opening RedGifs link externally: " + url);
            openLink(context, url);
        }
    }

    /**
     * Unwraps ContextThemeWrapper layers recursively until it reaches an AppCompatActivity, which
     * supplies the fragment manager for the sheet. Any other context ends the recursion without
     * showing anything, and videoId is only logged.
     */
    public static void openRickrollLink(Context context, String videoId) {
        LogUtils.logDebug("Opening rickroll link: " + videoId);

        if (context instanceof AppCompatActivity) {
            SheetLauncher.showWithoutArgs(VideoLinkFragment.class, ((AppCompatActivity) context).getSupportFragmentManager());
        } else if (context instanceof ContextThemeWrapper) {
            openRickrollLink(((ContextThemeWrapper) context).getBaseContext(), videoId);
        }
    }

    /**
     * Follows the same pattern as openGfycatLink, switched by the streamable setting.
     */
    public static void openStreamableLink(Context context, Pair[] transitionViews, String postTitle, String url, String urlPreview, String commentsJson, String subreddit, boolean isOnWifi, boolean hasCommentList) {
        if (SettingsSingleton.getInstance().getCached().streamable) {
            LogUtils.logDebug("Opening streamable link internally: " + url);
            openImageLink(context, transitionViews, postTitle, url, urlPreview, commentsJson, subreddit, isOnWifi, hasCommentList, false);
        } else {
            LogUtils.logDebug("Opening streamable link externally: " + url);
            openLink(context, url);
        }
    }

    public static void openTumblrLink(Context context, String postTitle, String url, String urlPreview, String commentsJson, String subreddit) {
        LogUtils.logDebug("Opening Tumblr link: " + url);

        // The tumblrPosts setting opens the multi-image viewer with the url as given, unresolved;
        // otherwise openLink chooses the browser.
        if (SettingsSingleton.getInstance().getCached().tumblrPosts) {
            Intent intent = AbstractImageActivity.createMultiImageIntent(context, postTitle, url, urlPreview, commentsJson, subreddit);
            startIntentSafely(context, intent);
        } else {
            openLink(context, url);
        }
    }

    public static void openLink(Context context, String url) {
        // Lowercasing with Locale.ENGLISH keeps the bypass-list comparison independent of the
        // device locale; a Turkish default locale, for example, would otherwise map "I" to a
        // dotless i. A null host skips lowercasing and is passed to contains as null.
        String domain = LinkClassifier.getHost2(url);

        if (domain != null) {
            domain = domain.toLowerCase(Locale.ENGLISH);
        }

        // 0 = custom tabs, 1 = internal WebView, anything else = external app
        if (BypassDomainsManager.getInstance().getDomains().contains(domain)) {
            // Bypass domains always open externally, whatever defaultBrowser is set to.
            openLinkExternally(context, url);
        } else if (SettingsSingleton.getInstance().getCached().defaultBrowser == 0) {
            openInCustomTab(context, url);
        } else if (SettingsSingleton.getInstance().getCached().defaultBrowser == 1) {
            openLinkInternally(context, url);
        } else {
            openLinkExternally(context, url);
        }
    }

    /**
     * Builds a themed custom tab on the application's shared session. When
     * CustomTabsSupport.isNotBlocked is false, the link opens in the internal WebView instead. Any
     * exception while building or launching falls back to an external app.
     */
    public static void openInCustomTab(Context context, String url) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(LemmyApplication.getCustomTabsSession());
            builder.setToolbarColor(MonetColors.getHighlightColor());
            builder.setShowTitle(true);
            builder.setStartAnimations(context, ThemeAttrIds.themeAttr6, ThemeAttrIds.themeAttr7);
            builder.setExitAnimations(context, ThemeAttrIds.themeAttr5, ThemeAttrIds.themeAttr8);
            builder.setUrlBarHidingEnabled(true);
            builder.addDefaultShareMenuItem();
            CustomTabsIntent customTabsIntent = builder.build();

            // The incognito extra is set on the wrapped intent only when the incognitoTabs setting
            // is on.
            if (SettingsSingleton.getSettings().incognitoTabs) {
                customTabsIntent.intent.putExtra("com.google.android.apps.chrome.EXTRA_OPEN_NEW_INCOGNITO_TAB", true);
            }

            if (CustomTabsSupport.isNotBlocked()) customTabsIntent.launchUrl(context, Uri.parse(url));
            else openLinkInternally(context, url);
        } catch (Exception e) {
            openLinkExternally(context, url);
        }
    }

    public static void openLinkExternally(Context context, String url) {
        LogUtils.logDebug("Opening link externally: " + url);

        // A null context or null url makes this a silent no-op.
        if (context != null && url != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startIntentSafely(context, intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(ResourceIdsOne.linkOpenError);
            } catch (SecurityException se) {
                // The emptiness check runs first, so contains is reached only when
                // StringChecks2.isEmpty is false. An empty message, or one naming neither of the
                // two package names, gets the generic toast; a match shows an explanatory dialog
                // instead.
                if (StringChecks2.isEmpty(se.getMessage()) || (!se.getMessage().contains("com.alibaba.intl.android.apps.poseidon") && !se.getMessage().contains("com.alibaba.aliexpresshd"))) {
                    ToastUtils.showToast(ResourceIdsOne.linkOpenError);
                } else {
                    ThemedDialogBuilder.createThemedDialogBuilder(context).setTitle("Error opening link").setMessage("The Alibaba / Aliexpress app installed on your device is stopping links from being opened").setPositiveButton("Help", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The Help button opens a fixed comments URL through openCommentsLink,
                            // so it uses the app's own comments screen rather than a browser.
                            openCommentsLink(context, "https://www.reddit.com/r/appsupport/comments/abc123/alibabacom_b2b_trade_app_help/");
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * Any exception from building or starting the WebView intent is only logged; there is no
     * fallback, so the link may simply not open.
     */
    public static void openLinkInternally(Context context, String url) {
        LogUtils.logDebug("Opening link internally: " + url);
        try {
            Intent intent = WebViewActivity.createIntent(context, url);
            startIntentSafely(context, intent);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Follows the same pattern as openGfycatLink, switched by the vidme setting.
     */
    public static void openVidmeLink(Context context, Pair[] transitionViews, String postTitle, String url, String urlPreview, String commentsJson, String subreddit, boolean isOnWifi, boolean hasCommentList) {
        if (SettingsSingleton.getInstance().getCached().vidme) {
            LogUtils.logDebug("Opening vid.me link internally: " + url);
            openImageLink(context, transitionViews, postTitle, url, urlPreview, commentsJson, subreddit, isOnWifi, hasCommentList, false);
        } else {
            LogUtils.logDebug("Opening vidme link externally: " + url);
            openLink(context, url);
        }
    }

    /**
     * transitionViews and urlPreview are ignored, and the link always goes to an external app,
     * bypassing the defaultBrowser setting.
     */
    public static void openVideoLink(Context context, Pair[] transitionViews, String url, String urlPreview) {
        LogUtils.logDebug("Opening video link: " + url);
        openLinkExternally(context, url);
    }

    public static void startIntentSafely(final Context context, Intent intent) {
        // Swipe-back is enabled on the current screen before the next one starts.
        if (context instanceof BaseMaterialDragActivity) {
            ((BaseMaterialDragActivity) context).enableSwipeBack();
        }

        if (BuildChecks.needsNewTaskFlag()) {
            // setFlags replaces every flag already on the intent, so flags set by an intent
            // factory are replaced by NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Starting an activity from a non-Activity context requires NEW_TASK. The check is for
        // AppCompatActivity, so a plain Activity also receives the flag.
        if (!(context instanceof AppCompatActivity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // No exception handling here: ActivityNotFoundException and SecurityException reach the
        // caller, and openLinkExternally relies on that.
        context.startActivity(intent);
    }

    public static String getCommentsCommentId2(String commentsDataString) {
        String commentsCommentId = null;

        if (!StringChecks2.isEmpty(commentsDataString)) {
            commentsDataString = commentsDataString.replaceAll("#", "");
        }

        if (commentsDataString.endsWith("?")) {
            commentsDataString = commentsDataString.substring(0, commentsDataString.length() - 1);
        }

        try {
            if (commentsDataString.contains("/comments/")) {
                String commentsData = commentsDataString.split("/comments/")[1];
                String[] split = commentsData.split("/");

                if (split.length >= 3) {
                    commentsCommentId = split[2];

                    if (commentsCommentId.contains("?")) {
                        commentsCommentId = commentsCommentId.split("\\?")[0];
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logEvent(Log.ERROR, "LinkHandler", "Crashing getCommentsCommentId() URL: " + commentsDataString);
            LogUtils.logException(e);
            return null;
        }

        return commentsCommentId;
    }

    public static String getCommentsId2(String commentsDataStringIn) {
        String id = null;

        try {
            if (commentsDataStringIn.contains("/comments")) {
                id = commentsDataStringIn.split("/comments/")[1];
                id = id.split("/")[0];
            } else {
                String[] split = commentsDataStringIn.split("/");
                id = split[split.length - 1];
            }
        } catch (Exception e) {
            AppLog.logEvent(Log.ERROR, "LinkHandler", "Crashing getCommentsId() URL: " + commentsDataStringIn);
            LogUtils.logException(e);
            return null;
        }

        return id;
    }

    /**
     * The "eroshare.com/i/" marker is tried before the bare host, then any query is cut:
     * "eroshare.com/i/xyz?a=1" gives "xyz". Input without either marker fails on index 1 and
     * returns null.
     */
    public static String getEroshareId(String eroId) {
        String eroshareId = null;

        try {
            if (eroId.contains("eroshare.com/i/")) {
                eroshareId = eroId.split("eroshare.com/i/")[1];
            } else {
                eroshareId = eroId.split("eroshare.com/")[1];
            }

            if (eroshareId.contains("?")) {
                eroshareId = eroshareId.split("\\?")[0];
            }
        } catch (Exception e) {
            AppLog.logException(e);
            LogUtils.logException(e);
            return null;
        }

        return eroshareId;
    }

    public static String getGfycatId2(String imageId) {
        String gfycatId = null;

        try {
            if (imageId.endsWith("/")) {
                imageId = imageId.substring(0, imageId.lastIndexOf("/"));
            }

            gfycatId = imageId.substring(imageId.lastIndexOf("/") + 1, imageId.length());
            gfycatId = gfycatId.replace(".gif", "");
            gfycatId = gfycatId.replace(".mp4", "");
            gfycatId = gfycatId.replace(".webm", "");
            gfycatId = gfycatId.replace("-mobile", "");
            gfycatId = gfycatId.replace("-size_restricted", "");
            gfycatId = gfycatId.replace("-max-1mb-poster", "");
            gfycatId = gfycatId.replace("-size_restricted", "");

            // Any dash left after suffix removal keeps only the text before the first dash, so
            // "HappyDog-extra" becomes "HappyDog".
            if (gfycatId.contains("-")) {
                gfycatId = gfycatId.split("-")[0];
            }

            // The query and fragment are cut at their last occurrence, after the dash split, so a
            // dash inside the query is split first.
            if (gfycatId.contains("?")) {
                gfycatId = gfycatId.substring(0, gfycatId.lastIndexOf("?"));
            }

            if (gfycatId.contains("#")) {
                gfycatId = gfycatId.substring(0, gfycatId.lastIndexOf("#"));
            }
        } catch (Exception e) {
            AppLog.logEvent(Log.ERROR, "LinkHandler", "Crashing getGfycatId() URL: " + imageId);
            LogUtils.logException(e);
            return null;
        }

        return gfycatId;
    }

    /**
     * For "/media/" links, returns the segment right after the marker. For "/gifs/" links, returns
     * the last segment after its last dash: ".../gifs/funny-cat-abc123/" gives "abc123". Input
     * with neither marker returns null. There is no try/catch, so a null url throws to the caller.
     */
    public static String getGifId(String imageUrl) {
        String gifId = null;

        if (imageUrl.contains("/media/")) {
            String[] split = imageUrl.split("/media/");
            String idIn = split[1];
            gifId = idIn.split("/")[0];
        } else if (imageUrl.contains("/gifs/")) {
            if (imageUrl.endsWith("/")) {
                imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("/"));
            }

            if (imageUrl.endsWith("/html5")) {
                imageUrl = imageUrl.substring(0, imageUrl.indexOf("/html5"));
            }

            String[] split = imageUrl.split("/");
            gifId = split[split.length - 1];
            int lastDashIndex = gifId.lastIndexOf("-");

            if (lastDashIndex != -1) {
                gifId = gifId.substring(lastDashIndex + 1, gifId.length());
            }
        }

        return gifId;
    }

    public static String getImgflipId(String imgflipId) {
        // Input without "imgflip.com/i/" throws ArrayIndexOutOfBoundsException to the caller; only
        // a '#' fragment is cut, not a query.
        String[] split = imgflipId.split("imgflip.com/i/");
        String idIn = split[1];

        if (idIn.contains("#")) {
            idIn = idIn.split("#")[0];
        }

        return idIn;
    }

    public static String getSubredditFromPath(String linkHref) {
        String subreddit = null;

        try {
            if (linkHref.startsWith("r/")) {
                subreddit = linkHref.substring(2);
            } else {
                subreddit = linkHref.split("/r/")[1];
            }

            subreddit = subreddit.split("/")[0];
        } catch (Exception e) {
            return null;
        }

        return subreddit;
    }

    /**
     * Returns the last path segment up to its first dot: "a/b/Clip.mp4" gives "Clip". No
     * exceptions are caught.
     */
    public static String getMediaId(String redGifsId) {
        String tempId = redGifsId;
        String[] idSplit = tempId.split("/");
        String mediaId = idSplit[idSplit.length - 1];

        if (mediaId.contains(".")) {
            mediaId = mediaId.split("\\.")[0];
        }

        return mediaId;
    }

    public static String getRedditImageId(String imageId) {
        String redditId = imageId;

        if (imageId.contains("i.redd.it/")) {
            String[] split = imageId.split("i.redd.it/");
            redditId = split[1];
        } else if (imageId.contains("preview.redd.it/")) {
            String[] split = imageId.split("preview.redd.it/");
            redditId = split[1];
        }

        if (redditId.contains(".")) {
            redditId = redditId.split("\\.")[0];
        }

        return redditId;
    }

    public static String getRedditVideoId(String videoId) {
        if (StringChecks2.isEmpty(videoId)) return null;

        videoId = videoId.trim();

        try {
            videoId = normalizeUrl(videoId);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        if (videoId.endsWith("/")) {
            videoId = videoId.substring(0, videoId.length() - 1);
        }

        videoId = videoId.replace("/HLSPlaylist.m3u8", "");
        videoId = videoId.replace("/DASHPlaylist.mpd", "");
        videoId = videoId.replace("/DASH_240","");
        videoId = videoId.replace("/DASH_360","");
        videoId = videoId.replace("/DASH_480","");
        videoId = videoId.replace("/DASH_600_K","");
        videoId = videoId.replace("/DASH_720","");
        videoId = videoId.replace("/DASH_1080","");
        videoId = videoId.replace("/DASH_1_2_M","");
        videoId = videoId.replace("/DASH_2_4_M","");
        videoId = videoId.replace("/DASH_4_8_M","");
        videoId = videoId.replace("/DASH_9_6_M","");
        videoId = videoId.substring(videoId.lastIndexOf("/") + 1);

        return videoId;
    }

    /**
     * Unlike most helpers here, a failure returns the input unchanged rather than null;
     * "sli.mg/xyz.png" gives "xyz".
     */
    public static String getSlimgId(String slimgId) {
        AppLog.logEvent(Log.ERROR, "getSlimgId", slimgId);

        try {
            slimgId = slimgId.split("sli.mg/")[1];

            if (slimgId.contains(".")) {
                slimgId = slimgId.split("\\.")[0];
            }
        } catch (Exception e) {
            AppLog.logException(e);
            LogUtils.logException(e);
        }

        return slimgId;
    }

    /**
     * Takes the last segment, then cuts at the first dot and then at '?': "a/b/id.gif?x" gives
     * "id".
     */
    public static String getLastPathSegmentId(String linkDetail) {
        String[] split = linkDetail.split("/");
        String gfycatId = split[split.length - 1];

        if (gfycatId.contains(".")) {
            gfycatId = gfycatId.split("\\.")[0];
        }

        if (gfycatId.contains("?")) {
            gfycatId = gfycatId.split("\\?")[0];
        }

        return gfycatId;
    }

    /**
     * The regex captures letters, digits, '.', '+', '_' and '-' after "reddit.com/r/", followed by
     * a space, newline, end or non-word character. So "see reddit.com/r/pics+funny/top" gives
     * "pics+funny". When nothing matches, the trimmed input is returned unchanged.
     */
    public static String getSubredditName(String subredditString) {
        if (StringChecks2.isEmpty(subredditString)) return null;

        subredditString = subredditString.trim();

        if (subredditString.contains("reddit.com/r/")) {
            final Pattern p = Pattern.compile("reddit.com/r/([\\.\\+a-zA-Z0-9_-]*)( |\\n|$|\\W)", Pattern.MULTILINE);
            final Matcher m = p.matcher(subredditString);

            if (m.find()) {
                subredditString = m.group(1);
            }
        } else if (subredditString.startsWith("r/")) {
            subredditString = subredditString.substring(2);

            if (subredditString.contains("/")) {
                String[] split = subredditString.split("/");
                subredditString = split[0];
            }
        } else if (subredditString.startsWith("/r/")) {
            // replace removes every "/r/", not only the leading one, before the first remaining
            // segment is taken.
            subredditString = subredditString.replace("/r/", "");

            if (subredditString.contains("/")) {
                String[] split = subredditString.split("/");
                subredditString = split[0];
            }
        }

        return subredditString;
    }

    public static String getUrlHost(String tumblrBlogUrl) {
        if (TextUtils.isEmpty(tumblrBlogUrl)) return null;

        Uri tumblrUri = Uri.parse(tumblrBlogUrl);
        String host = tumblrUri.getHost();
        String[] hostData = host.split("\\.");
        String blogName = hostData[0];

        return blogName;
    }

    public static String getTumblrBlogName(String url) {
        String blogName = "";

        if (TextUtils.isEmpty(url)) return null;

        try {
            Uri tumblrUri = Uri.parse(url);
            List<String> segments = tumblrUri.getPathSegments();
            blogName = segments.get(1);
        } catch (Exception e) {
            AppLog.logEvent(Log.ERROR, "Tumblr", "Invalid: " + url);
            return "";
        }

        return blogName;
    }

    private static String normalizeUrl(String url) throws URISyntaxException {
        URI oldUri = new URI(url);
        URI newUri = new URI(oldUri.getScheme(), oldUri.getAuthority(), oldUri.getPath(), null, oldUri.getFragment());
        return newUri.toString();
    }

    /**
     * URL forms with "reddit.com/u/" or "reddit.com/user/" are matched by regex (letters, digits,
     * '_' and '-'). When no regex matches, the code falls through to prefix stripping: "u/name"
     * gives "name". Any other trimmed input is returned unchanged.
     */
    public static String getUsername(String usernameString) {
        if (StringChecks2.isEmpty(usernameString)) return null;

        usernameString = usernameString.trim();

        if (usernameString.contains("reddit.com/u/")) {
            final Pattern p = Pattern.compile("reddit.com/u/([a-zA-Z0-9_-]*)( |\\n|$|\\W)", Pattern.MULTILINE);
            final Matcher m = p.matcher(usernameString);

            if (m.find()) {
                return m.group(1);
            }
        }

        if (usernameString.contains("reddit.com/user/")) {
            final Pattern p = Pattern.compile("reddit.com/user/([a-zA-Z0-9_-]*)( |\\n|$|\\W)", Pattern.MULTILINE);
            final Matcher m = p.matcher(usernameString);

            if (m.find()) {
                return m.group(1);
            }
        }

        if (usernameString.startsWith("u/")) {
            usernameString = usernameString.substring(2);
        } else if (usernameString.startsWith("/u/")) {
            // replace removes every "/u/" in the string, not just the prefix.
            usernameString = usernameString.replace("/u/", "");
        }

        return usernameString;
    }

    public static String getXkcdId(String xkcdIdIn) {
        xkcdIdIn = xkcdIdIn.toLowerCase(Locale.ENGLISH);
        String[] split = xkcdIdIn.split("xkcd.com/");
        String idOut = split[1].replace("/", "");

        return idOut;
    }

    public static String getYouTubeId(String youTubeIdIn) {
        try {
            if (youTubeIdIn == null) return youTubeIdIn;

            AppLog.logEvent(Log.ERROR, "getYouTubeId", youTubeIdIn);

            // The one-argument URLDecoder.decode uses the platform default charset, and a
            // malformed percent escape throws, which the catch below turns into null. Encoded
            // "&amp;" becomes "&" so the later split on '&' works.
            youTubeIdIn = URLDecoder.decode(youTubeIdIn).replaceAll("\\&amp;", "\\&");

            if (youTubeIdIn != null && youTubeIdIn.trim().length() > 0) {
                if (StringUtils.containsIgnoreCase(youTubeIdIn, "youtube.com")) {
                    // Takes the text after the first "v=" or "v/". A youtube.com URL with neither
                    // marker is returned whole, decoded, before any trimming.
                    if (youTubeIdIn.contains("v=")) {
                        String[] split = youTubeIdIn.split("v=");
                        youTubeIdIn = split[1];
                    } else if (youTubeIdIn.contains("v/")) {
                        String[] split = youTubeIdIn.split("v/");
                        youTubeIdIn = split[1];
                    } else {
                        return youTubeIdIn;
                    }
                } else if(youTubeIdIn.toLowerCase().contains("youtu.be/")){
                    youTubeIdIn = youTubeIdIn.substring(youTubeIdIn.toLowerCase().indexOf("youtu.be/") + 9);
                } else {
                    // Input on neither host ends as null through the catch below.
                    youTubeIdIn = null;
                }

                if (youTubeIdIn.contains("&")) {
                    String[] split = youTubeIdIn.split("&");
                    youTubeIdIn = split[0];
                }

                if (youTubeIdIn.contains("#")) {
                    String[] split = youTubeIdIn.split("#");
                    youTubeIdIn = split[0];
                }

                if (youTubeIdIn.contains("?")) {
                    String[] split = youTubeIdIn.split("\\?");
                    youTubeIdIn = split[0];
                }

                if (youTubeIdIn.contains("%")) {
                    String[] split = youTubeIdIn.split("\\%");
                    youTubeIdIn = split[0];
                }
            }

            return youTubeIdIn;
        } catch (Exception e) {
        }

        return null;
    }

    public static boolean isNpReddit(String url) {
        // This is a plain substring test, so "np.reddit.com" anywhere in the string, including the
        // query, counts.
        return !StringChecks2.isEmpty(url) && url.contains("np.reddit.com");
    }

    public static void openProfileActivity(final Context context, Actor profile) {
        CasualActivity.launch(context, profile);
    }

    /**
     * The imgurGallery setting opens the multi-image viewer with the url as given; otherwise
     * openLink chooses the browser.
     */
    public static void openAlbumLink(Context context, String postTitle, String url, String urlPreview, String commentsJson, String subreddit) {
        LogUtils.logDebug("Opening album link: " + url);

        if (SettingsSingleton.getInstance().getCached().imgurGallery) {
            Intent intent = AbstractImageActivity.createMultiImageIntent(context, postTitle, url, urlPreview, commentsJson, subreddit);
            startIntentSafely(context, intent);
        } else {
            openLink(context, url);
        }
    }

    /**
     * Follows the same pattern as openGfycatLink, switched by the catbox setting.
     */
    public static void openCatboxLink(Context context, Pair[] transitionViews, String postTitle, String url, String urlPreview, String commentsJson, String subreddit, boolean isOnWifi, boolean hasCommentList) {
        if (SettingsSingleton.getInstance().getCached().catbox) {
            LogUtils.logDebug("Opening catbox link internally: " + url);
            openImageLink(context, transitionViews, postTitle, url, urlPreview, commentsJson, subreddit, isOnWifi, hasCommentList, false);
        } else {
            LogUtils.logDebug("Opening catbox link externally: " + url);
            openLink(context, url);
        }
    }

    public static void openComments(final Context context, Thing post) {
        openCommentsWithTransition(context, null, post);
    }

    /**
     * On a tablet whose context is both a VideoController and a BaseActivity, the post is shown in
     * the visible side pane's TabbedCommentsFragment, found by tag, and no activity starts.
     * Otherwise CommentsActivity is launched.
     */
    public static void openCommentsWithTransition(final Context context, Pair[] transitionViews, Thing post) {
        // On tablets the comments may be shown in the side pane instead of a new screen
        if (TabletUtils.isTabletDevice()
                && context instanceof VideoController
                && context instanceof BaseActivity) {
            View rightContainer = ((BaseActivity) context).findViewById(ViewIds.commentsContainer);
            Fragment fragment = ContextUtils.getFragmentManager(context).findFragmentByTag("TabbedCommentsFragment");

            if (rightContainer != null
                    && rightContainer.getVisibility() == View.VISIBLE
                    && fragment instanceof TabbedCommentsFragment) {
                ((TabbedCommentsFragment) fragment).showComments(post);
                return;
            }
        }

        if (ViewStateCache.hasState(post.get_id())) {
            startIntentSafely(context, CommentsActivity.intentForPost(context, post));
        } else {
            startIntentSafely(context, CommentsActivity.intentForPost(context, post));
        }

        // This cast requires an Activity context whenever animateTransitionComments is on. The
        // override follows startActivity because it applies to the transition just started.
        if (SettingsSingleton.getSettings().animateTransitionComments) {
            ((Activity) context).overridePendingTransition(ThemeAttrIds.themeAttr9, ThemeAttrIds.themeAttr10);
        }
    }

    public static void openCommentsLink(Context context, String commentsLink) {
        LogUtils.logDebug("Opening comments link: " + commentsLink);

        String id = getCommentsId2(commentsLink);
        String comments_id = getCommentsCommentId2(commentsLink);
        String subreddit = getSubredditFromPath(commentsLink);
        boolean np = isNpReddit(commentsLink);

        LogUtils.logDebugTagged("CommentList", "ID: " + id);
        LogUtils.logDebugTagged("CommentList", "CommentList ID: " + comments_id);
        LogUtils.logDebugTagged("CommentList", "Sub: " + subreddit);

        openCommentsById(context, id, comments_id, subreddit, np);
    }
}
