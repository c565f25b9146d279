package io.sellalio.lemmy_sync.ui.util.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomHorizontalLinearLayoutManager extends LinearLayoutManager {
  public CustomHorizontalLinearLayoutManager(Context context) {
    super(context, RecyclerView.HORIZONTAL, false);
  }

  /**
   * True once findLastVisibleItemPosition() reaches the last index. With 10 items, findLastVisibleItemPosition() must be 9 or more. With 0 items the
   * threshold is -1.
   */
  public boolean isNearEnd(int itemCount) {
    return findLastVisibleItemPosition() >= itemCount - 1;
  }

  public int getFirstVisiblePosition() {
    return findFirstVisibleItemPosition();
  }
}
