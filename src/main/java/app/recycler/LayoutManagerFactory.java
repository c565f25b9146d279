/*
 * Picks a layout manager for a list from its style and from UiModeSingleton's column counts.
 */
package app.recycler;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.util.recycler.CustomHorizontalLinearLayoutManager;
import io.sellalio.lemmy_sync.ui.util.recycler.CustomLinearLayoutManager;
import io.sellalio.lemmy_sync.ui.util.recycler.CustomStaggeredGridLayoutManager;

public abstract class LayoutManagerFactory {
    // Factory method to create a LayoutManager based on the slidesStyle
    public static RecyclerView.LayoutManager create(Context context, int slidesStyle) {

        UiModeSingleton.getInstance(context);
        // Two column counts are fetched, with the second argument false and then true; a
        // single-column list needs both to be 1.
        int columnCount = UiModeSingleton.getColumnCountFor(slidesStyle, false);

        UiModeSingleton.getInstance(context);
        int columnCountAlt = UiModeSingleton.getColumnCountFor(slidesStyle, true);
        // Style 8 always scrolls horizontally. Otherwise counts of 1 and 1 give a vertical linear
        // list, while 1 and 2, or any other mix, give a staggered grid built for the style.
        if (slidesStyle == 8)

            return new CustomHorizontalLinearLayoutManager(context);
        else if (columnCount == 1 && columnCount == columnCountAlt) {
            return new CustomLinearLayoutManager(context, true);
        } else {

            return new CustomStaggeredGridLayoutManager(context, slidesStyle);
        }


    }
}
