/*
 * Lists recently viewed posts as link items, one per entry in the order getEntries() returns them.
 * Tapping an item opens its link and closes the sheet.
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.links.LinkOpener;
import app.ui.sheet.BaseSheetFragment;
import app.util.RecentlyViewedPosts;

public class ItemListDialog extends BaseSheetFragment {
    @Override
    public void setCallback(SheetItem item) {
        // Items that are not links just close the sheet.
        if (item instanceof LinkItem) {
            LinkOpener.openLink(getActivity(), ((LinkItem) item).getLink());
        }
        dismissSheet();
    }

    @Override
    public void onListReady() {
        for (RecentlyViewedPosts.Entry post : RecentlyViewedPosts.getEntries()) {
            addItem(new LinkItem(post.title, post.community, post.id, post.permalink));
        }
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.links_title;
    }
}
