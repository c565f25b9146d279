/*
 * Turns a score into text, abbreviating it with a k suffix from 10,000 up.
 */
package app.util;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.text.DecimalFormat;
import java.util.Locale;

public abstract class PointsFormatter {

    /**
     * In these patterns the characters after the digit symbols are literal suffix text, so 123.456
     * formats as "123k points".
     */
    private static DecimalFormat compactPointsFormat = new DecimalFormat("#k points");
    private static DecimalFormat decimalPointsFormat = new DecimalFormat("#.#k points");

    public static String formatPoints(int count) {
        // Divides as double so the decimal pattern can show a tenth: 123,456 gives "123k points",
        // 12,345 gives "12.3k points", and 99,999 rounds to "100k points".
        if (count >= 100000) return compactPointsFormat.format((double) count / 1000);
        else if (count >= 10000) return decimalPointsFormat.format((double) count / 1000);

        if (count == 1) return String.format(Locale.getDefault(), "%d point", count);
        else return String.format(Locale.getDefault(), "%d points", count);
    }

    public static String formatCompactPoints(int count) {
        // Returns an empty string when the account hides scores. Negatives show as 0, and the
        // output has no "points" word, e.g. 12,345 gives "12.3k".
        if (!SettingsSingleton.getAccount().showScores) return "";
        if (count < 0) count = 0;
        if (count >= 100000) return new DecimalFormat("#k").format((double) count / 1000);
        else if (count >= 10000) return new DecimalFormat("#.#k").format((double) count / 1000);

        if (count == 1) return String.format(Locale.getDefault(), "%d", count);
        else return String.format(Locale.getDefault(), "%d", count);
    }

    public static String formatPlainPoints(int count) {
        if (count == 1) return String.format(Locale.getDefault(), "%d point", count);
        else return String.format(Locale.getDefault(), "%d points", count);
    }
}
