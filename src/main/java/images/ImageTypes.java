package images;

/**
 * File extensions of still and animated images.
 */
public final class ImageTypes {

    private ImageTypes() {
    }

    /**
     * Case-insensitive; null or empty is not an image extension.
     */
    public static boolean isImageExtension(String extension) {
        if (extension == null) {
            return false;
        }
        switch (extension.toLowerCase(java.util.Locale.ROOT)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return true;
            default:
                return false;
        }
    }
}
