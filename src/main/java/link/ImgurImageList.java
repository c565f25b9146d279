package link;

/**
 * The Imgur images named in one multi-image link.
 */
public class ImgurImageList {

    private final String[] names;

    public ImgurImageList(String[] names) {
        this.names = names;
    }

    public int size() {
        return names.length;
    }

    public ImgurImage getImage(int index) {
        return new ImgurImage(names[index]);
    }
}
