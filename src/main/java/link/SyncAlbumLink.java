package link;

/**
 * Imgur API address of one album's data.
 */
public class SyncAlbumLink {

    private final String name;

    public SyncAlbumLink(String name) {
        this.name = name;
    }

    public String getUrl() {
        return "https://api.imgur.com/3/album/" + name;
    }
}
