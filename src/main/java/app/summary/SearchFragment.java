/*
 * Shows a bottom sheet with a search box above a combined community list built by
 * DrawerListManager, plus a fast scroller and a scroll-to-top button. Each keystroke is posted on
 * the shared bus as a TokenHolder and comes back through onSearchChanged to filter the list, while
 * bus events for community changes refresh it and selection events close the sheet. Arguments are
 * read in validateArguments and decide whether the sheet opens expanded and whether the search box
 * takes focus once it is fully open. The static savedScrollPosition carries the list's scroll
 * offset from one instance to the next, saved in onDestroy and restored after the next view is
 * laid out.
 */
package app.summary;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actor.Actor;
import app.drawer.CommunityListAdapter;
import app.drawer.DividerAdapter;
import app.drawer.DrawerListManager;
import app.drawer.SectionHeaderAdapter;
import com.squareup.otto.Subscribe;
import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.model2.BackupSelectedEvent;
import app.model2.CommunitiesChangedEvent;
import app.model2.ItemRequest;
import app.model2.TokenHolder;
import events.HistoryChangedEvent;
import app.search.CommunityClickEvent;
import app.search.SubmitSearchAllEvent;
import app.support.DefaultInstanceHolder;
import app.ui.binding.ActorPickerBinding;
import app.ui.common.MonetColors;
import app.ui.common.SectionVisibilityMenu;
import app.ui.common.ToastUtils;
import app.ui.controllers.BaseCardController;
import app.util.DensityUtils;
import app.util.PaddingUtils;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import com.reddit.indicatorfastscroll.FastScrollItemIndicator;
import com.reddit.indicatorfastscroll.FastScrollerView;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchFragment extends BaseSheetFragment {
    /**
     * Null or false means no focus request; set true in validateArguments and cleared to null once
     * the keyboard has been shown, so the focus happens only once.
     */
    private Boolean focusOnOpen;
    private DrawerListManager communityAdapter;
    private boolean submitInstance = false;
    private boolean expanded = false;
    private ActorPickerBinding binding;
    /**
     * Static, so it is shared by every instance: a closing sheet saves its offset here and the
     * next sheet consumes it and sets it back to null.
     */
    static Integer savedScrollPosition;

    @Override
    public boolean shouldFitToContents() {
        return false;
    }

    private void scrollToTop(View v) {
        binding.actorPicker.smoothScrollToPosition(0);
    }

    private static void showKeyboard2(View v) {
        SectionVisibilityMenu.showSectionVisibilityMenu(v, true);
    }

    /**
     * The Boolean is stored through putSerializable; validateArguments reads it back with
     * getBoolean, which finds the same boxed Boolean.
     */
    public static Bundle expandedArgs(boolean expanded) {
        Bundle bn = new Bundle();
        bn.putSerializable("expanded", expanded);
        return bn;
    }

    public static Bundle focusOnOpenArgs() {
        Bundle bn = new Bundle();
        bn.putSerializable("focus_on_open", true);
        return bn;
    }

    /**
     * Submitting an instance also forces the expanded flag, so such a sheet always opens expanded.
     */
    public static Bundle submitInstanceArgs() {
        Bundle bn = new Bundle();
        bn.putBoolean("submit_instance", true);
        bn.putBoolean("expanded", true);
        return bn;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    /**
     * Gaining focus shows the keyboard, expands the sheet and turns on the recent list; losing
     * focus leaves the recent list as it is and only refreshes the fast scroller.
     */
    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            binding.searchBox.showKeyboard();
            expand();
        }
        if (hasFocus) {
            communityAdapter.setRecentEnabled(hasFocus);
        }

        updateFastScrollerVisibility();
    }

    void onClearClicked(View v) {
        binding.searchBox.focusInput();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActorPickerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void hideKeyboard() {
        binding.searchBox.hideKeyboard();
    }

    @Override
    public void onDestroy() {
        // Must run before super.onDestroy and before binding is cleared, since it reads the list's
        // totalScrollY. A position is kept only when remembering is enabled and the sheet is still
        // expanded.
        if (SettingsSingleton.getSettings().subredditsRememberPosition) {
            savedScrollPosition = binding.actorPicker.totalScrollY;
            if (!this.isExpanded()) {
                savedScrollPosition = null;
            }
        } else {
            savedScrollPosition = null;
        }
        super.onDestroy();
        binding = null;
    }

    @Override
    public int getLayoutResId() {
        return AppResourceIdsM.bottomSheet;
    }

    @Override
    public void onDestroyView() {
        // Cancels animations on each attached card holder before the adapter is detached. A
        // failure while detaching is only logged, so super.onDestroyView() still runs.
        for (int i = 0; i < binding.actorPicker.getChildCount(); i++) {
            View child = binding.actorPicker.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = binding.actorPicker.getChildViewHolder(child);
            if (viewHolder instanceof BaseCardController) {
                ((BaseCardController) viewHolder).cancelAllAnimations();
            }
        }
        try {
            binding.actorPicker.setAdapter(null);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        super.onDestroyView();
    }

    private boolean shouldFocusOnOpen() {
        return focusOnOpen != null && focusOnOpen;
    }


    /**
     * Opens expanded if any of three hold: a pending focus request, the fully-expand setting, or
     * the expanded flag from arguments or a saved position.
     */
    @Override
    public boolean shouldExpandOnShow() {
        if (shouldFocusOnOpen()) {
            return true;
        }
        if (SettingsSingleton.getSettings().subredditsFullyExpand) {
            return true;
        }
        if (expanded) {
            return true;
        }
        return false;
    }

    @Override
    public void validateArguments() {

        // Relies on getArguments() being non-null; missing keys read as false.
        submitInstance = getArguments().getBoolean("submit_instance");
        expanded = getArguments().getBoolean("expanded");

        // A saved position forces the sheet to open expanded, because onDestroy only saves a position
        // from an expanded sheet.
        if (SettingsSingleton.getSettings().subredditsRememberPosition && savedScrollPosition != null) {
            expanded = true;
        }

        // focusOnOpen is only ever set to true here, so without the flag it stays null and
        // shouldFocusOnOpen returns false.
        if (getArguments().getBoolean("focus_on_open")) {
            focusOnOpen = true;
        }

    }

    @Override
    public void onStateChanged(View view, int state) {
        super.onStateChanged(view, state);
        // On state 1 the keyboard is hidden; on state 3 a pending focus request is served and then
        // cleared.
        if (state == 1) {
            hideKeyboard();
        } else if (state == 3) {
            if (shouldFocusOnOpen()) {
                showKeyboard(binding.searchBox.getEditText());
                expand();
                focusOnOpen = null;
            }
        }
        updateFastScrollerVisibility();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Tapping the container puts focus back into the search box.
        binding.container.setOnClickListener(this::onClearClicked);
        binding.fab.setSize(1);
        binding.fab.hide();
        binding.fab.setOnClickListener((v_) -> {
            scrollToTop(v_);
        });

        binding.searchBox.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Worked example: a 56 px search box at density 2 gives 56 + 80 = 136 px. The same margin
        // sizes the leading divider and is the offset used when the fast scroller jumps, so a jump
        // lands the target row just below the divider.
        int margin = binding.searchBox.getMeasuredHeight() + DensityUtils.dpToPx(40);

        binding.searchBox.setOnIconClickListener((v_) -> {
            showKeyboard2(v_);
        });
        binding.searchBox.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is sent on the bus rather than straight to the list; onSearchChanged
                // receives it and passes it to communityAdapter.
                DefaultInstanceHolder.getInstance().post((new TokenHolder(s.toString())));
                updateFastScrollerVisibility();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.searchBox.setOnFocusChangeListener((v_, hasFocus) -> {
            onSearchFocusChanged(v_, hasFocus);
        });
        binding.actorPicker.setHasFixedSize(true);
        binding.actorPicker.setItemAnimator(null);
        MonetColors.disableOverScroll(binding.actorPicker);

        binding.actorPicker.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change in scroll state hides the keyboard, so touching the list dismisses
                // it.
                hideKeyboard();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The FAB is shown when findFirstVisibleItemPosition() is at least 1 and hidden at 0. Any other value leaves
                // it as it is.
                if (((LinearLayoutManager) binding.actorPicker.getLayoutManager()).findFirstVisibleItemPosition() >= 1) {
                    binding.fab.show();
                } else if (((LinearLayoutManager) binding.actorPicker.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    binding.fab.hide();
                }
            }
        });

        // The divider of height margin is passed in along with the submitInstance flag read from
        // arguments.
        communityAdapter = new DrawerListManager(
                binding.actorPicker,
                new DividerAdapter(margin),
                true,
                this.submitInstance
        );

        // Fills the list once with a null event, and must come after communityAdapter exists;
        // later refreshes arrive through the bus.
        onCommunitiesChanged(null);
        binding.fastScroller.setHapticFeedbackEnabled(true);
        binding.fastScroller.setTextColor(ColorStateList.valueOf(MonetColors.getSecondaryTextColor()));
        binding.fastScroller.setIconColor(ColorStateList.valueOf(MonetColors.getSecondaryTextColor()));
        // Returns the letter bubble for a list position: section headers and community sections of
        // types 7, 5, 3 or 1 get none. Otherwise the first character of the community name is
        // uppercased and any non-letter becomes "#". Example: "askscience" gives "A" and
        // "3dprinting" gives "#".
        binding.fastScroller.setupWithRecyclerView(binding.actorPicker, pos -> {
            ItemPosition dblock = this.findItemAt(pos);
            if (dblock.item instanceof SectionHeaderAdapter) {
                return null;
            } else if (dblock.item instanceof CommunityListAdapter) {
                if (((CommunityListAdapter) dblock.item).getSectionType() == 7) {
                    return null;
                }
                if (((CommunityListAdapter) dblock.item).getSectionType() == 5) {
                    return null;
                }
                if (((CommunityListAdapter) dblock.item).getSectionType() == 3) {
                    return null;
                }
                if (((CommunityListAdapter) dblock.item).getSectionType() == 1) {
                    return null;
                }

                if (dblock.position >= 0) {
                    String start = ((CommunityListAdapter) dblock.item).getActor(dblock.position).getName().substring(0, 1).toUpperCase();
                    if (StringChecks2.isNotLetter(start)) {
                        start = "#";
                    }
                    return new FastScrollItemIndicator.Text(start);
                }
            }
            return null;
        });

        binding.scrollerThumb.setupWithFastScroller(binding.fastScroller);
        // Jumps are handled by the selected callback below with an offset instead of the
        // scroller's own scrolling.
        binding.fastScroller.setUseDefaultScroller(false);
        binding.fastScroller.getItemIndicatorSelectedCallbacks().add(new FastScrollerView.ItemIndicatorSelectedCallback() {
            @Override
            public void onItemIndicatorSelected(FastScrollItemIndicator indicator, int position, int pos) {
                LogUtils.logDebug("Scrolling to position: " + pos);
                LogUtils.logDebug("Margin: " + margin);
                ((LinearLayoutManager) binding.actorPicker.getLayoutManager()).scrollToPositionWithOffset(pos, margin);
            }
        });

        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on key release. With text present, Back clears it and hides recents;
                // with no text but recents shown, Back hides recents; otherwise false lets the
                // dialog handle Back normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (StringUtils.isNotEmpty(binding.searchBox.getText())) {
                        binding.searchBox.setText(null);
                        binding.searchBox.clearFocus();
                        communityAdapter.setRecentEnabled(false);
                        return true;
                    } else if (communityAdapter.hasRecent()) {
                        binding.searchBox.clearFocus();
                        communityAdapter.setRecentEnabled(false);
                        return true;
                    }
                }
                return false;
            }
        });

        // A focus request wins over a saved position and discards it; otherwise the restore is
        // posted so it runs after the list has been laid out.
        if (shouldFocusOnOpen()) {
            binding.searchBox.focusInput();
            savedScrollPosition = null;
        } else if (SettingsSingleton.getSettings().subredditsRememberPosition && savedScrollPosition != null) {
            binding.actorPicker.post(() -> restoreScrollPosition());
        }
    }

    private void updateFastScrollerVisibility() {
        // The scroller appears only when all four hold: sheet in state 3, empty search text,
        // search box not focused and the fast scroller setting on.
        if (this.getState() == 3 && StringUtils.isEmpty(binding.searchBox.getText()) && !binding.searchBox.hasFocus() && SettingsSingleton.getSettings().fastScroller) {
            showFastScroller();
        } else {
            hideFastScroller();
        }
    }

    private void showFastScroller() {
        // The FAB moves 56 dp left instead of 24 dp and the list gains right padding of 32 so
        // neither sits under the visible scroller.
        binding.fab.setTranslationX(-DensityUtils.dpToPx(56));
        binding.fastScroller.setVisibility(View.VISIBLE);
        PaddingUtils.setRightPadding(binding.actorPicker, 32);
    }

    private void hideFastScroller() {
        binding.fab.setTranslationX(-DensityUtils.dpToPx(24));
        binding.fastScroller.setVisibility(View.GONE);
        PaddingUtils.setRightPadding(binding.actorPicker, 0);
    }

    private void restoreScrollPosition() {
        // Scrolls by the saved pixel offset from the top and then clears it, so a later layout
        // does not restore it again.
        binding.actorPicker.scrollBy(0, savedScrollPosition);
        savedScrollPosition = null;
    }

    @Subscribe
    public void onSearchChanged(TokenHolder event) {
        communityAdapter.setCommunity(event);
    }

    @Subscribe
    public void onVisitedChanged(HistoryChangedEvent event) {
        // A history change is turned into a new CommunitiesChangedEvent so the list rebuilds the
        // same way as for a subscription change.
        communityAdapter.onSubscriptionsChanged(new CommunitiesChangedEvent());
    }

    @Subscribe
    public void onBackupSelected(BackupSelectedEvent event) {
        this.dismissAllowingStateLoss();
    }

    @Subscribe
    public void onCommunitiesChanged(CommunitiesChangedEvent event) {
        communityAdapter.onSubscriptionsChanged(event);
        updateFastScrollerVisibility();
    }

    @Subscribe
    public void onCommunitiySelected(ItemRequest event) {
        this.dismissAllowingStateLoss();
    }

    /**
     * A blank query does nothing and leaves the sheet open. A non-local instance shows a "not
     * available" toast and closes; any other target opens a search for the query in that community
     * and closes.
     */
    @Subscribe
    public void submitSearch(CommunityClickEvent event) {
        binding.searchBox.clearFocus();
        String query = binding.searchBox.getText().trim();
        if (!StringChecks2.isBlank(query)) {
            if (event.actor.isInstance() && !event.actor.isLocal()) {
                ToastUtils.showToast(ResourceIdsOne.searchNotAvailableMessage);
                dismissAllowingStateLoss();
            } else {
                Actor action = Actor.asSearch(event.actor, query);
                CasualActivity.launch(getContext(), action);
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Only clears focus and, for a non-blank query, closes the sheet.
     */
    @Subscribe
    public void submitSearchAll(SubmitSearchAllEvent event) {
        binding.searchBox.clearFocus();
        String query = binding.searchBox.getText().trim();
        if (!StringChecks2.isBlank(query)) {
            dismissAllowingStateLoss();
        }
    }


    // Maps a position in the combined list to the sub-adapter holding it and the position inside that adapter
    public ItemPosition findItemAt(int sPosition) {
        List<? extends RecyclerView.Adapter> adapters = communityAdapter.getAdapter().getAdapters();

        LogUtils.logDebug("ADAPTER: " + adapters.size());

        int position = sPosition;
        for (int i = 0; i < adapters.size(); i++) {
            int size = adapters.get(i).getItemCount();
            if (position < size) {
                return new ItemPosition(adapters.get(i), position);
            }
            position -= size;
            LogUtils.logDebug("ADAPTER: " + adapters.get(i));
        }

        return null;
    }

    /**
     * Pairs a sub-adapter with a position local to it, as returned by findItemAt.
     */
    class ItemPosition {
        RecyclerView.Adapter item;
        int position;

        public ItemPosition(RecyclerView.Adapter item, int position) {
            this.item = item;
            this.position = position;
        }

    }

}
