package app.media;

import android.text.Html;
import android.text.TextUtils;

import java.util.Locale;

import app.links.LinkClassifier;
import app.links.LinkHandler;
import app.links2.LinkParser;
import app.media.MediaUtils;
import app.settings.BaseSetting;
import app.settings.ImageSize;
import app.settings.PrimarySetting;
import app.settings.SecondarySetting;
import app.settings.TertiarySetting;
import app.settings.VideoPreview;
import app.util2.HtmlDecoder;
import app.util2.LogUtils;
import link.ImgurImage;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostMediaParser {

    /**
     * postLevelHint can change locally: an image spoiler (hint 1) without previews is handled as
     * hint 3. Apart from twitter links, returns null for hints other than 1, 3, 4, 6 and 7,
     * including hint 2 without previews. screenWidth and screenHeight are only forwarded to
     * buildPreview.
     */
    public static BaseSetting parsePost(JSONObject postLink, int postLevelHint, int screenWidth, int screenHeight) throws JSONException {

        // CHECK FOR CROSSPOST PARENT VIDEO
        String videoHlsUrl = null;
        // Only the first crosspost parent is read; its reddit_video hls_url is the first candidate
        // for videoHlsUrl.
        if (postLink.optJSONArray("crosspost_parent_list") != null && postLink.optJSONArray("crosspost_parent_list").length() > 0) {
            JSONObject crosspostParent = postLink.optJSONArray("crosspost_parent_list").getJSONObject(0);
            if (crosspostParent.has("media")) {
                JSONObject crosspostMedia = crosspostParent.optJSONObject("media");
                if (crosspostMedia != null && crosspostMedia.has("reddit_video")) {
                    videoHlsUrl = crosspostMedia.getJSONObject("reddit_video").optString("hls_url");
                }
            }
        }

        // MEDIA URL
        String mediaUrl = postLink.optString("url");
        if (!TextUtils.isEmpty(mediaUrl)) {
            mediaUrl = HtmlDecoder.decode(mediaUrl);
            // One specific gallery link is mapped to a fixed direct gif address.
            if (mediaUrl.contains("imgur.com/gallery/xIolo")) {
                mediaUrl = "http://i.imgur.com/xIolo.gif";
            }
        }

        // Twitter links return here for every hint, before any preview is read.
        if (mediaUrl.contains("twitter.com")) {
            BaseSetting tertiaryVideoLevel = new TertiarySetting();
            tertiaryVideoLevel.title = mediaUrl;
            return tertiaryVideoLevel;
        }

        // CHECK SECURE EMBED
        String type = null;
        // The embed content is kept whole as type; resolveVideo later looks for type=video in it.
        if (postLink.has("secure_media_embed")) {
            JSONObject secureMediaEmbed = postLink.getJSONObject("secure_media_embed");
            String mediaEmbed = secureMediaEmbed.optString("content");
            type = mediaEmbed;
        }

        // REDDIT HOSTED VIDEO
        String hlsUrl = null;
        int duration = 0;
        if (postLink.has("media")) {
            JSONObject media = postLink.optJSONObject("media");
            if (media != null && media.has("reddit_video")) {
                hlsUrl = media.getJSONObject("reddit_video").optString("hls_url");
                duration = media.getJSONObject("reddit_video").optInt("duration");
                // The post's own reddit_video stream fills videoHlsUrl only when the crosspost
                // gave none, while hlsUrl and duration always come from the post itself.
                if (TextUtils.isEmpty(videoHlsUrl)) {
                    videoHlsUrl = media.getJSONObject("reddit_video").optString("hls_url");
                }
            }
        }

        // TRY v.redd.it
        if (!TextUtils.isEmpty(mediaUrl) && mediaUrl.contains("v.redd.it")) {
            String redditVideoId = LinkHandler.getRedditVideoId(mediaUrl);
            mediaUrl = "https://v.redd.it/" + redditVideoId + "/HLSPlaylist.m3u8";
        }

        // SPOILER STATUS BEFORE PARSING FOR PREVIEWS
        boolean spoiler = postLink.optBoolean("spoiler");
        if (!spoiler) {
            // LINK FLAIR
            spoiler = StringUtils.containsIgnoreCase(postLink.optString("link_flair_text"), "spoiler");
        }

        JSONObject imagePre = postLink.optJSONObject("preview");
        JSONArray resolutions = null;
        JSONObject source = null;
        boolean hasPreviews = false;
        if (imagePre != null) {

            // REDDIT HOSTED VIDEO PREVIEWS
            JSONObject redditVideoPreview = imagePre.optJSONObject("reddit_video_preview");
            if (redditVideoPreview != null) {
                String hls = redditVideoPreview.optString("hls_url");
                // A preview stream overrides any hls url found earlier, and sets it to an empty
                // string when hls_url is absent.
                videoHlsUrl = hls;
            }

            // REDDIT HOSTED IMAGES
            JSONArray images = imagePre.optJSONArray("images");
            if (images != null && images.length() > 0) {
                JSONObject imageBase = images.getJSONObject(0);
                source = imageBase.optJSONObject("source");

                if (spoiler) {

                    // USE THE OBFUSCATED VARIANT FOR SPOILERS
                    JSONObject variants = imageBase.optJSONObject("variants");
                    if (variants != null) {
                        JSONObject obfuscated = variants.optJSONObject("obfuscated");
                        if (obfuscated != null) {
                            resolutions = obfuscated.optJSONArray("resolutions");
                            if (resolutions != null && resolutions.length() > 0) {
                                hasPreviews = true;
                            }
                        }
                    }
                } else {
                    // NON-SPOILER
                    resolutions = imageBase.optJSONArray("resolutions");
                    hasPreviews = resolutions != null && resolutions.length() > 0;
                }
            }
        }

        // VIDEO PREVIEW LEVEL
        if (2 == postLevelHint && hasPreviews) {
            BaseSetting videoPreviewLevel = new VideoPreview();
            videoPreviewLevel.level = 2;
            videoPreviewLevel.owner = buildPreview(spoiler, mediaUrl, videoPreviewLevel, source, resolutions, screenWidth, screenHeight);
            return videoPreviewLevel;
        }

        // IMAGE SPOILER WITHOUT PREVIEWS BECOMES EXTERNAL
        if (1 == postLevelHint && spoiler && !hasPreviews) {
            postLevelHint = 3;
        }

        // REPLACE MEDIA URL WITH MP4 (REDD.IT)
        int imageWidth = 0;
        int imageHeight = 0;
        final String REDDIT_REDDITUPLOADS = "reddituploads.com";
        final String REDDITMEDIA_COM = "redditmedia";
        // contains("redd.it") also matches v.redd.it and i.redd.it. When the first preview image
        // has an mp4 variant with a source url, the decoded url replaces mediaUrl and fills
        // videoHlsUrl if that is still empty.
        if (imagePre != null && !TextUtils.isEmpty(mediaUrl) && (mediaUrl.contains("redd.it") || mediaUrl.contains(REDDIT_REDDITUPLOADS) || mediaUrl.contains(REDDITMEDIA_COM))) {
            JSONArray images = imagePre.optJSONArray("images");
            if (images != null && images.length() > 0) {
                JSONObject imageBase = images.getJSONObject(0);
                JSONObject variants = imageBase.optJSONObject("variants");
                if (variants != null && variants.has("mp4")) {
                    JSONObject mp4 = variants.getJSONObject("mp4");
                    if (mp4 != null && mp4.has("source")) {
                        JSONObject mp4Source = mp4.getJSONObject("source");
                        if (mp4Source != null && mp4Source.has("url")) {
                            String videoUrl = mp4Source.getString("url");
                            if (!TextUtils.isEmpty(videoUrl)) {
                                videoUrl = HtmlDecoder.decode(videoUrl);

                                mediaUrl = videoUrl;
                                if (TextUtils.isEmpty(videoHlsUrl)) {
                                    videoHlsUrl = mediaUrl;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only hints 1, 4 and 7 go on to the secondary path. Hint 6 gets level 10 only when
        // buildPreview returns an image; hint 3 gets level 9 whenever previews exist.
        if (1 != postLevelHint && 7 != postLevelHint && 4 != postLevelHint) {
            if (6 == postLevelHint) {
                BaseSetting primarySetting = new PrimarySetting();
                primarySetting.title = mediaUrl;
                // owner is assigned inside the condition, so it is set only when hasPreviews is
                // true.
                if (hasPreviews && (primarySetting.owner = buildPreview(spoiler, mediaUrl, null, source, resolutions, screenWidth, screenHeight)) != null) {
                    primarySetting.level = 10;
                }
                return primarySetting;
            }
            if (3 == postLevelHint) {
                BaseSetting tertiarySetting = new TertiarySetting();
                tertiarySetting.title = mediaUrl;
                if (hasPreviews) {
                    tertiarySetting.owner = buildPreview(spoiler, mediaUrl, null, source, resolutions, screenWidth, screenHeight);
                    tertiarySetting.level = 9;
                }
                return tertiarySetting;
            }
            return null;
        }

        // xkcd and mlb media links with no previews become tertiary, with only the url.
        if (mediaUrl.contains("xkcd.com") && !hasPreviews) {
            BaseSetting tertiarySetting = new TertiarySetting();
            tertiarySetting.title = mediaUrl;
            return tertiarySetting;
        } else if (mediaUrl.contains("mediadownloads.mlb.com") && !hasPreviews) {
            BaseSetting tertiarySetting = new TertiarySetting();
            tertiarySetting.title = mediaUrl;
            return tertiarySetting;
        }

        // OTHERWISE ITS A VALID SECONDARY
        BaseSetting secondarySetting = new SecondarySetting();
        // The level starts as the hint (1, 4 or 7); the host checks below may raise it to 7 or set
        // it to 4.
        secondarySetting.level = postLevelHint;

        // RESOLVE THE TITLE URL
        secondarySetting.title = ImageUrls.resolveWithType(mediaUrl, type);
        // Until replaced below, the owner image is the resolved title itself, with size 0 by 0.
        secondarySetting.owner = new ImageSize(secondarySetting.title, 0, 0);
        secondarySetting.subtitle = videoHlsUrl;

        // LOAD IMAGE SIZE
        if (source != null) {
            imageWidth = source.optInt("width");
            imageHeight = source.optInt("height");
            // enabled holds MediaUtils.isTall for the source size; a missing width or height reads
            // as 0.
            secondarySetting.enabled = MediaUtils.isTall(imageWidth, imageHeight);
        }

        // ALWAYS REPLACE YOUTUBE IMAGES WITH HIGH-RES PREVIEW
        if (LinkClassifier.isYouTube(mediaUrl)) {
            String youTubeId = LinkHandler.getYouTubeId(mediaUrl);
            String newUrl = "https://i.ytimg.com/vi/" + youTubeId + "/hqdefault.jpg";
            secondarySetting.owner = new ImageSize(newUrl, 0, 0);
            LogUtils.logDebug("USING YOUTUBE");
            return secondarySetting;
        }

        // ALWAYS REPLACE IMGUR IMAGES WITH HIGH-RES PREVIEW
        if (LinkParser.isSupportedLink(mediaUrl)) {
            // Titles ending in mp4, gifv or gif raise the level to 7.
            if (!TextUtils.isEmpty(secondarySetting.title) && (secondarySetting.title.endsWith("mp4") || secondarySetting.title.endsWith("gifv") || secondarySetting.title.endsWith("gif"))) {
                secondarySetting.level = 7;
            }
            String newUrl = new ImgurImage(mediaUrl).getHugeThumbnailUrl();
            secondarySetting.owner = new ImageSize(newUrl, 0, 0);
        }

        // GFYCAT POSTER IMAGE
        if (LinkClassifier.isGfycat(mediaUrl)) {
            String gfyId = LinkHandler.getGfycatId2(mediaUrl);
            // Only ids containing an uppercase letter get a poster, since "AbcDef" differs from
            // "abcdef"; an all-lowercase id falls through to the general preview handling.
            if (!gfyId.equals(gfyId.toLowerCase(Locale.ENGLISH))) {
                String newUrl = "https://thumbs.gfycat.com/" + gfyId + "-poster.jpg";

                ImageSize imageDetails = hasPreviews ? buildPreview(spoiler, mediaUrl, secondarySetting, source, resolutions, screenWidth, screenHeight) : null;

                secondarySetting.level = 4;
                secondarySetting.title = mediaUrl;

                String posterUrl = newUrl;
                // Without previews, the poster carries size 0 by 0.
                int width = imageDetails != null ? imageDetails.width : 0;
                int height = imageDetails != null ? imageDetails.height : 0;
                secondarySetting.owner = new ImageSize(posterUrl, width, height);
                secondarySetting.subtitle = videoHlsUrl;

                return secondarySetting;
            }
        }

        // REDGIFS
        if (LinkClassifier.isRedgifs(mediaUrl) && hasPreviews) {

            // hasPreviews guarantees a non-empty resolutions array, so buildPreview returns an
            // image here.
            ImageSize imageDetails = buildPreview(spoiler, mediaUrl, secondarySetting, source, resolutions, screenWidth, screenHeight);

            secondarySetting.level = 4;
            secondarySetting.title = mediaUrl;

            String posterUrl = imageDetails.url;
            int width = imageDetails.width;
            int height = imageDetails.height;
            secondarySetting.owner = new ImageSize(posterUrl, width, height);
            secondarySetting.subtitle = videoHlsUrl;

            return secondarySetting;
        }

        if (hasPreviews) {
            // Overwrites the earlier owner, including the imgur thumbnail, with the preview's url
            // and size.
            secondarySetting.owner = buildPreview(spoiler, mediaUrl, secondarySetting, source, resolutions, screenWidth, screenHeight);
        }

        // For supported non-spoiler links, the huge thumbnail url is restored but keeps the
        // preview's width and height.
        if (LinkParser.isSupportedLink(mediaUrl) && hasPreviews && !spoiler) {
            String newUrl = new ImgurImage(mediaUrl).getHugeThumbnailUrl();
            secondarySetting.owner = new ImageSize(newUrl, secondarySetting.owner.width, secondarySetting.owner.height);
        }

        // REDDIT VIDEO WITHOUT A SEPARATE PREVIEW IMAGE
        if (mediaUrl.contains("v.redd.it") && StringUtils.equalsIgnoreCase(secondarySetting.owner.url, secondarySetting.title)) {
            BaseSetting tertiarySetting = new TertiarySetting();
            tertiarySetting.title = mediaUrl;
            return tertiarySetting;
        }

        if (LinkClassifier.isStreamable(mediaUrl) && secondarySetting.title.equals(secondarySetting.owner.url)) {
            BaseSetting tertiarySetting = new TertiarySetting();
            tertiarySetting.title = mediaUrl;
            return tertiarySetting;
        }

        if (7 == postLevelHint && secondarySetting.title.equals(secondarySetting.owner.url)) {
            BaseSetting tertiarySetting = new TertiarySetting();
            tertiarySetting.title = mediaUrl;
            return tertiarySetting;
        }

        // USE THE HLS STREAM FOR REDDIT VIDEOS
        if (mediaUrl.contains("v.redd.it") && !TextUtils.isEmpty(hlsUrl)) {
            secondarySetting.title = hlsUrl;
            secondarySetting.count = duration;
            secondarySetting.subtitle = videoHlsUrl;
            LogUtils.logDebug("Video preview: " + videoHlsUrl);
        }

        return secondarySetting;
    }

    /**
     * Callers pass the post's source image as imageBase and call this only when previews exist.
     * Exactly one resolution with a source present returns the source at its own size; otherwise
     * the last element of resolutions is used, and an empty array returns null. A missing width,
     * height or url throws JSONException.
     */
    private static ImageSize buildPreview(boolean spoiler, String mediaUrl, BaseSetting secondarySetting, JSONObject imageBase, JSONArray resolutions, int screenWidth, int screenHeight) throws JSONException {

        // PARSE PREVIEW IMAGES
        JSONObject preview;

        if (resolutions.length() == 1 && imageBase != null) {
            LogUtils.logInfo("There was only one preview so lets use the source!");
            preview = imageBase;

            int sourceWidth = preview.getInt("width");
            int sourceHeight = preview.getInt("height");

            // USE THE SOURCE
            String srcUrl = Html.fromHtml(preview.getString("url")).toString();

            return new ImageSize(srcUrl, sourceWidth, sourceHeight);
        } else {

            if (resolutions.length() == 0) {
                return null;
            }

            // use the last resolution
            preview = resolutions.getJSONObject(resolutions.length() - 1);

            int width = preview.getInt("width");
            int height = preview.getInt("height");

            // Html.fromHtml decodes entities, as in the source branch above; for example, "&amp;"
            // in a query string becomes "&".
            String imageUrl = Html.fromHtml(preview.getString("url")).toString();

            return new ImageSize(imageUrl, width, height);
        }
    }
}
