package io.sellalio.lemmy_sync.ui.views.posts.cards;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.core.graphics.ColorUtils;

import app.db.entity.Thing;
import app.util2.LogUtils;
import text.spans.SpanBuilder;
import text.spans.SpannableTextView;
import app.util.DensityUtils;
import app.util.PaddingUtils;
import app.util.TypefaceCache;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import java.net.URL;

public class AltUrlView extends SpannableTextView {
    public AltUrlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        PaddingUtils.setPaddingAll4(this, 12, 8, 12, 8);
        setBackgroundColor(0x66000000);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseTextView.textSizeForLevel(SettingsSingleton.getSettings().card_size_description));
        setTypeface(TypefaceCache.getTypeface(11));
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinHeight(DensityUtils.dpToPx(32));
    }

    public void bindUrl(Thing thing) {
        String text = thing.getUrl2().replace("https://", "").replace("http://", "").replace("www.", "");
        SpanBuilder builder = getBuilder();

        try {
            String hostName = new URL(thing.getUrl2().replace("www.", "")).getHost();
            // The start is offset by what the builder already holds. For example.com/a/b in an
            // empty builder, the bold span covers 0 to 11 and the dimmed span 11 to 15.
            int start = builder.length() + text.indexOf(hostName);
            int end = start + hostName.length();

            builder.append(text);
            builder.addSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Alpha 0xBF on white gives the path about 75 percent opacity.
            builder.addSpan(new ForegroundColorSpan(ColorUtils.setAlphaComponent(0xFFFFFFFF, 0xBF)), end, text.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            updateText();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
