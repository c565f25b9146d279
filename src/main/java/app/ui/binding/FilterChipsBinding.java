/*
 * Binds three ContentChip views that inflate adds straight into a caller-supplied parent. Because
 * the two-argument inflate attaches to that parent, bind runs on the parent, which becomes the
 * binding's root. Any chip it cannot find ends in a NullPointerException naming that id.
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

public final class FilterChipsBinding {

  private final @NonNull View rootView;

  public final @NonNull ContentChip firstChip;

  public final @NonNull ContentChip secondChip;

  public final @NonNull ContentChip thirdChip;

  private FilterChipsBinding(@NonNull View rootView, @NonNull ContentChip firstChip,
      @NonNull ContentChip secondChip, @NonNull ContentChip thirdChip) {
    this.rootView = rootView;
    this.firstChip = firstChip;
    this.secondChip = secondChip;
    this.thirdChip = thirdChip;
  }

  public static @NonNull FilterChipsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so the thrown message can name whichever chip broke
    // out of this block.
    missingId: {
      id = ViewIds.filterFirstChip;
      ContentChip firstChip = ViewFinder.findView(rootView, id);
      if (firstChip == null) {
        break missingId;
      }

      id = ViewIds.sortThirdChip;
      ContentChip secondChip = ViewFinder.findView(rootView, id);
      if (secondChip == null) {
        break missingId;
      }

      id = ViewIds.sevenSeventhChip;
      ContentChip thirdChip = ViewFinder.findView(rootView, id);
      if (thirdChip == null) {
        break missingId;
      }

      // Only reached once all three chips were found.
      return new FilterChipsBinding(rootView, firstChip, secondChip, thirdChip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static @NonNull FilterChipsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so a null parent is rejected here before
    // anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(AppResourceIdsM.filterChips, parent);
    return bind(parent);
  }
}
