/*
 * Two-chip row: the first chip opens an autocomplete input dialog and the second a type filter
 * sheet, both for the bound actor. bind copies the actor's search type label and sort icon onto
 * the second chip.
 */
package app.ui.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.actor.Actor;
import app.dialog.AutoCompleteInputDialog;
import app.dialog.TypeFilterSheet;
import app.summary.SheetLauncher;
import app.ui.binding.FilterChipsBinding;

public class CommunityChipGroup extends ChipGroupBase {

    FilterChipsBinding binding;

    public CommunityChipGroup(Context context) {
        super(context);
    }

    @Override
    public void bind(Actor listing, String sortKey, String sortValue) {
        super.bind(listing, sortKey, sortValue);
        // listing is dereferenced here, so this bind needs a non-null actor, unlike the base bind.
        binding.secondChip.setText(listing.getSearchTypeRes());
        binding.secondChip.setChipIconResource(listing.getSearchSortRes());
    }

    void onOpenClick(View view) {
        SheetLauncher.showForActor(AutoCompleteInputDialog.class, getFragmentManager(), getListing());
    }

    void onSubscribeClick(View view) {
        SheetLauncher.showForActor(TypeFilterSheet.class, getFragmentManager(), getListing());

    }

    @Override
    public void bindViews() {
        binding = FilterChipsBinding.inflate(LayoutInflater.from(getContext()), this);
        binding.secondChip.setOnClickListener(this::onSubscribeClick);
        binding.firstChip.setOnClickListener(this::onOpenClick);
    }
}
