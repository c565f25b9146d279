/*
 * A two-state preference shown as a radio button. The checked field holds the state: isChecked
 * returns it, and setChecked updates it and pushes it to the button from the latest bind, if there
 * is one. Each bind adds horizontal padding, syncs the button to the field and restyles the title
 * and summary. It also highlights the row when the item view's highlight tag matches the key, then
 * tags the view with the title and key.
 */
package io.sellalio.lemmy_sync.ui.preferences.defaults;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.preference.TwoStatePreference;
import androidx.preference.PreferenceViewHolder;

import app.util.TypefaceCache;
import app.util.PaddingUtils;

import app.support.ThemeModeHelper;

import app.image.ViewIds;
import app.image.AppResourceIdsM;
import app.image.MarkdownUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomMaterialRadioButton;

import app.ui.common.MonetColors;

import org.apache.commons.lang3.StringUtils;

public class SyncRadioButtonPreference extends TwoStatePreference {

    public View rootView;
    /**
     * Radio button from the latest bind; null before the first bind.
     */
    CustomMaterialRadioButton radioButton;
    /**
     * False until setChecked changes it.
     */
    boolean checked;

    public SyncRadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWidgetLayoutResource(AppResourceIdsM.radioButtonPreference);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    /**
     * The parent's setChecked is not called; the state is kept only in the field and copied to the
     * bound button.
     */
    @Override
    public void setChecked(boolean checked) {
        // An unchanged value returns without touching the button.
        if (this.checked != checked) {
            this.checked = checked;
            // Before any bind there is no button; onBindViewHolder copies the field to it later.
            if (radioButton != null) {
                radioButton.setChecked(this.checked);
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        rootView = view.itemView;
        PaddingUtils.setHorizontalPadding(rootView, 16, 16);

        // Only the last bound button receives later setChecked updates.
        radioButton = rootView.findViewById(ViewIds.radioButton);
        // Syncs a newly bound or recycled button to the stored state.
        radioButton.setChecked(checked);

        TextView titleTextView = (TextView) rootView.findViewById(android.R.id.title);
        titleTextView.setTextColor(ThemeModeHelper.resolveMode(getContext(), false));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin6(SettingsSingleton.getSettings().fontSize));
        titleTextView.setSingleLine(false); // Long titles should wrap.
        // Here the title uses the same typeface argument as the summary.
        titleTextView.setTypeface(TypefaceCache.getTypeface(9));

        TextView summaryTextView = (TextView) rootView.findViewById(android.R.id.summary);
        summaryTextView.setTextColor(MonetColors.getSecondaryTextColor());
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        summaryTextView.setTypeface(TypefaceCache.getTypeface(9));

        String overrideKey = (String) view.itemView.getTag(ViewIds.highlightKeyTag);
        if (StringUtils.equalsIgnoreCase(getKey(), overrideKey)) {
            // Highlight this preference when its key matches the tagged key
            rootView.setForeground(new ColorDrawable(getSelectionColor()));
        } else {
            // The transparent foreground clears any highlight a recycled view carried.
            rootView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        view.itemView.setTag(ViewIds.preferenceDataTag, getTitle());
        view.itemView.setTag(ViewIds.preferenceKeyTag, getKey());
    }

    /**
     * Link color at alpha 60 of 255; for example 0xFF2196F3 becomes 0x3C2196F3.
     */
    protected int getSelectionColor() {
        int color = MonetColors.getLinkColor();
        int alpha = 60;
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
