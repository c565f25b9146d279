/*
 * Keeps one PorterDuffColorFilter per color value, so repeated tints reuse the same object instead
 * of allocating a new filter each time. Lookup and insert happen inside one synchronized static
 * method, so concurrent callers asking for a new color create its filter only once. Entries are
 * never removed.
 */
package app.color;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;

import app.util2.LogUtils;

public abstract class ColorFilterCache {

    /**
     * Keyed by the color int; 50 is only the initial capacity, and the array grows as new colors
     * arrive.
     */
    private static SparseArray filters = new SparseArray(50);

    public synchronized static PorterDuffColorFilter getColorFilter(int color) {
        PorterDuffColorFilter filter = (PorterDuffColorFilter) filters.get(color);
        if (filter == null) {
            // This one color is drawn with SRC_OVER, all others with SRC_ATOP
            if (color == -7859180) {
                filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER);
            } else {
                filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            filters.put(color, filter);
            LogUtils.logDebug("Adding to cache: " + color + "\tCache size: " + filters.size());
        }
        return filter;
    }
}
