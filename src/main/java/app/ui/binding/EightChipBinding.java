/*
 * View binding for a layout with eight ContentChip children, exposed as firstChip through
 * eighthChip. bind resolves each chip under the root by its ViewIds entry and fails on the first
 * one that is missing. inflate attaches the eightChips layout to a required parent and binds that
 * parent.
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

public final class EightChipBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ContentChip firstChip;

  @NonNull
  public final ContentChip secondChip;

  @NonNull
  public final ContentChip thirdChip;

  @NonNull
  public final ContentChip fourthChip;

  @NonNull
  public final ContentChip fifthChip;

  @NonNull
  public final ContentChip sixthChip;

  @NonNull
  public final ContentChip seventhChip;

  @NonNull
  public final ContentChip eighthChip;

  private EightChipBinding(@NonNull View rootView, @NonNull ContentChip firstChip,
      @NonNull ContentChip secondChip, @NonNull ContentChip thirdChip,
      @NonNull ContentChip fourthChip, @NonNull ContentChip fifthChip,
      @NonNull ContentChip sixthChip, @NonNull ContentChip seventhChip,
      @NonNull ContentChip eighthChip) {
    this.rootView = rootView;
    this.firstChip = firstChip;
    this.secondChip = secondChip;
    this.thirdChip = thirdChip;
    this.fourthChip = fourthChip;
    this.fifthChip = fifthChip;
    this.sixthChip = sixthChip;
    this.seventhChip = seventhChip;
    this.eighthChip = eighthChip;
  }

  /**
   * Chips are looked up from first to eighth, and id holds the one just tried. If fifthChip is
   * absent, for example, the exception names the fifthChip resource and the later chips are never
   * searched. A run that finds every chip returns a binding with all eight fields non-null.
   */
  @NonNull
  public static EightChipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.firstChip;
      ContentChip firstChip = ViewBindings.findChildViewById(rootView, id);
      if (firstChip == null) {
        break missingId;
      }

      id = ViewIds.secondChip;
      ContentChip secondChip = ViewBindings.findChildViewById(rootView, id);
      if (secondChip == null) {
        break missingId;
      }

      id = ViewIds.thirdChip;
      ContentChip thirdChip = ViewBindings.findChildViewById(rootView, id);
      if (thirdChip == null) {
        break missingId;
      }

      id = ViewIds.fourthChip;
      ContentChip fourthChip = ViewBindings.findChildViewById(rootView, id);
      if (fourthChip == null) {
        break missingId;
      }

      id = ViewIds.fifthChip;
      ContentChip fifthChip = ViewBindings.findChildViewById(rootView, id);
      if (fifthChip == null) {
        break missingId;
      }

      id = ViewIds.sixthChip;
      ContentChip sixthChip = ViewBindings.findChildViewById(rootView, id);
      if (sixthChip == null) {
        break missingId;
      }

      id = ViewIds.seventhChip;
      ContentChip seventhChip = ViewBindings.findChildViewById(rootView, id);
      if (seventhChip == null) {
        break missingId;
      }

      id = ViewIds.eighthChip;
      ContentChip eighthChip = ViewBindings.findChildViewById(rootView, id);
      if (eighthChip == null) {
        break missingId;
      }

      return new EightChipBinding(rootView, firstChip, secondChip, thirdChip, fourthChip, fifthChip,
          sixthChip, seventhChip, eighthChip);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; this
    // line is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * A null parent throws before inflation. Because the inflated views are attached to parent and
   * parent is what gets bound, the chips are searched for among parent's descendants.
   */
  @NonNull
  public static EightChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(AppResourceIdsM.eightChips, parent);
    return EightChipBinding.bind(parent);
  }
}
