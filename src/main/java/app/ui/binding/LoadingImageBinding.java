package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

/**
 * View binding for the {@link LayoutIds#loadingImage} layout.
 */
public final class LoadingImageBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  private LoadingImageBinding(@NonNull View rootView, @NonNull ImageView imageView,
      @NonNull ProgressBar progressBar,
      @NonNull CircularProgressIndicator progressIndicator) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.progressIndicator = progressIndicator;
  }

  /**
   * Inflate and bind a {@link View} associated with a {@link LoadingImageBinding} instance.
   * @param inflater {@link LayoutInflater} used to inflate the {@link View}.
   * @param parent the parent
   * @return {@link LoadingImageBinding} instance.
   */
  @NonNull
  public static LoadingImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with "parent" rather than inflating a view that is never attached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This attaches directly into parent, so bind searches parent's descendants. It returns the
    // first match among parent's children, which may include views that were there before this
    // inflate.
    inflater.inflate(AppResourceIdsM.loadingImage, parent);
    return bind(parent);
  }

  /**
   * Bind a {@link View} to an instance of {@link LoadingImageBinding}.
   * @param rootView the root view to bind.
   * @return {@link LoadingImageBinding} instance.
   */
  @NonNull
  public static LoadingImageBinding bind(@NonNull View rootView) {
    int id;
  missingId: {
      id = ViewIds.imageViewId;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.progressBarId;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.progressIndicatorId;
      // The view is declared as a CircularProgressIndicator, so a plain ProgressBar under this ID
      // throws ClassCastException instead of being reported as missing.
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      return new LoadingImageBinding(rootView, imageView, progressBar, progressIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
