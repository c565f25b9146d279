/*
 * Shows a message's type label by letting PostTextFormatter.appendMessageTypeLabel fill the view's
 * builder, then applying the built spans to the view.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children.messaging;

import android.content.Context;
import android.util.AttributeSet;

import app.format.PostTextFormatter;

import app.model.Message;

import text.spans.SpannableTextView;

public class DirectMessagingInfoRowTextView extends SpannableTextView {

    public DirectMessagingInfoRowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(final Message message) {
        PostTextFormatter.appendMessageTypeLabel(getBuilder(), message);
        updateText();
    }
}
