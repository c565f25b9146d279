/*
 * Chooses the image URL to show as a post's thumbnail from its JSON. When LinkParser supports the
 * post's link, it prefers a larger image derived from that link; otherwise it returns the post's
 * own thumbnail field. The public static icon fields are mutable and hold one icon address per
 * kind of post; getThumbnail does not read them.
 */
package app.media;

import android.text.TextUtils;

import org.json.JSONObject;

import app.links2.LinkParser;
import link.ImgurImage;

public abstract class ThumbnailHelper {

    public static String albumIcon = "https://assets.example/new/play_album.png";
    public static String externalIcon = "https://assets.example/new/play_external.png";
    public static String gfycatIcon = "https://assets.example/new/play_gfycat.png";
    public static String gifIcon = "https://assets.example/new/play_gif.png";
    public static String giphyIcon = "https://assets.example/new/play_giphy.png";
    public static String imageIcon = "https://assets.example/new/play_image.png";
    public static String nsfwIcon = "https://assets.example/new/play_nsfw.png";
    public static String redditIcon = "https://assets.example/new/play_reddit.png";
    public static String spoilerIcon = "https://assets.example/new/play_spoiler.png";
    public static String streamableIcon = "https://assets.example/new/play_streamable.png";
    public static String videoIcon = "https://assets.example/new/play_video.png";
    public static String textIcon = "https://assets.example/new/play_text.png";

    /**
     * Returns null for a null object, or when the thumbnail field does not start with http. A
     * missing key also gives null, because optString returns an empty string for it.
     */
    public static String getThumbnail(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        String url = jsonObject.optString("url");
        String thumbnail = jsonObject.optString("thumbnail");

        if (thumbnail != null && !thumbnail.startsWith("http")) {
            return null;
        }

        if (TextUtils.isEmpty(thumbnail)) {
            return null;
        }

        // For a supported link that is neither an album nor animated, a larger thumbnail built
        // from the link replaces the field value.
        if (LinkParser.isSupportedLink(url)) {
            ImgurImage imgurImage = new ImgurImage(url);

            // Albums and animated images fall back to the post's own thumbnail
            if (!LinkParser.isImgurAlbum(url) && !imgurImage.isAnimated()) {
                return imgurImage.getBigThumbnailUrl();
            }
        }

        // Upgrades only plain-http thumbnails on the thumbs host to https; any other http
        // thumbnail is returned unchanged.
        if (thumbnail.startsWith("http://") && thumbnail.contains("thumbs.redditmedia.com")) {
            thumbnail = thumbnail.replace("http://", "https://");
        }

        return thumbnail;
    }
}
