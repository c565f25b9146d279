/*
 * Two-chip row with no bound state of its own: the first chip opens a feed sheet for the bound
 * actor, and the second opens a community posts sheet without arguments.
 */
package app.ui.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.summary.SheetLauncher;
import app.ui.binding.ThreeChipBinding;

import fragments.CommunityPostsFragment;
import fragments.FeedFragment;

public class SubscribeChipGroup extends ChipGroupBase {

    ThreeChipBinding binding;

    public SubscribeChipGroup(Context context) {
        super(context);
    }

    void onSubscribersClick(View view) {
        // Passes getListing(), which is null until bind has run.
        SheetLauncher.showForActor(FeedFragment.class, getFragmentManager(), getListing());
    }

    void onModeratorsClick(View view) {
        SheetLauncher.showWithoutArgs(CommunityPostsFragment.class, getFragmentManager());
    }

    @Override
    public void bindViews() {
        binding = ThreeChipBinding.inflate(LayoutInflater.from(getContext()), this);
        binding.firstChip.setOnClickListener(this::onSubscribersClick);
        binding.secondChip.setOnClickListener(this::onModeratorsClick);
    }
}
