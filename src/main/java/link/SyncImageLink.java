package link;

/**
 * Imgur API address of one image's data.
 */
public class SyncImageLink {

    private final String name;

    public SyncImageLink(String name) {
        this.name = name;
    }

    public String getUrl() {
        return "https://api.imgur.com/3/image/" + name;
    }
}
