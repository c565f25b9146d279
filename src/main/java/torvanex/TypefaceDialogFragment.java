/*
 * Lists the available typefaces for one integer setting, each label drawn in the typeface it
 * selects, with the current value checked. validateArguments loads the parallel label and value
 * arrays and finds the selected index before onContentReady builds the list. Tapping an entry
 * saves its value, reloads typefaces, refreshes the preview preference if the target screen has
 * one, and closes the dialog.
 */
package torvanex;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.preference.DialogPreference;

import app.util.TypefaceCache;

import app.image.LayoutResIds;
import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.preferences.custom.ViewTypePreviewPreference;
import io.sellalio.lemmy_sync.ui.util.spans.CustomTypefaceSpan;

import app.ui.sheet.ItemListFragment;

public class TypefaceDialogFragment extends ItemListFragment {

    private String selectedKey;
    protected String[] entries;
    protected String[] entryValues;
    protected DialogPreference.TargetFragment preference;
    protected int selectedIndex = -1;

    @Override
    public void refresh() {
    }

    static private SpannableString buildTypefaceSpan(@NonNull String key, @NonNull Typeface typeface) {
        SpannableString label = new SpannableString(key);
        // The span covers the whole label, so the entire name is drawn in the sample typeface.
        CustomTypefaceSpan titleSpan = new CustomTypefaceSpan(null, typeface);
        label.setSpan(titleSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return label;
    }

    public static TypefaceDialogFragment newInstance(@NonNull String key) {
        TypefaceDialogFragment fragment = new TypefaceDialogFragment();
        Bundle args = new Bundle(1);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void validateArguments() {
        selectedKey = getArguments().getString("key");
        preference = (DialogPreference.TargetFragment)getTargetFragment();
        entries = getActivity().getResources().getStringArray(LayoutResIds.typefaceLabels);
        entryValues = getActivity().getResources().getStringArray(LayoutResIds.typefaceValues);

        // The stored integer is compared as text with each value string.
        String selectedId = Integer.toString(SettingsSingleton.getInstance().getIntSetting(selectedKey));

        // Determine what the current selection is
        for (int i = 0; i < entryValues.length; i ++) {
            if (entryValues[i].equalsIgnoreCase(selectedId)) {
                selectedIndex = i;
            }
        }

        // A stored setting that matches no value throws here instead of showing a list with
        // nothing checked.
        if (-1 == selectedIndex) {
            throw new RuntimeException("Could not find selected value");
        }
    }

    @Override
    public void select() {}

    @Override
    public int getTitle() {
        return ResourceIdsOne.titleTypeface;
    }

    @Override
    public int getButtonStyle() {return 0;}

    @Override
    public int getIcon() {return 0;}

    @Override
    public void onContentReady() {
        hideBottomBar();

        for (int i = 0; i < entries.length; i ++) {
            String item = entries[i];
            // Each value must parse as an integer, since it doubles as the typeface id for the
            // cache; a non-numeric value throws NumberFormatException while the list is built.
            SpannableString listText = buildTypefaceSpan(item,
                    TypefaceCache.getTypeface(Integer.parseInt(entryValues[i])));

            boolean isSelected = i == selectedIndex;

            ListItem listItem = new ListItem(listText, isSelected);
            addItem(listItem);
        }
    }

    @Override
    public void setListener(ListItem item) {
        // Unchecks every item first so that only the tapped one ends up checked.
        for (ListItem checkedItem : getItems()) {
            checkedItem.setChecked(false);
        }
        item.setChecked(true);
        notifyItemsChanged();
        // The list position indexes the values array, which relies on onContentReady adding items
        // in array order.
        selectedIndex = indexOfItem(item);

        // Write value and close the dialog
        String selectedValue = entryValues[selectedIndex];
        SettingsSingleton.getInstance().putStringPref(selectedKey, selectedValue);
        // Called after the write so the reload sees the new value.
        SettingsSingleton.reloadTypefaces();

        if (preference.findPreference(ViewTypePreviewPreference.defaultKey)
                instanceof ViewTypePreviewPreference) {

            ((ViewTypePreviewPreference) preference.findPreference(ViewTypePreviewPreference.defaultKey))
                    .rebuildPreview();
        }
        // Closes the dialog without throwing even if the fragment state has already been saved.
        dismissAllowingStateLoss();
    }
}
