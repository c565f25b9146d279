/*
 * Places a search box in settings whose taps open the hosting activity's search screen. The
 * preference has a fixed key and is not selectable itself; only the box's container click does
 * anything.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSearchBoxView;

public class SearchPreference extends Preference {
    public static final String TAG = SearchPreference.class.getSimpleName();

    public SearchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey(TAG);
        setLayoutResource(AppResourceIdsM.search_preference);
        setSelectable(false);
    }

    /**
     * getContext() is cast directly, so this preference must be inflated with a
     * PreferencesActivity as its context.
     */
    private void onSearchClicked(View v) {
        ((PreferencesActivity) getContext()).openSearch();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        MonetSearchBoxView searchBox = (MonetSearchBoxView) holder.findViewById(ViewIds.search_box);
        searchBox.setOnContainerClickListener(this::onSearchClicked);
    }
}
