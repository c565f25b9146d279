/*
 * Text view showing a short plain-text preview of a post's self text, optionally inside a border.
 * The border setting is read once in the constructor, so changing it affects only views created
 * afterwards. bindSelftext fills in the text for each post.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.db.entity.Thing;
import app.ui.common.DimensionHelper;
import app.ui.common.MonetColors;
import app.util.DensityUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTextView;

import androidx.core.graphics.ColorUtils;

public class SimpleSelftextPreviewTextView extends HtmlTextView {

    public SimpleSelftextPreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(SettingsSingleton.getSettings().slideSelftextBorder) {

            final GradientDrawable gradientDrawable = new GradientDrawable();

            // AMOLED dark gets a 1dp outline in the primary text color at alpha 50 of 255; other
            // themes get a solid on-primary fill.
            if(MonetColors.isAmoledDark()) {
                 int color = ColorUtils.setAlphaComponent(MonetColors.getPrimaryTextColorForTheme(true), 50);

                gradientDrawable.setCornerRadius(DimensionHelper.getDefaultSpacing());
                gradientDrawable.setStroke(DensityUtils.dpToPx(1), color);

            } else {
                gradientDrawable.setColor(MonetColors.getOnPrimaryColor());
            }

            // Applied after both branches, so this 8dp radius replaces the default-spacing radius
            // set in the dark branch.
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(8));

            setBackground(gradientDrawable);

            // Padding keeps the text away from the edge of the border or fill.
            int padding = DensityUtils.dpToPx(8);
            setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Casts the layout params, so the view must already have LinearLayoutCompat layout params;
     * otherwise the cast or the field assignment throws. Sets 16dp left and right margins.
     */
    public void adjustMargins() {
        ((LinearLayoutCompat.LayoutParams)getLayoutParams()).leftMargin = DensityUtils.dpToPx(16);
        ((LinearLayoutCompat.LayoutParams)getLayoutParams()).rightMargin = DensityUtils.dpToPx(16);
    }

    public void bindSelftext(Thing thing) {
        // Caps the preview at five lines and passes the visited state to setColorEnabled before
        // rendering the processed preview as plain text.
        setMaxLines(5);
        setColorEnabled(thing.isAnyVisited());
        renderPlain(thing.getSelftextProcessedPreview());
    }
}
