package app.dialog;

import app.image.ResourceIdsOne;
import app.links.LinkOpener;
import app.ui.sheet.BaseSheetFragment;
import app.util.RecentSearchHistory;

/**
 * Lists recent searches as links.
 */
public class ItemListDialog extends BaseSheetFragment {
    @Override
    public void setCallback(SheetItem item) {
        // Items that are not LinkItems open nothing but still dismiss the sheet.
        if (item instanceof LinkItem) {
            LinkOpener.openLink(getActivity(), ((LinkItem) item).getLink());
        }
        dismissSheet();
    }

    @Override
    public void onListReady() {
        // Items are added in the order getEntries() returns them.
        for (RecentSearchHistory.Entry query : RecentSearchHistory.getEntries()) {
            addItem(new LinkItem(query.url, query.title, query.id, query.subtitle));
        }
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.links_title;
    }
}
