/*
 * Shows a two-item bottom sheet for font settings; picking an item opens either the typeface
 * dialog or the font size dialog for the preference key passed in, then closes the sheet. The keys
 * travel through the fragment arguments, are read back in validateArguments and are handed on to
 * whichever dialog opens.
 */
package torvanex;

import android.os.Bundle;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import app.ui.sheet.BaseSheetFragment;

public class FontPreferenceFragment extends BaseSheetFragment {
    SheetItem typefacePreference;
    SheetItem sizePreference;

    private String typefaceKey;
    private String sizeKey;

    public static FontPreferenceFragment newInstance(String typefaceKey, String sizeKey) {
        FontPreferenceFragment dialog = new FontPreferenceFragment();
        Bundle args = new Bundle(1);
        args.putString("typeface_key", typefaceKey);
        args.putString("size_key", sizeKey);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void validateArguments() {
        typefaceKey = getArguments().getString("typeface_key");
        sizeKey = getArguments().getString("size_key");
    }

    @Override
    public void onListReady() {
        // The returned items are kept so setCallback can tell which one was tapped.
        typefacePreference = addItem(new SheetItem(ResourceIds.iconTypeface, ResourceIdsOne.labelTypeface));
        sizePreference = addItem(new SheetItem(ResourceIds.iconTextSize, ResourceIdsOne.labelTextSize));
    }

    @Override
    public void setCallback(SheetItem item) {
        if (item.equals(typefacePreference)) {
            TypefaceDialogFragment dialog = TypefaceDialogFragment.newInstance(typefaceKey);
            // The sheet's own target fragment is passed on so the dialog can look up the preview
            // preference on that screen after saving.
            dialog.setTargetFragment(getTargetFragment(), 0);
            dialog.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
        } else if (item.equals(sizePreference)) {
            FontSizePreferenceDialog dialog = FontSizePreferenceDialog.newInstance(sizeKey);
            dialog.setTargetFragment(getTargetFragment(), 0);
            dialog.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
        }
        // Runs for any tapped item, so the sheet closes even when neither dialog matched.
        dismissAllowingStateLoss();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.titleFontSettings;
    }
}
