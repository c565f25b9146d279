/*
 * Binds a slider to the stored Monet color intensity and saves a new value when the user lets go.
 * The change listener keeps sliderValue current during a drag. The stop-touch listener then
 * persists that value, updates the in-memory settings, reloads the palette and broadcasts the
 * theme change.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.slider.RangeSlider;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.ui.common.MonetColors;

import io.sellalio.lemmy_sync.receiver.MonetThemeReceiver;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSlider;

public class SliderPreference extends Preference {
    float sliderValue;

    public SliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(AppResourceIdsM.slider_preference);
        setSelectable(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        MonetSlider slider = (MonetSlider) holder.itemView.findViewById(ViewIds.monet_slider);
        slider.applyColors();
        // sliderValue starts from the stored intensity; the change listener, added after setValues,
        // updates it with values reported after this point.
        slider.setValues(SettingsSingleton.getSettings().monet_color_intensity);
        sliderValue = SettingsSingleton.getSettings().monet_color_intensity;
        slider.addOnSliderTouchListener(new RangeSlider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(RangeSlider slider) {

            }

            @Override
            public void onStopTrackingTouch(RangeSlider slider) {
                // Saved as a string preference. The in-memory setting is updated as well, so later
                // reads of the settings object match what was stored without reloading it.
                SettingsSingleton.getInstance().putStringPref("monet_color_intensity", Float.toString(sliderValue));
                SettingsSingleton.getSettings().monet_color_intensity = sliderValue;
                MonetColors.reloadPalette();
                MonetThemeReceiver.broadcastChange();
            }
        });

        slider.addOnChangeListener(new RangeSlider.OnChangeListener() {
            @Override
            public void onValueChange(RangeSlider slider, float value, boolean fromUser) {
                sliderValue = value;
            }
        });
    }
}
