package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.monet.buttons.MonetContentHighlightButton;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

/**
 * View binding for the {@link LayoutIds#highlightButtons} layout.
 */
public final class HighlightButtonsBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final MonetContentHighlightButton firstButton;

  @NonNull
  public final MonetContentHighlightButton secondButton;

  @NonNull
  public final MonetContentHighlightButton thirdButton;

  /**
   * All three buttons share one type, so their position in this call is the only thing tying each
   * field to its ID.
   */
  private HighlightButtonsBinding(@NonNull View rootView,
      @NonNull MonetContentHighlightButton firstButton,
      @NonNull MonetContentHighlightButton secondButton,
      @NonNull MonetContentHighlightButton thirdButton, @NonNull LinearLayout buttonLayout) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.buttonLayout = buttonLayout;
  }

  /**
   * Inflate and bind a {@link View} associated with a {@link HighlightButtonsBinding} instance.
   * @param inflater {@link LayoutInflater} used to inflate the {@link View}.
   * @param parent the parent
   * @return {@link HighlightButtonsBinding} instance.
   */
  @NonNull
  public static HighlightButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails with "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflates into parent and binds parent. The lookups therefore also see parent's other
    // children, and the first match wins.
    inflater.inflate(AppResourceIdsM.highlightButtons, parent);
    return bind(parent);
  }

  /**
   * Bind a {@link View} to an instance of {@link HighlightButtonsBinding}.
   * @param rootView the root view to bind.
   * @return {@link HighlightButtonsBinding} instance.
   */
  @NonNull
  public static HighlightButtonsBinding bind(@NonNull View rootView) {
    int id;
  missingId: {
      id = ViewIds.firstButtonId;
      MonetContentHighlightButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ViewIds.secondButtonId;
      MonetContentHighlightButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ViewIds.thirdButtonId;
      MonetContentHighlightButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      // buttonLayout is looked up last, so its absence is reported only when all three buttons
      // exist.
      id = ViewIds.buttonLayoutId;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      return new HighlightButtonsBinding(rootView, firstButton, secondButton, thirdButton,
          buttonLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
