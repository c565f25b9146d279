/*
 * Onboarding illustration inflated from a layout: a device icon on a rounded background, with an
 * optional overlay icon or actor view on top. The show methods make the overlay or the actor view
 * visible, fill it and start a pulse. The pulse repeats after each 4 second cycle while the view
 * stays visible and reduced motion is off. Layout changes are made once in initViews and again by
 * removeBottomMargin.
 */
package io.sellalio.lemmy_sync.ui.views.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DensityUtils;
import app.util.ContextUtils;

import app.image.ViewIds;
import app.image.AppResourceIdsM;

import io.sellalio.lemmy_sync.ui.views.core.ActorView;

import app.ui.common.TabletUtils;

public class OnboardingDeviceIconView extends FrameLayout {
    private ImageView deviceIcon;
    private ImageView overlayIcon;
    private OnboardingBackgroundFrameLayout backgroundFrame;
    private ActorView actorView;

    public OnboardingDeviceIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // This inflates into the frame itself, so the findViewById calls below find the children
        // just added.
        inflate(getContext(), AppResourceIdsM.onboardingDeviceIconView, this);
        
        backgroundFrame = findViewById(ViewIds.onboardingBackground);
        deviceIcon = findViewById(ViewIds.deviceIcon);
        overlayIcon = findViewById(ViewIds.overlayIcon);
        actorView = findViewById(ViewIds.actorView);

        // Only when isLandscapeTablet is true and isTabletDevice is false does the device icon
        // shrink to 110 dp high with 16 dp margins on every side; requestLayout then applies the
        // changed params.
        if (TabletUtils.isLandscapeTablet() && !TabletUtils.isTabletDevice()) {
            this.deviceIcon.getLayoutParams().height = DensityUtils.dp(110);
            int iconMargin = DensityUtils.dp(16);
            ((LayoutParams) deviceIcon.getLayoutParams()).setMargins(iconMargin, iconMargin, iconMargin, iconMargin);
            deviceIcon.requestLayout();
        }
    }

    public void startPulse(ImageView imageView) {
        if (imageView != null) {
            // CycleInterpolator(1) runs one sine cycle over 4000 ms. Starting from scale 1, the
            // view grows to 1.15 at 1 s, returns to 1 at 2 s, shrinks to 0.85 at 3 s and ends back
            // at 1 at 4 s.
            imageView.animate()
                    .scaleY(1.15f)
                    .scaleX(1.15f)
                    .setDuration(4000)
                    .setInterpolator(new CycleInterpolator(1f))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The repeat only goes ahead while the view is still VISIBLE, so
                            // hiding it stops the loop after the current cycle.
                            if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                                // do not pulse again when reduced motion is on
                                if (!ContextUtils.isReducedMotion(imageView.getContext())) {
                                    startPulse(imageView);
                                }
                            }
                        }
                    })
                    .start();
        }
    }

    public void removeBottomMargin() {
        // The left, top and right margins are kept and only the bottom margin is set to 0.
        int marginStart = ((LayoutParams) this.backgroundFrame.getLayoutParams()).leftMargin;
        int marginTop = ((LayoutParams) this.backgroundFrame.getLayoutParams()).topMargin;
        int marginEnd = ((LayoutParams) this.backgroundFrame.getLayoutParams()).rightMargin;

        ((LayoutParams) this.backgroundFrame.getLayoutParams()).setMargins(marginStart, marginTop, marginEnd, 0);
    }

    public void showActorName(String actorName) {
        this.actorView.setVisibility(View.VISIBLE);
        this.actorView.setCommunity(actorName);
        this.actorView.setCircular();
        startPulse(actorView);
    }

    public void showOverlayIcon(int overlayIconResourceId) {
        this.overlayIcon.setVisibility(View.VISIBLE);
        this.overlayIcon.setImageResource(overlayIconResourceId);
        startPulse(this.overlayIcon);
    }

    public void tintOverlayWhite() {
        // Tints the overlay image white in every state.
        this.overlayIcon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
    }

    /**
     * Differs from showActorName only in passing the text to setUser instead of setCommunity.
     */
    public void showActorDescription(String description) {
        this.actorView.setVisibility(View.VISIBLE);
        this.actorView.setUser(description);
        this.actorView.setCircular();
        startPulse(actorView);
    }
}
