/*
 * Lets a search feed switch between all results, posts and comments. onListReady reads the actor's
 * current search feed to mark the matching entry. setCallback builds a new actor with the tapped
 * type, posts it as an ItemRequest through DefaultInstanceHolder, and dismisses.
 */
package app.dialog;

import app.actor.Actor;
import app.image.R;
import app.model2.ItemRequest;
import app.support.DefaultInstanceHolder;
import app.ui.sheet.BaseSheetFragment;

import org.apache.commons.lang3.StringUtils;

public class TypeFilterSheet extends BaseSheetFragment {
    @Override
    public int getTitle() {
        return R.string.lemmy_type_hint;
    }

    @Override
    public void onListReady() {
        String searchType = getActor().getSearchFeed();

        // Icons are looked up by lowercase keys, while tags and comparisons use capitalized names
        // matched ignoring case.
        addItem(new SheetItem(Actor.toSearchSortRes("all"), R.string.lemmy_search_type_all, StringUtils.equalsIgnoreCase("All", searchType)).withTag("All"));
        addItem(new SheetItem(Actor.toSearchSortRes("posts"), R.string.lemmy_search_type_posts, StringUtils.equalsIgnoreCase("Posts", searchType)).withTag("Posts"));
        addItem(new SheetItem(Actor.toSearchSortRes("comments"), R.string.lemmy_search_type_comments, StringUtils.equalsIgnoreCase("Comments", searchType)).withTag("Comments"));
    }

    @Override
    public void setCallback(SheetItem item) {
        // The actor is rebuilt with the tag as its search feed rather than changed in place.
        Actor key = Actor.withSearchFeed(getActor(), (String) item.getTag());
        DefaultInstanceHolder.getInstance().post(new ItemRequest(key, false));
        dismiss();
    }
}
