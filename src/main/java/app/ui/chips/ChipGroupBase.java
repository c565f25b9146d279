/*
 * Shared base for chip rows: a subclass inflates its chips in bindViews, and this class adds the
 * sort chip behaviour. It also provides helpers that set a chip's label, icon and selected state
 * from list and account state. bind stores the actor and sort pair that onChipClick later passes
 * to FeedSortSheet, so bind must run before the sort chip does anything. The group starts hidden.
 */
package app.ui.chips;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.actor.Actor;
import app.dialog.FeedSortSheet;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.lists.BlockedList;
import app.lists.CommunityManager;
import app.lists.FavouriteCommunityManager;
import app.summary.SheetLauncher;
import app.util.ContextUtils;
import app.util.SortLabels;

import com.google.android.material.chip.ChipGroup;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.views.responsive.chips.ContentChip;

import org.apache.commons.lang3.StringUtils;

public abstract class ChipGroupBase extends ChipGroup implements ChipSource {
    private String sortKey;
    private String sortValue;
    private Actor listing;
    ContentChip chip;

    /**
     * bindViews runs inside this super constructor, before any subclass field initializers. A
     * subclass binding field must therefore have no initializer, or it would be reset to null
     * after inflation.
     */
    public ChipGroupBase(Context context) {
        super(context);
        bindViews();
        // The sort chip is looked up in whatever bindViews inflated. If that layout lacks it, chip
        // stays null and bind skips the label.
        chip = (ContentChip) findViewById(ViewIds.sortChip);
        if (chip != null) {
            chip.setOnClickListener(this::onChipClick);
        }
        setVisibility(GONE);
    }

    private void bindLabel(String kind, String value) {
        chip.setText(SortLabels.getSortAndTimeLabel(kind, value));
        int iconRes = iconFor(kind, value);
        chip.setChipIconResource(iconRes);
    }

    /**
     * Maps a sort name to the icon shown on the sort chip.
     */
    public static int iconFor(String kind, String value) {
        // Exact names are compared ignoring case, then substring matches are tried in the order
        // Top, Scaled, Controversial. So "TopWeek" yields the top icon, and a name holding both
        // "Top" and "Scaled" also gets the top icon. Null or unknown kinds fall through to the
        // default icon.
        if (StringUtils.equalsIgnoreCase("Active", kind)) {
            return ResourceIds.sortActiveIcon;
        }
        if (StringUtils.equalsIgnoreCase("Hot", kind)) {
            return ResourceIds.sortHotIcon;
        }

        if (StringUtils.equalsIgnoreCase("New", kind)) {
            return ResourceIds.sortNewIcon;
        }

        if (StringUtils.equalsIgnoreCase("Old", kind)) {
            return ResourceIds.sortOldIcon;
        }

        if (StringUtils.equalsIgnoreCase("Most Comments", kind)) {
            return ResourceIds.sortMostCommentsIcon;
        }

        if (StringUtils.equalsIgnoreCase("New Comments", kind)) {
            return ResourceIds.sortNewCommentsIcon;
        }

        if (StringUtils.containsIgnoreCase(kind, "Top")) {
            return ResourceIds.sortTopIcon;
        }

        if (StringUtils.containsIgnoreCase(kind, "Scaled")) {
            return ResourceIds.sortScaledIcon;
        }

        if (StringUtils.containsIgnoreCase(kind, "Controversial")) {
            return ResourceIds.sortControversialIcon;
        }

        return ResourceIds.sortDefaultIcon;
    }

    public void bind(Actor listing, String sortKey, String sortValue) {
        this.listing = listing;
        this.sortKey = sortKey;
        this.sortValue = sortValue;
        if (chip != null) {
            bindLabel(sortKey, sortValue);
        }
    }

    protected Actor getListing() {
        return this.listing;
    }

    protected FragmentManager getFragmentManager() {
        FragmentManager fm = ContextUtils.getFragmentManager(getContext());
        return fm;
    }

    /**
     * Default does nothing; subclasses override it to hide chips.
     */
    public void onUpdate() {
    }

    /**
     * Shows the subscribed label and selected state when BlockedList.isBlocked reports the current
     * listing, otherwise the subscribe label.
     */
    final void bindSubscribeChip(ContentChip chip) {

        if (BlockedList.isBlocked(getListing())) {
            chip.setSelected(true);
            chip.setText(ResourceIdsOne.subscribedLabel);
            return;
        }
        chip.setSelected(false);
        chip.setText(ResourceIdsOne.subscribeLabel);


    }

    final void bindSaveChip(ContentChip chip) {

        // With no listing bound yet, the chip keeps its current text, icon and state.
        if (listing == null) {
            return;
        }

        if (FavouriteCommunityManager.getInstance().isFavourite(listing)) {
            chip.setText(ResourceIdsOne.favouriteSelectedLabel);
            chip.setChipIconResource(ResourceIds.favouriteSelectedIcon);
            chip.setSelected(true);
        } else {
            chip.setText(ResourceIdsOne.favouriteLabel);
            chip.setChipIconResource(ResourceIds.favouriteIcon);
            chip.setSelected(false);

        }

    }

    final void bindFavoriteChip(ContentChip chip) {

        // Without a stored token the chip is hidden, and nothing in this class makes it visible
        // again.
        if (!AccountSingleton.hasStoredJwt(getContext())) {
            chip.setVisibility(GONE);
            return;
        }

        if (CommunityManager.getInstance().containsCommunity(listing)) {
            chip.setText(ResourceIdsOne.communityAddedLabel);
            chip.setChipIconResource(ResourceIds.communityAddedIcon);
            chip.setSelected(true);
        } else {
            chip.setText(ResourceIdsOne.communityAddLabel);
            chip.setChipIconResource(ResourceIds.communityAddIcon);
            chip.setSelected(false);

        }

    }

    public void onChipClick(View view) {

        // Does nothing until bind has supplied a listing.
        if (getListing() == null) {
            return;
        }

        SheetLauncher.show(FeedSortSheet.class, getFragmentManager(),
                FeedSortSheet.createArgs(getListing(), sortKey, sortValue));
    }

    public void refreshChips() {
        // Only ContentChip children get the forced theme; other children are left as they are.
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i) instanceof ContentChip) {
                ((ContentChip) getChildAt(i)).enableForcedTheme();
            }
        }
    }

}
