/*
 * Shows a post's detail line by passing the post, its type and the layout flags to
 * PostTextFormatter.appendPostDetails, then applying the spans.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts;

import android.content.Context;
import android.util.AttributeSet;

import app.db.entity.Thing;

import app.format.PostTextFormatter;

import text.spans.SpannableTextView;

public class PostDescriptionTextView extends SpannableTextView {

    public PostDescriptionTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true for every type and post, so the formatter's details flag is always true.
     */
    private boolean shouldShowDetails(int type, Thing post) {
        return true;
    }

    public final void bindPost(Thing post, int type, boolean widescreen, boolean tabletMode, boolean postSelected) {
        // The formatter receives postSelected before tabletMode, which is the reverse of this
        // method's parameter order.
        PostTextFormatter.appendPostDetails(getBuilder(), this, post, type, widescreen, postSelected, tabletMode, shouldShowDetails(type, post));

        updateText();
    }
}
