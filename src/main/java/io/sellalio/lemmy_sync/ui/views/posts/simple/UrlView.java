/*
 * Single-line, end-ellipsized link bar that shows a post's URL without the scheme and www prefix.
 * It adds an optional favicon, shows the host in bold and the rest in faded accent color. Styling
 * is set once in the constructor; bindUrl builds spans on the view's SpanBuilder and calls
 * updateText to show them.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import app.db.entity.Thing;
import app.spans2.InlineImageSpan;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util.TypefaceCache;
import app.util.PaddingUtils;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import java.net.URL;

import androidx.core.graphics.ColorUtils;

import org.apache.commons.lang3.StringUtils;

import text.spans.SpanBuilder;
import text.spans.SpannableTextView;

public class UrlView extends SpannableTextView {
    public UrlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        PaddingUtils.setPaddingAll4(
                this,
                12,
                8,
                12,
                8
        );

        // Background is translucent black on AMOLED dark and on-primary otherwise.
        if(MonetColors.isAmoledDark()) {
            setBackgroundColor(0xBB000000);
        } else {
            setBackgroundColor(MonetColors.getOnPrimaryColor());
        }
        setTextColor(MonetColors.getAccentFill());

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseTextView.textSizeForLevel(SettingsSingleton.getSettings().slide_size_description));
        setTypeface(TypefaceCache.getTypeface(11));
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinHeight(DensityUtils.dpToPx(32));
    }

    public void bindUrl(Thing thing) {

        String url = thing.getUrl2()
                .replace("https://", "")
                .replace("http://", "")
                .replace("www.", "");

        SpanBuilder builder = getBuilder();

        // The favicon is an inline image span sized to the line height, followed by three spaces
        // as a gap.
        if(StringUtils.isNotEmpty(thing.getPostFavIcon())) {
            builder.appendWithSpans("fav-icon", new InlineImageSpan(
                    thing.getPostFavIcon(), getLineHeight(), true));
            builder.append("   ");
        }

        try {
            String urlv = new URL(thing.getUrl2().replace("www.", "")).getHost();

            int indexOfDomain = builder.length() + url.indexOf(urlv);
            int lengthOfDomain = urlv.length();

            int accentColor = MonetColors.getAccentFill();

            builder.append(url);

            // Domain in bold, the rest of the url faded
            builder.addSpan(new StyleSpan(Typeface.BOLD), indexOfDomain, indexOfDomain + lengthOfDomain, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // Alpha 191 of 255 fades everything after the host to about 75% opacity.
            builder.addSpan(new ForegroundColorSpan(ColorUtils.setAlphaComponent(accentColor, 191)), indexOfDomain + lengthOfDomain, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            updateText();

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
