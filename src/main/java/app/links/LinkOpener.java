/*
 * Routes a link to the screen or handler that fits its kind, taking either a bare URL or a post
 * row (Thing) that supplies extra context. openPost picks the URL to open with resolveUrl and
 * gathers the post's flags. Both entry points then meet in openUrl, which lowercases the scheme
 * and walks LinkClassifier's checks in a fixed order, handing off on the first match. Any
 * non-empty URL is consumed by some handler, with LinkHandler.openLink as the fallback.
 */
package app.links;

import android.content.Context;

import app.db.entity.Thing;
import app.links2.LinkParser;
import app.util2.LogUtils;
import app.util2.StringChecks2;
import dialogs.CasualActivityFragment;
import dialogs.CasualPersonFragment;
import dialogs.CommunityFollowFragment;
import dialogs.IntentFragment;
import androidx.core.util.Pair;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public abstract class LinkOpener {

    /**
     * Tag for the debug log lines written below.
     */
    private static final String TAG = "LinkHelper";

    /**
     * Sync type 2 prefers the preview url, then the thumbnail, and falls back to getUrl2 when both
     * are empty; other sync types use getUrl2 directly.
     */
    private static String resolveUrl(Thing thing) {
        if(thing.getSyncType() == 2) {
            if (StringUtils.isNotEmpty(thing.getPreviewUrl())) {
                return thing.getPreviewUrl();
            }
            if (StringUtils.isNotEmpty(thing.getThumbnail())) {
                return thing.getThumbnail();
            }
        }
        return thing.getUrl2();
    }

    public static boolean openLink(Context context, String url) {
        // No post context: video links, subreddit, original url, title and permalink are null, and
        // all three flags are false.
        return openUrl(context, null, null, url, null, null, null, false, false, false);
    }

    public static boolean openPost(Context context, Pair[] videoLinks, Thing thing) {
        // A null post returns false before anything is logged or opened.
        if(thing == null) {
            return false;
        }
        LogUtils.logDebugTagged(TAG, "Opening link: " + thing);
        boolean visited = thing.isVisited();
        boolean showNsfwPreview = thing.isNsfwPreviewAllowed();
        boolean infographic = thing.isPreviewInfographic();
        // The preview url is also passed separately as originalUrl, so handlers receive it in that
        // slot even when resolveUrl already chose it as the url to open.
        return openUrl(context, videoLinks, thing.getSubreddit2(), resolveUrl(thing),
                thing.getPreviewUrl(), thing.getTitleRaw(), thing.getPermalink(),
                visited, showNsfwPreview, infographic);
    }

    public static boolean openUrl(Context context, Pair[] videoLinks, String subreddit2, String url, String originalUrl, String titleRaw, String permalink, boolean visited, boolean showNsfwPreview, boolean infographic) {
        LogUtils.logDebugTagged(TAG, "Opening link: " + url);

        LogUtils.logDebugTagged(TAG, "Link title: " + titleRaw);
        LogUtils.logDebugTagged(TAG, "Is infographic: " + infographic);

        // This is the only place that returns false, for a null or empty url; every later path
        // opens something and returns true.
        if (StringChecks2.isEmpty(url)) {
            return false;
        }

        if (url.toLowerCase(Locale.ENGLISH).startsWith("https")) {
            url = "https" + url.substring(5, url.length());
        } else if (url.toLowerCase(Locale.ENGLISH).startsWith("http")) {
            url = "http" + url.substring(4, url.length());
        }

        // Pattern checks for user, community, post and comment links run before any site-specific
        // check, so a URL matching one of them never reaches the external handlers.
        if (LinkClassifier.isUserLink(url)) {
            CasualPersonFragment.show(context, url);
            return true;
        }

        if (LinkClassifier.isCommunityLink(url)) {
            CasualActivityFragment.show(context, url);
            return true;
        }

        if (LinkClassifier.isPostLink(url)) {
            IntentFragment.show(context, url);
            return true;
        }

        if (LinkClassifier.isCommentLink(url)) {
            CommunityFollowFragment.show(context, url);
            return true;
        }

        // Checked before isYouTube, because a matching video would otherwise be taken by the plain
        // video handler.
        if(LinkClassifier.isRickroll(url)) {
            LogUtils.logDebugTagged(TAG, "Was rickroll");
            LinkHandler.openRickrollLink(context, url);
            return true;
        }

        if(LinkClassifier.isYouTube(url)) {
            LogUtils.logDebugTagged(TAG, "Was YouTube");
            LinkHandler.openVideoLink(context, videoLinks, url, originalUrl);
            return true;
        }

        // The subreddit, reddit-link and reddit-user branches all go to the same
        // LinkHandler.openLink as the fallback and differ only in their log line.
        if (LinkClassifier.isSubreddit(url)) {
            LogUtils.logDebugTagged(TAG, "Was subreddit");
            LinkHandler.openLink( context, url);
            return true;
        }

        if (LinkClassifier.isRedditLink(url)) {
            LogUtils.logDebugTagged(TAG, "Was comments");
            LinkHandler.openLink( context, url);
            return true;
        }

        if (LinkClassifier.isRedditUser(url)) {
            LogUtils.logDebugTagged(TAG, "Was reddit user");
            LinkHandler.openLink( context, url);
            return true;
        }

        if (LinkClassifier.isTumblr(url)) {
            LogUtils.logDebugTagged(TAG, "Was tumblr");
            LinkHandler.openTumblrLink(context, subreddit2, url, originalUrl, titleRaw, permalink);
            return true;
        }

        // Albums and multi-links must be caught here; isImageLink returns false for them, so they
        // would otherwise fall through to the default handler.
        if (LinkParser.isImgurAlbum(url) || LinkParser.isMultiLink(url)) {
            LogUtils.logDebugTagged(TAG, "Was album");
            LinkHandler.openAlbumLink(context, subreddit2, url, originalUrl, titleRaw, permalink);
            return true;
        }

        // Host-specific video handlers run before the generic image check, which also accepts the
        // hosts matched by isGfycat, isVidMe, isRedgifs and isMixtape and would send them to the
        // image viewer instead.
        if (LinkClassifier.isStreamable(url)) {
            LogUtils.logDebugTagged(TAG, "Was Streamable");
            LinkHandler.openStreamableLink(context, videoLinks, subreddit2, url, originalUrl, titleRaw, permalink, visited, showNsfwPreview);
            return true;
        }

        if (LinkClassifier.isMixtape(url)) {
            LogUtils.logDebugTagged(TAG, "Was mixtape");
            LinkHandler.openMixtapeLink(context, videoLinks, subreddit2, url, originalUrl, titleRaw, permalink, visited, showNsfwPreview);
            return true;
        }

        if (LinkClassifier.isCatbox(url)) {
            LogUtils.logDebugTagged(TAG, "Was catbox");
            LinkHandler.openCatboxLink(context, videoLinks, subreddit2, url, originalUrl, titleRaw, permalink, visited, showNsfwPreview);
            return true;
        }

        if(LinkClassifier.isVidMe(url)) {
            LogUtils.logDebugTagged(TAG, "Was vidme");
            LinkHandler.openVidmeLink(context, videoLinks, subreddit2, url, originalUrl, titleRaw, permalink, visited, showNsfwPreview);
            return true;
        }

        if (LinkClassifier.isGfycat(url)) {
            LogUtils.logDebugTagged(TAG, "Was gfycat");
            LinkHandler.openGfycatLink(context, videoLinks, subreddit2, url, originalUrl, titleRaw, permalink, visited, showNsfwPreview);
            return true;
        }

        if (LinkClassifier.isRedgifs(url)) {
            LogUtils.logDebugTagged(TAG, "Was redgifs");
            LinkHandler.openRedGifsLink(context, videoLinks, subreddit2, url, originalUrl, titleRaw, permalink, visited, showNsfwPreview);
            return true;
        }

        if (LinkClassifier.isImageLink(url)) {
            LogUtils.logDebugTagged(TAG, "Was image");
            LinkHandler.openImageLink(context, videoLinks, subreddit2, url, originalUrl, titleRaw, permalink, visited, showNsfwPreview, infographic);
            return true;
        }

        // Links matching the xkcd pattern reuse the image handler and its arguments.
        if(LinkClassifier.isXkcdLink(url)) {
            LogUtils.logDebugTagged(TAG, "Was image");
            LinkHandler.openImageLink(context, videoLinks, subreddit2, url, originalUrl, titleRaw, permalink, visited, showNsfwPreview, infographic);
            return true;
        }

        // Fallback for any link that no check above claimed.
        LogUtils.logDebugTagged(TAG, "Was default link");
        LinkHandler.openLink(context, url);
        return true;
    }
}
