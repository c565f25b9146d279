package app.util;

import app.db.entity.Thing;

import java.util.Locale;

/**
 * Builds Markdown for sharing or quoting translated text with an attribution footer.
 */
public abstract class TranslationUtils {

    /**
     * Capitalize the first character of a string
     */
    public static final String capitalize(String s) {
        // Null and empty strings are returned unchanged.
        if ((s == null) || (s.length() == 0)) {
            return s;
        }

        // Uppercasing uses the default locale.
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Build share-ready Markdown text, including an attribution to Google Translate.
     *
     * @param post           post to share
     * @param language       language code translated from
     * @param translatedText translated text
     * @return share-ready markdown text
     */
    public static String buildShareText(Thing post, String language, String translatedText) {
        // Get the original text
        String originalText = post.getBodyRaw();
        // Add the translated text below this with some whitespace
        StringBuilder builder = new StringBuilder();
        builder.append(originalText);
        // A blank line and a horizontal rule separate the original from the translation.
        builder.append("\n\n-----\n");
        builder.append(translatedText);
        // Attribute Google with a footnote-like line
        builder.append("\n\n[Translated by Google](translate)");
        builder.append(translationFooter(language));
        return builder.toString();
    }

    /**
     * Translation footer attributing the translation.
     *
     * @param language language code translated from
     * @return translation footer
     */
    public static String translationFooter(String language) {
        // Parentheses are written as the HTML entities &#40; and &#41;, and the target language is
        // always English.
        String txt = "&nbsp;&nbsp;&nbsp;^*&#40;" + languageName(language) + "* ^*to* ^*English&#41;*";
        return txt;
    }

    /**
     * Gets a nice looking version of a language name.
     *
     * @param language in short form          e.g. {@code "af"}
     * @return language as a long form string, e.g. {@code "Afrikaans"}
     */
    public static String languageName(String language) {
        // An unrecognised code makes getDisplayLanguage return the code itself, so "xx" becomes
        // "Xx"; "af" gives "Afrikaans".
        Locale locale = new Locale(language);
        Locale targetLocale = new Locale("en");
        return capitalize(locale.getDisplayLanguage(targetLocale));
    }

    /**
     * Translate a quote.
     *
     * @param post           to quote
     * @param language       translated from
     * @param translatedText to use
     * @return quote markdown
     */
    public static String buildQuoteText(Thing post, String language, String translatedText) {
        // Takes getSelftextRaw, whereas buildShareText takes getBodyRaw.
        String originalText = post.getSelftextRaw();

        // Start with the original text...
        StringBuilder builder = new StringBuilder();
        builder.append(originalText);
        builder.append("\n\n-----\n");
        // Next, add the translation (quoted)...
        translatedText = translatedText.replaceAll("\n", "\n>");
        builder.append(translatedText);
        // Finally, a little footnote style attribution...
        builder.append("\n\n[Translated by Google](translate)");
        builder.append(translationFooter(language));
        return builder.toString();
    }
}
