/*
 * Shows the choices of an androidx ListPreference as a single-choice list sheet and writes the
 * picked value back. validateArguments finds the preference by key through the target fragment and
 * caches its title, entries, values and current index. onContentReady builds one checkable row per
 * entry, and setListener applies a tap and closes the sheet.
 */
package app.dialog;

import android.os.Bundle;

import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;

import java.util.ArrayList;

import app.ui.sheet.ItemListFragment;

public class ListPreferenceDialog extends ItemListFragment {
	private String preferenceKey;

	protected DialogPreference.TargetFragment dialogPreference;
	protected ListPreference listPreference;
	protected CharSequence currentValue;
	protected CharSequence[] entries;
	protected CharSequence[] entryValues;
	protected int selectedIndex;

	public static ListPreferenceDialog newInstance(String key) {
		ListPreferenceDialog dialog = new ListPreferenceDialog();

		Bundle args = new Bundle(1);
		args.putString("key", key);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public int getTitle() {
		return 0;
	}

	@Override
	public int getIcon() {
		return 0;
	}

	@Override
	public int getButtonStyle() {
		return 0;
	}

	@Override
	public void validateArguments() {
		Bundle args = getArguments();
		preferenceKey = args.getString("key");
		dialogPreference = (DialogPreference.TargetFragment) getTargetFragment();
		listPreference = dialogPreference.findPreference(preferenceKey);
		currentValue = listPreference.getTitle();
		// findIndexOfValue returns -1 when the stored value is not among the entries, in which
		// case no row starts checked.
		selectedIndex = listPreference.findIndexOfValue(listPreference.getValue());
		entries = listPreference.getEntries();
		entryValues = listPreference.getEntryValues();
	}

	@Override
	public void refresh() {
	}

	@Override
	public void select() {
	}

	@Override
	public void onContentReady() {
		hideBottomBar();

		for (int i = 0; i < entries.length; i++) {
			addItem(new ListItem((entries[i].toString()), (i == selectedIndex)));
		}

		setHeaderText(currentValue.toString());
	}

	@Override
	public void setListener(ListItem item) {
		for (ListItem listItem : (ArrayList<ListItem>) getItems()) {
			listItem.setChecked(false);
		}

		item.setChecked(true);
		notifyItemsChanged();

		// A row's position maps to the same index in entryValues, so entries and entryValues must
		// have the same length and order.
		selectedIndex = indexOfItem(item);
		String value = entryValues[selectedIndex].toString();

		// The value is stored only if the preference's change listener accepts it. The sheet
		// closes either way.
		if (listPreference.callChangeListener(value)) {
			listPreference.setValue(value);
		}

		dismissAllowingStateLoss();
	}
}
