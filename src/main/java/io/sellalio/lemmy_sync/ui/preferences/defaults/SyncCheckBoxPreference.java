/*
 * A switch preference whose row is restyled on every bind. Title and summary take their sizes and
 * typefaces from the font size setting; the title color comes from ThemeModeHelper and the summary
 * color from MonetColors. When the item view's highlight tag equals this key, ignoring case, the
 * row gets a translucent link-color foreground, and a transparent one otherwise. The view is then
 * tagged with the title and key, and the switch from the custom widget layout is recolored.
 */
package io.sellalio.lemmy_sync.ui.preferences.defaults;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.PreferenceViewHolder;

import app.util.TypefaceCache;

import app.support.ThemeModeHelper;

import app.image.AppResourceIdsM;
import app.image.MarkdownUtils;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSwitch;

import app.ui.common.MonetColors;

import org.apache.commons.lang3.StringUtils;

public class SyncCheckBoxPreference extends SwitchPreferenceCompat {
    /**
     * Each constructor delegates to the matching parent constructor and then applies the shared
     * defaults.
     */
    public SyncCheckBoxPreference(Context context) {
        super(context);
        applyDefaults();
    }

    public SyncCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaults();
    }

    public SyncCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyDefaults();
    }

    public SyncCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaults();
    }

    /**
     * All four constructors call this, so the layout and setIconSpaceReserved(false) apply whichever way the
     * preference is created.
     */
    private void applyDefaults() {
        this.setIconSpaceReserved(false);
        setWidgetLayoutResource(AppResourceIdsM.checkBoxPreference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        // The parent binding runs first, so the restyling here is applied to views the parent has
        // already set up.
        super.onBindViewHolder(view);

        TextView titleTextView = (TextView) view.itemView.findViewById(android.R.id.title);
        titleTextView.setTextColor(ThemeModeHelper.resolveMode(getContext(), false));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin6(SettingsSingleton.getSettings().fontSize));
        titleTextView.setTypeface(TypefaceCache.getTypeface(11));
        // Allows the title to wrap over several lines.
        titleTextView.setSingleLine(false);

        TextView summaryTextView = (TextView) view.itemView.findViewById(android.R.id.summary);
        summaryTextView.setTextColor(MonetColors.getSecondaryTextColor());
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        summaryTextView.setTypeface(TypefaceCache.getTypeface(9));

        String overrideKey = (String) view.itemView.getTag(ViewIds.highlightKeyTag);
        // equalsIgnoreCase also matches when both the key and the tag are null.
        if (StringUtils.equalsIgnoreCase(getKey(), overrideKey)) {
            // Highlight this preference when its key matches the tagged key
            view.itemView.setForeground(new ColorDrawable(getSelectionColor()));
        } else {
            // Cleared explicitly because a recycled item view may still carry a highlight from
            // another row.
            view.itemView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        view.itemView.setTag(ViewIds.preferenceDataTag, getTitle());
        view.itemView.setTag(ViewIds.preferenceKeyTag, getKey());

        // The widget layout must contain a MonetSwitch with this id, or the cast or the call
        // fails.
        MonetSwitch monetSwitch = (MonetSwitch) view.itemView.findViewById(ViewIds.monetSwitch);
        monetSwitch.applyMonetColors();
    }

    /**
     * Link color with its alpha replaced by 60 of 255, keeping red, green and blue; for example
     * 0xFF112233 becomes 0x3C112233.
     */
    protected int getSelectionColor() {
        int color = MonetColors.getLinkColor();
        int alpha = 60;
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
