package io.sellalio.lemmy_sync.ui.preferences.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.h_2;

import app.image.AppResourceIdsM;

/**
 * Layout-only divider row with no binding logic of its own.
 */
public class DividerPreference extends Preference {


    public DividerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        D0(AppResourceIdsM.preferenceDivider);
        I0(false);
    }


    @Override
    public void Z(h_2 holder) {
        super.Z(holder);
    }


}
