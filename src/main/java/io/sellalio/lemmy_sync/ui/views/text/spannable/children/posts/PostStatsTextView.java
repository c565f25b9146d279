/*
 * Shows a post's stats by letting PostTextFormatter.appendPostStats build the spans, with the
 * visited state selecting the text colour.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts;

import android.content.Context;
import android.util.AttributeSet;

import app.comments2.MessageActions;

import app.db.entity.Thing;

import app.format.PostTextFormatter;

import text.spans.SpannableTextView;

public class PostStatsTextView extends SpannableTextView {

    public PostStatsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(MessageActions actions, final Thing post, boolean initial) {
        // The colour state is set before the spans are built, so a visited post renders in the
        // alternate colour.
        setColorEnabled(post.isAnyVisited());
        PostTextFormatter.appendPostStats(actions, getBuilder(), post, initial);

        updateText();
    }
}
