/*
 * Sheet that lists the tag map as user items, one per username with its tag, sorted by username.
 * Each loadTags call rebuilds the list from scratch. The list is built when the base list is ready
 * and rebuilt on each PaintChangedEvent delivered to the Otto subscriber. The search menu offers
 * Clear all, which opens TagMenuFragment only while Ultra is active, and Force refresh, which
 * schedules the tags job. Each row's menu can edit the tag, remove it or open the profile. A user
 * item passed to setCallback opens the edit sheet.
 */
package tags;

import android.view.MenuItem;
import android.view.View;

import com.squareup.otto.Subscribe;
import app.image.ResourceIdsOne;
import app.links.LinkOpener;
import app.lists.TagManager;
import app.summary.SheetLauncher;
import app.ui.common.ThemeWrapperFactory;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;
import app.util.PaintChangedEvent;
import app.util2.ResourceText;

import billing.UltraSubscriptions;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ultra.jobs.UltraGrabTagsJob;

import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

import toolbar.PopupMenu2;

public class TagListFragment extends BaseSheetFragment {

    private void loadTags(CharSequence filter) {
        // The search and the items are cleared first, so a rebuild never mixes with the previous
        // list. Items are then added without a refresh for each one, and a single
        // notifyItemsChanged follows at the end.
        clearSearch();
        resetItems(false);

        Map<String, String> tagMap = TagManager.getInstance().getTagMap();

        // tags are keyed by username; the TreeSet lists them sorted
        TreeSet<String> tagSet = new TreeSet<>(tagMap.keySet());

        for (String username : tagSet) {
            // A null filter keeps every name. Otherwise the match is a case-insensitive substring,
            // so the filter "ann" keeps "Joanna".
            if (filter != null && !StringUtils.containsIgnoreCase(username, filter)) {
                continue;
            }

            addItemWithRefresh(new BaseSheetFragment.UserItem(username, tagMap.get(username)), false);
        }

        notifyItemsChanged();
    }

    @Override
    public int getSearchHintRes() {
        return ResourceIdsOne.searchTagsHint;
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
    public boolean shouldExpandOnShow() {
        return false;
    }

    @Override
    public void onSearchActionClicked(View anchor) {
        PopupMenu2 popup = ThemeWrapperFactory.createPopupMenuWithStyle(anchor, 5);

        MenuItem clearAll = popup.getMenu().add("Clear all");
        MenuItem forceRefresh = popup.getMenu().add("Force refresh");

        // Force refresh is added but stays hidden without Ultra. Clear all always shows, and its
        // click checks Ultra again and does nothing without it.
        forceRefresh.setVisible(UltraSubscriptions.isUltraActive());

        popup.setOnMenuItemClickListener(e -> onMenuClicked(clearAll, forceRefresh, e));
        popup.show();
    }

    @Subscribe
    public void onTagsUpdated(PaintChangedEvent tagsUpdatedEvent) {
        loadTags(null);
    }

    private boolean onMenuClicked(MenuItem clearAll, MenuItem forceRefresh, MenuItem item) {
        if (item.equals(clearAll)) {
            if (UltraSubscriptions.isUltraActive()) {
                SheetLauncher.showWithoutArgs(TagMenuFragment.class, getParentFragmentManager());
            }
        } else if (item.equals(forceRefresh)) {
            ToastUtils.showToast(ResourceIdsOne.refreshingTagsMessage);
            UltraGrabTagsJob.scheduleTagsJob();
        }
        // Returning true marks every click as handled, including clicks that match neither item.
        return true;
    }

    @Override
    public void onItemActionClicked(View anchor, SheetItem item) {
        PopupMenu2 popup = ThemeWrapperFactory.createPopupMenuWithStyle(anchor, 5);

        MenuItem edit = popup.getMenu().add("Edit");
        MenuItem remove = popup.getMenu().add("Remove");
        MenuItem profile = popup.getMenu().add("Profile");
        popup.setOnMenuItemClickListener(e -> onTagMenuClicked(edit, item, remove, profile, e));
        popup.show();
    }

    private boolean onTagMenuClicked(MenuItem edit, SheetItem item, MenuItem remove, MenuItem profile, MenuItem clicked) {
        if (clicked.equals(edit)) {
            // The row title is the username and handle holds the tag, because loadTags built each
            // item as UserItem(username, tag). The cast assumes the row is a UserItem.
            SheetLauncher.show(TagEditFragment.class, getParentFragmentManager(), TagEditFragment.createArguments(item.title, ((BaseSheetFragment.UserItem) item).handle));
        } else if (clicked.equals(remove)) {
            // Removal does not reload the list here.
            TagManager.getInstance().removeTag(AccountSingleton.getInstance().getActorId(), item.title);
        } else if (clicked.equals(profile)) {
            LinkOpener.openLink(getActivity(), ((UserItem) item).getProfileUrl());
            // Of the three actions, only opening the profile closes the sheet.
            getDialog().dismiss();
        }

        // Returning true marks every click as handled, even when none of the three items matched.
        return true;
    }

    @Override
    public void setCallback(SheetItem item) {
        if (item instanceof BaseSheetFragment.UserItem) {
            SheetLauncher.show(TagEditFragment.class, getParentFragmentManager(), TagEditFragment.createArguments(item.title, ((BaseSheetFragment.UserItem) item).handle));
        }
    }

    @Override
    public void onListReady() {
        // The base setup runs before the first load.
        super.onListReady();
        loadTags(null);
    }

    @Override
    public int getTitle() {
        return ResourceText.tagsTitle;
    }
}
