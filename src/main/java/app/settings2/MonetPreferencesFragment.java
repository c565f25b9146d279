/*
 * Theme-colour settings screen. Every colour picker and toggle writes its value twice through
 * SettingsSingleton: once as a persisted preference and once as an in-memory field. Each write
 * path then reloads the MonetColors palette and broadcasts through MonetThemeReceiver, always in
 * that order. The automatic and manual choices follow monet_system and are refreshed on creation
 * and on dark mode changes. Share turns every monet_ setting into JSON for ThemeShareFragment, and
 * load opens MonetThemeImporter.
 */
package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import app.util.ContextUtils;

import com.squareup.otto.Subscribe;

import app.image.R;

import app.compose.ColorPickerFragment;

import app.scrolling.ScrollToTopEvent;

import app.theme.MonetThemeImporter;
import app.theme.ThemeShareFragment;

import io.sellalio.lemmy_sync.receiver.MonetThemeReceiver;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;

import app.summary.BlurRadiusFragment;
import app.summary.SheetLauncher;

import app.util2.ColorUtils;
import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MonetPreferencesFragment extends BasePreferencesFragment {
    /**
     * This is the picker callback for the manual theme colour. The key doubles as the preference
     * key and the in-memory field name.
     */
    private void saveManualThemeColor(int color) {
        saveMonetColor("monet_manual_theme_color", color);
    }

    private boolean onManualThemeColorClick(Preference preference) {
        // The picker opens on the colour currently held in memory, so it reflects the last
        // saveMonetColor call even before anything is persisted.
        ColorPickerFragment colorPickerFragment = ColorPickerFragment.newInstance(
                SettingsSingleton.getSettings().monet_manual_theme_color,
                null,
                true);
        colorPickerFragment.setOnColorSelectedListener(this::saveManualThemeColor);
        colorPickerFragment.show(ContextUtils.getFragmentManager(getContext()), ColorPickerFragment.TAG);
        return true;
    }
    private void saveUpvoteColor(int color) {
        saveMonetColor("monet_accessibility_upvote_color", color);
    }
    private boolean onUpvoteColorClick(Preference preference) {
        // These are eight fully opaque preset swatches. The downvote picker repeats the same list
        // literally, so editing one list does not change the other.
        ColorPickerFragment picker = ColorPickerFragment.newInstanceWithSwatches(
                SettingsSingleton.getSettings().monet_accessibility_upvote_color,
                null,
                0xFF02ACF8,
                0xFF009BE1,
                0xFF2A68C1,
                0xFF1A4E99,
                0xFFFF6A00,
                0xFFFB382F,
                0xFFCD0D03,
                0xFF960A03);
        // The chosen colour goes through saveMonetColor, which persists it, updates the field,
        // reloads the palette and broadcasts the change.
        picker.setOnColorSelectedListener(this::saveUpvoteColor);
        picker.show(ContextUtils.getFragmentManager(getContext()), ColorPickerFragment.TAG);
        return true;
    }
    private void saveDownvoteColor(int color) {
        saveMonetColor("monet_accessibility_downvote_color", color);
    }
    private boolean onDownvoteColorClick(Preference preference) {
        // Same flow as the upvote picker, but it reads and writes the downvote key and field.
        ColorPickerFragment picker = ColorPickerFragment.newInstanceWithSwatches(
                SettingsSingleton.getSettings().monet_accessibility_downvote_color,
                null,
                0xFF02ACF8,
                0xFF009BE1,
                0xFF2A68C1,
                0xFF1A4E99,
                0xFFFF6A00,
                0xFFFB382F,
                0xFFCD0D03,
                0xFF960A03);
        picker.setOnColorSelectedListener(this::saveDownvoteColor);
        picker.show(ContextUtils.getFragmentManager(getContext()), ColorPickerFragment.TAG);
        return true;
    }

    public static MonetPreferencesFragment newInstance(String highlight) {
        Bundle bundle = new Bundle();
        bundle.putString(BasePreferencesFragment.HIGHLIGHT_KEY, highlight);

        MonetPreferencesFragment monetPreferencesFragment = new MonetPreferencesFragment();
        monetPreferencesFragment.setArguments(bundle);

        return monetPreferencesFragment;
    }

    /**
     * Colour 0 means unset. For example, 0 stores a null string preference, while 0xFF02ACF8
     * stores ColorUtils.toHex of that value. The int field is set in both cases. It is written
     * before reloadPalette so the palette reads the new value, and the broadcast comes last so
     * receivers see the reloaded palette. A picked fully transparent black is also 0, so it is
     * stored the same way as a cleared colour.
     */
    private void saveMonetColor(String key, int color) {
        if (color == 0) {
            SettingsSingleton.getInstance().putStringPref(key, null);
        } else {
            SettingsSingleton.getInstance().putStringPref(key, ColorUtils.toHex(color));
        }
        SettingsSingleton.getInstance().setIntField(key, color);
        MonetColors.reloadPalette();
        MonetThemeReceiver.broadcastChange();
    }

    /**
     * Exactly one of the two choices is visible at a time. Both keys must exist in theme_settings,
     * or setVisible throws NullPointerException.
     */
    private void updateThemeModeChoices() {
        boolean isSystemMonetTheme = SettingsSingleton.getSettings().monet_system;
        findPreference("automatic").setVisible(isSystemMonetTheme);
        findPreference("manual").setVisible(!isSystemMonetTheme);
    }

    @Override
    public void onDarkModeChanged() {
        // The base handling runs first, then the visibility of the two choices is recomputed from
        // monet_system.
        super.onDarkModeChanged();
        updateThemeModeChoices();
    }

    /**
     * Otto calls this when a ScrollToTopEvent is posted on a bus this instance is registered with.
     */
    @Subscribe
    public void onScrollToTopEvent(ScrollToTopEvent scrollToTopEvent) {
        scrollToTop();
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource is added before super.onCreatePreferences, so the base call already sees
        // this screen's preferences.
        addPreferencesFromResource(R.xml.theme_settings);
        super.onCreatePreferences(savedInstanceState, rootKey);

        updateThemeModeChoices();

        findPreference("monet_manual_theme_color").setOnPreferenceClickListener(this::onManualThemeColorClick);
        findPreference("monet_accessibility_upvote_color").setOnPreferenceClickListener(this::onUpvoteColorClick);
        findPreference("monet_accessibility_downvote_color").setOnPreferenceClickListener(this::onDownvoteColorClick);
        // The change is persisted under the preference key but mirrored into the monetForceAmoled
        // field, whose name differs from the key. The cast assumes a two-state preference; any
        // other value type throws ClassCastException. Returning true lets the preference keep the
        // new value as well.
        findPreference("force_amoled").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        SettingsSingleton.getInstance().putBooleanPref(preference.getKey(), (Boolean) newValue);
                        SettingsSingleton.getSettings().monetForceAmoled = (Boolean) newValue;
                        MonetColors.reloadPalette();
                        MonetThemeReceiver.broadcastChange();
                        return true;
                    }
                });
        // Same persist, mirror, reload and broadcast sequence, applied to the boost dark colour
        // flag.
        findPreference("monet_boost_dark_color").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        SettingsSingleton.getInstance().putBooleanPref(preference.getKey(), (Boolean) newValue);
                        SettingsSingleton.getSettings().monet_boost_dark_color = (Boolean) newValue;
                        MonetColors.reloadPalette();
                        MonetThemeReceiver.broadcastChange();
                        return true;
                    }
                });
        // Same sequence for the boost light colour flag, with the field named exactly like the
        // key.
        findPreference("monet_boost_light_color").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        SettingsSingleton.getInstance().putBooleanPref(preference.getKey(), (Boolean) newValue);
                        SettingsSingleton.getSettings().monet_boost_light_color = (Boolean) newValue;
                        MonetColors.reloadPalette();
                        MonetThemeReceiver.broadcastChange();
                        return true;
                    }
                });
    	// This handler returns false, so the preference still does its own default click handling
    	// after the sheet is opened through the child fragment manager.
    	findPreference("palette").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				SheetLauncher.showWithoutArgs(BlurRadiusFragment.class, getChildFragmentManager());
				return false;
			}
		});
        findPreference("share").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Only keys starting with monet_ are exported. For int settings, a nonzero value
                // becomes hex, for example 0xFFFF6A00 becomes ColorUtils.toHex(0xFFFF6A00). Zero
                // stays the number 0, matching the unset rule in saveMonetColor. All other types
                // are written as returned.
                ArrayList<String> keys = MonetPreferencesFragment.this.getPreferenceKeys();
                JSONObject object = new JSONObject();
                try {
                    for (String key : keys) {
                        if (StringUtils.startsWith(key, "monet_")) {
                            LogUtils.logDebug("Key: " + key + " - " + SettingsSingleton.getInstance().getSettingType(key));
                            if (SettingsSingleton.getInstance().getSettingType(key) == int.class) {
                                // If getSetting returns null, unboxing for the zero check throws
                                // NullPointerException, which the catch below handles.
                                Integer value = (Integer) SettingsSingleton.getInstance().getSetting(key);
                                LogUtils.logDebug("VALUE: " + value);
                                if (value == 0) {
                                    object.put(key, SettingsSingleton.getInstance().getSetting(key));
                                } else {
                                    object.put(key, ColorUtils.toHex(value));
                                }
                            } else {
                                object.put(key, SettingsSingleton.getInstance().getSetting(key));
                            }
                        }
                    }
                    // monet_system is written after the loop, so it is always present and replaces
                    // any value the loop put under the same key.
                    object.put("monet_system", SettingsSingleton.getSettings().monet_system);
                    LogUtils.logDebugTagged("THEME", object.toString(4));

                    // The log uses an indent of 4, while the sheet receives the same JSON with an
                    // indent of 2.
                    SheetLauncher.showForUrl(
                            ThemeShareFragment.class,
                            getParentFragmentManager(),
                            object.toString(2));
                } catch (Exception e) {
                        // Any failure while building the JSON, such as a JSONException or a cast
                        // or unboxing error, shows a toast and is logged. The click is still
                        // reported as handled.
                        ToastUtils.showToast(R.string.exportErrorText);
                        LogUtils.logException(e);
                }

                return true;
            }
        });
        findPreference("load").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The importer sheet is shown through the parent fragment manager, not this
                // fragment's child manager.
                SheetLauncher.showWithoutArgs(MonetThemeImporter.class, getParentFragmentManager());
                return true;
            }
        });
    }
}
