package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.drawer.DrawerRecyclerView;
import io.sellalio.lemmy_sync.ui.views.monet.MonetFab;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

/**
 * View binding for the {@link LayoutIds#drawerFab} layout.
 */
public final class DrawerFabBinding {
  /**
   * getRoot returns this frame. contentLayout is a separate FrameLayout found below it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final DrawerRecyclerView drawerView;

  @NonNull
  public final MonetFab fab;

  /**
   * fab comes before drawerView here, which differs from the field order; bind passes them in this
   * order.
   */
  private DrawerFabBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentLayout,
      @NonNull MonetFab fab, @NonNull DrawerRecyclerView drawerView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.fab = fab;
    this.drawerView = drawerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind a {@link View} associated with a {@link DrawerFabBinding} instance.
   * @param inflater {@link LayoutInflater} used to inflate the {@link View}.
   * @param parent the parent
   * @param attachToParent whether to attach the inflated view to {@code parent}.
   * @return {@link DrawerFabBinding} instance.
   */
  @NonNull
  public static DrawerFabBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflated frame itself comes back, so bind can cast it. addView
    // attaches it only when requested.
    View root = inflater.inflate(AppResourceIdsM.drawerFab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a {@link View} to an instance of {@link DrawerFabBinding}.
   * @param rootView the root view to bind.
   * @return {@link DrawerFabBinding} instance.
   */
  @NonNull
  public static DrawerFabBinding bind(@NonNull View rootView) {
    int id;
  missingId: {
      // contentLayout is found by drawerContainerId; the field name and the ID name differ.
      id = ViewIds.drawerContainerId;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.fabId;
      MonetFab fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.drawerViewId;
      DrawerRecyclerView drawerView = ViewBindings.findChildViewById(rootView, id);
      if (drawerView == null) {
        break missingId;
      }

      // The cast follows the lookups, so a missing child is reported before a root that is not a
      // FrameLayout throws ClassCastException.
      return new DrawerFabBinding((FrameLayout) rootView, contentLayout, fab, drawerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
