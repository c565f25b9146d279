/*
 * Shows a disabled, non-clickable header row in a preference screen. Its title is read from a
 * custom XML attribute in the constructor, then styled on each bind with the user's font-size
 * setting, the theme's secondary text colour and a cached typeface.
 */
package io.sellalio.lemmy_sync.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import app.image.AppResourceIdsM;
import app.image.AttrIds;
import app.image.MarkdownUtils;
import app.image.ViewIds;

import app.ui.common.MonetColors;

import app.util.TypefaceCache;

public class CategoryInfoHeaderPreference extends Preference {


    BaseTextView titleView;
    String title;


    public CategoryInfoHeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        //Custom attribute
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.categoryInfoStyleable);
        // Read once at construction; every later bind reuses this string.
        title = a.getString(AttrIds.categoryTitleAttr);
        // TypedArray instances are pooled and must be recycled once the attributes are read.
        a.recycle();
        setLayoutResource(AppResourceIdsM.preferenceCategoryInfoHeader);
        // Disabled so the row is not clickable and has no selection effect.
        setEnabled(false);
        setIconSpaceReserved(false);
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        titleView = (BaseTextView) holder.findViewById(ViewIds.categoryTitle);
        titleView.setText(title);
        // The size is recomputed from the current font setting on every bind, so a font change
        // takes effect the next time the row is rebound.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        titleView.setTextColor(MonetColors.getSecondaryTextColor());
        titleView.setTypeface(TypefaceCache.getTypeface(9));
    }


}
