package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.chips.ContextualChipsDropInView;
import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTableView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

/**
 * View binding for the {@link LayoutIds#chipsSheet} layout.
 */
public final class ChipsSheetBinding {
  /**
   * This is the same object bind received, so it must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ContextualChipsDropInView chipsView;

  @NonNull
  public final HtmlTableView tableView;

  @NonNull
  public final SheetHeaderView headerView;

  @NonNull
  public final NestedScrollView scrollView;

  private ChipsSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull ContextualChipsDropInView chipsView, @NonNull HtmlTableView tableView,
      @NonNull SheetHeaderView headerView, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.chipsView = chipsView;
    this.tableView = tableView;
    this.headerView = headerView;
    this.scrollView = scrollView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind a {@link View} associated with a {@link ChipsSheetBinding} instance.
   * @param inflater {@link LayoutInflater} used to inflate the {@link View}.
   * @param parent the parent
   * @param attachToParent whether to attach the inflated view to {@code parent}.
   * @return {@link ChipsSheetBinding} instance.
   */
  @NonNull
  public static ChipsSheetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets parent supply the layout params, and the
    // call returns the inflated root itself. Attaching here would return parent instead, which
    // bind could not cast.
    View root = inflater.inflate(AppResourceIdsM.chipsSheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a {@link View} to an instance of {@link ChipsSheetBinding}.
   * @param rootView the root view to bind.
   * @return {@link ChipsSheetBinding} instance.
   */
  @NonNull
  public static ChipsSheetBinding bind(@NonNull View rootView) {
    // As in the other bindings, id names the lookup that just ran, so the error reports the first
    // missing child.
    int id;
  missingId: {
      id = ViewIds.chipsViewId;
      ContextualChipsDropInView chipsView = ViewBindings.findChildViewById(rootView, id);
      if (chipsView == null) {
        break missingId;
      }

      id = ViewIds.tableViewId;
      HtmlTableView tableView = ViewBindings.findChildViewById(rootView, id);
      if (tableView == null) {
        break missingId;
      }

      id = ViewIds.headerViewId;
      SheetHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = ViewIds.scrollViewId;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast comes after all the lookups, so a missing child is reported first. A root that is
      // not a RelativeLayout then throws ClassCastException.
      return new ChipsSheetBinding((RelativeLayout) rootView, chipsView, tableView, headerView,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
