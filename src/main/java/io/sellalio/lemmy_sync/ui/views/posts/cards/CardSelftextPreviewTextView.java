/*
 * Fills a card's self-text view from a post, either as a five-line preview or as the body, which
 * is shown full or capped.
 */
package io.sellalio.lemmy_sync.ui.views.posts.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.db.entity.Thing;
import app.html.ParseOptions;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTextView;

import org.apache.commons.lang3.StringUtils;

public class CardSelftextPreviewTextView extends HtmlTextView {
    public CardSelftextPreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindPreview(Thing post) {
        // Changes the view only when previews are enabled and a processed preview exists;
        // otherwise its visibility and text stay as they were.
        if (SettingsSingleton.getSettings().cardSelftextPreviews && StringUtils.isNotEmpty(post.getSelftextProcessedPreview())) {
            setMaxLines(5);
            setVisibility(View.VISIBLE);
            setColorEnabled(post.isAnyVisited());
            setSpannableText(post.getSelftextProcessedPreview());
        }
    }

    public void bindSelftext(Thing post, boolean seesBody) {
        // The full body has no line cap and goes to renderPlain. Otherwise the view is capped at
        // five lines and renders with ParseOptions.pinnedOnly(). In both cases the color follows
        // the post's visited state.
        if (seesBody) {
            setMaxLines(Integer.MAX_VALUE);
        } else {
            setMaxLines(5);
        }

        setColorEnabled(post.isAnyVisited());

        if (seesBody) {
            renderPlain(post.getSelftextProcessed());
        } else {
            render(ParseOptions.pinnedOnly(), post.getSelftextProcessed());
        }
    }
}
