package app.media;

/**
 * Small helpers about media links and image sizes.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * A tall image (an infographic, a long comic) is at least twice as high as it is wide. Unknown
     * sizes (0 or less) are not tall.
     */
    public static boolean isTall(int width, int height) {
        return width > 0 && height > 0 && height >= 2L * width;
    }

    /**
     * The file extension of the link's last path segment, without the dot, query or fragment:
     * "https://i.redd.it/abc.jpg?s=1" gives "jpg". Empty when the segment has none.
     */
    public static String getExtension(String url) {
        if (url == null) {
            return "";
        }
        String path = url.split("[?#]", 2)[0];
        String segment = path.substring(path.lastIndexOf('/') + 1);
        int dot = segment.lastIndexOf('.');
        return dot < 0 ? "" : segment.substring(dot + 1);
    }
}
