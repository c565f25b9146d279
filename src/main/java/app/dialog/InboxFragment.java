/*
 * Filter sheet for the inbox. onListReady adds a count entry for mode 7 in every case, and for
 * modes 0, 1, 4, 5, 6 and 8 only when their count is positive. It then adds author and user search
 * entries. A count entry tap posts a CountHolder carrying its mode number. The search entries open
 * AuthorsFragment with the passed authors or UserListFragment. Every path closes the sheet.
 */
package app.dialog;

import android.os.Bundle;

import java.util.ArrayList;

import app.comments.CommentNavigator;
import app.model2.CountHolder;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.image.ResourceIdsOne;
import app.ui.sheet.BaseSheetFragment;

public class InboxFragment extends BaseSheetFragment {

    /**
     * Read from the arguments; it supplies the title and count for each mode.
     */
    CommentNavigator navigation;

    /**
     * Each field's digit is the mode number that its tap posts. Fields for skipped modes stay
     * null, and item.equals(null) is false, so their branches cannot run.
     */
    SheetItem item7;
    SheetItem item0;
    SheetItem item1;
    SheetItem item4;
    SheetItem item5;
    SheetItem item6;
    SheetItem item8;
    SheetItem authorsItem;
    SheetItem usersItem;
    ArrayList authors;

    public static Bundle createArguments(CommentNavigator navigation, ArrayList authors) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("navigation", navigation);
        bundle.putSerializable("authors", authors);
        return bundle;
    }

    @Override
    public void setCallback(SheetItem item) {
        if (item.equals(item7)) {
            DefaultInstanceHolder.getInstance().post(new CountHolder(7));
        } else if (item.equals(item0)) {
            DefaultInstanceHolder.getInstance().post(new CountHolder(0));
        } else if (item.equals(item1)) {
            DefaultInstanceHolder.getInstance().post(new CountHolder(1));
        } else if (item.equals(item4)) {
            DefaultInstanceHolder.getInstance().post(new CountHolder(4));
        } else if (item.equals(item5)) {
            DefaultInstanceHolder.getInstance().post(new CountHolder(5));
        } else if (item.equals(item6)) {
            DefaultInstanceHolder.getInstance().post(new CountHolder(6));
        } else if (item.equals(item8)) {
            DefaultInstanceHolder.getInstance().post(new CountHolder(8));
        } else if (item.equals(authorsItem)) {
            // The author list received in the arguments is passed on unchanged.
            SheetLauncher.show(AuthorsFragment.class, getParentFragmentManager(), AuthorsFragment.createArguments(authors));
        } else if (item.equals(usersItem)) {
            SheetLauncher.showWithoutArgs(UserListFragment.class, getParentFragmentManager());
        }

        dismissSheet();
    }

    @Override
    public void onListReady() {
        // Mode 7 is added whatever its count, so the sheet always has at least one count entry.
        item7 = addItem(new CountItem(CommentNavigator.titleForMode(7), ResourceIdsOne.mode7, navigation.countForMode(7)));
        // Example: if countForMode(0) returns 0, no entry is added and item0 stays null; if it
        // returns 3, the entry shows 3.
        if (navigation.countForMode(0) > 0) {
            item0 = addItem(new CountItem(CommentNavigator.titleForMode(0), ResourceIdsOne.mode0, navigation.countForMode(0)));
        }
        if (navigation.countForMode(1) > 0) {
            item1 = addItem(new CountItem(CommentNavigator.titleForMode(1), ResourceIdsOne.mode1, navigation.countForMode(1)));
        }
        if (navigation.countForMode(4) > 0) {
            item4 = addItem(new CountItem(CommentNavigator.titleForMode(4), ResourceIdsOne.mode4, navigation.countForMode(4)));
        }
        if (navigation.countForMode(5) > 0) {
            item5 = addItem(new CountItem(CommentNavigator.titleForMode(5), ResourceIdsOne.mode5, navigation.countForMode(5)));
        }
        if (navigation.countForMode(6) > 0) {
            item6 = addItem(new CountItem(CommentNavigator.titleForMode(6), ResourceIdsOne.mode6, navigation.countForMode(6)));
        }
        if (navigation.countForMode(8) > 0) {
            item8 = addItem(new CountItem(CommentNavigator.titleForMode(8), ResourceIdsOne.mode8, navigation.countForMode(8)));
        }
        // Modes 9 and 10 supply only titles here: these entries open further sheets instead of
        // posting a CountHolder.
        authorsItem = addItem(new SheetItem(CommentNavigator.titleForMode(9), ResourceIdsOne.authorHint));
        usersItem = addItem(new SheetItem(CommentNavigator.titleForMode(10), ResourceIdsOne.findUser));
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        navigation = (CommentNavigator) requireArgs().getSerializable("navigation");
        // authors may be null; AuthorsFragment then offers no suggestions.
        authors = (ArrayList) requireArgs().getSerializable("authors");
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.inboxFilter;
    }
}
