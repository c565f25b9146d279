/*
 * Binds a layout that is inflated straight into a caller-supplied parent, keeping typed references
 * to six required child views. inflate appends the layout's content to parent and then treats
 * parent itself as the root for bind, so every lookup runs over parent's whole subtree. bind
 * either returns an instance with all six views or throws naming the first missing id. No getter
 * exposes the stored root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.buttons.CustomAppCompatButton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

/**
 * View binding for the {@link LayoutIds#actorHeader} layout.
 */
public final class ActorHeaderBinding {
  /**
   * The view bind was given; when reached through inflate this is the parent, not a view created
   * from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomAppCompatButton actionButton;

  @NonNull
  public final AppCompatImageView avatarImage;

  @NonNull
  public final BaseTextView bodyText;

  @NonNull
  public final BaseTextView nameText;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ActorView actorView;

  private ActorHeaderBinding(@NonNull View rootView, @NonNull CustomAppCompatButton actionButton,
      @NonNull AppCompatImageView avatarImage, @NonNull BaseTextView nameText,
      @NonNull ActorView actorView, @NonNull BaseTextView bodyText,
      @NonNull RelativeLayout contentLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.actorView = actorView;
    this.bodyText = bodyText;
    this.contentLayout = contentLayout;
  }

  /**
   * Inflate and bind a {@link View} associated with a {@link ActorHeaderBinding} instance.
   * @param inflater {@link LayoutInflater} used to inflate the {@link View}.
   * @param parent the parent
   * @return {@link ActorHeaderBinding} instance.
   */
  @NonNull
  public static ActorHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked at run time because @NonNull does not stop a null, so a null parent fails here with
    // the message "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent and returns parent, so its
    // result is not needed.
    inflater.inflate(AppResourceIdsM.actorHeader, parent);
    // Binding against parent means lookups also cover views parent held before this call; a
    // matching id in an earlier child would be the one bound.
    return bind(parent);
  }

  /**
   * Bind a {@link View} to an instance of {@link ActorHeaderBinding}.
   * @param rootView the root view to bind.
   * @return {@link ActorHeaderBinding} instance.
   */
  @NonNull
  public static ActorHeaderBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so the error path below can report which one failed.
    int id;
  missingId: {
      id = ViewIds.headerButtonId;
      // Returns null when no descendant has the id; a view of another class under the id throws
      // ClassCastException on this assignment instead of reaching the check.
      CustomAppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.avatarImageId;
      AppCompatImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewIds.nameTextId;
      BaseTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.headerActorViewId;
      ActorView actorView = ViewBindings.findChildViewById(rootView, id);
      if (actorView == null) {
        break missingId;
      }

      id = ViewIds.bodyTextId;
      BaseTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // sharedLayoutId must be on a RelativeLayout in this tree; SubmitFormBinding expects the
      // same id on a LinearLayout, so each layout has to match its own binding.
      id = ViewIds.sharedLayoutId;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded.
      return new ActorHeaderBinding(rootView, actionButton, avatarImage, nameText, actorView,
          bodyText, contentLayout);
    }
    // id still holds the failed lookup, so the message names the first missing view in lookup
    // order; getResourceName throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
