/*
 * Shows a message header by letting PostTextFormatter.appendMessageHeader fill the builder, then
 * applying the result to the view.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children.messaging;

import android.content.Context;
import android.util.AttributeSet;

import app.format.PostTextFormatter;

import app.model.Message;

import text.spans.SpannableTextView;

public class MessagingDescriptionTextView extends SpannableTextView {

    public MessagingDescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(final Message message) {
        PostTextFormatter.appendMessageHeader(getBuilder(), message);
        updateText();
    }
}
