/*
 * Shows the purchases card, with a pulsing icon and a restore button, both in settings and during
 * onboarding. onBindViewHolder picks the padding by host activity, binds the restore button and
 * starts the pulse. It also stores the onboarding frame and restore layout that onRestoreClicked
 * later shows and sets up. The restore path clears stored purchases, reveals the onboarding frame,
 * prepares the restore layout and opens the purchase sheet without arguments.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.summary.SheetLauncher;
import app.util.ContextUtils;
import app.util.PaddingUtils;

import iap.IapHelper;

import app.dialog.PurchaseFragment;

import io.sellalio.lemmy_sync.ui.activities.OnboardingActivity;
import io.sellalio.lemmy_sync.ui.views.onboarding.OnboardingFrameLayout;
import io.sellalio.lemmy_sync.ui.views.onboarding.OnboardingRestoreLinearLayout;

import androidx.core.graphics.ColorUtils;

public class PurchasesPreference extends Preference {
    OnboardingFrameLayout onboardingFrame;
    OnboardingRestoreLinearLayout restoreLayout;
    View restoreButton;

    public PurchasesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(AppResourceIdsM.purchases_preference);
        setSelectable(false);
    }

    private boolean isOnboardingActivity() {
        return ContextUtils.getBaseActivity(getContext()) instanceof OnboardingActivity;
    }

    /**
     * Turns the animator's value into a white tint whose alpha falls as the value rises, after
     * clamping the value to 0..1. For example, 0.5 gives fade = (int) 127.5 = 127 and alpha 128.
     * Any negative value, which the cycle interpolator produces in its second half, gives full
     * opacity.
     */
    private static void updateIconTint(ImageView iconView, ValueAnimator animator) {
        float fraction = (Float) animator.getAnimatedValue();
        int fade = (int) (Math.max(0.0f, Math.min(1.0f, fraction)) * 255.0f);
        ColorStateList tintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(Color.WHITE, 255 - fade));
        iconView.setImageTintList(tintList);
        iconView.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
    }

    private void onRestoreClicked(View view) {
        IapHelper.clearPurchases();

        onboardingFrame.setVisibility(View.VISIBLE);
        restoreLayout.setupLayout();

        SheetLauncher.showWithoutArgs(PurchaseFragment.class, ContextUtils.getFragmentManager(view.getContext()));
    }

    /**
     * One pulse lasts 4000 ms, and the one-cycle CycleInterpolator makes the scale swing about the
     * 1.05 target and end where it began. Every frame recolors the icon through updateIconTint.
     * When a pulse ends the method calls itself again, so the loop stops only once the icon is no
     * longer visible or the activity reports itself busy.
     */
    public void pulseIcon(ImageView iconView) {
        iconView.animate()
                .scaleY(1.05f)
                .scaleX(1.05f)
                .setDuration(4000)
                .setInterpolator(new CycleInterpolator(1.0f))
                .setUpdateListener(animation -> updateIconTint(iconView, animation))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Keep pulsing while the icon is still shown
                        if (iconView != null && iconView.getVisibility() == View.VISIBLE && !ContextUtils.isActivityBusy(iconView.getContext())) {
                            pulseIcon(iconView);
                        }
                    }
                }).start();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        holder.itemView.setEnabled(false);

        // Onboarding gets 32 on both sides; elsewhere the padding is 16, 32 and 16 with no bottom
        // padding.
        if (isOnboardingActivity()) {
            PaddingUtils.setHorizontalPadding(holder.itemView, 32, 32);
        } else {
            PaddingUtils.setPaddingNoBottom(holder.itemView, 16, 32, 16);
        }

        onboardingFrame = (OnboardingFrameLayout) holder.itemView.findViewById(ViewIds.onboarding_frame);
        restoreLayout = (OnboardingRestoreLinearLayout) holder.itemView.findViewById(ViewIds.restore_layout);
        restoreButton = holder.itemView.findViewById(ViewIds.restore_button);
        restoreButton.setOnClickListener(this::onRestoreClicked);

        ImageView iconView = (ImageView) holder.itemView.findViewById(ViewIds.pulse_icon);
        pulseIcon(iconView);
    }
}
