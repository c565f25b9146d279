/*
 * Turns a comment into plain display text by parsing its processed HTML body into a SpanBuilder
 * and then dropping the spans.
 */
package app.util;

import android.view.View;

import app.db.entity.Thing;
import app.html.HtmlLoader;
import app.html.ParseOptions;
import text.spans.SpanBuilder;

/**
 * This class renders text for a comment.
 */
public abstract class CommentTextRenderer {
    public static String renderBody(View view,
                                    Thing comment) {
        int type = comment.getSyncType();

        // Sync type 12 marks a load-more row, which gets fixed text and skips parsing.
        switch (type) {
            // Load more
            case 12:
                return "View more";
            default:
                break;
        }

        final SpanBuilder spanBuilder = new SpanBuilder();

        HtmlLoader.parse(spanBuilder,
                new ParseOptions().setIndex(view.getMeasuredWidth()),
                comment.getBodyProcessed());

        // Removing the spans leaves only the characters, so toString returns unstyled text.
        spanBuilder.clearSpans();
        return spanBuilder.toString();
    }
}
