/*
 * Renders a section header row in the preference list. The constructor reads the header text and
 * an optional flag from styled attributes, sets the layout and disables the row. Each bind writes
 * the text into the header view and styles it from the saved font size and theme colors.
 */
package io.sellalio.lemmy_sync.ui.preferences.defaults;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.util.TypefaceCache;
import app.util.NightModeHelper;

import app.image.ViewIds;
import app.image.AppResourceIdsM;
import app.image.AttrIds;
import app.image.MarkdownUtils;

import app.ui.common.MonetColors;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

public class CategoryHeaderPreference extends Preference {

    /**
     * Header text from the styled attribute; when the attribute is absent it is null, which shows
     * as empty text.
     */
    String title;
    Boolean enabledFlag;
    BaseTextView headerView;

    public CategoryHeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // retrieve any custom attributes
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.categoryHeader);
        title = a.getString(AttrIds.categoryHeaderTitle);
        // enabledFlag stays null unless the attribute is present in the XML.
        if (a.hasValue(AttrIds.categoryHeaderFlag)) {
            enabledFlag = a.getBoolean(AttrIds.categoryHeaderFlag, NightModeHelper.isNightModeOn());
        }
        a.recycle();

        setLayoutResource(AppResourceIdsM.categoryHeaderPreference);

        // Disabled so the header row is neither selectable nor clickable.
        setEnabled(false);
        setIconSpaceReserved(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        // The layout's view with this id must be a BaseTextView or the cast throws.
        headerView = (BaseTextView) view.findViewById(ViewIds.headerTitle);
        headerView.setText(title);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin6(SettingsSingleton.getSettings().fontSize));
        headerView.setTextColor(MonetColors.getLinkColor());
        headerView.setTypeface(TypefaceCache.getTypeface(11));
    }
}
