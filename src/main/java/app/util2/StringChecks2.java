package app.util2;

/**
 * Null-safe string tests. Empty means null or no characters; blank also counts a string of
 * whitespace only, so " " is blank but not empty.
 */
public abstract class StringChecks2 {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return isEmpty(s) || s.toString().trim().isEmpty();
    }

    /**
     * True unless s starts with a letter; SearchFragment's fast scroller shows "#" for such names.
     */
    public static boolean isNotLetter(String s) {
        return isEmpty(s) || !Character.isLetter(s.codePointAt(0));
    }
}
