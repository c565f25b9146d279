/*
 * Shows a preference row with a color swatch widget whose color is the override looked up by this
 * preference's key. Each bind styles the title and summary from the font size setting and theme
 * colors. It also gives the row a translucent foreground when the item view's highlight tag names
 * this key, and a transparent one otherwise. Last, it records the title and key on the item view
 * as tags.
 */
package io.sellalio.lemmy_sync.ui.preferences.defaults;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.util.TypefaceCache;

import app.image.AppResourceIdsM;
import app.image.MarkdownUtils;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.preferences.defaults.monet.MonetDarkColorOverridePreference;
import io.sellalio.lemmy_sync.ui.views.preferences.ColorView;

import app.ui.common.MonetColors;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

public class ColorPreference extends Preference {

    /**
     * Item view from the latest bind; null until the first bind.
     */
    public View rootView;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWidgetLayoutResource(AppResourceIdsM.colorPreference);
    }

    /**
     * Keeps the link color's red, green and blue and sets alpha to 60 of 255, about 24% opacity;
     * for example 0xFF2196F3 becomes 0x3C2196F3.
     */
    protected int getSelectionColor() {
        int color = MonetColors.getLinkColor();
        int alpha = 60;
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        rootView = view.itemView;

        LogUtils.logDebug("SETTING HERE");

        TextView titleTextView = (TextView) rootView.findViewById(android.R.id.title);
        titleTextView.setTextColor(MonetColors.getPrimaryTextColor());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin6(SettingsSingleton.getSettings().fontSize));
        titleTextView.setTypeface(TypefaceCache.getTypeface(11));
        // Lets long titles wrap instead of being cut to one line.
        titleTextView.setSingleLine(false);

        TextView summaryTextView = (TextView) rootView.findViewById(android.R.id.summary);
        summaryTextView.setTextColor(MonetColors.getSecondaryTextColor());
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        summaryTextView.setTypeface(TypefaceCache.getTypeface(9));

        // The tag may be null. StringUtils.equalsIgnoreCase treats two nulls as equal, so a null
        // getKey() also matches a missing tag.
        String overrideKey = (String) view.itemView.getTag(ViewIds.highlightKeyTag);
        if (StringUtils.equalsIgnoreCase(getKey(), overrideKey)) {
            // Highlight this preference when its key matches the tagged key
            rootView.setForeground(new ColorDrawable(getSelectionColor()));
        } else {
            // Item views are recycled between rows, so the foreground must be cleared or another
            // row's highlight would remain.
            rootView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        ColorView colorView = (ColorView) view.itemView.findViewById(ViewIds.colorView);
        // The swatch is looked up by getKey() on every bind, so it reflects the current override.
        colorView.setColor(MonetDarkColorOverridePreference.getOverrideColor(getKey()));

        // Title and key go under their own tag ids, separate from the highlight tag read above.
        view.itemView.setTag(ViewIds.preferenceDataTag, getTitle());
        view.itemView.setTag(ViewIds.preferenceKeyTag, getKey());
    }
}
