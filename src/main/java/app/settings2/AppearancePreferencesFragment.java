/*
 * Builds the appearance settings screen from a preference resource and hides the drawer and bottom
 * rows in tablet mode. It opens an icon picker sheet when the icon row is clicked. It keeps the
 * swipe sensitivity summary and the live settings object in step with the chosen value. The swipe
 * listener writes the parsed float into SettingsSingleton before it relabels the row, so code that
 * reads the settings object sees the new value at once. The icon row's picture is loaded
 * asynchronously through Glide from an image chosen by a stored integer, and is set only when that
 * load succeeds.
 */
package app.settings2;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.dialog.AppIconFragment;
import app.image.LayoutResIds;
import app.image.ResourceIdsThree;
import app.summary.SheetLauncher;
import app.util.DensityUtils;
import app.util.SettingsHelper;
import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppearancePreferencesFragment extends BasePreferencesFragment {

    /**
     * Turns a stored value into its label by finding the value's index in the values array and
     * reading the same index from the entries array, so the two resource arrays must be parallel.
     * A null value means the preference's current value is used. "1.00" is rewritten to "1.0"
     * before the lookup, so a value stored either way finds the "1.0" entry. Any other value must
     * appear exactly in the values array: otherwise indexOf gives -1 and the array read throws.
     */
    private void setSwipeSummary(ListPreference listPreference, Object value) {
        String[] values = getResources().getStringArray(LayoutResIds.swipeSensitivityEntries);
        List<String> original = new ArrayList<>();
        Collections.addAll(original, getResources().getStringArray(LayoutResIds.swipeSensitivityValues));

        if (value == null) {
            value = listPreference.getValue();
        }

        listPreference.setSummary(values[original.indexOf(value.equals("1.00") ? "1.0" : value)]);
    }

    @Override
    public PreferenceEntry[] getPreferenceItems() {
        return new PreferenceEntry[]{ new PreferenceEntry("main_fab_action", "0", LayoutResIds.mainFabActions) };
    }

    /**
     * Puts the key under HIGHLIGHT_KEY in the arguments bundle for the base class to read;
     * arguments set before attachment are kept when the fragment is recreated.
     */
    public static AppearancePreferencesFragment newInstance(String key) {
        Bundle arguments = new Bundle();
        arguments.putString(BasePreferencesFragment.HIGHLIGHT_KEY, key);
        AppearancePreferencesFragment fragment = new AppearancePreferencesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Inflation comes first so that the base class and every findPreference call below find
        // the rows; a key missing from the resource would make those calls return null and the
        // chained calls throw.
        addPreferencesFromResource(ResourceIdsThree.appearancePreferencesRes);
        super.onCreatePreferences(bundle, s);

        // You can't change drawer setting on tablet mode
        if (isTabletMode()) {
            findPreference("drawer").setVisible(false);
            findPreference("bottom").setVisible(false);
        }

        // Icon picker
        findPreference("icon_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Shows the picker sheet in this fragment's child manager, so it belongs to this
                // screen; returning true marks the click as handled.
                SheetLauncher.showWithoutArgs(AppIconFragment.class, getChildFragmentManager());
                return true;
            }
        });

        // Passing null makes the summary come from the value already stored when the screen opens.
        setSwipeSummary((ListPreference) findPreference("swipe_sens"), null);

        findPreference("swipe_sens").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the new value is stored, so it parses newValue itself
                // (e.g. "1.5" becomes 1.5f) and passes it on for the summary; returning true lets
                // the ListPreference save it.
                SettingsSingleton.getSettings().swipeSensitivity = Float.parseFloat((String) newValue);
                setSwipeSummary((ListPreference) preference, newValue);
                return true;
            }
        });

        SharedPreferences defaultPrefs = SettingsHelper.getDefaultPreferencesFor("IconHelper");
        // A missing entry reads as 0, and 0 or any value other than 1 or 2 falls to the last
        // image.
        final int icon = defaultPrefs.getInt("icon", 0);

        String resUrl;

        if (icon == 1) {
            resUrl = "https://icons.example/assets/icons/pride.png";
        } else if (icon == 2) {
            resUrl = "https://icons.example/assets/icons/blm.png";
        } else {
            resUrl = "https://i.imgur.com/WCFBRxh.png";
        }

        final Preference iconPreference = findPreference("icon_preference");

        // Uses the application context, so the request follows the application's lifecycle rather
        // than this fragment's; override decodes to 34 dp square, converted to pixels for the
        // screen density.
        Glide.with(LemmyApplication.getAppContext())
                .asDrawable()
                .load(resUrl)
                .override(DensityUtils.dpToPx(34), DensityUtils.dpToPx(34))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (iconPreference != null) {
                            iconPreference.setIcon(resource);
                        }
                    }

                    // Left empty, so a cleared load keeps whatever icon the row already shows.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }
}
