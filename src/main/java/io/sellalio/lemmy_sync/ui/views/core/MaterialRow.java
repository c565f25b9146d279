/*
 * Rounded row with a title, an optional subtitle and one of three leading visuals: an icon button,
 * a Glide-loaded image or an ActorView. The show methods each make one visual visible and hide the
 * other two, and the row starts with the icon visible. setHighlighted recolors the rounded
 * background drawable. refreshTheme re-resolves the title color and icon theme from the current
 * night mode.
 */
package io.sellalio.lemmy_sync.ui.views.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.image.AttrIds;
import app.image.ResourceIds;
import app.support.ThemeModeHelper;
import app.ui.binding.ActorHeaderBinding;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util2.ResourceText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.RequestBuilder;

import io.sellalio.lemmy_sync.LemmyApplication;

import androidx.core.graphics.ColorUtils;

public class MaterialRow extends LinearLayout {
    ActorHeaderBinding binding;
    /**
     * Created once in initView and kept as the row background, so setHighlighted only needs to
     * change its color.
     */
    GradientDrawable background;
    public MaterialRow(Context context) {
        super(context);
        initView(context);
    }

    public MaterialRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // The title is applied only when the attribute holds a valid resource. The icon resource
        // defaults to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.materialRow);
        int titleText = typedArray.getResourceId(AttrIds.materialRowTitle, ResourceText.NO_RESOURCE);
        if(ResourceText.isValid(titleText)) {
            binding.bodyText.setText(ResourceText.getText(titleText));
        }
        int iconRes = typedArray.getResourceId(AttrIds.materialRowIcon, 0);
        binding.actionButton.setImageResource(iconRes);
        typedArray.recycle();
    }

    private void initView(Context context) {
        // Passing this as the parent attaches the inflated views directly to the row.
        binding = ActorHeaderBinding.inflate(LayoutInflater.from(getContext()), this);
        int pad = DensityUtils.dpToPxInt(10);
        // Adds 10dp above and below, with no horizontal padding.
        setPadding(0, pad,0,pad);
        setGravity(Gravity.CENTER_VERTICAL);
        setForeground(getResources().getDrawable(ResourceIds.rowForeground));
        background = new GradientDrawable();
        background.setCornerRadius(DensityUtils.dpToPx(12));
        setBackground(background);
        // Rows start in icon mode until showImage or showActorView is called.
        showIconOnly();

    }

    public void hideSubtitle() {
        binding.nameText.setVisibility(View.GONE);
    }

    public void showIconOnly() {
        binding.avatarImage.setVisibility(View.GONE);
        binding.actionButton.setVisibility(View.VISIBLE);
        binding.actorView.setVisibility(View.GONE);
    }

    /**
     * A value of 0 hides contentLayout entirely, and any other value shows it. The drawable is set
     * in both cases.
     */
    public void setIconRes(int iconRes) {
        if(iconRes == 0)
            binding.contentLayout.setVisibility(GONE);
        else binding.contentLayout.setVisibility(VISIBLE);
        binding.actionButton.setImageResource(iconRes);
    }

    public void showImage() {
        binding.avatarImage.setVisibility(View.VISIBLE);
        binding.actionButton.setVisibility(View.GONE);
        binding.actorView.setVisibility(View.GONE);
    }

    public void loadImage(String url) {
        // Using the application context ties the request to the application's lifecycle rather
        // than to a screen.
        Glide.with(LemmyApplication.getAppContext()).load(url).into(binding.avatarImage);
    }

    /**
     * Loads a circle-cropped image. If loading fails, the row falls back to icon mode with the URL
     * icon. The request builder is raw, so onResourceReady casts to Drawable and delegates.
     * Returning false from both callbacks lets Glide continue its normal handling, so a successful
     * image is still set on the target.
     */
    public void loadImageWithFallback(String url) {
        ((RequestBuilder) Glide.with(LemmyApplication.getAppContext())
                .load(url).circleCrop()).listener(new RequestListener() {
                    public boolean onDrawableReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        showIconOnly();
                        setIconRes(ResourceIds.iconUrl);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }
                })
                .into(binding.avatarImage);
    }

    /**
     * When highlighted, the background gets the link color at alpha 42 of 255; otherwise it is
     * transparent. The 12dp corner radius applies either way.
     */
    public void setHighlighted(boolean value) {
        if(value) {
            background.setColor(ColorUtils.setAlphaComponent(MonetColors.getLinkColor(), 42));
        } else {
            background.setColor(Color.TRANSPARENT);
        }
    }

    /**
     * Also undoes hideSubtitle, because setting a subtitle makes it visible again.
     */
    public void setSubtitle(CharSequence text) {
        binding.nameText.setText(text);
        binding.nameText.setVisibility(VISIBLE);
    }

    public void setActorCommunity(String community) {
        binding.actorView.setCommunity(community);
    }

    /**
     * Sets the same visibility as showActorOnly.
     */
    public void showActorView() {
        binding.avatarImage.setVisibility(View.GONE);
        binding.actionButton.setVisibility(View.GONE);
        binding.actorView.setVisibility(View.VISIBLE);

    }

    public void setTitle(CharSequence text) {
        binding.bodyText.setText(text);
    }

    public void setActorUser(String user) {
        binding.actorView.setUser(user);
    }




    public void showActorOnly() {
        binding.avatarImage.setVisibility(View.GONE);
        binding.actionButton.setVisibility(View.GONE);
        binding.actorView.setVisibility(View.VISIBLE);
    }

    public void refreshTheme() {
        binding.bodyText.setTextColor(ThemeModeHelper.resolveModeWith(getContext(), false, NightModeHelper.isNightModeOn()));
        binding.actionButton.applyTheme(NightModeHelper.isNightModeOn());
    }
}
