/*
 * Builds one entry of the root settings list from XML attributes and routes taps on it. The
 * constructor reads a title, summary, icon and action id, and uses the action id as the preference
 * key. handleClick compares that id with integer resources to start the remove-ads or onboarding
 * flow, and otherwise asks PreferencesActivity to open the matching screen. onBindViewHolder
 * styles the row from the current theme and font-size setting. It highlights the row when the
 * view's selected-key tag equals this key.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.image.AttrIds;
import app.image.IntegerRes;
import app.image.AppResourceIdsM;
import app.image.MarkdownUtils;
import app.image.ViewIds;
import app.support.ThemeModeHelper;
import app.ui.common.MonetColors;
import app.util.ActivityNavigator;
import app.util.ContextUtils;
import app.util.TypefaceCache;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.RemoveAdsActivity;

import org.apache.commons.lang3.StringUtils;

public class RootPreference extends Preference {
    public View rootView;
    TextView titleView;
    TextView summaryView;
    FrameLayout iconFrame;

    ImageView iconView;

    String title;
    String summary;

    int iconRes;
    int actionId;

    public RootPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Missing attributes fall back to null strings, icon 0 and action 0. The array is recycled
        // once everything has been read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.RootPreference);
        title = attributes.getString(AttrIds.RootPreference_title);
        summary = attributes.getString(AttrIds.RootPreference_summary);
        iconRes = attributes.getResourceId(AttrIds.RootPreference_icon, 0);
        actionId = attributes.getInteger(AttrIds.RootPreference_action, 0);
        attributes.recycle();

        // The key is the action id as text; for example, action 7 gives key "7". onBindViewHolder
        // compares this key with the selected-key tag.
        setKey(Integer.toString(actionId));
        setLayoutResource(AppResourceIdsM.root_preference);

        setOnPreferenceClickListener(preference -> handleClick(context, preference));
    }

    /**
     * Always returns true, marking the click as handled. Any action id other than the two special
     * ones goes to openPreference, which requires the hosting activity to be a
     * PreferencesActivity, or the cast fails.
     */
    private boolean handleClick(Context context, Preference preference) {
        if (actionId == context.getResources().getInteger(IntegerRes.remove_ads_action)) {
            RemoveAdsActivity.start(ContextUtils.getBaseActivity(getContext()));
            return true;
        } else if (actionId == context.getResources().getInteger(IntegerRes.onboarding_action)) {
            ActivityNavigator.startOnboardingActivity(ContextUtils.getBaseActivity(getContext()));
            return true;
        }

        ((PreferencesActivity) ContextUtils.getBaseActivity(getContext())).openPreference(actionId);

        return true;
    }

    /**
     * Uses the link color with its alpha fixed at 60 of 255; for example, link color 0xFF3366CC
     * gives 0x3C3366CC.
     */
    protected int getHighlightColor() {
        int linkColor = MonetColors.getLinkColor();
        return Color.argb(60, Color.red(linkColor), Color.green(linkColor), Color.blue(linkColor));
    }

    /**
     * notifyChanged makes the list rebind this row, and the new summary reaches the view during
     * that rebind.
     */
    public void setSubtitle(String subtitle) {
        this.summary = subtitle;
        this.notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        rootView = holder.itemView;

        titleView = rootView.findViewById(ViewIds.root_title);
        titleView.setTextColor(ThemeModeHelper.resolveMode(getContext(), false));
        // Both text sizes follow the font-size setting; the title adds 2 dp to its helper's value.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 2 + MarkdownUtils.getIndentMargin6(SettingsSingleton.getSettings().fontSize));
        titleView.setText(title);
        titleView.setTypeface(TypefaceCache.getTypeface(11));

        summaryView = rootView.findViewById(ViewIds.root_summary);
        summaryView.setTextColor(MonetColors.getSecondaryTextColor());
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        summaryView.setTypeface(TypefaceCache.getTypeface(9));
        summaryView.setText(summary);

        // Visibility is reset to visible before the check because row views are reused. A null or
        // empty summary then hides it.
        summaryView.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        }

        iconFrame = (FrameLayout) rootView.findViewById(ViewIds.root_icon_frame);

        iconView = (ImageView) rootView.findViewById(ViewIds.root_icon);
        iconView.setImageResource(iconRes);

        int mode = ThemeModeHelper.resolveMode(getContext(), false);
        ColorStateList checkTint = ColorStateList.valueOf(mode);
        iconView.setImageTintList(checkTint);

        // equalsIgnoreCase is false when the tag is absent and the key is not. Untagged rows
        // therefore get a transparent foreground, which also clears any highlight left on a reused
        // view.
        Object selectedKey = holder.itemView.getTag(ViewIds.tag_selected_key);
        if (StringUtils.equalsIgnoreCase(getKey(), (String) selectedKey)) {
            rootView.setForeground(new ColorDrawable(getHighlightColor()));
        } else {
            rootView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        // Stores the fragment and the key on the view as tags, so code that holds only the view
        // can read them.
        holder.itemView.setTag(ViewIds.tag_fragment, getFragment());
        holder.itemView.setTag(ViewIds.tag_key, getKey());
    }
}
