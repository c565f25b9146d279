/*
 * Binds seven ContentChip views that the AppResourceIdsM.sevenChips layout places into a parent
 * the caller must supply. inflate inflates into that parent and binds the parent itself, so the
 * lookups and the binding's root both refer to the parent. bind resolves chips one through seven
 * in order and throws as soon as one is not found.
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

public final class SevenChipsBinding {

  private final @NonNull View rootView;

  public final @NonNull ContentChip firstChip;

  public final @NonNull ContentChip secondChip;

  public final @NonNull ContentChip thirdChip;

  public final @NonNull ContentChip fourthChip;

  public final @NonNull ContentChip fifthChip;

  public final @NonNull ContentChip sixthChip;

  public final @NonNull ContentChip seventhChip;

  private SevenChipsBinding(@NonNull View rootView, @NonNull ContentChip firstChip,
      @NonNull ContentChip secondChip, @NonNull ContentChip thirdChip,
      @NonNull ContentChip fourthChip, @NonNull ContentChip fifthChip, @NonNull ContentChip sixthChip,
      @NonNull ContentChip seventhChip) {
    this.rootView = rootView;
    this.firstChip = firstChip;
    this.secondChip = secondChip;
    this.thirdChip = thirdChip;
    this.fourthChip = fourthChip;
    this.fifthChip = fifthChip;
    this.sixthChip = sixthChip;
    this.seventhChip = seventhChip;
  }

  public static @NonNull SevenChipsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, so the break path can name the failing chip. If, say, the
    // sixth chip is missing, five chips are resolved, id is ViewIds.sevenSixthChip, and the
    // seventh is never looked up.
    missingId: {
      id = ViewIds.sevenFirstChip;
      ContentChip firstChip = ViewFinder.findView(rootView, id);
      if (firstChip == null) {
        break missingId;
      }

      id = ViewIds.sevenSecondChip;
      ContentChip secondChip = ViewFinder.findView(rootView, id);
      if (secondChip == null) {
        break missingId;
      }

      id = ViewIds.sevenThirdChip;
      ContentChip thirdChip = ViewFinder.findView(rootView, id);
      if (thirdChip == null) {
        break missingId;
      }

      id = ViewIds.sevenFourthChip;
      ContentChip fourthChip = ViewFinder.findView(rootView, id);
      if (fourthChip == null) {
        break missingId;
      }

      id = ViewIds.sevenFifthChip;
      ContentChip fifthChip = ViewFinder.findView(rootView, id);
      if (fifthChip == null) {
        break missingId;
      }

      id = ViewIds.sevenSixthChip;
      ContentChip sixthChip = ViewFinder.findView(rootView, id);
      if (sixthChip == null) {
        break missingId;
      }

      id = ViewIds.sevenSeventhChip;
      ContentChip seventhChip = ViewFinder.findView(rootView, id);
      if (seventhChip == null) {
        break missingId;
      }

      // Reached only when all seven chips are non-null.
      return new SevenChipsBinding(rootView, firstChip, secondChip, thirdChip, fourthChip,
          fifthChip, sixthChip, seventhChip);
    }
    // getResourceName converts the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static @NonNull SevenChipsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects null explicitly, since the annotation does not enforce non-null at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches to parent and returns it, so binding parent finds the newly added
    // chips.
    inflater.inflate(AppResourceIdsM.sevenChips, parent);
    return bind(parent);
  }
}
