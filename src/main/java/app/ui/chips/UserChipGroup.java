/*
 * Six wired chips open sheets, and the fifth chip's label, icon and selected state follow
 * FavouriteCommunityManager. bind sets that state, and while attached to a window the group is
 * registered on the Otto bus, so a CommunitiesChangedEvent rebinds it. The fourth chip opens
 * FeedFragment, the fifth NotificationToggleMenu, the second SavedPostsFragment, the first the
 * post click handler, and the sixth and third the two search results sheets.
 */
package app.ui.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.actor.Actor;
import app.dialog.NotificationToggleMenu;
import com.squareup.otto.Subscribe;
import app.model2.CommunitiesChangedEvent;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.ui.binding.EightChipBinding;
import app.util.ContextUtils;

import fragments.FeedFragment;
import fragments.SavedPostsFragment;
import fragments.SearchResultsFragment;
import fragments.SearchResultsFragmentAlt;

public class UserChipGroup extends ChipGroupBase {

    EightChipBinding binding;

    public UserChipGroup(Context context) {
        super(context);
    }

    @Override
    public void bind(Actor listing, String sortKey, String sortValue) {
        // super.bind stores the listing first; without it bindSaveChip would return early and
        // leave the chip untouched.
        super.bind(listing, sortKey, sortValue);
        bindSaveChip(binding.fifthChip);
    }

    public void onMessageClick(View view) {
        ContextUtils.handlePostClick(getContext(), getListing());
    }

    void onBlockClick(View view) {
        SheetLauncher.showForActor(SavedPostsFragment.class, getFragmentManager(), getListing());
    }

    void onFollowClick(View view) {
        // Opens without arguments, so the sheet gets no actor.
        SheetLauncher.showWithoutArgs(SearchResultsFragment.class, getFragmentManager());
    }

    void onPostsClick(View view) {
        SheetLauncher.showForActor(FeedFragment.class, getFragmentManager(), getListing());
    }

    void onCommentsClick(View view) {
        SheetLauncher.showForActor(NotificationToggleMenu.class, getFragmentManager(), getListing());
    }

    void onMoreClick(View view) {
        SheetLauncher.showWithoutArgs(SearchResultsFragmentAlt.class, getFragmentManager());
    }

    @Override
    public void bindViews() {
        binding = EightChipBinding.inflate(LayoutInflater.from(getContext()), this);
        binding.fourthChip.setOnClickListener(this::onPostsClick);
        binding.fifthChip.setOnClickListener(this::onCommentsClick);
        binding.secondChip.setOnClickListener(this::onBlockClick);
        binding.firstChip.setOnClickListener(this::onMessageClick);
        binding.sixthChip.setOnClickListener(this::onMoreClick);
        binding.thirdChip.setOnClickListener(this::onFollowClick);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before detach, so the bus stops delivering events to a row that is no
        // longer in a window.
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onSubscribedChanged(CommunitiesChangedEvent event) {
        bindSaveChip(binding.fifthChip);
    }

    @Override
    public void onUpdate() {
        // Assumes the sort chip exists in the inflated layout; chip is null otherwise.
        chip.setVisibility(GONE);
        binding.fourthChip.setVisibility(GONE);
        binding.firstChip.setVisibility(GONE);
    }
}
