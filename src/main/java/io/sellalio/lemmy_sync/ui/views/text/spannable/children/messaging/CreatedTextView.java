/*
 * Shows a message's content and, for unread messages, appends a "new" vector badge on its own
 * line, then applies the built spans with updateText.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children.messaging;

import android.content.Context;
import android.util.AttributeSet;

import app.spans2.VectorImageSpan;

import app.model.Message;

import app.image.ResourceIds;

import text.spans.SpanBuilder;
import text.spans.SpannableTextView;

public class CreatedTextView extends SpannableTextView {

    public CreatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(final Message message) {
        final SpanBuilder builder = getBuilder();
        builder.append(message.content);
        if (message.unread) {
            builder.append("\n");
            // The badge height is 0.8 of the line height, truncated to an int; a 40px line gives a
            // 32px badge.
            builder.appendWithSpans("new", new VectorImageSpan((int) (getLineHeight() * 0.8f), ResourceIds.newBadge, 0));
        }
        updateText();
    }
}
