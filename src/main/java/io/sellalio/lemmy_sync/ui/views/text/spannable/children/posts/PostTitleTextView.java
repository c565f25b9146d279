/*
 * Shows a post's title with status tags, colouring it by visited state and optionally highlighting
 * pinned community posts.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts;

import android.content.Context;
import android.util.AttributeSet;

import app.db.entity.Thing;

import app.format.PostTextFormatter;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import text.spans.SpannableTextView;

public class PostTitleTextView extends SpannableTextView {

    public PostTitleTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final Thing post) {
        setColorEnabled(post.isAnyVisited());
        // The surface colour is set only when stickyHighlight is on; otherwise the view keeps
        // whatever surface state it already had.
        if (SettingsSingleton.getSettings().stickyHighlight) setSurfaceColor(post.isPinnedCommunity());
        PostTextFormatter.appendPostStatusTags(getBuilder(), this, post);
        updateText();
    }
}
