/*
 * Decides whether a link gets an image preview and builds the URL of that preview image.
 * canShowPreview needs UltraSubscriptions.isUltraActive, the ultra_website_previews setting and
 * isPreviewableWebsite, in that order. isPreviewableWebsite runs a chain of rejecting checks and
 * returns true only when none matches. toPreviewUrl is independent of that chain. For links
 * LinkClassifier.isYouTube accepts it returns a thumbnail URL. For other links it unwraps
 * AMP-style addresses and passes the page URL, encoded, to an image preview service.
 */
package app.linkfilter;

import android.net.Uri;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.links.LinkClassifier;

import app.links.LinkHandler;

import app.links2.LinkParser;

import app.util2.LogUtils;

import billing.UltraSubscriptions;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static members; the two instance arrays are package-visible and are read by
 * isPreviewableWebsite.
 */
public abstract class PreviewFilter {

    /**
     * Matched with ArrayUtils.contains, which tests exact string equality. Only a bare instance
     * root matches, after isPreviewableWebsite strips one trailing slash, so a deeper path on the
     * same host is not rejected by this array.
     */
    static String[] lemmyInstancesHttps = {
            "https://lemmy.world",
            "https://lemmy.ml",
            "https://beehaw.org",
            "https://lemdro.id",
            "https://feddit.de",
            "https://feddit.uk",
            "https://sh.itjust.works",
            "https://www.hexbear.net",
            "https://lemmy.ca",
            "https://lemm.ee",
            "https://lemmy.one",
            "https://lemmy.fmhy.ml",
            "https://lemmy.dbzer0.com",
            "https://lemmy.blahaj.zone",
            "https://lemmygrad.ml",
            "https://programming.dev",
            "https://discuss.tchncs.de",
            "https://sopuli.xyz",
            "https://lemmy.sdf.org",
            "https://vlemmy.net",
            "https://midwest.social",
            "https://aussie.zone",
            "https://startrek.website",
            "https://infosec.pub",
            "https://feddit.uk",
            "https://dormi.zone",
            "https://feddit.it",
            "https://pawb.social",
            "https://feddit.nl",
            "https://burggit.moe",
            "https://slrpnk.net",
            "https://lemmy.nz",
            "https://feddit.dk",
            "https://delraymisfitsboard.com",
            "https://reddthat.com",
            "https://mander.xyz",
            "https://feddit.cl",
            "https://lemmy.zip",
            "https://lemmy.pt",
            "https://dataterm.digital",
            "https://lemmy.eco.br",
            "https://szmer.info",
            "https://latte.isnot.coffee",
            "https://monyet.cc",
            "https://exploding-heads.com",
            "https://waveform.social",
            "https://lemmy.tedomum.net",
            "https://enterprise.lemmy.ml",
            "https://pathofexile-discuss.com",
            "https://iusearchlinux.fyi",
            "https://yiffit.net",
            "https://ttrpg.network",
            "https://lemmyrs.org",
            "https://sub.wetshaving.social",
            "https://monero.town",
            "https://bakchodi.org",
            "https://geddit.social",
    };

    /**
     * Same host list with the http scheme, matched the same exact way.
     */
    static String[] lemmyInstancesHttp = {
            "http://lemmy.world",
            "http://lemmy.ml",
            "http://beehaw.org",
            "http://lemdro.id",
            "http://feddit.de",
            "http://feddit.uk",
            "http://sh.itjust.works",
            "http://www.hexbear.net",
            "http://lemmy.ca",
            "http://lemm.ee",
            "http://lemmy.one",
            "http://lemmy.fmhy.ml",
            "http://lemmy.dbzer0.com",
            "http://lemmy.blahaj.zone",
            "http://lemmygrad.ml",
            "http://programming.dev",
            "http://discuss.tchncs.de",
            "http://sopuli.xyz",
            "http://lemmy.sdf.org",
            "http://vlemmy.net",
            "http://midwest.social",
            "http://aussie.zone",
            "http://startrek.website",
            "http://infosec.pub",
            "http://feddit.uk",
            "http://dormi.zone",
            "http://feddit.it",
            "http://pawb.social",
            "http://feddit.nl",
            "http://burggit.moe",
            "http://slrpnk.net",
            "http://lemmy.nz",
            "http://feddit.dk",
            "http://delraymisfitsboard.com",
            "http://reddthat.com",
            "http://mander.xyz",
            "http://feddit.cl",
            "http://lemmy.zip",
            "http://lemmy.pt",
            "http://dataterm.digital",
            "http://lemmy.eco.br",
            "http://szmer.info",
            "http://latte.isnot.coffee",
            "http://monyet.cc",
            "http://exploding-heads.com",
            "http://waveform.social",
            "http://lemmy.tedomum.net",
            "http://enterprise.lemmy.ml",
            "http://pathofexile-discuss.com",
            "http://iusearchlinux.fyi",
            "http://yiffit.net",
            "http://ttrpg.network",
            "http://lemmyrs.org",
            "http://sub.wetshaving.social",
            "http://monero.town",
            "http://bakchodi.org",
            "http://geddit.social",
    };

    /**
     * The && chain short-circuits left to right, so the URL checks run only when the subscription
     * is active and the setting is on.
     */
    public static boolean canShowPreview(String url) {
        return UltraSubscriptions.isUltraActive() && SettingsSingleton.getSettings().ultra_website_previews && isPreviewableWebsite(url);
    }

    /**
     * Each rewrite works on the output of the one before it, and the final page URL is
     * percent-encoded with Uri.encode so it fits as a single query value.
     */
    public static String toPreviewUrl(String url) {
        // These links skip the rewrites and the preview service; the id from
        // LinkHandler.getYouTubeId is inserted without encoding.
        if (LinkClassifier.isYouTube(url)) {
            return "https://i.ytimg.com/vi/" + LinkHandler.getYouTubeId(url) + "/hqdefault.jpg";
        }

        if (url.contains("/amp/s/")) {
            url = url.split("/amp/s/")[1];
            url = "https://" + url;

            if (url.endsWith(".amp")) {
                url = url.substring(0, url.length() - 4);
            }
        }

        // Only this block is guarded; if it throws, the exception is logged and the URL keeps the
        // rewrites already applied.
        try {
            if (url.contains("/?amp=1")) {
                url = url.split("/\\?amp=1")[0];
                // For this one cache prefix, the cache path is replaced by a plain https scheme,
                // leaving the publisher's host and path.
                if (url.startsWith("https://arstechnica-com.cdn.ampproject.org/v/s/")) {
                    url = url.replace("https://arstechnica-com.cdn.ampproject.org/v/s/", "https://");
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        if (url.endsWith("/amp")) {
            url = url.substring(0, url.lastIndexOf("/amp"));
        }

        return "https://previews.example/image?url=" + Uri.encode(url);
    }

    /**
     * Returns true only when the URL passes every check below; stripping the trailing slash
     * changes only the local copy.
     */
    public static boolean isPreviewableWebsite(String previewUrl) {
        if (StringUtils.isEmpty(previewUrl)) {
            return false;
        }

        if (previewUrl.endsWith("/")) {
            previewUrl = StringUtils.removeEnd(previewUrl, "/");
        }

        // Links the classifier maps to posts, comments, communities or users are rejected before
        // the host lists are consulted.
        if (LinkClassifier.isPostLink(previewUrl)) {
            return false;
        }

        if (LinkClassifier.isCommentLink(previewUrl)) {
            return false;
        }

        if (LinkClassifier.isCommunityLink(previewUrl)) {
            return false;
        }

        if (LinkClassifier.isUserLink(previewUrl)) {
            return false;
        }

        if (ArrayUtils.contains(lemmyInstancesHttps, previewUrl)) {
            return false;
        }

        if (ArrayUtils.contains(lemmyInstancesHttp, previewUrl)) {
            return false;
        }


        // Any scheme other than https, including http, fails here.
        if (!previewUrl.startsWith("https://")) {
            return false;
        }

        if (LinkClassifier.isImageLink(previewUrl)) {
            return false;
        }

        if (LinkParser.isImgurAlbum(previewUrl)) {
            return false;
        }

        if (LinkClassifier.isImgur(previewUrl)) {
            return false;
        }

        if (StringUtils.containsAny(previewUrl, ".jpg", ".jpeg", ".png", ".mp4", ".gif", ".pdf", ".xml", ".apk")) {
            return false;
        }

        // Also substring matches anywhere in the string: ".gov" rejects any host or path
        // containing it, and "redd.it" by itself already covers "v.redd.it".
        boolean bad = StringUtils.containsAny(previewUrl,
                "reddit.com",
                "v.redd.it",
                "redd.it",
                "giphy",
                "gfycat",
                "twitter.com",
                "discord",
                "photos.google.com",
                "drive.google.com",
                "photos.app.goo.gl",
                "facebook.com",
                "meta.com",
                "fb.me",
                "instagram.com",
                "repostsleuth.com",
                "issuetracker.google.com",
                "support.google.com/phoneapp/`",
                "translate.google.com",
                "google.com/url?sa",
                "doi.org",
                "xkcd.com",
                "apkmirror.com",
                "support.apple.com",
                "duckduckgo.com",
                "nanoreview.net",
                "congress.gov",
                "tenor.com",
                "play.google.com/apps/testing",
                "https://example.com",
                "telegram.me/",
                "androidflair.github.io",
                "reddit.watch/",
                "redditsave.com",
                "piped.video",
                "web.archive.org",
                "nitter.net",
                "izzysoft.de",
                "lemmy.fediverse.observer",
                "archive.ph",
                "kbin.social",
                ".gov",
                "news.ycombinator.com"
        );

        if (bad) {
            return false;
        }
        return true;
    }

}
