/*
 * Action bar for the comments screen with five icons, hidden unless the commentNavBar setting is
 * on. The constructor inflates ImageActionsBinding into this view and applies theme colors, and
 * onStateChanged reapplies them whenever the VideoStateListener reports a change. animateIn pops
 * the bar in from GONE, and resetViews returns the animated children to rest. The setters route
 * click and long-click listeners to individual icons.
 */
package io.sellalio.lemmy_sync.ui.views.comments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.ui.binding.ImageActionsBinding;
import app.util2.LogUtils;
import app.video.VideoStateListener;
import app.ui.common.MonetColors;
import app.util.DensityUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public class CommentsNavigationView extends LinearLayout implements VideoStateListener {
    ImageActionsBinding binding;

    public CommentsNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = ImageActionsBinding.inflate(LayoutInflater.from(getContext()), this);
        if (!SettingsSingleton.getSettings().commentNavBar) setVisibility(View.GONE);
        applyTheme();
    }

    /**
     * Cancels any property animation and clears view animations before restoring scale 1 and
     * translation 0, so a half-run entrance stops instead of continuing after the reset.
     */
    private void resetView(View view) {
        view.animate().cancel();
        view.clearAnimation();
        view.setAnimation(null);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    public void animateIn() {
        LogUtils.logDebug("ANIMATE IN");
        // Runs only from GONE with the setting on, so an already visible bar does not replay. When
        // the view is not attached, the bar simply becomes visible without animating.
        if (getVisibility() == View.GONE) {
            if (SettingsSingleton.getSettings().commentNavBar) {
                setVisibility(View.VISIBLE);

                if(isAttachedToWindow()) {
                    // Start state: the bar and the first and fifth icons at scale 0, with the
                    // fourth icon 40 dp above its place and the third 40 dp below.
                    binding.actionBar.setScaleX(0);
                    binding.actionBar.setScaleY(0);

                    binding.fifthIcon.setScaleX(0);
                    binding.fifthIcon.setScaleY(0);
                    binding.fifthIcon.setTranslationY(0);

                    binding.firstIcon.setTranslationY(0);
                    binding.firstIcon.setScaleX(0);
                    binding.firstIcon.setScaleY(0);

                    binding.fourthIcon.setTranslationY(-DensityUtils.dpToPx(40));
                    binding.thirdIcon.setTranslationY(DensityUtils.dpToPx(40));
                    // ViewPropertyAnimator starts on its own without a start() call. The bar grows
                    // over 300 ms, and the icons wait a 300 ms delay so they move only after the
                    // bar has finished.
                    binding.actionBar.animate().scaleX(1).scaleY(1).setDuration(300).setInterpolator(new FastOutSlowInInterpolator());

                    // The third and fourth icons slide toward each other and end at a translation
                    // of 1 px.
                    binding.fourthIcon.animate()
                        .translationY(1)
                        .setDuration(300)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .setStartDelay(300);

                    binding.thirdIcon.animate()
                        .translationY(1)
                        .setDuration(300)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .setStartDelay(300);

                    binding.firstIcon.animate()
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(300)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .setStartDelay(300);

                    binding.fifthIcon.animate()
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(300)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .setStartDelay(300);
                }
            }
        }
    }

    /**
     * Restores the bar and the four icons that animateIn moves; secondIcon is left alone because
     * animateIn never touches it.
     */
    public void resetViews() {
        resetView(binding.actionBar);
        resetView(binding.fourthIcon);
        resetView(binding.thirdIcon);
        resetView(binding.firstIcon);
        resetView(binding.fifthIcon);
        resetView(binding.actionBar);
    }

    /**
     * Listener mapping: primary click goes to firstIcon, while primary long click and setIcon
     * target secondIcon. Secondary maps to thirdIcon, tertiary to fourthIcon and quaternary to
     * fifthIcon, which has no long-click setter.
     */
    public void setPrimaryClickListener(OnClickListener listener) {
        binding.firstIcon.setOnClickListener(listener);
    }

    public void setIcon(int id) {
        binding.secondIcon.setImageResource(id);
    }

    public void setPrimaryLongClickListener(OnLongClickListener listener) {
        binding.secondIcon.setOnLongClickListener(listener);
    }

    public void setSecondaryClickListener(OnClickListener listener) {
        binding.thirdIcon.setOnClickListener(listener);
    }

    /**
     * Reapplies colors and outlines on every video state change, picking up whatever MonetColors
     * returns at that moment.
     */
    @Override
    public void onStateChanged() {
        applyTheme();
    }

    public void setSecondaryLongClickListener(OnLongClickListener listener) {
        binding.thirdIcon.setOnLongClickListener(listener);
    }

    public void setTertiaryClickListener(OnClickListener listener) {
        binding.fourthIcon.setOnClickListener(listener);
    }

    public void setTertiaryLongClickListener(OnLongClickListener listener) {
        binding.fourthIcon.setOnLongClickListener(listener);
    }

    public void setQuaternaryClickListener(OnClickListener listener) {
        binding.fifthIcon.setOnClickListener(listener);
    }

    /**
     * Re-reads every color on each call. The bar takes the border color, the first and fifth icons
     * take the surface color with a content-tone tint, and the other three icons take a tone-50
     * tint.
     */
    public void applyTheme() {
        int borderColor = MonetColors.getBorderColor();
        binding.actionBar.setBackgroundColor(borderColor);

        int surfaceColor = MonetColors.getSurfaceColor();
        binding.fifthIcon.setBackgroundColor(surfaceColor);
        binding.firstIcon.setBackgroundColor(surfaceColor);

        int colorFilterTone50 = MonetColors.getSurfaceTone50();
        binding.fourthIcon.setImageTintList(ColorStateList.valueOf(colorFilterTone50));
        binding.thirdIcon.setImageTintList(ColorStateList.valueOf(colorFilterTone50));
        binding.secondIcon.setImageTintList(ColorStateList.valueOf(colorFilterTone50));

        int colorFilterContentTone = MonetColors.getContentTone();
        binding.fifthIcon.setImageTintList(ColorStateList.valueOf(colorFilterContentTone));
        binding.firstIcon.setImageTintList(ColorStateList.valueOf(colorFilterContentTone));

        // The bar and the first and fifth icons are clipped to rectangles with 20 dp corners, and
        // a new provider is built on each call. Each outline is computed from the view's current
        // size, so it follows later layouts.
        ViewOutlineProvider actionBarProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxFloat(20));
            }
        };
        binding.actionBar.setOutlineProvider(actionBarProvider);
        binding.actionBar.setClipToOutline(true);

        ViewOutlineProvider fifthIconProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxFloat(20));
            }
        };
        binding.fifthIcon.setOutlineProvider(fifthIconProvider);
        binding.fifthIcon.setClipToOutline(true);

        ViewOutlineProvider firstIconProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxFloat(20));
            }
        };

        binding.firstIcon.setOutlineProvider(firstIconProvider);
        binding.firstIcon.setClipToOutline(true);
        // Elevation of 2 dp and horizontal orientation are set here too, so they are reapplied
        // along with the colors.
        setElevation(DensityUtils.dpToPx(2));
        setOrientation(LinearLayout.HORIZONTAL);
    }
}
