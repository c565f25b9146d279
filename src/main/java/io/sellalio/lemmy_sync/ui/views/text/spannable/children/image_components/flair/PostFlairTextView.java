/*
 * Shows a post's flair as a colored chip. bindFlair hides the view, then rebuilds it only when the
 * flairModern setting is on and the flair text is non-empty. Comma-separated parts become image
 * spans or words. applyFlairColor tints the GradientDrawable background set up by applyStyle. A
 * click opens a flair search for the post's community, built from its flair CSS class.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children.image_components.flair;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.ui.common.DimensionHelper;
import app.ui.common.MonetColors;
import app.db.entity.Thing;
import flair.FlairBaseTextView;
import app.links.LinkClassifier;
import app.links.LinkOpener;
import androidx.core.graphics.ColorUtils;
import text.spans.SpanBuilder;
import app.spans2.EfficientImageSpan;
import app.util.NightModeHelper;
import app.util.PaddingUtils;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;

public class PostFlairTextView extends FlairBaseTextView {

    public PostFlairTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void onClick(View view) {
        // Clicks do nothing until bindFlair has stored a post. The CSS class is HTML-encoded and
        // quoted inside the search query.
        if (post != null) {
            String url = "https://reddit.com/r/"+post.getSubreddit2()+"/search?q=flair%3A" + "\"" + TextUtils.htmlEncode(post.getLinkFlairCssClass()) + "\"&restrict_sr=on";
            LinkOpener.openLink(getContext(), url);
        }
    }

    @Override
    protected void applyStyle() {
        PaddingUtils.setPaddingAll4(this,10,4,10,4);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(MonetColors.getOnPrimaryColor());
        bg.setCornerRadius(DimensionHelper.getDefaultSpacing());
        // applyFlairColor only works on a GradientDrawable background, so this drawable must stay
        // in place for flair colors to show.
        setBackground(bg);
        setTextColor(MonetColors.getAccentFill());
    }

    Thing post;

    public void bindFlair(Thing post) {
        this.post = post;
        // Hiding first means a view with no usable flair ends up GONE, even if it was showing an
        // earlier post.
        setVisibility(GONE);
        if (SettingsSingleton.getSettings().flairModern && StringUtils.isNotEmpty(post.getLinkFlairText())) {
            SpanBuilder sb = getBuilder();
            // StringUtils.split merges adjacent commas, so "a,,b" gives ["a","b"] and never an
            // empty middle part.
            String[] parts = StringUtils.split(post.getLinkFlairText(), ",");
            for (int i=0; i<parts.length; i++) {
                String part = parts[i];
                if (part != null) { part = StringUtils.trimToEmpty(part); }
                // Image links are checked before the length filter and are added without a space
                // after them.
                if (LinkClassifier.isImageLink(part)) {
                    sb.appendWithSpans(part,new EfficientImageSpan(part, getImageSize()));
                } else if (StringUtils.isNotEmpty(part) && part.length() > 1) {
                    sb.append(part);
                    if (i+1<parts.length) {
                        sb.append(" ");
                    }
                }
            }
            // If no part produced content, the view stays GONE and its color and text are not
            // updated.
            if (sb.length()>0) {
                applyFlairColor(post.getLinkFlairBackgroundColor());
                setVisibility(VISIBLE);
                updateText();
            }
        }
    }

    public void applyFlairColor(String flairBackgroundColor) {
        if (getBackground() instanceof GradientDrawable) {
            int bgColor = MonetColors.getOnPrimaryColor();
            // "user_flair" in any case, or an empty value, gets the default on-primary background
            // and accent text color.
            if (StringUtils.equalsIgnoreCase("user_flair",flairBackgroundColor)) {
                ((GradientDrawable) getBackground()).setColor(bgColor);
                setTextColor(MonetColors.getAccentFill());
            } else {
                try {
                    if (StringUtils.isNotEmpty(flairBackgroundColor)) {
                        // For example, "#FF0000" in night mode gives a background of 0x66FF0000
                        // (alpha 102 of 255) and text blended halfway to white, #FF7F7F.
                        int fgColor = Color.parseColor(flairBackgroundColor);
                        ((GradientDrawable) getBackground()).setColor(ColorUtils.setAlphaComponent(fgColor,102));
                        setTextColor(ColorUtils.blendARGB(fgColor, NightModeHelper.isNightModeOn() ? Color.WHITE : Color.BLACK, 0.5f));
                    } else {
                        ((GradientDrawable) getBackground()).setColor(bgColor);
                        setTextColor(MonetColors.getAccentFill());
                    }
                } catch (Exception err) {
                    // A color string parseColor rejects is logged, and the chip keeps the colors
                    // it had before.
                    LogUtils.logException(err);
                }
            }
        }
    }

}
