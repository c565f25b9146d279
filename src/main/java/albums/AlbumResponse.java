package albums;

/**
 * A loaded album as the peek dialog reads it: data holds one entry per item, images the
 * thumbnails to show in a grid.
 */
public class AlbumResponse {
    public String[] data;
    public String[] images;
}
