/*
 * Binds nine ContentChip views that the layout from AppResourceIdsM.nineChips places directly into
 * a caller's parent. inflate requires that parent, inflates into it and binds the parent itself,
 * so the binding's root is the parent rather than a view of its own. bind looks up the chips one
 * at a time in field order and stops at the first one that is absent.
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

public final class NineChipsBinding {

  private final @NonNull View rootView;

  public final @NonNull ContentChip firstChip;

  public final @NonNull ContentChip secondChip;

  public final @NonNull ContentChip thirdChip;

  public final @NonNull ContentChip fourthChip;

  public final @NonNull ContentChip fifthChip;

  public final @NonNull ContentChip sixthChip;

  public final @NonNull ContentChip seventhChip;

  public final @NonNull ContentChip eighthChip;

  public final @NonNull ContentChip ninthChip;

  private NineChipsBinding(@NonNull View rootView, @NonNull ContentChip firstChip,
      @NonNull ContentChip secondChip, @NonNull ContentChip thirdChip,
      @NonNull ContentChip fourthChip, @NonNull ContentChip fifthChip, @NonNull ContentChip sixthChip,
      @NonNull ContentChip seventhChip, @NonNull ContentChip eighthChip,
      @NonNull ContentChip ninthChip) {
    this.rootView = rootView;
    this.firstChip = firstChip;
    this.secondChip = secondChip;
    this.thirdChip = thirdChip;
    this.fourthChip = fourthChip;
    this.fifthChip = fifthChip;
    this.sixthChip = sixthChip;
    this.seventhChip = seventhChip;
    this.eighthChip = eighthChip;
    this.ninthChip = ninthChip;
  }

  public static @NonNull NineChipsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break leaves it on the missing view. For example, if the
    // fifth chip is absent, chips one to four are resolved, id is ViewIds.nineFifthChip, the last
    // four lookups are skipped, and the message names that id.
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

      id = ViewIds.sortSecondChip;
      ContentChip fourthChip = ViewFinder.findView(rootView, id);
      if (fourthChip == null) {
        break missingId;
      }

      id = ViewIds.nineFifthChip;
      ContentChip fifthChip = ViewFinder.findView(rootView, id);
      if (fifthChip == null) {
        break missingId;
      }

      id = ViewIds.sortThirdChip;
      ContentChip sixthChip = ViewFinder.findView(rootView, id);
      if (sixthChip == null) {
        break missingId;
      }

      id = ViewIds.nineSeventhChip;
      ContentChip seventhChip = ViewFinder.findView(rootView, id);
      if (seventhChip == null) {
        break missingId;
      }

      id = ViewIds.sevenSeventhChip;
      ContentChip eighthChip = ViewFinder.findView(rootView, id);
      if (eighthChip == null) {
        break missingId;
      }

      id = ViewIds.nineNinthChip;
      ContentChip ninthChip = ViewFinder.findView(rootView, id);
      if (ninthChip == null) {
        break missingId;
      }

      // All nine lookups succeeded, so every field is non-null. rootView is kept as the plain View
      // passed in, with no cast.
      return new NineChipsBinding(rootView, firstChip, secondChip, thirdChip, fourthChip, fifthChip,
          sixthChip, seventhChip, eighthChip, ninthChip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static @NonNull NineChipsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A runtime check is needed because @NonNull alone does not stop a null argument; failing here
    // happens before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent and returns parent, which is why
    // bind receives parent rather than this call's result.
    inflater.inflate(AppResourceIdsM.nineChips, parent);
    return bind(parent);
  }
}
