/*
 * Wraps a card layout whose root must be a CardView and keeps typed references to twelve child
 * views found by id, plus the root card itself. inflate builds the tree from
 * AppResourceIdsM.actorCard without attaching it, adds it to parent only on request, then passes
 * the new root to bind. bind looks the ids up in a fixed order. It either returns an instance with
 * every field filled or throws a NullPointerException naming the first id it could not find. The
 * root is reachable twice, through getRoot and through the cardView field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.buttons.CustomAppCompatButton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.core.MaterialRow;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;
import io.sellalio.lemmy_sync.ui.views.text.basic.RobotoTextView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

/**
 * View binding for the {@link LayoutIds#actorCard} layout.
 */
public final class ActorCardBinding {
  /**
   * Same object as cardView; kept privately so getRoot can return it typed as CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Not found by id: bind fills it by casting the root, so it is the root card itself.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CustomAppCompatButton actionButton;

  @NonNull
  public final ActorView actorView;

  @NonNull
  public final MaterialRow headerRow;

  @NonNull
  public final MaterialRow firstRow;

  @NonNull
  public final MaterialRow secondRow;

  @NonNull
  public final MaterialRow thirdRow;

  @NonNull
  public final MaterialRow fourthRow;

  @NonNull
  public final MaterialRow fifthRow;

  @NonNull
  public final BaseTextView footerText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final BaseTextView subtitleText;

  /**
   * Parameter order follows the order bind finds the views, not the field order, and the root
   * arrives twice, as rootView and as cardView.
   */
  private ActorCardBinding(@NonNull CardView rootView, @NonNull LinearLayout contentLayout,
      @NonNull MaterialRow headerRow, @NonNull CardView cardView,
      @NonNull RobotoTextView titleText, @NonNull BaseTextView subtitleText,
      @NonNull MaterialRow firstRow, @NonNull MaterialRow secondRow,
      @NonNull CustomAppCompatButton actionButton, @NonNull MaterialRow thirdRow,
      @NonNull MaterialRow fourthRow, @NonNull ActorView actorView,
      @NonNull MaterialRow fifthRow, @NonNull BaseTextView footerText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerRow = headerRow;
    this.cardView = cardView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.actionButton = actionButton;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.actorView = actorView;
    this.fifthRow = fifthRow;
    this.footerText = footerText;
  }

  /**
   * Returns the card that inflate created or that bind was given; when inflate ran with
   * attachToParent false, the caller must add this view to a container itself.
   */
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind a {@link View} associated with a {@link ActorCardBinding} instance.
   * @param inflater {@link LayoutInflater} used to inflate the {@link View}.
   * @param parent the parent
   * @param attachToParent whether to attach the inflated view to {@code parent}.
   * @return {@link ActorCardBinding} instance.
   */
  @NonNull
  public static ActorCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for parent without
    // attaching, and returns the new card rather than parent.
    View root = inflater.inflate(AppResourceIdsM.actorCard, parent, false);
    if (attachToParent) {
      // Attaching here instead of inside inflate keeps root pointing at the new card either way,
      // so bind never searches parent's other children.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a {@link View} to an instance of {@link ActorCardBinding}.
   * @param rootView the root view to bind.
   * @return {@link ActorCardBinding} instance.
   */
  @NonNull
  public static ActorCardBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
  // Any failed lookup breaks out of this labelled block, skipping the return and falling through
  // to the throw below.
  missingId: {
      id = ViewIds.contentLayoutId;
      // findChildViewById searches rootView's descendants and returns null when the id is absent;
      // the result is cast by this assignment, so a view of another class under the id throws
      // ClassCastException instead of reaching the check.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.headerRowId;
      MaterialRow headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      // A cast, not a lookup: a root that is not a CardView throws ClassCastException here, before
      // the remaining ids are checked and without a missing-id message.
      CardView cardView = (CardView) rootView;

      id = ViewIds.titleTextId;
      RobotoTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleTextId;
      BaseTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.firstRowId;
      MaterialRow firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = ViewIds.secondRowId;
      MaterialRow secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = ViewIds.actionButtonId;
      CustomAppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.thirdRowId;
      MaterialRow thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = ViewIds.fourthRowId;
      MaterialRow fourthRow = ViewBindings.findChildViewById(rootView, id);
      if (fourthRow == null) {
        break missingId;
      }

      id = ViewIds.actorViewId;
      ActorView actorView = ViewBindings.findChildViewById(rootView, id);
      if (actorView == null) {
        break missingId;
      }

      id = ViewIds.fifthRowId;
      MaterialRow fifthRow = ViewBindings.findChildViewById(rootView, id);
      if (fifthRow == null) {
        break missingId;
      }

      id = ViewIds.footerTextId;
      BaseTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views, so every @NonNull field is
      // filled.
      return new ActorCardBinding((CardView) rootView, contentLayout, headerRow, cardView,
          titleText, subtitleText, firstRow, secondRow, actionButton, thirdRow, fourthRow,
          actorView, fifthRow, footerText);
    }
    // getResourceName turns the numeric id into its package:type/entry name, and throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if titleText's id is absent, contentLayout and headerRow are found, the break
    // happens with id equal to ViewIds.titleTextId, and the message ends with that id's resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
