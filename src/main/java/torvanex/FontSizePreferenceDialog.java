/*
 * Lists the font size options for one integer setting, each label drawn at the pixel size it
 * stands for, with the current value checked. validateArguments must run before onContentReady,
 * because it loads the parallel label and value arrays and finds the selected index the list uses.
 * Tapping an entry stores its value under the key, reloads typefaces, rebuilds the preview
 * preference on the target screen if there is one, and closes the dialog.
 */
package torvanex;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import androidx.annotation.NonNull;
import androidx.preference.DialogPreference;

import app.util.DensityUtils;

import app.image.LayoutResIds;
import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.preferences.custom.ViewTypePreviewPreference;

import org.apache.commons.lang3.StringUtils;

import app.ui.sheet.ItemListFragment;

public class FontSizePreferenceDialog extends ItemListFragment {

    private String selectedKey;
    protected String[] entries;
    protected String[] entryValues;
    protected DialogPreference.TargetFragment preference;
    protected int selectedIndex = -1;

    /**
     * Matches a label against six fixed English names, ignoring case, and converts the matching dp
     * value to pixels; every label except Header scales with the current fontSize setting. Any
     * other label, a translated one for instance, throws, so every entry in the label array must
     * be one of these names.
     */
    static private int sizeForLabel(@NonNull String label) {
        if (StringUtils.equalsIgnoreCase("Regular", label))
            return DensityUtils.toPixels(MarkdownUtils.getIndentForLevel(SettingsSingleton.getSettings().fontSize));
        else if (StringUtils.equalsIgnoreCase("Medium", label))
            return DensityUtils.toPixels(MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        else if (StringUtils.equalsIgnoreCase("Large", label))
            return DensityUtils.toPixels(MarkdownUtils.getIndentMargin4(SettingsSingleton.getSettings().fontSize));
        else if (StringUtils.equalsIgnoreCase("Extra large", label))
            return DensityUtils.toPixels(MarkdownUtils.getIndentMargin5(SettingsSingleton.getSettings().fontSize));
        else if (StringUtils.equalsIgnoreCase("Huge", label))
            return DensityUtils.toPixels(MarkdownUtils.getIndentMargin8(SettingsSingleton.getSettings().fontSize));
        else if (StringUtils.equalsIgnoreCase("Header", label))
            return DensityUtils.toPixels(MarkdownUtils.getIndentBase());
        else
            throw new RuntimeException("Unsupported size");
    }

    @Override
    public void refresh() {
    }

    static private SpannableString buildSizedSpan(@NonNull String key, int size) {
        SpannableString label = new SpannableString(key);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
        label.setSpan(sizeSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return label;
    }

    public static FontSizePreferenceDialog newInstance(@NonNull String key) {
        FontSizePreferenceDialog fragment = new FontSizePreferenceDialog();
        Bundle args = new Bundle(1);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void validateArguments() {
        selectedKey = getArguments().getString("key");
        preference = (DialogPreference.TargetFragment)getTargetFragment();
        entries = getActivity().getResources().getStringArray(LayoutResIds.fontSizeLabels);
        entryValues = getActivity().getResources().getStringArray(LayoutResIds.fontSizeValues);

        // The stored integer is turned into text for comparison with the value strings, e.g. a
        // setting of 3 becomes "3".
        String selectedId = Integer.toString(SettingsSingleton.getInstance().getIntSetting(selectedKey));

        // Determine what the current selection is
        for (int i = 0; i < entryValues.length; i ++) {
            // If several values match, the last one wins.
            if (entryValues[i].equalsIgnoreCase(selectedId)) {
                selectedIndex = i;
            }
        }

        // A setting with no matching entry throws here instead of showing a list with nothing
        // checked.
        if (-1 == selectedIndex) {
            throw new RuntimeException("Could not find selected value");
        }
    }

    @Override
    public void select() {}

    @Override
    public int getTitle() {
        return ResourceIdsOne.titleFontSize;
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
            // Labels and values are read by the same index, so both arrays must have the same
            // length and order.
            SpannableString listText = buildSizedSpan(item, sizeForLabel(item));
            boolean isSelected = i == selectedIndex;

            ListItem listItem = new ListItem(listText, isSelected);
            addItem(listItem);
        }
    }

    @Override
    public void setListener(ListItem item) {
        // Single choice is kept by hand: every item is unchecked before the tapped one is checked.
        for (ListItem checkedItem : getItems()) {
            checkedItem.setChecked(false);
        }
        item.setChecked(true);
        notifyItemsChanged();
        selectedIndex = indexOfItem(item);

        // Write value and close the dialog
        String selectedValue = entryValues[selectedIndex];
        // Writes the string from the values array, found by the tapped item's position in the
        // list.
        SettingsSingleton.getInstance().putStringPref(selectedKey, selectedValue);
        SettingsSingleton.reloadTypefaces();

        // Only a preview preference under the default key is rebuilt; if there is none, the
        // instanceof check is false and this step is skipped.
        if (preference.findPreference(ViewTypePreviewPreference.defaultKey)
                instanceof ViewTypePreviewPreference) {

            ((ViewTypePreviewPreference) preference.findPreference(ViewTypePreviewPreference.defaultKey))
                    .rebuildPreview();
        }
        dismissAllowingStateLoss();
    }
}
