/*
 * A plain preference row that is restyled on each bind from the font size setting and theme
 * colors. Both constructors turn off the reserved icon space. Each bind also gives the row a
 * translucent link-color foreground when the item view's highlight tag equals the key, ignoring
 * case. It then records the title and key as view tags.
 */
package io.sellalio.lemmy_sync.ui.preferences.defaults;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.util.TypefaceCache;

import app.image.AttrIds;
import app.image.MarkdownUtils;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.ui.common.MonetColors;

import org.apache.commons.lang3.StringUtils;

public class SyncPreference extends Preference {

    /**
     * Holds the item view from the last bind; null until then.
     */
    public View rootView;

    public SyncPreference(Context context) {
        super(context);
        this.setIconSpaceReserved(false);
    }

    public SyncPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.syncPreference);
        a.recycle();

        // Both constructors turn off reserved icon space, so the row has no empty icon gap.
        this.setIconSpaceReserved(false);
    }

    /**
     * Keeps the link color's red, green and blue and sets alpha to 60 of 255; for example
     * 0xFF00AA55 becomes 0x3C00AA55.
     */
    protected int getSelectionColor() {
        int color = MonetColors.getLinkColor();
        int alpha = 60;
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        // Runs the parent binding before restyling the title and summary views.
        super.onBindViewHolder(view);

        rootView = view.itemView;

        TextView titleTextView = (TextView) rootView.findViewById(android.R.id.title);
        titleTextView.setTextColor(MonetColors.getPrimaryTextColor());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin6(SettingsSingleton.getSettings().fontSize));
        titleTextView.setTypeface(TypefaceCache.getTypeface(11));
        titleTextView.setSingleLine(false); // Long titles should wrap.

        TextView summaryTextView = (TextView) rootView.findViewById(android.R.id.summary);
        summaryTextView.setTextColor(MonetColors.getSecondaryTextColor());
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        summaryTextView.setTypeface(TypefaceCache.getTypeface(9));

        String overrideKey = (String) view.itemView.getTag(ViewIds.highlightKeyTag);
        // Also true when both key and tag are null, since equalsIgnoreCase treats two nulls as
        // equal.
        if (StringUtils.equalsIgnoreCase(getKey(), overrideKey)) {
            // Highlight this preference when its key matches the tagged key
            rootView.setForeground(new ColorDrawable(getSelectionColor()));
        } else {
            // Reset so a recycled item view does not keep another row's highlight.
            rootView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        // Title and key are stored under their own tag ids on each bind.
        view.itemView.setTag(ViewIds.preferenceDataTag, getTitle());
        view.itemView.setTag(ViewIds.preferenceKeyTag, getKey());
    }
}
