package album;

import gallery.GalleryData;

/**
 * Gallery data parsed from an Imgur image or album; captions are the gallery's descriptions.
 */
public class AlbumData extends GalleryData {
    public final String[] captions;

    public AlbumData(int size) {
        super(size);
        captions = descriptions;
    }
}
