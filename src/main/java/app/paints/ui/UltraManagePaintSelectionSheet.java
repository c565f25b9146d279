/*
 * A searchable sheet that lists paints from UserPaintManager, one ResourceUserItem per key in
 * sorted order, each with its Integer value. Tapping an item opens the paint picker. An item's
 * menu can edit it, remove it or open the profile. The search-action menu opens the clear flow,
 * only with an active Ultra subscription, or schedules a paint refresh. The list is rebuilt when
 * it is first ready and whenever a PaintChangedEvent arrives.
 */
package app.paints.ui;

import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;

import com.squareup.otto.Subscribe;

import app.util.PaintChangedEvent;

import app.util.SettingsHelper;

import app.lists.UserPaintManager;

import app.links.LinkOpener;

import app.image.ResourceIdsOne;

import app.ui.common.ThemeWrapperFactory;

import app.ui.common.ToastUtils;

import app.ui.sheet.BaseSheetFragment;

import app.util2.ResourceText;

import app.summary.SheetLauncher;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import io.sellalio.lemmy_sync.ultra.jobs.UltraGrabPaintsJob;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import billing.UltraSubscriptions;

import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.lang3.StringUtils;

import toolbar.PopupMenu2;

public class UltraManagePaintSelectionSheet extends BaseSheetFragment {
    @Override
    public void setCallback(SheetItem item) {
        if (item instanceof ResourceUserItem) {
            // Only user paint rows react, and the title is the paint's key in UserPaintManager.
            UserPaintManager.getInstance().showPaintPicker(getContext(), item.title);
        }
    }

    @Override
    public int getSearchHintRes() {
        return ResourceIdsOne.search_paints_hint;
    }

    @Override
    public boolean hasSearchBox() {
        return true;
    }

    @Override
    public boolean searchBoxHiddenByDefault() {
        return true;
    }

    @Override
    public void onSearchActionClicked(View v) {
        PopupMenu2 menu = ThemeWrapperFactory.createPopupMenuWithStyle(v, 5);
        final MenuItem removeAll = menu.getMenu().add("Clear all");
        final MenuItem refreshAll = menu.getMenu().add("Force refresh");
        final SharedPreferences preferences = SettingsHelper.getDefaultPreferencesFor("UltraManagePaintSelectionBottomSheet");
        final HashSet<String> existingValues = new HashSet<>(preferences.getStringSet("user_paint", new HashSet<>()));
        IteratorUtils.size(existingValues.iterator());

        // The listener compares the clicked item against the MenuItems just added, so the labels
        // themselves are never parsed.
        menu.setOnMenuItemClickListener(item -> handleMenuClick(removeAll, refreshAll, item));
        menu.show();
    }

    @Override
    public void onItemActionClicked(View v, SheetItem item) {
        PopupMenu2 menu = ThemeWrapperFactory.createPopupMenuWithStyle(v, 5);
        final MenuItem edit = menu.getMenu().add("Edit");
        final MenuItem remove = menu.getMenu().add("Remove");
        final MenuItem profile = menu.getMenu().add("Profile");
        menu.setOnMenuItemClickListener(clickedItem -> handlePaintMenuClick(edit, item, remove, profile, clickedItem));
        menu.show();
    }

    /**
     * Returning true marks the click as handled. "Clear all" without an active Ultra subscription
     * does nothing.
     */
    private boolean handleMenuClick(MenuItem removeAll, MenuItem refreshAll, MenuItem clickedItem) {
        if (clickedItem.equals(removeAll)) {
            if (UltraSubscriptions.isUltraActive()) {
                SheetLauncher.showWithoutArgs(UltraManagePaintsScreen.class, getParentFragmentManager());
            }
        } else if (clickedItem.equals(refreshAll)) {
            ToastUtils.showToast(ResourceIdsOne.refreshing_paints);
            UltraGrabPaintsJob.schedulePaintsJob();
        }
        return true;
    }

    private boolean handlePaintMenuClick(MenuItem edit, SheetItem item, MenuItem remove, MenuItem profile, final MenuItem clickedItem) {
        if (clickedItem.equals(edit)) {
            UserPaintManager.getInstance().showPaintPicker(getContext(), item.title);
        } else if (clickedItem.equals(remove)) {
            // Removal is keyed by the signed-in account's actor id and the row title.
            UserPaintManager.getInstance().removePaint(AccountSingleton.getInstance().getActorId(), item.title);
        } else if (clickedItem.equals(profile)) {
            // The cast assumes the row is a ResourceUserItem, which is the only type filterPaints
            // adds.
            LinkOpener.openLink(getActivity(), ((ResourceUserItem)item).getProfileUrl());
            // The sheet closes only after opening a profile. Edit and remove keep it open.
            getDialog().dismiss();
        }
        return true;
    }

    @Override
    public void onListReady() {
        filterPaints(null);
    }

    @Override
    public boolean shouldExpandOnShow() {
        return false;
    }

    @Override
    public int getTitle() {
        return ResourceText.paint_selection_title;
    }

    @Subscribe
    public void onPaintsUpdated(PaintChangedEvent ev) {
        ToastUtils.showToast(ResourceIdsOne.paints_updated);
        filterPaints(null);
    }

    /**
     * Rebuilds the list in order: search is cleared, items are reset, rows are added without a
     * per-item refresh, and then notifyItemsChanged runs once. A null term keeps every key;
     * otherwise keys are matched ignoring case. Both callers pass null.
     */
    private void filterPaints(final CharSequence term) {
        clearSearch();
        resetItems(false);
        final Map paints = UserPaintManager.getInstance().getPaints();
        // TreeSet orders keys by String natural order, so "Bob" comes before "alice" regardless of
        // map order.
        Set<String> sortedKeys = new TreeSet<String>(paints.keySet());
        for (final String key : sortedKeys) {
            if (term == null || StringUtils.containsIgnoreCase(key, term)) {
                addItemWithRefresh(new ResourceUserItem(key, (Integer) paints.get(key)), false);
            }
        }
        notifyItemsChanged();
    }
}
