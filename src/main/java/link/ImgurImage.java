package link;

import app.links2.LinkParser;
import app.media.MediaUtils;

/**
 * An Imgur image named by a link: its direct URL on i.imgur.com and its thumbnail sizes.
 */
public class ImgurImage {

    private static final String HOST = "https://i.imgur.com/";

    private final String id;
    private final String extension;

    public ImgurImage(String url) {
        this(url, null);
    }

    /**
     * extension replaces the link's own one (e.g. "mp4" or "gifv"); a link without one is a
     * "jpg".
     */
    public ImgurImage(String url, String extension) {
        String normalized = LinkParser.normalizeUrl(url);
        id = LinkParser.extractName(normalized);
        if (extension == null) {
            int scheme = normalized.indexOf("://");
            String rest = scheme < 0 ? normalized : normalized.substring(scheme + 3);
            int slash = rest.indexOf('/');
            extension = slash < 0 && scheme >= 0 ? "" : MediaUtils.getExtension(slash < 0 ? rest : rest.substring(slash));
        }
        this.extension = extension.isEmpty() ? "jpg" : extension.toLowerCase();
    }

    public String getUrl() {
        return HOST + id + "." + extension;
    }

    public boolean isAnimated() {
        return "gif".equals(extension) || "gifv".equals(extension) || "mp4".equals(extension) || "webm".equals(extension);
    }

    /** Small thumbnail, 160 pixels on the long side. */
    public String getThumbnailUrl() {
        return HOST + id + "t.jpg";
    }

    /** Big square thumbnail, 160 by 160. */
    public String getBigThumbnailUrl() {
        return HOST + id + "b.jpg";
    }

    /** Huge thumbnail, 1024 pixels on the long side. */
    public String getHugeThumbnailUrl() {
        return HOST + id + "h.jpg";
    }
}
