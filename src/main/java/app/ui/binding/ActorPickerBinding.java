/*
 * Gives typed access to the six views of one inflated layout: a FAB, a fast scroller and its
 * thumb, a search box, a picker recycler and a container, all under a RelativeLayout root. inflate
 * creates the layout from AppResourceIdsM.actorPicker, optionally adds it to a parent, then passes
 * the new root to bind. bind resolves each view through ViewFinder. It either returns a binding
 * with every field set or throws an exception naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import com.reddit.indicatorfastscroll.FastScrollerThumbView;
import com.reddit.indicatorfastscroll.FastScrollerView;
import io.sellalio.lemmy_sync.ui.NonBlockingFrameLayout;
import io.sellalio.lemmy_sync.ui.views.monet.MonetFab;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSearchBoxView;
import io.sellalio.lemmy_sync.ui.views.recycler.ActorPickerRecyclerView;
import lookup.ViewFinder;

public final class ActorPickerBinding {

  private final @NonNull RelativeLayout rootView;

  public final @NonNull MonetFab fab;

  public final @NonNull FastScrollerView fastScroller;

  public final @NonNull MonetSearchBoxView searchBox;

  public final @NonNull ActorPickerRecyclerView actorPicker;

  public final @NonNull FastScrollerThumbView scrollerThumb;

  public final @NonNull NonBlockingFrameLayout container;

  private ActorPickerBinding(@NonNull RelativeLayout rootView, @NonNull MonetFab fab,
      @NonNull FastScrollerView fastScroller, @NonNull MonetSearchBoxView searchBox,
      @NonNull ActorPickerRecyclerView actorPicker, @NonNull FastScrollerThumbView scrollerThumb,
      @NonNull NonBlockingFrameLayout container) {
    this.rootView = rootView;
    this.fab = fab;
    this.fastScroller = fastScroller;
    this.searchBox = searchBox;
    this.actorPicker = actorPicker;
    this.scrollerThumb = scrollerThumb;
    this.container = container;
  }

  public @NonNull RelativeLayout getRoot() {
    return rootView;
  }

  public static @NonNull ActorPickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and each null breaks out of this labelled block; id still holds
    // the id that failed, so the message names it. For example, if the search box is absent, fab
    // and fastScroller are found, id is ViewIds.searchBox at the break, and the three later views
    // are never looked up.
    missingId: {
      id = ViewIds.fab;
      MonetFab fab = ViewFinder.findView(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.fastScroller;
      FastScrollerView fastScroller = ViewFinder.findView(rootView, id);
      if (fastScroller == null) {
        break missingId;
      }

      id = ViewIds.searchBox;
      MonetSearchBoxView searchBox = ViewFinder.findView(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = ViewIds.actorPicker;
      ActorPickerRecyclerView actorPicker = ViewFinder.findView(rootView, id);
      if (actorPicker == null) {
        break missingId;
      }

      id = ViewIds.scrollerThumb;
      FastScrollerThumbView scrollerThumb = ViewFinder.findView(rootView, id);
      if (scrollerThumb == null) {
        break missingId;
      }

      id = ViewIds.actorPickerContainer;
      NonBlockingFrameLayout container = ViewFinder.findView(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, or this cast throws a ClassCastException.
      return new ActorPickerBinding((RelativeLayout) rootView, fab, fastScroller, searchBox,
          actorPicker, scrollerThumb, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static @NonNull ActorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies layout params for the new root. Adding the
    // root is done separately below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(AppResourceIdsM.actorPicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
