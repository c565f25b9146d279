/*
 * Lets the user pick a feed sort from a bottom sheet whose entries depend on the actor: search
 * feeds get three choices, user feeds four, and all others nine. A chosen sort is posted as a
 * StringPair through DefaultInstanceHolder. The Top entry is the exception: it is a
 * PlaceholderItem and opens TimeFilterSheet to ask for a time window instead. createArgs stores
 * the actor under SheetLauncher's key plus the current access and sort strings; validateArguments
 * reads the two strings back, and TimeFilterSheet's back item can reopen this sheet with them.
 */
package app.dialog;

import android.os.Bundle;

import app.actor.Actor;
import app.image.R;
import app.model2.StringPair;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.ui.sheet.BaseSheetFragment;

import org.apache.commons.lang3.StringUtils;

public class FeedSortSheet extends BaseSheetFragment {
    /**
     * Current sort name; each item's selected flag comes from comparing its tag with this value,
     * ignoring case.
     */
    String access;
    /**
     * Not used for selection here; it is carried along so it can go to TimeFilterSheet and come
     * back when that sheet reopens this one.
     */
    String sort;

    public static Bundle createArgs(Actor feedKey, String access, String sort) {
        Bundle args = new Bundle();
        args.putSerializable(SheetLauncher.getActorKey(), feedKey);
        args.putString("access", access);
        args.putString("sort", sort);
        return args;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public boolean usesEmbeddedStyle() {
        // The embedded style follows the base class isOverlapped flag.
        return isOverlapped;
    }

    @Override
    public void validateArguments() {
        this.access = getArguments().getString("access");
        this.sort = getArguments().getString("sort");
    }

    @Override
    public void setCallback(SheetItem item) {
        // The only PlaceholderItems are the Top entries, so this branch runs for Top in the user
        // and default lists.
        if (item instanceof PlaceholderItem) {
            // Passes the Top tag as TimeFilterSheet's access and this sheet's access and sort as
            // its current values. For example, with access "Hot" the time sheet receives ("Top",
            // "Hot", sort), and its back item rebuilds this sheet with "Hot" and sort.
            SheetLauncher.show(
                    TimeFilterSheet.class,
                    getFragmentManager(),
                    TimeFilterSheet.createArgs(getActor(), (String) item.getTag(),
                            access, sort)
            );
        } else {
            // A direct sort has no time window, so the second half of the pair is null.
            DefaultInstanceHolder.getInstance().post(new StringPair((String) item.getTag(), null));
        }

        // Both branches dismiss; the time sheet is shown from the fragment manager before this
        // sheet goes away.
        dismiss();
    }

    @Override
    public int getTitle() {
        // Search is checked before user, so an actor reporting both gets the search title;
        // onListReady uses the same order to pick the item list.
        if (getActor() != null && getActor().isSearch()) return R.string.lemmy_bottom_sheet_search_sort;
        if (getActor() != null && getActor().isUser()) return R.string.lemmy_bottom_sheet_user_sort;
        return R.string.lemmy_bottom_sheet_sort;
    }

    @Override
    public void onListReady() {
        // A null actor falls through to the default list of nine sorts.
        if (getActor() != null && getActor().isSearch()) {
            addItem(
                    new SheetItem(
                            R.drawable.ic_comment,
                            R.string.lemmy_new_sort,
                            StringUtils.equalsIgnoreCase("New", access))
                            .withTag("New"));
            addItem(
                    new SheetItem(
                            R.drawable.ic_time,
                            R.string.lemmy_old_sort,
                            StringUtils.equalsIgnoreCase("Old", access))
                            .withTag("Old"));
            addItem(
                    new SheetItem(
                            R.drawable.sharp_full_coronavirus_24,
                            R.string.lemmy_controversial_sort,
                            StringUtils.equalsIgnoreCase("Controversial", access))
                            .withTag("Controversial"));
        } else if (getActor() != null && getActor().isUser()) {
            addItem(
                    new SheetItem(
                            R.drawable.ic_comment,
                            R.string.lemmy_new_sort,
                            StringUtils.equalsIgnoreCase("New", access))
                            .withTag("New"));
            addItem(
                    new SheetItem(
                            R.drawable.ic_time,
                            R.string.lemmy_old_sort,
                            StringUtils.equalsIgnoreCase("Old", access))
                            .withTag("Old"));
            // Top is a PlaceholderItem here, so setCallback opens the time filter instead of
            // posting.
            addItem(
                    new PlaceholderItem(
                            R.drawable.sharp_arrow_upward_24,
                            R.string.lemmy_top_sort,
                            StringUtils.equalsIgnoreCase("Top", access))
                            .withTag("Top"));
            addItem(
                    new SheetItem(
                            R.drawable.sharp_full_coronavirus_24,
                            R.string.lemmy_controversial_sort,
                            StringUtils.equalsIgnoreCase("Controversial", access))
                            .withTag("Controversial"));
        } else {
            // Default feed list; Top comes last and also opens the time filter.
            addItem(
                    new SheetItem(
                            R.drawable.ic_local,
                            R.string.lemmy_active_sort,
                            StringUtils.equalsIgnoreCase("Active", access))
                            .withTag("Active"));
            addItem(
                    new SheetItem(
                            R.drawable.ic_hot_2,
                            R.string.lemmy_hot_sort,
                            StringUtils.equalsIgnoreCase("Hot", access))
                            .withTag("Hot"));
            addItem(
                    new SheetItem(
                            R.drawable.ic_comment,
                            R.string.lemmy_new_sort,
                            StringUtils.equalsIgnoreCase("New", access))
                            .withTag("New"));
            addItem(
                    new SheetItem(
                            R.drawable.ic_time,
                            R.string.lemmy_old_sort,
                            StringUtils.equalsIgnoreCase("Old", access))
                            .withTag("Old"));
            // Tags with spaces, such as this one and "New Comments", are posted exactly as
            // written.
            addItem(
                    new SheetItem(
                            R.drawable.ic_comment_2,
                            R.string.lemmy_most_comments_sort,
                            StringUtils.equalsIgnoreCase("Most Comments", access))
                            .withTag("Most Comments"));
            addItem(
                    new SheetItem(
                            R.drawable.sharp_alarm_24,
                            R.string.lemmy_new_comments_sort,
                            StringUtils.equalsIgnoreCase("New Comments", access))
                            .withTag("New Comments"));
            addItem(
                    new SheetItem(
                            R.drawable.ic_counter,
                            R.string.lemmy_scaled_sort,
                            StringUtils.equalsIgnoreCase("Scaled", access))
                            .withTag("Scaled"));
            addItem(
                    new SheetItem(
                            R.drawable.sharp_full_coronavirus_24,
                            R.string.lemmy_controversial_sort,
                            StringUtils.equalsIgnoreCase("Controversial", access))
                            .withTag("Controversial"));
            addItem(
                    new PlaceholderItem(
                            R.drawable.sharp_arrow_upward_24,
                            R.string.lemmy_top_sort,
                            StringUtils.equalsIgnoreCase("Top", access))
                            .withTag("Top"));
        }
    }
}
