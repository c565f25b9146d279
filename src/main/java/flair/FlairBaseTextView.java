package flair;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import text.spans.SpannableTextView;

/**
 * Spanned text chip for a flair. Subclasses style the chip in applyStyle, which runs once on
 * creation, and handle taps in onClick.
 */
public abstract class FlairBaseTextView extends SpannableTextView {

    public FlairBaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
        setOnClickListener(this::onClick);
    }

    protected abstract void applyStyle();

    protected abstract void onClick(View view);

    /**
     * Inline flair images are square and as tall as a line of the flair's text.
     */
    protected int getImageSize() {
        return getLineHeight();
    }
}
