/*
 * Extends SpannableTextView with three ways to show HTML. Each one parses the HTML with HtmlLoader
 * into the builder from getBuilder, then calls updateText to show the result. renderHighlighted
 * also colors every case-insensitive match of a search query. renderPlain parses with no
 * ParseOptions.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import org.apache.commons.lang3.StringUtils;

import app.ui.common.MonetColors;
import app.html.HtmlLoader;
import app.html.ParseOptions;
import text.spans.SpanBuilder;
import text.spans.SpannableTextView;
import app.util2.ColorUtils;

@SuppressWarnings("unused")
public class HtmlTextView extends SpannableTextView {

    public HtmlTextView(Context context, String html) {
        super(context, html);
    }

    public HtmlTextView(Context context, int defStyleAttr, int defStyleRes, int colorType) {
        super(context, defStyleAttr, defStyleRes, colorType);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void render(ParseOptions options, String html) {
        HtmlLoader.parse(getBuilder(),options,html);
        updateText();
    }

    public final void renderHighlighted(ParseOptions options, String html, String query) {
        SpanBuilder sb = getBuilder();
        HtmlLoader.parse(sb,options,html);
        // Null, empty and whitespace-only queries skip highlighting, so the text is shown as plain
        // parsed HTML.
        if (!TextUtils.isEmpty(query) && query.trim().length()>0) {
            // The match offsets are taken from this one copy of the parsed text and used as span
            // ranges on the same builder.
            String text = sb.toString();
            final int color = MonetColors.getLinkColor();
            // Picks white text for a dark link color and black otherwise, so the highlighted text
            // stays readable.
            final int fgColor = ColorUtils.isDark(color) ? Color.WHITE : Color.BLACK;
            query = query.trim();
            int i = StringUtils.indexOfIgnoreCase(text, query, 0);
            while (i>=0) {
                sb.addSpan(new BackgroundColorSpan(color), i, i + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.addSpan(new ForegroundColorSpan(fgColor), i, i + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search starts again one character after the last match, so matches may
                // overlap. For example, "aa" in "aaa" is found at 0 and at 1.
                i = StringUtils.indexOfIgnoreCase(text, query, i+1);
            }
        }
        sb.trimEndIfSpans();
        updateText();
    }


    public final void renderPlain(String html) {
        HtmlLoader.parse(getBuilder(),null,html);
        updateText();
    }
}
