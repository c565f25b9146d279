/*
 * Nine-chip row of actions on the bound actor, whose subscribe, save, tag and paint chips reflect
 * manager state. bind fills them, and while attached the group listens on the Otto bus. A
 * CommunitiesChangedEvent rebinds the subscribe and save chips, and a PaintChangedEvent rebinds
 * the tag and paint chips. The second and fourth chips are hidden for signed-out users and on the
 * home feed. Nothing here shows them again, so a reused row keeps them hidden.
 */
package app.ui.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.actor.Actor;
import app.dialog.MessagesFragment;
import app.dialog.NotificationToggleMenu;
import app.dialog.ProfileTabsFragment;
import com.squareup.otto.Subscribe;
import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;
import app.lists.TagManager;
import app.lists.UserPaintManager;
import app.model2.CommunitiesChangedEvent;
import app.paints.ui.UltraManagePaintSelectionSheet;
import app.summary.SheetLauncher;
import app.ui.binding.NineChipsBinding;
import app.ui.community.SubscribeActionFragment;
import app.ui.community.UnsubscribeActionFragment;
import app.util.ContextUtils;
import app.util.PaintChangedEvent;
import app.util2.ResourceText;
import app.lists.BlockedList;
import app.support.DefaultInstanceHolder;

import billing.UltraSubscriptions;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import tags.TagListFragment;

public class PostChipGroup extends ChipGroupBase {

    NineChipsBinding binding;

    public PostChipGroup(Context context) {
        super(context);
        // The base constructor already ran bindViews, so binding is set by this point.
        if (!AccountSingleton.hasStoredJwt(getContext())) {
            binding.secondChip.setVisibility(GONE);
            binding.fourthChip.setVisibility(GONE);
        }
        setSingleLine(true);
    }


    /**
     * Checked and selected both follow UserPaintManager.hasPaint for the listing, so the chip's
     * look and its check mark stay in step.
     */
    private void bindPaintChip() {
        if (UserPaintManager.getInstance().hasPaint(getListing())) {
            binding.fifthChip.setChecked(true);
            binding.fifthChip.setSelected(true);
        } else {

            binding.fifthChip.setChecked(false);
            binding.fifthChip.setSelected(false);
        }

    }

    private void bindTagChip() {
        // With a tag, the chip shows the tag text looked up by actor id; otherwise it falls back
        // to the default tag label.
        if (TagManager.getInstance().hasTagForAccount(getListing())) {
            binding.ninthChip.setChecked(true);
            binding.ninthChip.setSelected(true);
            binding.ninthChip.setText(TagManager.getInstance().getTag(getListing().getActorId()));
        } else {

            binding.ninthChip.setChecked(false);
            binding.ninthChip.setSelected(false);
            binding.ninthChip.setText(ResourceIdsOne.tagLabel);
        }
    }

    @Override
    public void bind(Actor listing, String sortKey, String sortValue) {
        super.bind(listing, sortKey, sortValue);
        // When the title resource equals ResourceText.EMPTY the chip keeps its earlier text, but
        // its icon is always replaced.
        if (listing.getSectionTitleRes() != ResourceText.EMPTY) {
            binding.sixthChip.setText(listing.getSectionTitleRes());
        }
        binding.sixthChip.setChipIconResource(listing.getSectionRes());
        bindSubscribeChip(binding.secondChip);
        bindSaveChip(binding.thirdChip);
        bindTagChip();
        bindPaintChip();
        // Runs after the chip helpers, so on the home feed these chips are hidden whatever state
        // was just bound.
        if(listing.isHomeFeed()) {
            binding.secondChip.setVisibility(GONE);
            binding.fourthChip.setVisibility(GONE);
        }
    }

    void onOpenClick(View view) {
        ContextUtils.handlePostClick(getContext(), getListing());
    }

    void onModerateClick(View view) {

        if (BlockedList.isBlocked(getListing())) {
            SheetLauncher.showForActor(UnsubscribeActionFragment.class, getFragmentManager(), getListing());
        } else {
            SheetLauncher.showForActor(SubscribeActionFragment.class, getFragmentManager(), getListing());
        }

    }

    void onReportClick(View view) {
        SheetLauncher.showForActor(NotificationToggleMenu.class, getFragmentManager(), getListing());
    }

    void onCommunityClick(View view) {
        // Uses ContextUtils directly, which is the same call the base getFragmentManager makes.
        SheetLauncher.showForActor(MessagesFragment.class, ContextUtils.getFragmentManager(getContext()), getListing());
    }

    void onVoteClick(View view) {
        UserPaintManager.getInstance().showPaintPicker(getContext(), getListing().getActorId());
    }

    boolean onVoteLongClick(View view) {

        // Returning true consumes the long press even for non-Ultra users, so no click follows it;
        // they simply get no sheet.
        if (!UltraSubscriptions.isUltraActive()) {
            return true;
        }

        SheetLauncher.showWithoutArgs(UltraManagePaintSelectionSheet.class, getFragmentManager());

        return true;
    }

    void onSaveClick(View view) {
        SheetLauncher.showForActor(ProfileTabsFragment.class, getFragmentManager(), getListing());
    }

    void onShareClick(View view) {
        MarkdownUtils.shareText(getContext(), getListing().getLabel(), getListing().getActorId());
    }

    void onMenuClick(View view) {

        // A plain tap syncs tags for this account; opening the tag list needs a long press and an
        // active Ultra subscription.
        TagManager.syncTagsForAccount(getContext(), getListing());
    }

    boolean onMenuLongClick(View view) {


        if (!UltraSubscriptions.isUltraActive()) {
            return true;
        }

        SheetLauncher.showWithoutArgs(TagListFragment.class, getFragmentManager());

        return true;
    }

    @Override
    public void bindViews() {
        // Chips map to handlers: sixth save, first open, third report, ninth tag sync and tag
        // list, fifth paint picker and paint selection, second moderate, seventh share, fourth
        // community.
        binding = NineChipsBinding.inflate(LayoutInflater.from(getContext()), this);
        binding.sixthChip.setOnClickListener(this::onSaveClick);
        binding.firstChip.setOnClickListener(this::onOpenClick);
        binding.thirdChip.setOnClickListener(this::onReportClick);
        binding.ninthChip.setOnClickListener(this::onMenuClick);
        binding.ninthChip.setOnLongClickListener(this::onMenuLongClick);
        binding.fifthChip.setOnClickListener(this::onVoteClick);
        binding.fifthChip.setOnLongClickListener(this::onVoteLongClick);
        binding.secondChip.setOnClickListener(this::onModerateClick);
        binding.seventhChip.setOnClickListener(this::onShareClick);
        binding.fourthChip.setOnClickListener(this::onCommunityClick);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onSubscribedChanged(CommunitiesChangedEvent event) {
        bindSubscribeChip(binding.secondChip);
        bindSaveChip(binding.thirdChip);
    }

    @Subscribe
    public void onTagEvent(PaintChangedEvent event) {
        bindTagChip();
        bindPaintChip();
    }

    @Override
    public void onUpdate() {
        // Assumes the sort chip was found in the inflated layout.
        chip.setVisibility(GONE);
        binding.sixthChip.setVisibility(GONE);
        binding.firstChip.setVisibility(GONE);
        binding.seventhChip.setVisibility(GONE);
        binding.secondChip.setVisibility(GONE);
    }
}
