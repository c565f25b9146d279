/*
 * Fills a large toolbar subtitle from plain text, from an actor's description, or from an actor's
 * stats line. Each bind method appends to the shared builder and then calls updateText to apply
 * it.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children.other;

import android.content.Context;
import android.util.AttributeSet;

import app.actor.Actor;

import text.spans.SpanBuilder;
import text.spans.SpannableTextView;

public class LargeToolbarDescription extends SpannableTextView {

    public LargeToolbarDescription(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the view in code with colour-filter and surface colours, which are passed straight to
     * SpannableTextView.
     */
    public LargeToolbarDescription(final Context context, final int colorFilterEnabled, final int colorFilterDisabled, int surfaceColor) {
        super(context, colorFilterEnabled, colorFilterDisabled, surfaceColor);
    }

    public void bindText(final String text) {
        getBuilder().append(text);
        updateText();
    }

    /**
     * Instances, users and communities all append describe(true). Any other kind of actor appends
     * nothing, but updateText still runs.
     */
    public void bindPerson(final Actor actor) {
        final SpanBuilder builder = getBuilder();

        if (actor.isInstance()) {
            builder.append(actor.describe(true));
        } else if (actor.isUser()) {
            builder.append(actor.describe(true));
        } else if (actor.isCommunity()) {
            builder.append(actor.describe(true));
        }

        updateText();
    }

    /**
     * Builds two lines: "name@host", then "12 posts  •  3 comments  • joined X ago" for posts=12
     * and comments=3. X comes from actor.getPublished(), and the doubled spaces come from the
     * trailing and leading spaces of adjacent pieces.
     */
    public void bindPersonStats(final Actor actor, final int posts, int comments, final String lastActive) {
        final SpanBuilder builder = getBuilder();
        builder.append(actor.getName() + "@" + actor.getHost());
        builder.append("\n");

        builder.append(posts + " " + "posts" + " ");
        builder.append(" \u2022 ");
        builder.append(comments + " " + "comments" + " ");
        builder.append(" \u2022 ");
        builder.append("joined ");
        builder.append(actor.getPublished());
        builder.append(" ago");
        updateText();
    }
}
