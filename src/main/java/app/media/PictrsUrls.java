/*
 * Builds and strips pictrs thumbnail query parameters. buildThumbnailUrl rewrites only urls
 * containing /pictrs/image/: it drops any existing query and appends a thumbnail width and the
 * webp format. thumbnailUrl supplies the display width, which is used only for modes outside 0 to
 * 3.
 */
package app.media;

import app.util.DensityUtils;
import app.util.DisplayUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class PictrsUrls {

    public static String thumbnailUrl(int mode, String url) {
        return buildThumbnailUrl(mode, url, DisplayUtils.getDisplayWidth());
    }

    /**
     * Example: .../pictrs/image/a.png?x=1 in mode 0 gives
     * .../pictrs/image/a.png?thumbnail=1500&format=webp. In mode 0, a url containing .webp is
     * returned with its old query already removed. A null or non-pictrs url comes back unchanged.
     */
    public static String buildThumbnailUrl(int mode, String url, int desiredSize) {

        String format = "webp";

        if (StringUtils.contains(url, "/pictrs/image/")) {

            // STRIP OUT EXISTING QUERY
            if (url.contains("?")) {
                url = url.split("\\?")[0];
            }

            // DESIRED WIDTH
            int width;
            if (mode == 0) { // FULL
                if (StringUtils.contains(url, ".webp")) {
                    // LEAVE WEBP IMAGES AS THEY ARE
                    return url;
                }

                width = 1500;
            } else if (mode == 1) {
                width = DensityUtils.dpToPx(80);
            } else if (mode == 2) {
                width = DensityUtils.dpToPx(28);
            } else if (mode == 3) {
                width = DensityUtils.dpToPx(20);
            } else {
                width = desiredSize;
            }

            // APPLY THUMBNAIL PARAMETERS
            url += "?thumbnail=" + width + "&format=" + format;
        }

        return url;
    }

    public static boolean isPictrsImage(String url) {
        return StringUtils.contains(url, "/pictrs/image/");
    }

    /**
     * url must be non-null. Removes only the exact suffix mode 2 adds at the current density;
     * other widths or parameter orders stay in place.
     */
    public static String stripThumbnailParams(String url) {
        // TAKE OFF THE TRAILING THUMBNAIL SIZE, LEAVE THE URL INTACT
        String format = "webp";
        String input = "?thumbnail=" + DensityUtils.dpToPx(28) + "&format=" + format;
        String output = "";
        return url.replace(input, output);
    }
}
