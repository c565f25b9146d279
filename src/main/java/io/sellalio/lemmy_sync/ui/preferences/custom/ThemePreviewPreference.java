/*
 * Shows a theme preview with two buttons that switch between the system Monet palette and the
 * classic one. At bind time the buttons' selected states mirror the stored monet_system flag. Each
 * successful click flips both states together, so exactly one button is selected. Each handler
 * posts a theme-changed event, stores the flag and its in-memory copy, reloads the palette and
 * broadcasts the change.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.button.MaterialButton;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.support.DefaultInstanceHolder;
import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;
import app.events.theme.ThemeChangedEvent;

import io.sellalio.lemmy_sync.receiver.MonetThemeReceiver;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.preferences.ThemePreferencePreview;

public class ThemePreviewPreference extends Preference {
    public static final String TAG = ThemePreviewPreference.class.getSimpleName();
    public View rootView;

    public ThemePreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey(TAG);
        setLayoutResource(AppResourceIdsM.theme_preview_preference);
        setSelectable(false);
    }

    /**
     * Monet needs Android 12 (API level S) or later. On older versions a toast is shown and
     * nothing else changes, so both buttons keep their state.
     */
    private static void onMonetEnabled(MaterialButton monetButton, MaterialButton classicButton, View ignored) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            ToastUtils.showToast(ResourceIdsOne.monet_unsupported);
            return;
        }

        DefaultInstanceHolder.getInstance().post(new ThemeChangedEvent());
        SettingsSingleton.getInstance().putBooleanPref("monet_system", true);
        SettingsSingleton.getSettings().monet_system = true;
        monetButton.setSelected(true);
        classicButton.setSelected(false);
        MonetColors.reloadPalette();
        MonetThemeReceiver.broadcastChange();
    }

    /**
     * Has no version check, so switching to the classic palette works on any API level.
     */
    private static void onMonetDisabled(MaterialButton monetButton, MaterialButton classicButton, View ignored) {
        DefaultInstanceHolder.getInstance().post(new ThemeChangedEvent());
        SettingsSingleton.getInstance().putBooleanPref("monet_system", false);
        SettingsSingleton.getSettings().monet_system = false;
        monetButton.setSelected(false);
        classicButton.setSelected(true);
        MonetColors.reloadPalette();
        MonetThemeReceiver.broadcastChange();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        rootView = holder.itemView;
        rootView.setEnabled(false);

        ThemePreferencePreview preferencePreview = rootView.findViewById(ViewIds.theme_preview);
        // The preview is refreshed on every bind, so it reflects the palette that is current at
        // that time.
        preferencePreview.refresh();

        MaterialButton monetButton = (MaterialButton) rootView.findViewById(ViewIds.monet_button);
        MaterialButton classicButton = (MaterialButton) rootView.findViewById(ViewIds.classic_button);

        monetButton.setSelected(SettingsSingleton.getSettings().monet_system);
        classicButton.setSelected(!SettingsSingleton.getSettings().monet_system);

        monetButton.setOnClickListener(it -> onMonetEnabled(monetButton, classicButton, it));
        classicButton.setOnClickListener(it -> onMonetDisabled(monetButton, classicButton, it));
    }
}
