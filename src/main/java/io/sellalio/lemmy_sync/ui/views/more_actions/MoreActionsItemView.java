/*
 * Vertical tile with a round tinted icon above a centered label of up to two lines, built in code
 * rather than inflated. Selection swaps the icon's circular background and tint between two pairs:
 * the button color with the contrast tone, and the on-primary color with the accent fill.
 * Disabling fades both the icon and the label to a quarter of full opacity. initViews ends by
 * applying the unselected look.
 */
package io.sellalio.lemmy_sync.ui.views.more_actions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.DensityUtils;

import app.image.MarkdownUtils;
import app.image.ResourceIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.ui.common.MonetColors;

public class MoreActionsItemView extends LinearLayout {
    AppCompatImageView icon;
    TextView label;

    public MoreActionsItemView(Context context) {
        super(context);
        initViews();
    }

    public MoreActionsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        // Icon
        icon = new AppCompatImageView(getContext());
        icon.setImageResource(ResourceIds.moreActionsDefaultIcon);
        // 15 dp of padding on every side of the 54 dp icon box leaves 24 dp for the image itself.
        int padding = DensityUtils.dp(15);
        icon.setPadding(padding, padding, padding, padding);
        
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
            DensityUtils.dp(54),
            DensityUtils.dp(54)
        );

        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(icon, iconLayoutParams);

        // Label
        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setMaxLines(2);
        label.setTextColor(MonetColors.getPrimaryTextColor());
        // The label size is derived from the font size setting through
        // MarkdownUtils.getIndentMargin2.
        label.setTextSize(MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        int paddingAmount = DensityUtils.dp(8);
        label.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
        
        LayoutParams labelLayoutParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        );
        labelLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(label, labelLayoutParams);

        // General layout
        padding = DensityUtils.dp(16);
        // The tile gets 16 dp of padding above and below and none at the sides.
        setPadding(0, padding, 0, padding);

        icon.setForeground(getContext().getDrawable(ResourceIds.moreActionsIconForeground));

        // Runs the override below, which gives the icon its unselected circle and tint from the
        // start.
        setSelected(false);
    }

    public void setIconResource(int resId) {
        icon.setImageResource(resId);
    }

    public void setLabelResource(int labelRes) {
        label.setText(labelRes);
    }

    public void setLabel(String labelText) {
        label.setText(labelText);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            // Alpha 0.25 fades the icon and the label to a quarter of full opacity; the super call
            // still updates the enabled flag that controls clicks.
            icon.setAlpha(0.25f);
            label.setAlpha(0.25f);
        } else {
            icon.setAlpha(1.0f);
            label.setAlpha(1.0f);
        }

        super.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(MonetColors.getButtonColor());
            // A 100 dp radius is far more than half the 54 dp icon, so the fill draws as a circle,
            // and clipping to the outline keeps the image inside it.
            drawable.setCornerRadius(DensityUtils.dpFloat(100));
            this.icon.setBackgroundDrawable(drawable);
            this.icon.setClipToOutline(true);
            int foreColor = MonetColors.getContrastTone();

            // The tint replaces the image's own colors with one color for all states.
            this.icon.setImageTintList(ColorStateList.valueOf(foreColor));
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(MonetColors.getOnPrimaryColor());
            drawable.setCornerRadius(DensityUtils.dpFloat(100));
            this.icon.setBackgroundDrawable(drawable);
            this.icon.setClipToOutline(true);
            int foreColor = MonetColors.getAccentFill();

            this.icon.setImageTintList(ColorStateList.valueOf(foreColor));
        }
    }
}
