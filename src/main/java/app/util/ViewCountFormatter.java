package app.util;

import java.text.DecimalFormat;
import java.util.Locale;

public abstract class ViewCountFormatter {
    private static DecimalFormat compactFormat = new DecimalFormat("#k views");
    private static DecimalFormat thousandsFormat = new DecimalFormat("#.#k views");

    /**
     * Formats a view count into a human readable form.
     *
     * @param viewCount view count to format
     * @return formatted in thousands from 10,000 views (one decimal place below 100,000)
     */
    public static String formatViewCount(int viewCount) {
        // Whole thousands, e.g. 250000 gives "250k views".
        if (viewCount >= 100000) {
            return compactFormat.format(viewCount / 1000.0);
        } else if (viewCount >= 10000) {
            // One decimal, dropped when zero: 12345 gives "12.3k views" and 10000 gives "10k
            // views".
            return thousandsFormat.format(viewCount / 1000.0);
        } else if (viewCount == 1) {
            String message = "%d view";
            return String.format(Locale.getDefault(), message, viewCount);
        } else {
            String message = "%d views";
            return String.format(Locale.getDefault(), message, viewCount);
        }
    }
}
