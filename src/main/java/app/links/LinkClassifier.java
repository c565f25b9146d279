package app.links;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import app.links2.LinkParser;
import app.media.PictrsUrls;
import app.support.LinkPatterns;
import app.util2.LogUtils;
import app.util2.StringChecks2;
import billing.UltraSubscriptions;
import images.ImageTypes;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.net.URI;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public abstract class LinkClassifier {
    public static boolean isSubreddit(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }
        String lowercase = link.toLowerCase(Locale.ENGLISH);
        // Rules pages are tested on a lowercased copy, so "About/Rules" is excluded too, while the
        // pattern below still gets the original case.
        if (lowercase.contains("about/rules")) {
            return false;
        }
        // Drops one fixed share-tracking query and then every "?" so a trailing query mark doesn't
        // stop a full match: "…/r/pics?" becomes "…/r/pics".
        String url = link.replace("?utm_source=amp&utm_medium=top-posts-action", "").replaceAll("\\?", "");
        return LinkPatterns.getSubredditPattern().matcher(url).matches();
    }

    public static boolean isTumblr(String url) {
        if (StringChecks2.isEmpty(url)) {
            return false;
        }
        String host = getHost2(url);
        // Both the host test and the "post" test are substring checks, so any subdomain qualifies
        // and "post" may appear anywhere in the link.
        return host != null && host.contains("tumblr.com") && url.contains("post");
    }

    public static boolean isTwitterImage(String url) {
        if (StringChecks2.isEmpty(url)) {
            return false;
        }
        String host = getHost2(url);
        return host != null && host.equals("pbs.twimg.com");
    }

    public static boolean isTwitterVideo(String url) {
        if (StringChecks2.isEmpty(url)) {
            return false;
        }
        String host = getHost2(url);
        // Needs the exact video host and ".mp4" anywhere in the link, including its query.
        return host != null && host.equals("video.twimg.com") && url.contains(".mp4");
    }

    public static boolean isUrlOrRedditPath(String content) {
        if (StringChecks2.isEmpty(content)) {
            return false;
        }
        // Accepts a URL that URLUtil considers valid, or a relative "r/" or "u/" path with or
        // without a leading slash.
        return URLUtil.isValidUrl(content) || content.startsWith("/r/") || content.startsWith("r/") || content.startsWith("/u/") || content.startsWith("u/");
    }

    public static boolean isVidMe(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }
        String host = getHost2(link);
        // The four exact comparisons exclude the bare home page, with and without a trailing
        // slash, over http and https; they compare the link as given, case included.
        return host != null && host.endsWith("vid.me") && !"http://vid.me".equals(link) && !"http://vid.me/".equals(link) && !"https://vid.me".equals(link) && !"https://vid.me/".equals(link);
    }

    public static boolean isXkcdLink(String url) {
        if (StringChecks2.isEmpty(url)) {
            return false;
        }

        return LinkPatterns.getXkcdPattern().matcher(url).matches();
    }

    public static boolean isYouTube(String url) {
        if (StringChecks2.isEmpty(url)) {
            return false;
        }

        String host = LinkClassifier.getHost2(url);
        if (StringChecks2.isEmpty(host)) {
            return false;
        }

        // These links are turned away before the host test, wherever "/shorts/" appears in the
        // URL.
        if (StringUtils.contains(url, "/shorts/")) {
            return false;
        }

        // The host must end with one of the two video domains; the exclusions are plain substring
        // tests on the whole URL, so a link whose query holds "playlist" is rejected too.
        return (host.endsWith("youtube.com") || host.endsWith("youtu.be")) &&
                !url.contains("gifyoutube.com") &&
                !url.contains("playlist") &&
                !url.contains("/channel/") &&
                !url.contains("/clip/") &&
                !url.contains("img.youtube.com") &&
                !url.contains("/c/") &&
                !url.contains("/user/");
    }

    public static String getLastSegment(String url) {
        String lastSegment = StringUtils.substring(url, StringUtils.lastIndexOf(url, "/") + 1);
        if(lastSegment.contains("@")) {
            return StringUtils.substring(lastSegment, 0, StringUtils.indexOf(lastSegment, "@"));
        }
        return lastSegment;
    }

    public static String getHost2(String url) {
        if (StringChecks2.isEmpty(url)) {
            return null;
        }
        // URI only yields a host when a scheme is present, so a bare "example.com/x" is first
        // passed to URLUtil.guessUrl, which adds an http scheme.
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            url = URLUtil.guessUrl(url);
        }
        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            if (host != null) {
                if (host.startsWith("www.")) {
                    host = host.substring(4);
                }
                return host.toLowerCase(Locale.ENGLISH);
            }
        } catch (IllegalArgumentException ignored) {
        }
        // Malformed input, which makes URI.create throw IllegalArgumentException, and URIs without
        // a host both end here with null, so callers test for null before using the host.
        return null;
    }

    public static String getAuthority(String url) {
        if(url.contains("@")) {
            return StringUtils.substring(url, StringUtils.indexOf(url, "@") + 1);
        }
        // skip the "https://" scheme prefix
        url = StringUtils.substring(url, 8);
        return StringUtils.substringBefore(url, "/");
    }

    public static String getFileName(String link) {
        // Everything after the last "/", query included; with no "/" the whole link comes back.
        return StringUtils.substring(link, StringUtils.lastIndexOf(link, "/") + 1);
    }

    public static boolean isCatbox(String url) {
        if(StringChecks2.isEmpty(url)) {
            return false;
        }
        // Case-sensitive prefix and suffix tests, so only https links on that file host that end
        // exactly in ".mp4" pass, and a query after the extension fails.
        return StringUtils.startsWith(url, "https://files.catbox.moe/") && StringUtils.endsWith(url, ".mp4");
    }

    public static boolean isDeviantArt(String url) {
        if (StringChecks2.isEmpty(url)) {
            return false;
        }
        String host = getHost2(url);
        // Gallery pages are excluded by a substring test on the whole link.
        return host != null && host.endsWith("deviantart.com") && !url.contains("/gallery/");
    }

    public static boolean isGfycat(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }

        String host = getHost2(link);
        // Same home-page exclusion as isVidMe, again compared against the link as given.
        return host != null && host.endsWith("gfycat.com") && !"http://gfycat.com".equals(link) && !"http://gfycat.com/".equals(link) && !"https://gfycat.com".equals(link) && !"https://gfycat.com/".equals(link);
    }

    public static boolean isGiphy(String url) {
        if (StringChecks2.isEmpty(url)) {
            return false;
        }
        String host = getHost2(url);
        // The host alone isn't enough; the path must also hold "/gifs/" or "/media/".
        return host != null && host.endsWith("giphy.com") && (url.contains("/gifs/") || url.contains("/media/"));
    }

    public static boolean isImageLink(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }
        if (link != null && link.length() > 0) {
            String lowercase = link.toLowerCase(Locale.ENGLISH);

            // Order matters: PictrsUrls images are accepted first, then albums and multi-links are
            // rejected before the generic supported-link test could claim them.
            if (PictrsUrls.isPictrsImage(lowercase)) {
                return true;
            }
            if (LinkParser.isImgurAlbum(lowercase) || LinkParser.isMultiLink(lowercase)) {
                return false;
            }
            if (LinkParser.isSupportedLink(lowercase)) {
                return true;
            }
            if (lowercase.contains("i.reddituploads.com")) {
                return true;
            }
            if (lowercase.contains("g.redditmedia.com")) {
                return true;
            }
            if (lowercase.contains("i.redditmedia.com")) {
                return true;
            }
            if (lowercase.contains("v.redd.it")) {
                return true;
            }
            if (lowercase.contains("preview.redd.it")) {
                return true;
            }
            if (isRedditImageByExtension(lowercase)) {
                return true;
            }
            // A link containing this host returns false here even if it ends in an image
            // extension, because the extension test comes later.
            if (lowercase.contains("www.dropbox.com")) {
                return false;
            }
            if (lowercase.contains("livememe.com")) {
                return true;
            }
            if (lowercase.contains("imgflip.com")) {
                return true;
            }
            if (isGfycat(lowercase)) {
                return true;
            }
            if (isVidMe(lowercase)) {
                return true;
            }
            if (isSliMg(lowercase)) {
                return true;
            }
            if (isGiphy(lowercase)) {
                return true;
            }
            if (isRedgifs(lowercase)) {
                return true;
            }
            if (isMakeAMeme(lowercase)) {
                return true;
            }
            if (isDeviantArt(lowercase)) {
                return true;
            }
            if (isMixtape(lowercase)) {
                return true;
            }
            if (isTwitterImage(lowercase)) {
                return true;
            }
            if (isTwitterVideo(lowercase)) {
                return true;
            }
            if (lowercase.contains("mediadownloads.mlb.com") && lowercase.endsWith(".mp4")) {
                return true;
            }
            // Fallback: a listed image or video extension at the very end of the link counts
            // unless the link contains one of the excluded sites; a query after the extension
            // makes endsWith fail.
            if ((lowercase.endsWith(".webm") || lowercase.endsWith(".webp") || lowercase.endsWith(".jpg") || lowercase.endsWith(".jpeg") || lowercase.endsWith(".gifv") || lowercase.endsWith(".gif") || lowercase.endsWith(".png")) && !lowercase.contains("minus.com") && !lowercase.contains("web.archive.org") && !lowercase.contains("wikipedia.org") && !lowercase.contains("wikimedia.org") && !lowercase.contains(".wikia.")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImgur(String url) {
        if (StringChecks2.isEmpty(url)) {
            return false;
        }

        // Every "?" and backtick is removed before matching, so "…/abc.jpg?1" is tested as
        // "…/abc.jpg1".
        url = url.replaceAll("\\?", "");
        url = url.replace("`", "");

        // Tag pages and help pages on either domain are excluded first, by substring tests.
        if(url.contains("imgur.com/t/")) {
            return false;
        }
        if(url.contains("help.imgur.com")) {
            return false;
        }
        if(url.contains("imgur.io/t/")) {
            return false;
        }
        if(url.contains("help.imgur.io")) {
            return false;
        }
        // A full match of the shared imgur pattern also yields false here.
        if(LinkPatterns.getImgurPattern().matcher(url).matches()) {
            return false;
        }

        String host = getHost2(url);
        if (StringChecks2.isEmpty(host)) {
            return false;
        }

        // Any subdomain of either domain passes, since only the end of the host is checked.
        return (host.endsWith("imgur.com") || host.endsWith("imgur.io"));
    }

    /**
     * These pattern checks have no empty-input guard; openUrl in LinkOpener tests for an empty url
     * before calling them.
     */
    public static boolean isCommentLink(String url) {
        return LinkPatterns.getCommentPattern().matcher(url).matches();
    }

    public static boolean isCommunityLink(String url) {
        return LinkPatterns.getCommunityPattern().matcher(url).matches();
    }

    public static boolean isMentionLink(String url) {
        return LinkPatterns.getMentionPattern().matcher(url).matches();
    }

    public static boolean isPostLink(String url) {
        return LinkPatterns.getPostPattern().matcher(url).matches();
    }

    public static boolean isUserLink(String url) {
        return LinkPatterns.getUserPattern().matcher(url).matches();
    }

    /**
     * A link whose host is the signed-in account's Lemmy instance.
     */
    public static boolean isInstanceLink(String url) {
        String host = getHost2(url);
        return host != null && host.equalsIgnoreCase(AccountSingleton.getInstance().getLemmyInstance());
    }

    public static boolean isMakeAMeme(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }
        String host = getHost2(link);
        return host != null && host.endsWith("makeameme.org");
    }

    public static boolean isMixtape(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }
        String host = getHost2(link);
        return host != null && host.endsWith("mixtape.moe");
    }

    public static boolean isRedgifs(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }

        String host = getHost2(link);
        // Uses contains rather than endsWith, so the domain may appear anywhere in the host.
        return host != null && host.contains("redgifs.com");
    }

    public static boolean isRedditLink(String url) {
        if (StringChecks2.isEmpty(url)) {
            return false;
        }

        // Rules pages are rejected twice: first by a case-sensitive test on the raw link, then by
        // a lowercased test for "about/rules".
        if (url.contains("reddit.com/rules")) {
            return false;
        }
        String lowercase = url.toLowerCase(Locale.ENGLISH);
        if (lowercase.contains("about/rules")) {
            return false;
        }

        // Relative "r/…" paths that contain "/comments/" are accepted before any cleanup or
        // pattern match.
        if((url.startsWith("/r/") || url.startsWith("r/")) && url.contains("/comments/")) {
            return true;
        }

        // Accents are stripped and two fixed share-tracking suffixes removed so those variants can
        // match the same four patterns; any one match is enough.
        url = StringUtils.stripAccents(url).replace("?utm_source=amp&utm_medium=top-posts-action", "").replace("/?utm_source=share&amp;amp;amp;utm_medium=ios_app&amp;amp;amp;utm_name=iossmf", "");

        return LinkPatterns.getRedditCommentPattern().matcher(url).matches() || LinkPatterns.getRedditPattern().matcher(url).matches() || LinkPatterns.getSubredditPathPattern().matcher(url).matches() || LinkPatterns.getRedditPostPattern().matcher(url).matches();
    }

    public static boolean isExternalPreview(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }
        String host = getHost2(link);
        return host != null && host.endsWith("external-preview.redd.it");
    }

    public static boolean isIRedd(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }
        String host = getHost2(link);
        return host != null && host.endsWith("i.redd.it");
    }

    public static boolean isRedditUser(String url) {
        if (StringChecks2.isEmpty(url)) {
            return false;
        }
        // Every "?" is dropped; a pattern match counts only when the link has no "comments", while
        // relative "u/" paths pass with no pattern at all.
        url = url.replaceAll("\\?", "");
        return (LinkPatterns.getRedditUserPattern().matcher(url).matches() && !url.contains("comments")) || url.startsWith("/u/") || url.startsWith("u/");
    }

    public static boolean isRickroll(String url) {
        // Both the subscription and its setting must be on; otherwise false is returned without
        // looking at the url.
        if(!UltraSubscriptions.isUltraActive()) {
            return false;
        }

        if(!SettingsSingleton.getSettings().ultra_rickroll) {
            return false;
        }

        // Only links containing "youtube.com", in any case, are checked; the id from
        // LinkHandler.getYouTubeId is compared, ignoring case, with one fixed id, so short-domain
        // video links always give false here.
        if(StringUtils.containsIgnoreCase(url, "youtube.com")) {
            String id = LinkHandler.getYouTubeId(url);
            LogUtils.logDebug("ID: " + id);
            return StringUtils.equalsIgnoreCase(id, "dQw4w9WgXcQ");
        }

        return false;
    }

    public static boolean isRedditImageByExtension(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }

        String extension = MimeTypeMap.getFileExtensionFromUrl(link);
        return link.contains("i.redd.it") && ImageTypes.isImageExtension(extension);
    }

    public static boolean isSliMg(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }

        String host = getHost2(link);
        // Album paths containing "/a/" and the bare home page over either scheme are excluded; the
        // lowercase calls together with equalsIgnoreCase make these tests case-insensitive.
        return host != null && (host.endsWith("sli.mg") && !link.contains("/a/") && !link.toLowerCase().equalsIgnoreCase("http://sli.mg/") && !link.toLowerCase().equalsIgnoreCase("http://sli.mg") && !link.toLowerCase().equalsIgnoreCase("https://sli.mg/") && !link.toLowerCase().equalsIgnoreCase("https://sli.mg"));
    }

    public static boolean isStreamable(String link) {
        if (StringChecks2.isEmpty(link)) {
            return false;
        }

        String host = getHost2(link);
        return host != null && StringUtils.equalsIgnoreCase("streamable.com", host);
    }
}
