/*
 * Adds a non-persisted divider row to a preference screen, using only its layout resource and
 * whatever the base class binds.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.image.AppResourceIdsM;

public class DividerPreference extends Preference {


    public DividerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(AppResourceIdsM.preferenceDivider);
        setPersistent(false);
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }


}
