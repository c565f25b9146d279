/*
 * Returns null for empty input, otherwise the HTML-decoded string.
 */
package app.parse;

import app.util2.HtmlDecoder;
import app.util2.StringChecks2;

public abstract class TextCleaner {
    public static final String cleanText(String s) {
        if(StringChecks2.isEmpty(s))
            return null;

        return HtmlDecoder.decode(s);
    }
}
