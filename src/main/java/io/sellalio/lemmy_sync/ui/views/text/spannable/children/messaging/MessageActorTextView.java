/*
 * Shows the name of the actor for a message row. bind renders the message's sender, and
 * bindCurrentUser renders a home-user actor built by Actor.createHomeUser. Both clear the builder
 * first, so rebinding replaces the name instead of appending to it.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children.messaging;

import android.content.Context;
import android.util.AttributeSet;

import app.actor.Actor;

import app.format.PostTextFormatter;

import app.model.Message;

import text.spans.SpanBuilder;
import text.spans.SpannableTextView;

public class MessageActorTextView extends SpannableTextView {

    public MessageActorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(final Message message) {
        SpanBuilder builder = getBuilder();
        // Clearing first keeps a reused view from showing the previous name in front of the new
        // one.
        builder.clear();
        PostTextFormatter.appendCreatorName(builder, message.getSender());
        updateText();
    }

    public final void bindCurrentUser(final Message message) {
        SpanBuilder builder = getBuilder();
        builder.clear();
        PostTextFormatter.appendCreatorName(builder, Actor.createHomeUser());
        updateText();
    }
}
