/*
 * Three-chip row whose third chip shows the section chosen by ContextUtils.getMessageIndex and
 * opens a cache size menu. The first chip opens a reload menu. The second posts a RefreshEvent on
 * the shared bus without opening any sheet.
 */
package app.ui.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.actor.Actor;
import app.dialog.CacheSizeMenu;
import app.dialog.ReloadDataMenu;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.refs.RefreshEvent;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.ui.binding.SortChipsBinding;
import app.util.ContextUtils;
import app.util2.ResourceText;

public class SectionChipGroup extends ChipGroupBase {

    SortChipsBinding binding;

    public SectionChipGroup(Context context) {
        super(context);
    }

    @Override
    public void bind(Actor listing, String sortKey, String sortValue) {
        super.bind(listing, sortKey, sortValue);
        String searchType;
        int searchSort;
        // Valid indices are 0 through 7, each with its own label; for example, index 6 gives
        // section6Label with section6Icon. Any other value, negative ones included, throws, so
        // bind fails rather than showing a default.
        int num = ContextUtils.getMessageIndex(getContext());
        if (num == 0) {
            searchType = ResourceText.getString(ResourceIdsOne.section0Label);
            searchSort = ResourceIds.section0Icon;
        } else if (num == 1) {
            searchType = ResourceText.getString(ResourceIdsOne.section1Label);
            searchSort = ResourceIds.section1Icon;
        } else if (num == 2) {
            searchType = ResourceText.getString(ResourceIdsOne.section2Label);
            searchSort = ResourceIds.section2Icon;
        } else if (num == 3) {
            searchType = ResourceText.getString(ResourceIdsOne.section3Label);
            searchSort = ResourceIds.section2Icon;
        } else if (num == 4) {
            searchType = ResourceText.getString(ResourceIdsOne.section4Label);
            searchSort = ResourceIds.section4Icon;
        } else if (num == 5) {
            searchType = ResourceText.getString(ResourceIdsOne.section5Label);
            searchSort = ResourceIds.section4Icon;
        } else if (num == 6) {
            searchType = ResourceText.getString(ResourceIdsOne.section6Label);
            searchSort = ResourceIds.section6Icon;
        } else if (num == 7) {
            searchType = ResourceText.getString(ResourceIdsOne.section7Label);
            searchSort = ResourceIds.section6Icon;
        } else {
            // Thrown after super.bind has already stored the listing and set the sort chip, so a
            // failed bind leaves that state in place.
            throw new RuntimeException("Unsupported section");
        }
        binding.thirdChip.setText(searchType);
        binding.thirdChip.setChipIconResource(searchSort);
    }

    void onSearchClick(View view) {

        SheetLauncher.showWithoutArgs(ReloadDataMenu.class, getFragmentManager());
    }

    void onCreateClick(View view) {

        // Reaches subscribers registered on DefaultInstanceHolder's bus; this row only posts and
        // does not register itself.
        DefaultInstanceHolder.getInstance().post(new RefreshEvent());
    }

    void onCreatePostClick(View view) {

        SheetLauncher.showWithoutArgs(CacheSizeMenu.class, getFragmentManager());
    }

    @Override
    public void bindViews() {
        // Runs from the base constructor, so binding is ready before bind reads the third chip.
        binding = SortChipsBinding.inflate(LayoutInflater.from(getContext()), this);
        binding.thirdChip.setOnClickListener(this::onCreatePostClick);
        binding.secondChip.setOnClickListener(this::onCreateClick);
        binding.firstChip.setOnClickListener(this::onSearchClick);
    }
}
