/*
 * Binds the four views of a LinearLayout-rooted layout: a chips drop-in, a sheet header, a
 * RecyclerView and a tooltip. inflate creates the layout from AppResourceIdsM.contextualChips and
 * calls bind, which resolves each view by its ViewIds entry and throws if one is missing. A
 * returned binding therefore never holds a null field.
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
import io.sellalio.lemmy_sync.ui.views.chips.ContextualChipsDropInView;
import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;
import io.sellalio.lemmy_sync.ui.views.tooltips.TooltipView;
import lookup.ViewFinder;

public final class ContextualChipsBinding {

  private final @NonNull LinearLayout rootView;

  public final @NonNull ContextualChipsDropInView chipsDropIn;

  public final @NonNull SheetHeaderView sheetHeader;

  public final @NonNull RecyclerView recyclerView;

  public final @NonNull TooltipView tooltip;

  private ContextualChipsBinding(@NonNull LinearLayout rootView,
      @NonNull ContextualChipsDropInView chipsDropIn, @NonNull SheetHeaderView sheetHeader,
      @NonNull RecyclerView recyclerView, @NonNull TooltipView tooltip) {
    this.rootView = rootView;
    this.chipsDropIn = chipsDropIn;
    this.sheetHeader = sheetHeader;
    this.recyclerView = recyclerView;
    this.tooltip = tooltip;
  }

  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  public static @NonNull ContextualChipsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before it runs, so after a break the error path reports exactly
    // the view that was not found. For example, it reports ViewIds.recyclerView when the header
    // exists but the list does not.
    missingId: {
      id = ViewIds.chipsDropIn;
      ContextualChipsDropInView chipsDropIn = ViewFinder.findView(rootView, id);
      if (chipsDropIn == null) {
        break missingId;
      }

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

      id = ViewIds.tooltip;
      TooltipView tooltip = ViewFinder.findView(rootView, id);
      if (tooltip == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout.
      return new ContextualChipsBinding((LinearLayout) rootView, chipsDropIn, sheetHeader,
          recyclerView, tooltip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static @NonNull ContextualChipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the parent can size the root, then added only on request.
    // Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(AppResourceIdsM.contextualChips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
