/*
 * Binds a sheet header and a RecyclerView inside a LinearLayout root created from
 * AppResourceIdsM.sheetRecycler. inflate builds the layout, optionally attaches it, and returns
 * the result of bind. That result either holds both views or bind throws an exception naming the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;
import lookup.ViewFinder;

public final class SheetRecyclerBinding {

  private final @NonNull LinearLayout rootView;

  public final @NonNull SheetHeaderView sheetHeader;

  public final @NonNull RecyclerView recyclerView;

  private SheetRecyclerBinding(@NonNull LinearLayout rootView, @NonNull SheetHeaderView sheetHeader,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.sheetHeader = sheetHeader;
    this.recyclerView = recyclerView;
  }

  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  public static @NonNull SheetRecyclerBinding bind(@NonNull View rootView) {
    int id;
    // The header is looked up before the list, so when both are absent the message names
    // ViewIds.sheetHeader.
    missingId: {
      id = ViewIds.sheetHeader;
      SheetHeaderView sheetHeader = ViewFinder.findView(rootView, id);
      if (sheetHeader == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewFinder.findView(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new SheetRecyclerBinding((LinearLayout) rootView, sheetHeader, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static @NonNull SheetRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. The optional addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(AppResourceIdsM.sheetRecycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
