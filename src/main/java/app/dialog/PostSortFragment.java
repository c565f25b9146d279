/*
 * validateArguments stores the post through setPost and keeps the current sort name. onListReady
 * marks the entry whose tag matches that name, ignoring case. A tap on any entry posts that
 * entry's tag and closes the sheet.
 */
package app.dialog;

import android.os.Bundle;

import org.apache.commons.lang3.StringUtils;

import app.db.entity.Thing;
import app.events2.CommentSortEvent;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.support.DefaultInstanceHolder;
import app.ui.sheet.BaseSheetFragment;

/**
 * Sort picker. A tap posts the chosen sort name as a CommentSortEvent.
 */
public class PostSortFragment extends BaseSheetFragment {
    /**
     * Current sort name from the arguments; if it is null, no entry is marked.
     */
    private String sortOrder;

    public static Bundle createArguments(Thing post, String sortOrder) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);
        bundle.putString("sort", sortOrder);
        return bundle;
    }

    @Override
    public void setCallback(SheetItem item) {
        DefaultInstanceHolder.getInstance().post(new CommentSortEvent((String) item.getTag()));
        dismissSheet();
    }

    @Override
    public void onListReady() {
        // Example: a sortOrder of "top" marks the Top entry, because equalsIgnoreCase ignores
        // case. The tag is the exact string that setCallback posts.
        addItem(new SheetItem(ResourceIds.hotIcon, ResourceIdsOne.sortHot, StringUtils.equalsIgnoreCase("Hot", sortOrder)).withTag("Hot"));
        addItem(new SheetItem(ResourceIds.topIcon, ResourceIdsOne.sortTop, StringUtils.equalsIgnoreCase("Top", sortOrder)).withTag("Top"));
        addItem(new SheetItem(ResourceIds.controversialIcon, ResourceIdsOne.sortControversial, StringUtils.equalsIgnoreCase("Controversial", sortOrder)).withTag("Controversial"));
        addItem(new SheetItem(ResourceIds.newIcon, ResourceIdsOne.sortNew, StringUtils.equalsIgnoreCase("New", sortOrder)).withTag("New"));
        addItem(new SheetItem(ResourceIds.oldIcon, ResourceIdsOne.sortOld, StringUtils.equalsIgnoreCase("Old", sortOrder)).withTag("Old"));
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public boolean usesEmbeddedStyle() {
        // isOverlapped is inherited from the base sheet.
        return isOverlapped;
    }

    @Override
    public void validateArguments() {
        setPost((Thing) requireArgs().getSerializable("Post"));
        // The keys "Post" and "sort" must match those written in createArguments.
        sortOrder = requireArgs().getString("sort");
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.sortTitle;
    }
}
