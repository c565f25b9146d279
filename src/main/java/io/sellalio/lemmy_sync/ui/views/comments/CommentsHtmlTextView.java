/*
 * Text view that renders a comment body as HTML, choosing among a purged-comment notice, a
 * highlighted render, a developer debug render and the plain body.
 */
package io.sellalio.lemmy_sync.ui.views.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.db.entity.Thing;
import app.html.ParseOptions;
import app.util.DisplayUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTextView;

import org.apache.commons.lang3.StringUtils;

public class CommentsHtmlTextView
    extends HtmlTextView {

    public CommentsHtmlTextView(
        Context context,
        AttributeSet attrs
    ) {
        super(
            context, attrs
        );
    }

    public void setComment(Thing thing, String highlight) {
        ParseOptions items = new ParseOptions();

        // Width left for the text: the display width minus the horizontal padding of both this
        // view and its parent, e.g. 1080 - 16 - 16 - 16 - 16 = 1016. The parent must be a View
        // when this runs.
        int index = DisplayUtils.getDisplayWidth()
            - ((View) getParent()).getPaddingLeft()
            - getPaddingLeft()
            - ((View) getParent()).getPaddingRight()
            - getPaddingRight();
        items.setIndex(index);
        items.setItem(thing);
        // Authors named savevideo or savevideobot, in any letter case, get an index of 0 instead.
        if (StringUtils.equalsAnyIgnoreCase(thing.getAuthor(), "savevideo", "savevideobot")) {
            items.setIndex(0);
        }

        if (thing.isPurged()) {
            render(items, "Refresh to update comment hierarchy.");
        } else {
            if (StringUtils.isNotEmpty(highlight)) {
                renderHighlighted(items, thing.getBodyProcessed(), highlight);
            } else {
                if (SettingsSingleton.getSettings().developerCommentPaths) {
                    // With the developer setting on, the id comes first, and a bold child-count
                    // line is added only when the count is above zero.
                    render(items, thing.get_id() + "\n\n" + thing.getBodyProcessed() + "\n\n" +
                        (thing.getCommentMoreCount() > 0 ? "<b>HAS " + thing.getCommentMoreCount() + " CHILDREN</b>" : ""));
                } else {
                    render(items, thing.getBodyProcessed());
                }
            }
        }
    }
}
