package gallery;

import albums.AlbumResponse;

/**
 * The items of a gallery: for each index its media URL, thumbnail and description, plus the
 * index to open at.
 */
public class GalleryData extends AlbumResponse {
    public final String[] urls;
    public final String[] thumbnailUrls;
    public final String[] descriptions;
    public int position;

    public GalleryData(int size) {
        urls = new String[size];
        thumbnailUrls = new String[size];
        descriptions = new String[size];
        data = urls;
        images = thumbnailUrls;
    }
}
