/*
 * Vertical staggered grid whose column count comes from UiModeSingleton for a content type and a
 * boolean resource flag. The count is computed twice, once for the superclass and once to size the
 * position buffer, so both calls must return the same value. shouldLoadMore reads the first span's
 * first visible position through that buffer.
 */
package io.sellalio.lemmy_sync.ui.util.recycler;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.image.ColorResIds;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
  private int spanCount;
  /**
   * Reused on each call; findFirstVisibleItemPositions writes one entry per span, so its length
   * must match the span count.
   */
  private int[] firstSpanPositions;

  public CustomStaggeredGridLayoutManager(Context context, int analyticsContentType) {
    super(UiModeSingleton.getColumnCountFor(analyticsContentType, context.getResources().getBoolean(ColorResIds.gridLayoutFlag)), RecyclerView.VERTICAL);

    spanCount = UiModeSingleton.getColumnCountFor(analyticsContentType, context.getResources().getBoolean(ColorResIds.gridLayoutFlag));
    firstSpanPositions = new int[spanCount];
  }

  public int getFirstSpanPosition() {
    findFirstVisibleItemPositions(firstSpanPositions);

    // Only the first span's position is returned; the other spans are ignored.
    return firstSpanPositions[0];
  }

  /**
   * Never true while the first position, getChildCount() or getItemCount() is 0. Example: getChildCount() = 6, first = 14, getItemCount() = 20
   * gives 6 + 14 = 20 >= 20, so it returns true.
   */
  public boolean shouldLoadMore(int totalItems) {
    int visibleItems = getChildCount();
    // getItemCount is the adapter's total item count, not a count of visible items.
    int totalVisibleItems = getItemCount();
    int firstVisibleItemPosition = getFirstSpanPosition();

    return firstVisibleItemPosition != 0
      && totalVisibleItems != 0
      && visibleItems != 0
      && visibleItems + firstVisibleItemPosition >= totalVisibleItems;
  }
}
