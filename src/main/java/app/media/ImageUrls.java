/*
 * Normalizes post links to directly loadable media urls. resolveWithType applies a fixed sequence
 * of host-specific rewrites, each working on the previous one's output. It then hands links that
 * LinkParser supports to resolveVideo, which rebuilds the address through ImgurImage and switches
 * it to mp4 when the embed content marks a video. resolve does the same with no embed content.
 */
package app.media;

import java.util.Locale;

import app.links.LinkClassifier;
import app.links.LinkHandler;
import app.links2.LinkParser;
import app.media.MediaUtils;
import app.util2.StringChecks2;
import link.ImgurImage;

public abstract class ImageUrls {

    public static String resolve(String url) {
        return resolveWithType(url, null);
    }

    /**
     * url must be non-null, because it is trimmed first. Livememe and imgflip links return at
     * once; every other rewrite falls through, so order matters. For example, a giphy link becomes
     * .../giphy.mp4 here and, unless LinkParser supports it, is turned into .../200.gif at the
     * end.
     */
    public static String resolveWithType(String url, String type) {

        url = url.trim().replace("Http", "http");

        if (url.toLowerCase(Locale.ENGLISH).contains("livememe.com/")) {

            if (hasImageExtension(url)) {
                return url;
            }

            String memeType = "jpg";
            String[] parts = url.split("livememe.com/");
            return "http://i.lvme.me/" + parts[1] + "." + memeType;
        }

        if (url.toLowerCase(Locale.ENGLISH).contains("imgflip.com/i/")) {

            if (hasImageExtension(url)) {
                return url;
            }

            String memeId = LinkHandler.getImgflipId(url);
            return "https://i.imgflip.com/" + memeId + ".jpg";
        }

        // Picsarus
        if (url.toLowerCase(Locale.ENGLISH).startsWith("http://picsarus.com/")
                || url.toLowerCase(Locale.ENGLISH).startsWith("https://picsarus.com/")
                || url.toLowerCase(Locale.ENGLISH).startsWith("http://www.picsarus.com/")
                || url.toLowerCase(Locale.ENGLISH).startsWith("https://www.picsarus.com/")) {
            if (!url.toLowerCase(Locale.ENGLISH).endsWith(".png") && !url.toLowerCase(Locale.ENGLISH).endsWith(".jpeg")
                    && !url.toLowerCase(Locale.ENGLISH).endsWith(".jpg") && !url.toLowerCase(Locale.ENGLISH).endsWith(".gif")) {
                String[] parts = url.split("/");
                url = "http://picsarus.com/" + parts[parts.length - 1] + ".jpg";
            }
        }

        // TUMBLR GIF
        if (url.contains("http://s3.amazonaws.com/data.tumblr.com")) {
            url = url.split("\\?")[0];
        }

        // RAGE GENERATOR
        if (url.contains("ragegenerator")) {
            url = url.split("\\?")[0];
        }

        // GIPHY
        if (LinkClassifier.isGiphy(url)) {
            String giphyId = LinkHandler.getGifId(url);
            url = "https://media.giphy.com/media/" + giphyId + "/giphy.mp4";
        }

        // SLI.MG
        if (LinkClassifier.isSliMg(url)) {
            String slimgId = LinkHandler.getSlimgId(url);
            String extension = MediaUtils.getExtension(url);
            // Sli.mg gifs are requested as mp4; other extensions are kept as found.
            if ("gif".equalsIgnoreCase(extension)) {
                extension = "mp4";
            }
            url = "https://i.sli.mg/" + slimgId + "." + extension;
        }

        // REMOTE SITE (result is not used)
        LinkClassifier.isExternalPreview(url);

        // IREDD
        if (LinkClassifier.isIRedd(url)) {
            String iredId = LinkHandler.getRedditImageId(url);
            String extension = MediaUtils.getExtension(url);
            url = "https://i.redd.it/" + iredId + "." + extension;
        }

        // MAKE A MEME
        if (LinkClassifier.isMakeAMeme(url)) {
            String makeamemeId = LinkHandler.getMediaId(url);
            url = "https://media.makeameme.org/created/" + makeamemeId + ".jpg";
        }

        if (LinkParser.isSupportedLink(url)) {
            return resolveVideo(url, type);
        }

        // GIPHY
        if (url.endsWith("giphy.mp4")) {
            // Reached only by links LinkParser does not support; the mp4 built in the giphy step
            // is swapped for the gif form.
            url = url.replace("giphy.mp4", "200.gif");
        }

        return url;
    }

    /**
     * Resolves the link and switches it to mp4 when the embed content marks it as a video.
     */
    static String resolveVideo(String url, String type) {
        url = new ImgurImage(url).getUrl();

        if (StringChecks2.isEmpty(type)) {
            return url;
        }

        if (type.contains("type=video")) {
            url = new ImgurImage(url, "mp4").getUrl();
        }

        return url;
    }

    /**
     * Case-sensitive suffix check, so a link ending in .JPG is not treated as already having an
     * image extension.
     */
    private static boolean hasImageExtension(String url) {
        return (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".gif") || url.endsWith(".png") || url.endsWith(".bmpg"));
    }
}
