/*
 * Shows a header row with a fixed key that is never saved to shared preferences. On bind, its
 * title text comes from a tag stored on the item view, and the row is disabled so it can't be
 * clicked.
 */
package io.sellalio.lemmy_sync.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.sellalio.lemmy_sync.ui.views.text.basic.ProductSansTextView;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import app.ui.common.MonetColors;

public class HeaderPreference extends Preference {


    /**
     * Fixed key, so code elsewhere can find this preference by name.
     */
    public static final String KEY = "HeaderPreference";

    /**
     * Points to the most recently bound row view and is replaced on each bind.
     */
    public View headerView;


    public HeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey(KEY);
        setLayoutResource(AppResourceIdsM.preferenceHeader);
        setPersistent(false);
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        headerView = holder.itemView;
        TextView header = (ProductSansTextView) headerView.findViewById(ViewIds.headerTitle);
        header.setTextColor(MonetColors.getPrimaryTextColor());
        // The title is not a preference attribute; it is read from a view tag under
        // headerTitleTag, which must be set on the item view before this bind.
        header.setText((String) holder.itemView.getTag(ViewIds.headerTitleTag));
        holder.itemView.setEnabled(false);
    }


}
