/*
 * Seven-chip row that opens actor sheets and keeps three chips in step with community and account
 * state. bind and the CommunitiesChangedEvent handler both rebind the fourth, third and second
 * chips. The group is registered on the shared Otto bus only while attached to a window, so events
 * reach it only then.
 */
package app.ui.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.actor.Actor;
import com.squareup.otto.Subscribe;
import app.model2.CommunitiesChangedEvent;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.ui.binding.SevenChipsBinding;
import app.util.ContextUtils;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.dialog.ItemChoiceMenu;
import app.dialog.NotificationToggleMenu;
import app.dialog.SubscriptionToggleMenu;
import app.ui.community.SubscribeActionFragment;
import app.ui.community.UnsubscribeActionFragment;
import fragments.CommunitiesFragment;
import app.lists.BlockedList;

public class CommentChipGroup extends ChipGroupBase {

    SevenChipsBinding binding;

    public CommentChipGroup(Context context) {
        super(context);
    }

    @Override
    public void bind(Actor listing, String sortKey, String sortValue) {
        // super.bind must run first because the chip helpers read the listing it stores.
        super.bind(listing, sortKey, sortValue);
        bindFavoriteChip(binding.fourthChip);
        bindSaveChip(binding.thirdChip);
        bindSubscribeChip(binding.secondChip);
        // bindSubscribeChip changes only text and selection, so the second chip stays hidden
        // without a stored token, even after later rebinds.
        if (!AccountSingleton.hasStoredJwt(getContext())) {
            binding.secondChip.setVisibility(GONE);
        }
    }

    public void onReplyClick(View view) {

        ContextUtils.handlePostClick(getContext(), getListing());
    }

    void onModerateClick(View view) {

        // Chooses the unsubscribe sheet when the listing is in BlockedList, matching the selected
        // state bindSubscribeChip gives the second chip.
        if (BlockedList.isBlocked(getListing())) {
            SheetLauncher.showForActor(UnsubscribeActionFragment.class, getFragmentManager(), getListing());
        } else {
            SheetLauncher.showForActor(SubscribeActionFragment.class, getFragmentManager(), getListing());
        }
    }

    void onLinkClick(View view) {
        SheetLauncher.showForActor(NotificationToggleMenu.class, getFragmentManager(), getListing());
    }

    void onAuthorClick(View view) {
        SheetLauncher.showForActor(SubscriptionToggleMenu.class, getFragmentManager(), getListing());
    }

    void onSettingsClick(View view) {
        SheetLauncher.showForActor(CommunitiesFragment.class, getFragmentManager(), getListing());
    }

    void onShareClick(View view) {
        SheetLauncher.showForActor(ItemChoiceMenu.class, getFragmentManager(), getListing());
    }

    @Override
    public void bindViews() {
        // Inflates into this group as parent. Chips map to handlers: fourth to author, first to
        // reply, third to link, sixth to share, second to moderate, fifth to settings.
        binding = SevenChipsBinding.inflate(LayoutInflater.from(getContext()), this);
        binding.fourthChip.setOnClickListener(this::onAuthorClick);
        binding.firstChip.setOnClickListener(this::onReplyClick);
        binding.thirdChip.setOnClickListener(this::onLinkClick);
        binding.sixthChip.setOnClickListener(this::onShareClick);
        binding.secondChip.setOnClickListener(this::onModerateClick);
        binding.fifthChip.setOnClickListener(this::onSettingsClick);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from delivering events to, and holding, a row that
        // is no longer in a window.
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onSubscribedChanged(CommunitiesChangedEvent event) {
        bindFavoriteChip(binding.fourthChip);
        bindSaveChip(binding.thirdChip);
        bindSubscribeChip(binding.secondChip);
    }

    @Override
    public void onUpdate() {
        // Assumes the sort chip exists; chip is null if the inflated layout lacks it.
        chip.setVisibility(GONE);
        binding.firstChip.setVisibility(GONE);
        binding.sixthChip.setVisibility(GONE);
        binding.secondChip.setVisibility(GONE);
    }
}
