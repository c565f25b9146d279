/*
 * Builds a dismissible tooltip card from XML attributes. The constructor reads the text, icon, an
 * optional boolean setting name and a reset flag, and fails when no text resource resolves. After
 * inflation, a named setting that is false hides the card. When the setting is true and the reset
 * flag is on, the setting is set to false in memory and in stored preferences, so the card shows
 * only once. Tapping the close icon also writes false, then collapses the card's height and fades
 * it out at the same time.
 */
package io.sellalio.lemmy_sync.ui.views.tooltips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.CardItemBinding;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;

import app.image.AttrIds;
import app.image.ResourceIds;

import app.ui.common.MonetColors;

import app.util2.LogUtils;
import app.util2.ResourceText;

/**
 * A dismissible tooltip card. When a setting name is given, the tooltip is only shown
 * while that boolean setting is true.
 */
public class TooltipView extends FrameLayout {

    /**
     * Label text resolved from the text attribute; it stays null when the attribute is not a
     * resource id.
     */
    public String text;
    public int iconRes;
    /**
     * Name of the boolean setting that gates visibility. When null or empty, the card always shows
     * and the close icon is hidden.
     */
    public String settingName;
    /**
     * Defaults to true, so a gated tooltip turns its setting off the first time it is shown.
     */
    public boolean resetSetting;

    /**
     * Set in onFinishInflate, so it is null until inflation finishes.
     */
    CardItemBinding binding;

    public TooltipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.TooltipView);

        // A literal string in the attribute yields no resource id, which leaves text null and
        // triggers the exception below.
        int textRes = attributes.getResourceId(AttrIds.TooltipView_text, ResourceText.NONE);
        if (ResourceText.isResourceId(textRes)) {
            text = ResourceText.getText(textRes);
        }

        iconRes = attributes.getResourceId(AttrIds.TooltipView_icon, ResourceIds.defaultTooltipIcon);
        settingName = attributes.getString(AttrIds.TooltipView_settingName);
        resetSetting = attributes.getBoolean(AttrIds.TooltipView_resetSetting, true);

        // An empty resolved text also fails; the exception is thrown before recycle runs.
        if (StringUtils.isAnyEmpty(text)) {
            throw new RuntimeException("Missing params");
        }

        attributes.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        binding = CardItemBinding.inflate(LayoutInflater.from(getContext()), this);

        if (StringUtils.isNotEmpty(settingName)) {
            LogUtils.logDebugTagged("TooltipView", "Setting name: " + settingName);
            // getSetting returns an object that is cast to a primitive boolean. A non-Boolean
            // value throws ClassCastException, and a null value throws NullPointerException.
            boolean settingValue = (boolean) SettingsSingleton.getInstance().getSetting(settingName);
            LogUtils.logDebugTagged("TooltipView", "Setting value: " + settingValue);

            if (settingValue) {
                if (resetSetting) {
                    // Both the in-memory field and the stored preference are cleared, so the card
                    // stays hidden in this session and after a restart.
                    SettingsSingleton.getInstance().setBooleanField(settingName, false);
                    SettingsSingleton.getInstance().putBooleanPref(settingName, false);
                }
            } else {
                // Returning here skips the label and colour setup, since the hidden card never
                // needs them.
                setVisibility(View.GONE);
                return;
            }
        } else {
            // Without a setting name the close icon is hidden, so the card cannot be dismissed.
            binding.iconPrimary.setVisibility(View.GONE);
        }

        {
            binding.labelText.setText(text);

            final int buttonColor = MonetColors.getButtonColor();
            final int contrastTone = MonetColors.getContrastTone();
            binding.card.setCardBackgroundColor(buttonColor);
            // A zero stroke leaves the card as a flat filled shape in the button colour.
            binding.card.setStrokeWidth(0);
            binding.labelText.setTextColor(contrastTone);

            binding.iconSecondary.setImageResource(iconRes);
            binding.iconSecondary.setColorFilter(contrastTone);
            binding.iconPrimary.setColorFilter(contrastTone);
            binding.iconPrimary.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing writes the setting off before animating, so it is recorded even
                    // if the animation is cut short.
                    if (StringUtils.isNotEmpty(settingName)) {
                        SettingsSingleton.getInstance().setBooleanField(settingName, false);
                        SettingsSingleton.getInstance().putBooleanPref(settingName, false);
                    }

                    // Collapse the height and fade out together
                    final ValueAnimator heightAnim = ValueAnimator.ofInt(getHeight(), 0);
                    heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame sets the layout height to the animated value, from the
                            // current height down to 0.
                            final int animatedValue = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                            layoutParams.height = animatedValue;
                            // Assigning the layout params back makes the parent lay out again at
                            // the new height.
                            setLayoutParams(layoutParams);
                        }
                    });
                    heightAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            TooltipView.this.getClass();
                        }
                    });
                    final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(TooltipView.this, View.ALPHA, 0);
                    final AnimatorSet animatorSet = new AnimatorSet();
                    // The 220 ms duration and the interpolator apply to both child animations.
                    // Afterwards the view remains attached with zero height and zero alpha.
                    animatorSet.setDuration(220);
                    animatorSet.setInterpolator(new FastOutSlowInInterpolator());
                    animatorSet.playTogether(heightAnim, alphaAnim);
                    animatorSet.start();
                }
            });
        }
    }
}
