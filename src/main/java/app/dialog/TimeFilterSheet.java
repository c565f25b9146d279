/*
 * Second step when choosing a Top sort: lists time windows and posts the choice through
 * DefaultInstanceHolder as a StringPair of sort name and window. FeedSortSheet opens it with the
 * tapped sort as access and its own access and sort as the current values. The first item reopens
 * FeedSortSheet with those current values, so backing out restores the earlier selection; any
 * other item posts and closes.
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

public class TimeFilterSheet extends BaseSheetFragment {
    /**
     * The sort this window belongs to, for example "Top"; it becomes the header and the first
     * element of the posted pair.
     */
    String access;
    /**
     * FeedSortSheet's access value, kept only to hand back when that sheet is reopened.
     */
    String currentAccess;
    /**
     * FeedSortSheet's sort value; it marks the matching window as selected and is also handed
     * back.
     */
    String currentSort;

    SheetItem allTimeItem;

    public static Bundle createArgs(
            Actor actor, String access, String currentAccess, String currentSort) {
        Bundle args = new Bundle();
        args.putSerializable(SheetLauncher.getActorKey(), actor);
        args.putSerializable("access", access);
        args.putSerializable("current_access", currentAccess);
        args.putSerializable("current_sort", currentSort);
        return args;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public boolean usesEmbeddedStyle() {
        // Same embedded-style rule as FeedSortSheet.
        return isOverlapped;
    }

    @Override
    public void validateArguments() {
        this.access = getArguments().getString("access");
        this.currentAccess = getArguments().getString("current_access");
        this.currentSort = getArguments().getString("current_sort");
    }

    @Override
    public int getTitle() {
        // No title resource; onListReady sets the header text from access instead.
        return 0;
    }

    @Override
    public void setCallback(SheetItem item) {
        if (item.equals(allTimeItem)) {
            // Uses the parent fragment manager, then dismisses and returns early so nothing is
            // posted.
            SheetLauncher.show(
                    FeedSortSheet.class,
                    getParentFragmentManager(),
                    FeedSortSheet.createArgs(getActor(), currentAccess, currentSort));
            dismiss();
            return;
        }

        // For example, access "Top" and a tap on the week item post ("Top", "Week").
        StringPair sort = new StringPair(access, (String) item.getTag());

        DefaultInstanceHolder.getInstance().post(sort);
        dismiss();
    }

    @Override
    public void onListReady() {
        // Added first and kept as a field so setCallback can tell it apart from the window items;
        // it has no tag.
        this.allTimeItem =
                addItem(new SheetItem(R.string.lemmy_back_to_sort));

        addItem(
                new SheetItem(
                        R.string.lemmy_past_hour,
                        StringUtils.equalsIgnoreCase("Hour", currentSort))
                        .withTag("Hour"));

        // Tags with spaces, such as "Six Hour", are posted exactly as written, and selection
        // compares them with currentSort ignoring case.
        addItem(
                new SheetItem(
                        R.string.lemmy_past_six_hours,
                        StringUtils.equalsIgnoreCase("Six Hour", currentSort))
                        .withTag("Six Hour"));

        addItem(
                new SheetItem(
                        R.string.lemmy_past_twelve_hours,
                        StringUtils.equalsIgnoreCase("Twelve Hour", currentSort))
                        .withTag("Twelve Hour"));

        addItem(
                new SheetItem(
                        R.string.lemmy_past_day,
                        StringUtils.equalsIgnoreCase("Day", currentSort))
                        .withTag("Day"));

        addItem(
                new SheetItem(
                        R.string.lemmy_past_week,
                        StringUtils.equalsIgnoreCase("Week", currentSort))
                        .withTag("Week"));

        addItem(
                new SheetItem(
                        R.string.lemmy_past_month,
                        StringUtils.equalsIgnoreCase("Month", currentSort))
                        .withTag("Month"));

        addItem(
                new SheetItem(
                        R.string.lemmy_past_three_months,
                        StringUtils.equalsIgnoreCase("Three Months", currentSort))
                        .withTag("Three Months"));

        addItem(
                new SheetItem(
                        R.string.lemmy_past_six_months,
                        StringUtils.equalsIgnoreCase("Six Months", currentSort))
                        .withTag("Six Months"));

        addItem(
                new SheetItem(
                        R.string.lemmy_past_year,
                        StringUtils.equalsIgnoreCase("Year", currentSort))
                        .withTag("Year"));

        addItem(
                new SheetItem(
                        R.string.lemmy_past_all,
                        StringUtils.equalsIgnoreCase("All", currentSort))
                        .withTag("All"));

        // Set after all items are added, with the sort name as the header.
        setHeaderTitle(access);
    }
}
