/*
 * Picks a localized count string based on the size of the number, with separate resource sets for
 * the full and compact forms.
 */
package app.util;

import app.image.ResourceIdsOne;
import app.util2.ResourceText;

public abstract class CountFormatter {

    /**
     * Thresholds are checked from largest down. 2,500,000 passes 2 to countMillions by integer
     * division, 123,456 passes 123 to countThousands, and 12,345 passes 12.345f to
     * countThousandsDecimal. Exactly 1 uses countOne, while zero, negatives and 2 to 9,999 use
     * countOther.
     */
    public static String formatCount(int count) {
        String formattedCount;
        if (count >= 1000000) formattedCount = ResourceText.getFormattedString(ResourceIdsOne.countMillions, count / 1000000);
        else if (count >= 100000) formattedCount = ResourceText.getFormattedString(ResourceIdsOne.countThousands, count / 1000);
        else if (count >= 10000) formattedCount = ResourceText.getFormattedString(ResourceIdsOne.countThousandsDecimal, (float)count / 1000);
        else if (count == 1) formattedCount = ResourceText.getFormattedString(ResourceIdsOne.countOne, count);
        else formattedCount = ResourceText.getFormattedString(ResourceIdsOne.countOther, count);
        return formattedCount;
    }

    /**
     * Same thresholds and arithmetic as formatCount, using the compact resources.
     */
    public static String formatCountCompact(int count) {
        String formattedCount;
        if (count >= 1000000) formattedCount = ResourceText.getFormattedString(ResourceIdsOne.compactCountMillions, count / 1000000);
        else if (count >= 100000) formattedCount = ResourceText.getFormattedString(ResourceIdsOne.compactCountThousands, count / 1000);
        else if (count >= 10000) formattedCount = ResourceText.getFormattedString(ResourceIdsOne.compactCountThousandsDecimal, (float)count / 1000);
        else if (count == 1) formattedCount = ResourceText.getFormattedString(ResourceIdsOne.compactCountOne, count);
        else formattedCount = ResourceText.getFormattedString(ResourceIdsOne.compactCountOther, count);
        return formattedCount;
    }

}
