/*
 * Header view for a sheet. XML attributes set the starting title and whether two of its buttons
 * show. The layout is inflated in onFinishInflate, and every later call works through the inflated
 * binding. bind fills the header from an actor with its label, avatar and banner, and the other
 * setters toggle single child views or change the title. The banner image is clipped to a rounded
 * outline at inflation, which clearOutline or setStandaloneStyle(false) remove.
 */
package io.sellalio.lemmy_sync.ui.views.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import app.actor.Actor;

import app.image.AttrIds;

import app.support.ThemeModeHelper;

import app.ui.binding.PostCardBinding;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import app.util2.ResourceText;

import org.apache.commons.lang3.StringUtils;

public class SheetHeaderView extends RelativeLayout {
    /**
     * Read from XML in the constructor but applied only in onFinishInflate, because the binding
     * does not exist yet when the attributes are read.
     */
    String title;
    /**
     * Null until onFinishInflate, so each public method that uses it needs the view to have been
     * inflated first.
     */
    PostCardBinding binding;
    boolean closeButtonVisible;
    boolean actionButtonVisible;

    public SheetHeaderView(Context context, AttributeSet set) {
        super(context, set);
        TypedArray arr = context.obtainStyledAttributes(set, AttrIds.SheetHeaderView);
        // The title is kept only when the attribute holds a valid resource id; a missing or
        // invalid one leaves title null and the inflated text unchanged.
        if (arr.hasValue(AttrIds.title)) {
            final int id = arr.getResourceId(AttrIds.title, 0);
            if (ResourceText.isValidResource(id)) {
                title = context.getString(id);
            }
        }

        // Both flags default to hidden and only set the starting visibility in onFinishInflate;
        // later changes go through setCloseVisible and setActionVisible.
        closeButtonVisible = arr.getBoolean(AttrIds.closeButtonVisible, false);
        actionButtonVisible = arr.getBoolean(AttrIds.actionButtonVisible, false);

        arr.recycle();
    }

    /*
    Custom
     */

    public void setCloseClickListener(View.OnClickListener listener) {
        binding.moreButton.setOnClickListener(listener);
    }

    public void addBodyView(final View view) {
        // Index 1 places the view after the first child of footerLayout; addView throws if the
        // layout has no child yet.
        binding.footerLayout.addView(view, 1);
    }

    public void clearImage() {
        binding.image.setImageBitmap(null);
    }

    public void clearOutline() {
        binding.image.setOutlineProvider(null);
        binding.image.setClipToOutline(false);
    }

    public void bind(final Actor actor) {
        // A null actor changes nothing, so the header keeps whatever it showed before.
        if (actor != null) {
            setTitleText(actor.getLabel());

            binding.headerLayout.setVisibility(View.VISIBLE);
            binding.actorView.setActorId(actor.getActorId());
            binding.actorView.setCircular();
            // Lifts the avatar by 1dp. The two margin edits below push the footer down 4dp and the
            // more button down 80dp, written straight into the existing layout params.
            binding.actorView.setElevation(DensityUtils.dpToPx(1));

            ((LayoutParams) binding.footerLayout.getLayoutParams()).topMargin = DensityUtils.dpToPx(4);
            ((LayoutParams) binding.moreButton.getLayoutParams()).topMargin = DensityUtils.dpToPx(80);

            final String link = actor.getBanner();
            // The banner loads only for a non-empty link; otherwise the image keeps any bitmap it
            // already shows, which clearImage can reset.
            if (StringUtils.isNotEmpty(link)) {
                binding.image.loadImage(link);
            }
        }
    }

    public void setCloseVisible(boolean visible) {
        binding.moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActionVisible(boolean visible) {
        binding.divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIconVisible(boolean visible) {
        binding.actorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * For a header drawn below other content, such as inside a drawer, which needs no room for
     * the status bar.
     */
    public void removeTopInset() {
        setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
    }

    public void setSecondaryVisible(boolean visible) {
        binding.dragButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleResource(int res) {
        // An invalid resource id clears the title to an empty string instead of being passed to
        // setText.
        if (ResourceText.isValidResource(res)) {
            binding.bodyText.setText(res);
        } else {
            binding.bodyText.setText("");
        }
    }

    public void setTitleText(String text) {
        binding.bodyText.setText(text);
    }

    /**
     * A standalone sheet keeps the banner's rounded top corners; one embedded in a panel is
     * square.
     */
    public void setStandaloneStyle(boolean standalone) {
        // Only the embedded case changes anything. Passing true leaves the current outline, and no
        // method here restores one that was cleared.
        if (!standalone) {
            clearOutline();
        }
    }


    /*
    Themes
     */

    public void applyTheme(boolean light) {
        binding.bodyText.setTextColor(ThemeModeHelper.resolveModeWith(getContext(), false, light));

        binding.moreButton.setActive(light);
        binding.divider.applyDividerTheme(light);
    }

    /*
    Overrides
     */

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflating here, after the XML children are finished, creates the binding every other
        // method relies on; the stored XML values are applied right after.
        binding = PostCardBinding.inflate(LayoutInflater.from(getContext()), this);
        if (StringUtils.isNotEmpty(title)) {
            binding.bodyText.setText(title);
        }

        binding.moreButton.setVisibility(closeButtonVisible ? View.VISIBLE : View.GONE);
        binding.divider.setVisibility(actionButtonVisible ? View.VISIBLE : View.GONE);

        ViewOutlineProvider provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                final int width = view.getWidth();
                // The outline reaches 12dp below the image, so its rounded bottom corners fall
                // outside the view and only the top corners show rounded. For example, a 300 by
                // 200 px image at density 3 gets a rect of 0,0,300,236 with radius 36.
                final int height = view.getHeight() + DensityUtils.dpToPx(12);
                final int radius = DensityUtils.dpToPx(12);

                outline.setRoundRect(0, 0, width, height, radius);
            }
        };

        binding.image.setOutlineProvider(provider);
        // Clipping must be on for the outline to cut the image; clearOutline turns it off again.
        binding.image.setClipToOutline(true);
        binding.image.setBackgroundColor(MonetColors.getSurfaceColor());
    }
}
