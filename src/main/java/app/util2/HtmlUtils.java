/*
 * Turns an HTML body into a short plain-text preview. It drops zero-width space entities and gives
 * null for blank bodies or ones containing a table. It keeps only the text before the first line
 * break, appending "\n…" when more follows. A first part containing an abbr tag is replaced by
 * "<Spoiler hidden>".
 */
package app.util2;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class HtmlUtils {

    public static String toPreviewText(final String bodyParam) {
        String body = bodyParam.replaceAll("\\&#x200B\\;", "");
        String previewText = body;
        if (previewText != null) {
            previewText = StringUtils.trimToNull(previewText);
        }
        // Don't show a preview for content with tables
        if (!TextUtils.isEmpty(previewText) && previewText.contains("<table>")) {
            previewText = null;
        }
        if (previewText != null) {
            boolean moreVisible = false;
            // The pattern also consumes the character after the newline. For example,
            // "Hello\nWorld" splits into "Hello" and "orld" and ends as "Hello\n…".
            String[] delim = previewText.split("\n.");
            if (delim.length > 1) {
                previewText = delim[0].trim();
                moreVisible = true;
            }
            SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml(previewText);
            // clearSpans and removing U+FFFC strip styling and the placeholders that Html.fromHtml
            // leaves for images.
            ssb.clearSpans();
            previewText = ssb.toString();
            previewText = previewText.replaceAll("\uFFFC", "");
            previewText = previewText.trim();
            if (moreVisible) {
                previewText += "\n…";
            }
            // Hide a first line that contains a spoiler
            if (delim[0].trim().contains("<abbr>")) {
                previewText = "<Spoiler hidden>";
            }
        }
        // StringUtils.removeAll and trimToNull pass null through, so a null from the branches
        // above stays null.
        previewText = StringUtils.trimToNull(StringUtils.removeAll(previewText, "\u200B"));
        return previewText;
    }
}
