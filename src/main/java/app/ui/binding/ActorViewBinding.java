/*
 * View binding for a layout holding an ActorView, two BaseTextViews and a CustomAppCompatButton.
 * bind looks each required child up by id under a given root and throws if any is missing. inflate
 * adds the layout to a parent and binds the parent itself, so the stored root is that parent
 * rather than the inflated layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.ui.views.buttons.CustomAppCompatButton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import java.util.Objects;

public final class ActorViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ActorView actorView;

  @NonNull
  public final BaseTextView nameView;

  @NonNull
  public final CustomAppCompatButton actionButton;

  @NonNull
  public final BaseTextView subtitleView;

  private ActorViewBinding(@NonNull View rootView, @NonNull ActorView actorView,
      @NonNull BaseTextView nameView, @NonNull CustomAppCompatButton actionButton,
      @NonNull BaseTextView subtitleView) {
    this.rootView = rootView;
    this.actorView = actorView;
    this.nameView = nameView;
    this.actionButton = actionButton;
    this.subtitleView = subtitleView;
  }

  /**
   * Lookups run in field order, and id keeps the last id tried, so the error names the first
   * missing view. Breaking out of the labeled block skips the constructor and reaches the throw.
   */
  @NonNull
  public static ActorViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.actorView;
      ActorView actorView = ViewBindings.findChildViewById(rootView, id);
      if (actorView == null) {
        break missingId;
      }

      id = ViewIds.nameView;
      BaseTextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      CustomAppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.subtitleView;
      BaseTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      return new ActorViewBinding(rootView, actorView, nameView, actionButton, subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActorViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(AppResourceIdsM.actorView, parent);
    return ActorViewBinding.bind(parent);
  }
}
