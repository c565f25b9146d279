package app.util2;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Turns the HTML entities that the server's JSON carries back into characters: "&amp;" becomes "&"
 * and "&#39;" becomes "'". Markup and line breaks stay as they are; null stays null.
 */
public abstract class HtmlDecoder {

    public static String decode(String s) {
        return StringEscapeUtils.unescapeHtml4(s);
    }
}
