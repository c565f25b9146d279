/*
 * Shows an already-owned item as a rounded themed card with a title, an icon, and a trailing area
 * that holds either a value text or an icon with a spinner. Callers fill in the text and icon
 * through the setters, then switch the trailing area with showValue or showContent. Selection
 * draws a link-coloured stroke, and theming comes from the shared Monet colours, reapplied through
 * onStateChanged.
 */
package io.sellalio.lemmy_sync.ui.views.ultra;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.ui.binding.IconProgressBinding;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.video.VideoStateListener;

import com.google.android.material.card.MaterialCardView;

public class UltraPurchasedView extends MaterialCardView implements VideoStateListener {

    IconProgressBinding binding;
    private boolean selected;

    public UltraPurchasedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        // Starts unselected, with no stroke, and disabled.
        setSelected(false);
        setEnabled(false);
    }

    private void inflateLayout() {
        // Binding must exist before applyTheme touches its children.
        binding = IconProgressBinding.inflate(LayoutInflater.from(getContext()), this, true);
        applyTheme();
    }

    public void setTitleRes(@StringRes int resId) {
        binding.titleText.setText(resId);
    }

    public void setTitle(CharSequence title) {
        binding.titleText.setText(title);
    }

    /**
     * The card's second line; it shares the value text.
     */
    public void setSubtitleRes(@StringRes int resId) {
        binding.valueText.setText(resId);
    }

    public void setIconRes(@DrawableRes int resId) {
        binding.secondIcon.setImageResource(resId);
    }

    /**
     * Swaps the icon and spinner out for the value text; showContent reverses this.
     */
    public void showValue(@StringRes int valueRes) {
        binding.firstIcon.setVisibility(GONE);
        binding.progressBar.setVisibility(GONE);
        binding.valueText.setVisibility(VISIBLE);
        binding.valueText.setText(valueRes);
    }

    public void showContent() {
        binding.firstIcon.setVisibility(VISIBLE);
        binding.progressBar.setVisibility(GONE);
        // INVISIBLE keeps the value text's space, so the card layout does not shift.
        binding.valueText.setVisibility(INVISIBLE);
    }

    public void applyTheme() {
        setCardBackgroundColor(MonetColors.getHighlightColor());
        setRadius(DensityUtils.dpToPx(12));
        binding.valueText.onStateChanged();
        binding.titleText.onStateChanged();
        binding.progressBar.onStateChanged();
        // Both icons take the primary text colour so they follow theme changes.
        binding.firstIcon.setImageTintList(ColorStateList.valueOf(MonetColors.getPrimaryTextColor()));
        binding.secondIcon.setImageTintList(ColorStateList.valueOf(MonetColors.getPrimaryTextColor()));
    }

    @Override
    public void onStateChanged() {
        applyTheme();
    }

    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;
        // Unlike the purchase card, the stroke depends only on the flag: 6dp in the link colour
        // when selected, width 0 otherwise.
        if (selected) {
            setStrokeColor(MonetColors.getLinkColor());
            setStrokeWidth(DensityUtils.dpToPx(6));
        } else {
            setStrokeWidth(0);
        }
    }
}
