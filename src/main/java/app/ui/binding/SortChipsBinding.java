/*
 * Binds three ContentChip views that the AppResourceIdsM.sortChips layout puts into a caller's
 * parent, with the parent serving as the binding's root. Lookups follow field order, and the first
 * missing chip ends bind with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.ui.views.responsive.chips.ContentChip;
import lookup.ViewFinder;

public final class SortChipsBinding {

  private final @NonNull View rootView;

  public final @NonNull ContentChip firstChip;

  public final @NonNull ContentChip secondChip;

  public final @NonNull ContentChip thirdChip;

  private SortChipsBinding(@NonNull View rootView, @NonNull ContentChip firstChip,
      @NonNull ContentChip secondChip, @NonNull ContentChip thirdChip) {
    this.rootView = rootView;
    this.firstChip = firstChip;
    this.secondChip = secondChip;
    this.thirdChip = thirdChip;
  }

  public static @NonNull SortChipsBinding bind(@NonNull View rootView) {
    int id;
    // id is set just before each lookup, so a break leaves it on the chip that was absent. For
    // example, it is ViewIds.sortSecondChip when only the first chip exists.
    missingId: {
      id = ViewIds.sortFirstChip;
      ContentChip firstChip = ViewFinder.findView(rootView, id);
      if (firstChip == null) {
        break missingId;
      }

      id = ViewIds.sortSecondChip;
      ContentChip secondChip = ViewFinder.findView(rootView, id);
      if (secondChip == null) {
        break missingId;
      }

      id = ViewIds.sortThirdChip;
      ContentChip thirdChip = ViewFinder.findView(rootView, id);
      if (thirdChip == null) {
        break missingId;
      }

      return new SortChipsBinding(rootView, firstChip, secondChip, thirdChip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static @NonNull SortChipsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked at runtime because the annotation alone does not prevent null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated chips to parent, which bind then searches.
    inflater.inflate(AppResourceIdsM.sortChips, parent);
    return bind(parent);
  }
}
