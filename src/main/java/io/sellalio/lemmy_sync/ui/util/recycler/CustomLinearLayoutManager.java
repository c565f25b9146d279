package io.sellalio.lemmy_sync.ui.util.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;
import app.util.DensityUtils;

public class CustomLinearLayoutManager extends LinearLayoutManager {
  /**
   * Set only in the constructors, so the extra layout space stays fixed for the life of this
   * manager.
   */
  private boolean extraSpaceEnabled;

  public CustomLinearLayoutManager(Context context, boolean extraSpaceEnabled) {
    super(context, RecyclerView.VERTICAL, false);

    this.extraSpaceEnabled = extraSpaceEnabled;
    I2(3);
    I1(true);
  }

  /**
   * Same setup as the two-argument constructor, with the extra space turned off.
   */
  public CustomLinearLayoutManager(Context context) {
    super(context, RecyclerView.VERTICAL, false);

    this.extraSpaceEnabled = false;
    I2(3);
    I1(true);
  }

  @Override
  public boolean U1() {
    return false;
  }

  /**
   * True once j2() reaches itemCount - 1. For example, 10 items needs j2() of at least 9.
   */
  public boolean isNearEnd(int itemCount) {
    return j2() >= itemCount - 1;
  }

  public int getFirstVisiblePosition() {
    return h2();
  }

  @Override
  public void e1(RecyclerView.w_2 recycler, RecyclerView.a0_2 state) {
    try {
      super.e1(recycler, state);
    } catch (IndexOutOfBoundsException e) {
      // Inconsistent adapter data during layout is logged instead of crashing
      AppLog.logException(e);
    }
  }

  @Override
  protected int t2(RecyclerView.a0_2 state) {
    // The 300dp is added on top of the base value. At density 2.0 that adds 600 px.
    if (extraSpaceEnabled) {
      // Lay out an extra 300dp beyond the visible area
      return super.t2(state) + (int) DensityUtils.dpToPx(300);
    }

    return super.t2(state);
  }
}
