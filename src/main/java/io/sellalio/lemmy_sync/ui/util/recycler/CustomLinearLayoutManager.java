/*
 * Vertical linear layout manager that prefetches three items and turns off predictive item
 * animations. It logs index errors raised during layout instead of letting them crash. When
 * enabled at construction, it lays out an extra 300dp beyond the visible area. isNearEnd and
 * getFirstVisiblePosition give callers the last and first visible positions, for example to decide
 * when to load more.
 */
package io.sellalio.lemmy_sync.ui.util.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;
import app.util.DensityUtils;

public class CustomLinearLayoutManager extends LinearLayoutManager {
  /**
   * Set only by the constructors and read on every layout pass by getExtraLayoutSpace; the
   * one-argument constructor leaves it false.
   */
  private boolean extraSpaceEnabled;

  public CustomLinearLayoutManager(Context context, boolean extraSpaceEnabled) {
    super(context, RecyclerView.VERTICAL, false);

    this.extraSpaceEnabled = extraSpaceEnabled;
    // The initial prefetch count takes effect when this manager lays out a list nested inside
    // another scrolling list.
    setInitialPrefetchItemCount(3);
    setItemPrefetchEnabled(true);
  }

  public CustomLinearLayoutManager(Context context) {
    super(context, RecyclerView.VERTICAL, false);

    this.extraSpaceEnabled = false;
    setInitialPrefetchItemCount(3);
    setItemPrefetchEnabled(true);
  }

  @Override
  public boolean supportsPredictiveItemAnimations() {
    // Returning false makes RecyclerView skip the pre-layout pass that predictive animations need.
    return false;
  }

  /**
   * True once findLastVisibleItemPosition() reaches itemCount - 1. For example, 10 items needs findLastVisibleItemPosition() of at least 9.
   */
  public boolean isNearEnd(int itemCount) {
    return findLastVisibleItemPosition() >= itemCount - 1;
  }

  public int getFirstVisiblePosition() {
    return findFirstVisibleItemPosition();
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      super.onLayoutChildren(recycler, state);
    } catch (IndexOutOfBoundsException e) {
      // Inconsistent adapter data during layout is logged instead of crashing
      AppLog.logException(e);
    }
  }

  @Override
  protected int getExtraLayoutSpace(RecyclerView.State state) {
    if (extraSpaceEnabled) {
      // Lay out an extra 300dp beyond the visible area
      return super.getExtraLayoutSpace(state) + (int) DensityUtils.dpToPx(300);
    }

    // With the flag off, the default extra space is used unchanged.
    return super.getExtraLayoutSpace(state);
  }
}
