package app.settings;

/**
 * An image's URL with its size in pixels; 0 means unknown.
 */
public class ImageSize {
    public String url;
    public int width;
    public int height;

    public ImageSize(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
