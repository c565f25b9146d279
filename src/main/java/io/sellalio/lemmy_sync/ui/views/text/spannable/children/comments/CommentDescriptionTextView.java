/*
 * Builds a comment's header into the view's span builder through PostTextFormatter, then shows it
 * with updateText.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children.comments;

import android.content.Context;
import android.util.AttributeSet;

import app.comments2.MessagingView;
import app.db.entity.Thing;
import app.format.PostTextFormatter;
import text.spans.SpanBuilder;
import text.spans.SpannableTextView;

public class CommentDescriptionTextView extends SpannableTextView {

    public CommentDescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindComment(Thing post, MessagingView v, boolean parseUrlGroup, boolean parseRelativeTime) {
        SpanBuilder sb = getBuilder();
        // A null or empty MessagingView passes a null message. Otherwise the selected message is
        // used. The two parse flags are passed on unchanged in both cases.
        if (v == null || v.isEmpty()) {
            PostTextFormatter.appendCommentHeader(sb, this, null,post, parseUrlGroup, parseRelativeTime);
        } else {
            PostTextFormatter.appendCommentHeader(sb, this, v.getSelectedMessage(), post, parseUrlGroup, parseRelativeTime);
        }
        updateText();
    }
}
