/*
 * Lets the user pick one of six theme modes. onContentReady() builds one checkable item per mode
 * and checks the one whose index equals UiModeSingleton's current mode. setListener() unchecks
 * every item, checks the tapped one, refreshes the list, posts a SizeHolder carrying that item's
 * index and closes. select() instead opens PreferencesActivity in the theme preferences mode.
 */
package app.dialog;

import android.content.Intent;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;

import app.support.DefaultInstanceHolder;
import app.image.IntegerRes;
import app.image.ResourceIdsOne;
import app.model2.SizeHolder;
import app.ui.sheet.ItemListFragment;

/**
 * Post layout picker. Item order matches mode values 0 to 5, from list through slides.
 */
public class ThemeChooserDialog extends ItemListFragment {
    /**
     * These fields are the identities setListener() compares against, so each one must be the same
     * object that was passed to addItem().
     */
    ListItem themeAuto;
    ListItem themeLight;
    ListItem themeDark;
    ListItem themeAmoled;
    ListItem themeMaterialYou;
    ListItem themeCustom;

    @Override
    public void onContentReady() {
        // Only the item whose index equals the current mode starts checked. A mode outside 0 to 5
        // leaves none checked.
        themeAuto = new ListItem(ResourceIdsOne.theme_auto, UiModeSingleton.getInstance().getMode() == 0);
        themeLight = new ListItem(ResourceIdsOne.theme_light, UiModeSingleton.getInstance().getMode() == 1);
        themeDark = new ListItem(ResourceIdsOne.theme_dark, UiModeSingleton.getInstance().getMode() == 2);
        themeAmoled = new ListItem(ResourceIdsOne.theme_amoled, UiModeSingleton.getInstance().getMode() == 3);
        themeMaterialYou = new ListItem(ResourceIdsOne.theme_material_you, UiModeSingleton.getInstance().getMode() == 4);
        themeCustom = new ListItem(ResourceIdsOne.theme_custom, UiModeSingleton.getInstance().getMode() == 5);
        // Added in index order, so each item's position equals its mode value: position 3 is the
        // AMOLED item with mode 3.
        addItem(themeAuto);
        addItem(themeLight);
        addItem(themeDark);
        addItem(themeAmoled);
        addItem(themeMaterialYou);
        addItem(themeCustom);
    }

    @Override
    public int getIcon() {
        return ResourceIdsOne.theme_settings_action;
    }

    @Override
    public void select() {
        Intent intent = new Intent(getActivity(), PreferencesActivity.class);
        intent.putExtra("mode", LemmyApplication.getIntegerResource(IntegerRes.theme_preferences_mode));
        startActivity(intent);
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.theme_title;
    }

    @Override
    public void refresh() {
        dismissSheet();
    }

    @Override
    public void setListener(ListItem item) {
        // Clearing all items first keeps exactly one checked. For example, tapping light while
        // dark is checked leaves only light checked.
        for (ListItem option : getItems()) {
            option.setChecked(false);
        }

        item.setChecked(true);

        notifyItemsChanged();
        // Matches against the fields set in onContentReady(). The posted value equals the mode
        // index that checked the item, 0 to 5.
        if (item.equals(themeAuto)) {
            DefaultInstanceHolder.getInstance().post(new SizeHolder(0));
        } else if (item.equals(themeLight)) {
            DefaultInstanceHolder.getInstance().post(new SizeHolder(1));
        } else if (item.equals(themeDark)) {
            DefaultInstanceHolder.getInstance().post(new SizeHolder(2));
        } else if (item.equals(themeAmoled)) {
            DefaultInstanceHolder.getInstance().post(new SizeHolder(3));
        } else if (item.equals(themeMaterialYou)) {
            DefaultInstanceHolder.getInstance().post(new SizeHolder(4));
        } else if (item.equals(themeCustom)) {
            DefaultInstanceHolder.getInstance().post(new SizeHolder(5));
        }
        dismissSheet();

    }
}
