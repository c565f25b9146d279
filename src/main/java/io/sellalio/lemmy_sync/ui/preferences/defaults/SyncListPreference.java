/*
 * A list preference whose row is restyled on each bind. Title and summary take their sizes from
 * the font size setting; the title color comes from ThemeModeHelper and the summary color from
 * MonetColors. The row gets a translucent link-color foreground when the item view's highlight tag
 * matches the key, ignoring case, and the title and key are then stored as tags on the item view.
 * The parent ListPreference still handles choosing and storing values.
 */
package io.sellalio.lemmy_sync.ui.preferences.defaults;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import app.util.TypefaceCache;

import app.support.ThemeModeHelper;

import app.image.MarkdownUtils;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.ui.common.MonetColors;

import org.apache.commons.lang3.StringUtils;

public class SyncListPreference extends ListPreference {

    /**
     * Item view from the most recent bind; null before any bind.
     */
    public View rootView;

    public SyncListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SyncListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only this constructor calls setIconSpaceReserved(false). The other three leave that setting at the parent's
     * default.
     */
    public SyncListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconSpaceReserved(false);
    }

    public SyncListPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        // The parent binding runs first, so the styling below is applied to views it has already
        // filled.
        super.onBindViewHolder(view);

        rootView = view.itemView;

        TextView titleTextView = (TextView) rootView.findViewById(android.R.id.title);
        titleTextView.setTextColor(ThemeModeHelper.resolveMode(getContext(), false));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin6(SettingsSingleton.getSettings().fontSize));
        titleTextView.setTypeface(TypefaceCache.getTypeface(11));
        // Lets long titles wrap.
        titleTextView.setSingleLine(false);

        TextView summaryTextView = (TextView) rootView.findViewById(android.R.id.summary);
        summaryTextView.setTextColor(MonetColors.getSecondaryTextColor());
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        summaryTextView.setTypeface(TypefaceCache.getTypeface(9));

        String overrideKey = (String) view.itemView.getTag(ViewIds.highlightKeyTag);
        // A null tag matches when getKey() is also null, because StringUtils.equalsIgnoreCase treats
        // two nulls as equal.
        if (StringUtils.equalsIgnoreCase(getKey(), overrideKey)) {
            // Highlight this preference when its key matches the tagged key
            rootView.setForeground(new ColorDrawable(getSelectionColor()));
        } else {
            // The transparent foreground clears a highlight left on a recycled item view.
            rootView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        // Title and key go under their own tag ids, separate from the highlight tag read above.
        view.itemView.setTag(ViewIds.preferenceDataTag, getTitle());
        view.itemView.setTag(ViewIds.preferenceKeyTag, getKey());
    }

    /**
     * Returns the link color at alpha 60 of 255; for example 0xFF336699 becomes 0x3C336699.
     */
    protected int getSelectionColor() {
        int color = MonetColors.getLinkColor();
        int alpha = 60;
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
