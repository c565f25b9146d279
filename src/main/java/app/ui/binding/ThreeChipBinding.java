/*
 * View binding for a layout with three ContentChip children. bind fills firstChip, secondChip and
 * thirdChip from ids under the root, and inflate attaches the threeChips layout to a required
 * parent before binding that parent.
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
import io.sellalio.lemmy_sync.ui.views.responsive.chips.ContentChip;

import java.util.Objects;

public final class ThreeChipBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ContentChip firstChip;

  @NonNull
  public final ContentChip secondChip;

  @NonNull
  public final ContentChip thirdChip;

  private ThreeChipBinding(@NonNull View rootView, @NonNull ContentChip firstChip,
      @NonNull ContentChip secondChip, @NonNull ContentChip thirdChip) {
    this.rootView = rootView;
    this.firstChip = firstChip;
    this.secondChip = secondChip;
    this.thirdChip = thirdChip;
  }

  /**
   * The three fields are filled from the ids fourthChip, middleChip and eighthChip in that order,
   * so firstChip is the view with id fourthChip and thirdChip the one with id eighthChip. The
   * first id not found is named in the thrown exception.
   */
  @NonNull
  public static ThreeChipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.fourthChip;
      ContentChip firstChip = ViewBindings.findChildViewById(rootView, id);
      if (firstChip == null) {
        break missingId;
      }

      id = ViewIds.middleChip;
      ContentChip secondChip = ViewBindings.findChildViewById(rootView, id);
      if (secondChip == null) {
        break missingId;
      }

      id = ViewIds.eighthChip;
      ContentChip thirdChip = ViewBindings.findChildViewById(rootView, id);
      if (thirdChip == null) {
        break missingId;
      }

      return new ThreeChipBinding(rootView, firstChip, secondChip, thirdChip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ThreeChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // requireNonNull makes parent mandatory despite its Nullable annotation, and the inflated
    // chips are looked up under parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(AppResourceIdsM.threeChips, parent);
    return ThreeChipBinding.bind(parent);
  }
}
