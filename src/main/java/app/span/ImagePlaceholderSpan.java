package app.span;

import android.widget.TextView;

import app.spans2.InlineImageSpan;

/**
 * An image inside rendered text, for example an emote in a comment. It takes a square of a
 * quarter of maxSize and shows the image once loaded into it.
 */
public class ImagePlaceholderSpan extends InlineImageSpan {

    private final int maxSize;

    public ImagePlaceholderSpan(String url, int maxSize) {
        super(url, maxSize / 4, false);
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public String getUrl() {
        return getText();
    }

    public void attachTo(TextView view) {
        attachView(view);
    }
}
