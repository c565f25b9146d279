/*
 * Renders one purchasable option as a rounded card whose stroke marks the user's pick. A card
 * starts disabled with no product. bindPurchase attaches SkuDetails and either shows its price in
 * the third text and enables the card, or shows the spinner while none is bound. Selection is
 * recorded in chosen whenever setSelected runs, but the stroke only appears once a product is
 * bound, so a pick made earlier, for example from the XML attribute, becomes visible at bind time.
 * applyTheme reads the shared Monet colours and runs again through onStateChanged.
 */
package io.sellalio.lemmy_sync.ui.views.ultra;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.AttrIds;
import app.ui.binding.ProgressRowBinding;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util2.ColorUtils;
import app.video.VideoStateListener;

import com.android.billingclient.api.SkuDetails;
import com.google.android.material.card.MaterialCardView;

public class UltraPurchaseView extends MaterialCardView implements VideoStateListener {

    ProgressRowBinding binding;

    /**
     * Last value passed to setSelected; it can be true while no stroke shows because purchase is
     * still null.
     */
    boolean chosen;
    @Nullable
    SkuDetails purchase;

    public UltraPurchaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        // The XML selected flag is read after inflation; with purchase still null, setSelected
        // only records it and draws no stroke.
        final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.UltraPurchaseView);
        final boolean selected = a.getBoolean(AttrIds.UltraPurchaseView_selected, false);
        a.recycle();
        setSelected(selected);
        // Stays disabled until bindPurchase supplies a product.
        setEnabled(false);
    }

    private void inflateLayout() {
        // The row is attached to this card; applyTheme touches binding's children, so binding must
        // be set first.
        binding = ProgressRowBinding.inflate(LayoutInflater.from(getContext()), this, true);
        applyTheme();
    }

    public boolean isChosen() {
        return chosen;
    }

    public SkuDetails getPurchase() {
        return purchase;
    }

    public void setTitle(String title) {
        binding.firstText.setText(title);
    }

    /**
     * Hides the icon and spinner so the third text takes their place.
     */
    public void showThirdText(CharSequence text) {
        binding.iconView.setVisibility(GONE);
        binding.progressBar.setVisibility(GONE);
        binding.thirdText.setVisibility(VISIBLE);
        binding.thirdText.setText(text);
    }

    public void setBadgeText(String input) {
        binding.secondText.setText(input);
    }

    public void bindPurchase(@Nullable SkuDetails p) {
        purchase = p;
        // A non-null product enables the card and replaces the spinner with its price; null
        // disables the card and shows the spinner, leaving the third text and icon as they were.
        if (purchase != null) {
            setEnabled(true);
            showThirdText(p.getPrice());
            binding.progressBar.setVisibility(GONE);
        } else {
            setEnabled(false);
            binding.progressBar.setVisibility(VISIBLE);
        }
        // Reapplies the stored pick, so a card chosen before its product loaded gets its stroke
        // now.
        setSelected(chosen);
    }

    public void resetState() {
        binding.iconView.setVisibility(VISIBLE);
        binding.progressBar.setVisibility(GONE);
        // INVISIBLE rather than GONE keeps the text's space so the row does not shift; the bound
        // purchase is left in place while chosen becomes false.
        binding.thirdText.setVisibility(INVISIBLE);
        setEnabled(false);
        setSelected(false);
    }

    public void applyTheme() {

        setCardBackgroundColor(MonetColors.getHighlightColor());
        setRadius(DensityUtils.dpToPx(12));

        binding.thirdText.onStateChanged();

        binding.secondText.onStateChanged();
        binding.firstText.onStateChanged();

        binding.secondText.setBackgroundColor(MonetColors.getLinkColor());
        // Picks the badge text colour for contrast: white on a dark link colour, black otherwise.
        binding.secondText.setTextColor(ColorUtils.isDark(MonetColors.getLinkColor()) ? Color.WHITE : Color.BLACK);

        binding.progressBar.onStateChanged();
        binding.iconView.setImageTintList(ColorStateList.valueOf(MonetColors.getPrimaryTextColor()));
    }

    @Override
    public void onStateChanged() {
        applyTheme();
    }

    @Override
    public void setSelected(final boolean selected) {
        chosen = selected;
        // The stroke is 6dp in the link colour only when selected and a product is bound;
        // otherwise width 0 hides it. View's own selected state is not updated by this override.
        if (selected && purchase != null) {
            setStrokeColor(MonetColors.getLinkColor());
            setStrokeWidth(DensityUtils.dpToPx(6));
        } else {
            setStrokeWidth(0);
        }
    }
}
