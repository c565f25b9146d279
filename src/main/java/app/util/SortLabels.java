/*
 * Builds a display label from a sort name and an optional time range, replacing known values with
 * localized strings.
 */
package app.util;

import android.text.TextUtils;

import app.image.ResourceIdsOne;
import app.util2.ResourceText;

import org.apache.commons.lang3.StringUtils;

public abstract class SortLabels {

    /**
     * Returns null for a null or empty sort. Both values are matched ignoring case, and an unknown
     * value is kept as given. For example, ("HOT", "Week") yields the localized hot label, a space
     * and the localized week label, while ("top", null) yields just "top".
     */
    public static String getSortAndTimeLabel(String sort, String time) {
        if (TextUtils.isEmpty(sort)) return null;
        if (StringUtils.equalsIgnoreCase(sort, "active")) {
            sort = ResourceText.getString(ResourceIdsOne.sortActive);
        } else if (StringUtils.equalsIgnoreCase(sort, "hot")) {
            sort = ResourceText.getString(ResourceIdsOne.sortHot);
        } else if (StringUtils.equalsIgnoreCase(sort, "new")) {
            sort = ResourceText.getString(ResourceIdsOne.sortNew);
        } else if (StringUtils.equalsIgnoreCase(sort, "old")) {
            sort = ResourceText.getString(ResourceIdsOne.sortOld);
        } else if (StringUtils.equalsIgnoreCase(sort, "most comments")) {
            sort = ResourceText.getString(ResourceIdsOne.sortMostComments);
        } else if (StringUtils.equalsIgnoreCase(sort, "new comments")) {
            sort = ResourceText.getString(ResourceIdsOne.sortNewComments);
        }
        if (StringUtils.equalsIgnoreCase("Hour", time)) {
            time = ResourceText.getString(ResourceIdsOne.timeHour);
        } else if (StringUtils.equalsIgnoreCase("Six Hour", time)) {
            time = ResourceText.getString(ResourceIdsOne.timeSixHour);
        } else if (StringUtils.equalsIgnoreCase("Twelve Hour", time)) {
            time = ResourceText.getString(ResourceIdsOne.timeTwelveHour);
        } else if (StringUtils.equalsIgnoreCase("Day", time)) {
            time = ResourceText.getString(ResourceIdsOne.timeDay);
        } else if (StringUtils.equalsIgnoreCase("Week", time)) {
            time = ResourceText.getString(ResourceIdsOne.timeWeek);
        } else if (StringUtils.equalsIgnoreCase("Month", time)) {
            time = ResourceText.getString(ResourceIdsOne.timeMonth);
        } else if (StringUtils.equalsIgnoreCase("Three Months", time)) {
            time = ResourceText.getString(ResourceIdsOne.timeThreeMonths);
        } else if (StringUtils.equalsIgnoreCase("Six Months", time)) {
            time = ResourceText.getString(ResourceIdsOne.timeSixMonths);
        } else if (StringUtils.equalsIgnoreCase("Year", time)) {
            time = ResourceText.getString(ResourceIdsOne.timeYear);
        } else if (StringUtils.equalsIgnoreCase("All", time)) {
            time = ResourceText.getString(ResourceIdsOne.timeAll);
        }
        // With one argument isNoneBlank is true only for text containing a non-whitespace
        // character, so a null, empty or blank time adds nothing, not even a space.
        if (StringUtils.isNoneBlank(time)) {
            sort = sort + " " + time;
        }
        return sort;
    }
}
