/*
 * Shows a bottom sheet with a four-column grid of drawer actions that the user can tap, drag to
 * reorder, and show or hide through a popup menu of toggles. The action list lives in
 * ActionsManager: ActionsAdapter reads it for every count, id and bind, onMove rewrites and saves
 * it, and the popup's toggles flip boolean settings and then call enableAllActions before
 * refreshing the grid. A tap on a cell goes through ActionViewHolder to the static performAction,
 * which maps an integer action to an activity launch, a sheet, a bus event or a preference change,
 * then dismisses the sheet when one is passed. The static helpers let other screens show the
 * sheet, run the first action, close the sheet by tag, or switch accounts behind an optional
 * biometric prompt.
 */
package app.summary;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.actor.Actor;
import app.dialog.ItemListDialog;
import app.dialog.ThemeChooserDialog;
import app.drawer.DrawerActionEvent;
import com.squareup.otto.Subscribe;
import app.model2.CloseEvent;
import app.model2.OpenSearchEvent;
import app.recycler.ItemReorderCallback;
import app.support.DefaultInstanceHolder;
import app.support.SingletonReset;
import app.trends.TrendsEvent;
import app.ui.binding.ContextualChipsBinding;
import app.ui.common.ThemeWrapperFactory;
import app.ui.common.ToastUtils;
import app.ui.community2.CommunityFetchFragment;
import app.ui.community2.FilteredCommunityFetchFragment;
import app.util.ActionsManager;
import app.util.ActivityNavigator;
import app.util.ContextUtils;
import app.util.NightModeHelper;
import app.util.RecentlyViewedPosts;
import app.util.SettingsHelper;
import app.util2.LogUtils;
import androidx.core.content.ContextCompat;
import datasaver.DataSavingUtils;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.R;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.MessagingActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.SubmitActivity;
import io.sellalio.lemmy_sync.ui.views.more_actions.MoreActionsItemView;

import java.util.concurrent.Executor;

import toolbar.PopupMenu2;

import org.apache.commons.lang3.StringUtils;

public class DrawerFragment extends BaseSheetFragment {

    /* binding */
    ContextualChipsBinding binding;


    /* data */

    // arguments
    Actor account;
    /**
     * Read from the "first_time" argument, which createArguments fills from the
     * first_time_full_height setting.
     */
    boolean firstTime = false;


    /* lifecycle */

    @Override
    public final boolean shouldAdjustInsets() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the binding and stores it in the field in one expression, returning its root as
        // the fragment's view.
        return (binding = ContextualChipsBinding.inflate(inflater, container, false)).getRoot();
    }


    /* arguments */

    @Override
    public boolean requiresArguments() {
        // The sheet depends on its bundle; showMoreMenuArgs supplies one built by createArguments.
        return true;
    }

    @Override
    public boolean shouldExpandOnShow() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_drawer;
    }

    @Override
    public boolean usesEmbeddedStyle() {
        // Follows the inherited isOverlapped flag; onViewCreated hides the header's secondary
        // control when this is true.
        return isOverlapped;
    }

    @Override
    public void validateArguments() {
        // createArguments stores this value with putSerializable as a Boolean, which getBoolean
        // reads back; a missing key gives false.
        this.firstTime = this.getArguments().getBoolean("first_time");
        // Rebuilds the actor written by Actor.saveToBundle; createArguments skips that write when
        // its actor is null.
        this.account = Actor.fromBundle(this.getArguments());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Adapts ActionsManager's shared action list to the grid without keeping a copy, so every
     * count, id and bind reads the list as it is now, and drag moves reported by
     * ItemReorderCallback rewrite that same list.
     */
    class ActionsAdapter extends RecyclerView.Adapter implements ItemReorderCallback.OnItemMoveListener {

        // lifecycle

        public ActionsAdapter() {
            // Ids are the action values themselves (see getItemId), so the grid can track a cell
            // across moves and data set changes; this relies on each action appearing once in the
            // list.
            setHasStableIds(true);
        }

        // creation

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every cell is a fresh MoreActionsItemView; there is a single view type.
            return new ActionViewHolder(new MoreActionsItemView(parent.getContext()));
        }


        // binding

        public void bindAction(ActionViewHolder holder, int position) {
            // The list holds action numbers in display order; the number at this position decides
            // the label, icon, selected state and click behaviour.
            int action = ActionsManager.getInstance().getActions().get(position);
            holder.bind(action);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
            // Every holder comes from onCreateViewHolder, so the cast to ActionViewHolder holds.
            ActionViewHolder holder = (ActionViewHolder) baseHolder;
            bindAction(holder, position);
        }

        /**
         * Both arguments are looked up by value with indexOf, not used as positions. The first is
         * removed and reinserted at the index the second held before the removal, the list is
         * saved, and the grid animates from the old index to the new one. Example: in [4, 9, 2,
         * 7], onMove(9, 7) finds 1 and 3; removing 9 gives [4, 2, 7], inserting at 3 gives [4, 2,
         * 7, 9], so the move is reported from 1 to 3.
         */
        @Override
        public void onMove(int actionOne, int actionTwo) {
            LogUtils.logDebugTagged("blep", "First action: "  + actionOne);
            LogUtils.logDebugTagged("blep", "Second action: " + actionTwo);
            int startPos = ActionsManager.getInstance().getActions().indexOf(actionOne);
            LogUtils.logDebugTagged("blep", "Start pos: " + startPos);
            int finishPos = ActionsManager.getInstance().getActions().indexOf(actionTwo);
            // startPos is an int, so this call removes by index rather than by value.
            ActionsManager.getInstance().getActions().remove(startPos);
            ActionsManager.getInstance().getActions().add(finishPos, actionOne);
            int finalPos = ActionsManager.getInstance().getActions().indexOf(actionOne);
            LogUtils.logDebugTagged("blep", "End pos: " + finalPos);
            // Persists the new order before notifying, so a reopened sheet shows the same order.
            ActionsManager.getInstance().save();
            notifyItemMoved(startPos, finalPos);
        }

        @Override
        public long getItemId(int position) {
            // The action number doubles as the stable id.
            return ActionsManager.getInstance().getActions().get(position).longValue();
        }

        @Override
        public int getItemCount() {
            return ActionsManager.getInstance().getActions().size();
        }
    }

    // events

    @Subscribe
    public void onClose(CloseEvent closeEvent) {
        // Any CloseEvent delivered through the Otto subscription dismisses the sheet.
        this.dismiss();
    }

    // action

    boolean hasAccount() {
        return getActor() != null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header's close control opens the popup of action toggles instead of closing the
        // sheet.
        binding.sheetHeader.setCloseClickListener(this::showMoreMenu);

        // recycler view

        binding.recyclerView.setLayoutManager(new GridLayoutManager(this.requireContext(), 4));
        // One adapter instance serves both the grid and the drag callback below, so moves reach
        // onMove for the list being shown.
        ActionsAdapter adapter = new ActionsAdapter();
        binding.recyclerView.setAdapter(adapter);

        // drag and drop
        ItemReorderCallback callback = new ItemReorderCallback(adapter);
        // ItemReorderCallback takes the adapter as its move listener; attaching the helper to the
        // grid turns drags into onMove calls.
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(binding.recyclerView);

        // Sets the chip strip's visibility from the current settings on first display; the
        // contextual chips toggle calls it again through refreshToolbar.
        updateToolbarVisibility();

        /* sheet header */

        binding.sheetHeader.setSecondaryVisible(!usesEmbeddedStyle());
    }

    /**
     * Builds a popup of checkable toggles, each checked from its setting in SettingsSingleton, and
     * flips the matching setting when clicked. Most toggles sit in the actions-on-top submenu; the
     * contextual chips, expand and reset items sit at top level.
     */
    public void showMoreMenu(View v) {
        PopupMenu2 popupMenu = ThemeWrapperFactory.createPopupMenuWithStyle(v, 5);

        Menu topMenu = popupMenu.getMenu().addSubMenu(R.string.actions_on_top);
        MenuItem contextualActionsToggle = popupMenu.getMenu().add(R.string.toggle_toolbar_inline_actions);
        contextualActionsToggle.setCheckable(true);
        contextualActionsToggle.setChecked(SettingsSingleton.getSettings().actionsContextualChips);

        // The contextual chips toggle only appears while the toolbar is expanded;
        // updateToolbarVisibility shows the chips anyway when it is not.
        if (!SettingsSingleton.getSettings().toolbarExpanded) {
            contextualActionsToggle.setVisible(false);
        }

        MenuItem aboutToggle = topMenu.add(R.string.action_show_about);
        aboutToggle.setCheckable(true);
        aboutToggle.setChecked(SettingsSingleton.getSettings().actionsAbout);

        MenuItem darkOverlayToggle = topMenu.add(R.string.action_dark_overlay);
        darkOverlayToggle.setCheckable(true);
        darkOverlayToggle.setChecked(SettingsSingleton.getSettings().actionsDarkOverlay);

        MenuItem darkModeToggle = topMenu.add(R.string.action_night_mode);
        darkModeToggle.setCheckable(true);
        darkModeToggle.setChecked(SettingsSingleton.getSettings().actionsDarkMode);

        MenuItem dataSavingToggle = topMenu.add(R.string.action_change_data_saving);
        dataSavingToggle.setCheckable(true);
        dataSavingToggle.setChecked(SettingsSingleton.getSettings().actionsDataSaving);

        MenuItem communityToggle = topMenu.add(R.string.get_community);
        communityToggle.setCheckable(true);
        communityToggle.setChecked(SettingsSingleton.getSettings().actionsSubreddits);

        MenuItem expandToggle = popupMenu.getMenu().add("Expand on open");
        expandToggle.setCheckable(true);
        expandToggle.setChecked(SettingsSingleton.getSettings().actionsFullyExpand);
        // This toggle is built and handled but hidden, so the user cannot reach it from this menu.
        expandToggle.setVisible(false);

        MenuItem multiredditToggle = topMenu.add(R.string.action_show_content_filtering);
        multiredditToggle.setCheckable(true);
        multiredditToggle.setChecked(SettingsSingleton.getSettings().actionsFilters);

        MenuItem hideReadToggle = topMenu.add(R.string.action_hide_read);
        hideReadToggle.setCheckable(true);
        hideReadToggle.setChecked(SettingsSingleton.getSettings().actionsHideRead);

        MenuItem messagingToggle = topMenu.add(R.string.action_view_messages);
        messagingToggle.setCheckable(true);
        messagingToggle.setChecked(SettingsSingleton.getSettings().actionsMessaging);

        MenuItem profileMenuItem = topMenu.add(R.string.action_view_profile);
        profileMenuItem.setCheckable(true);
        profileMenuItem.setChecked(SettingsSingleton.getSettings().actionsProfile);

        MenuItem randomToggle = topMenu.add(R.string.action_random_post);
        randomToggle.setCheckable(true);
        randomToggle.setChecked(SettingsSingleton.getSettings().actionsRandom);

        MenuItem randomNsfwToggle = topMenu.add(R.string.action_random_post_nsfw);
        randomNsfwToggle.setCheckable(true);
        randomNsfwToggle.setChecked(SettingsSingleton.getSettings().actionsRandomNsfw);
        // The NSFW random item is shown only when the current account's showNsfw flag is set.
        randomNsfwToggle.setVisible(SettingsSingleton.getAccount().showNsfw);

        MenuItem toggleRecentlyViewed = topMenu.add(R.string.action_show_recently_viewed);
        toggleRecentlyViewed.setCheckable(true);
        toggleRecentlyViewed.setChecked(SettingsSingleton.getSettings().actionsRecentlyViewed);

        MenuItem refreshToggle = topMenu.add(R.string.action_refresh);
        refreshToggle.setCheckable(true);
        refreshToggle.setChecked(SettingsSingleton.getSettings().actionsRefresh);

        MenuItem savedMenuItem = topMenu.add(R.string.action_view_saved);
        savedMenuItem.setCheckable(true);
        savedMenuItem.setChecked(SettingsSingleton.getSettings().actionsSaved);

        MenuItem scrollTopToggle = topMenu.add(R.string.action_scroll_top);
        scrollTopToggle.setCheckable(true);
        scrollTopToggle.setChecked(SettingsSingleton.getSettings().actionsScrollToTop);

        MenuItem searchToggle = topMenu.add(R.string.action_search);
        searchToggle.setCheckable(true);
        searchToggle.setChecked(SettingsSingleton.getSettings().actionsSearch);

        MenuItem settingsToggle = topMenu.add(R.string.action_preferences);
        settingsToggle.setCheckable(true);
        settingsToggle.setChecked(SettingsSingleton.getSettings().actionsSettings);

        MenuItem postMenuItem = topMenu.add(R.string.action_submit_post);
        postMenuItem.setCheckable(true);
        postMenuItem.setChecked(SettingsSingleton.getSettings().actionsSubmit);

        MenuItem toggleAccountMenuItem = topMenu.add(R.string.action_toggle_accounts);
        toggleAccountMenuItem.setCheckable(true);
        toggleAccountMenuItem.setChecked(SettingsSingleton.getSettings().actionsToggleAccount);

        MenuItem viewState = topMenu.add(R.string.action_view_state);
        viewState.setCheckable(true);
        viewState.setChecked(SettingsSingleton.getSettings().actionsView);

        // Reset is not checkable; its branch restores the action list through
        // ActionsManager.reset.
        MenuItem resetMenuItem = popupMenu.getMenu().add(R.string.reset);

        popupMenu.setOnMenuItemClickListener(new PopupMenu2.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by comparing against the MenuItem objects captured above. Each
                // toggle branch flips the in-memory setting first and then writes the same value
                // under its preference key, so the two stay in step.
                boolean enable;
                if (item.equals(contextualActionsToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsContextualChips;
                    SettingsSingleton.getSettings().actionsContextualChips = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_contextual_chips", enable);
                    // Only the chip strip depends on this setting, so the grid is left alone and
                    // the handler returns early.
                    refreshToolbar(DrawerFragment.this);
                    return true;
                } else if (item.equals(expandToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsFullyExpand;
                    SettingsSingleton.getSettings().actionsFullyExpand = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_fully_expand", enable);
                    // Returns before enableAllActions, since this setting is not tied to any
                    // action in the grid.
                    return true;
                } else if (item.equals(resetMenuItem)) {
                    ActionsManager.getInstance().reset();

                    // The list may have changed wholesale, so the whole grid rebinds rather than a
                    // single item.
                    binding.recyclerView.getAdapter().notifyDataSetChanged();
                    return true;
                }  else if (item.equals(hideReadToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsHideRead;
                    SettingsSingleton.getSettings().actionsHideRead = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_hide_read", enable);
                } else if (item.equals(savedMenuItem)) {
                    enable = !SettingsSingleton.getSettings().actionsSaved;
                    SettingsSingleton.getSettings().actionsSaved = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_saved", enable);
                }  else if (item.equals(profileMenuItem)) {
                    enable = !SettingsSingleton.getSettings().actionsProfile;
                    SettingsSingleton.getSettings().actionsProfile = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_profile", enable);
                } else if (item.equals(postMenuItem)) {
                    enable = !SettingsSingleton.getSettings().actionsSubmit;
                    SettingsSingleton.getSettings().actionsSubmit = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_submit", enable);
                } else if (item.equals(viewState)) {
                    enable = !SettingsSingleton.getSettings().actionsView;
                    SettingsSingleton.getSettings().actionsView = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_view", enable);
                } else if (item.equals(randomToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsRandom;
                    SettingsSingleton.getSettings().actionsRandom = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_random", enable);
                } else if (item.equals(randomNsfwToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsRandomNsfw;
                    SettingsSingleton.getSettings().actionsRandomNsfw = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_random_nsfw", enable);
                } else if (item.equals(darkModeToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsDarkMode;
                    SettingsSingleton.getSettings().actionsDarkMode = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_dark", enable);
                } else if (item.equals(settingsToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsSettings;
                    SettingsSingleton.getSettings().actionsSettings = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_settings", enable);
                }  else if (item.equals(dataSavingToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsDataSaving;
                    SettingsSingleton.getSettings().actionsDataSaving = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_data_saving", enable);
                } else if (item.equals(multiredditToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsFilters;
                    SettingsSingleton.getSettings().actionsFilters = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_filters", enable);
                } else if (item.equals(toggleRecentlyViewed)) {
                    enable = !SettingsSingleton.getSettings().actionsRecentlyViewed;
                    SettingsSingleton.getSettings().actionsRecentlyViewed = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_recently_viewed", enable);
                } else if (item.equals(toggleAccountMenuItem)) {
                    enable = !SettingsSingleton.getSettings().actionsToggleAccount;
                    SettingsSingleton.getSettings().actionsToggleAccount = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_toggle_account", enable);
                } else if (item.equals(refreshToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsRefresh;
                    SettingsSingleton.getSettings().actionsRefresh = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_refresh", enable);
                } else if (item.equals(aboutToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsAbout;
                    SettingsSingleton.getSettings().actionsAbout = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_about", enable);
                } else if (item.equals(searchToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsSearch;
                    SettingsSingleton.getSettings().actionsSearch = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_search", enable);
                } else if (item.equals(messagingToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsMessaging;
                    SettingsSingleton.getSettings().actionsMessaging = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_messaging", enable);
                } else if (item.equals(communityToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsSubreddits;
                    SettingsSingleton.getSettings().actionsSubreddits = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_subreddits", enable);
                } else if (item.equals(darkOverlayToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsDarkOverlay;
                    SettingsSingleton.getSettings().actionsDarkOverlay = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_dark_overlay", enable);
                } else if (item.equals(scrollTopToggle)) {
                    enable = !SettingsSingleton.getSettings().actionsScrollToTop;
                    SettingsSingleton.getSettings().actionsScrollToTop = enable;
                    SettingsSingleton.getInstance().putBooleanPref("actions_scroll_top", enable);
                }

                // Reached by every toggle branch except the three that return early.
                // ActionsManager is asked to enable all actions after the setting change, and the
                // grid then rebinds to whatever the list now holds.
                ActionsManager.getInstance().enableAllActions();
                binding.recyclerView.getAdapter().notifyDataSetChanged();
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Static entry point for the contextual chips toggle; it re-runs updateToolbarVisibility on
     * the given fragment.
     */
    static void refreshToolbar(DrawerFragment drawerFragment) {
        drawerFragment.updateToolbarVisibility();
    }

    private void updateToolbarVisibility() {
        // The chip strip shows when contextual chips are on, or whenever the toolbar is collapsed
        // regardless of that setting; it hides only when chips are off and the toolbar is
        // expanded.
        if (SettingsSingleton.getSettings().actionsContextualChips || !SettingsSingleton.getSettings().toolbarExpanded) {
            // chips are visible
            binding.chipsDropIn.setVisibility(View.VISIBLE);
        } else {
            binding.chipsDropIn.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one MoreActionsItemView cell and the action number last bound to it; bind resets every
     * state it touches, so a recycled cell carries nothing over from its previous action.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {
        private int action;

        public ActionViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private void onActionClick(int action, View v) {
            FragmentActivity activity = requireActivity();
            FragmentManager fm = DrawerFragment.this.getParentFragmentManager();
            // Passing this fragment makes performAction dismiss the sheet after the action, or
            // through dismissSheet on a logged-out redirect.
            DrawerFragment.performAction(activity, fm, account, action, DrawerFragment.this);
        }

        public void bind(int action) {
            // Kept for getAction; the click listener below captures the parameter instead.
            this.action = action;

            ((MoreActionsItemView)itemView).setEnabled(true);
            // Action 14 is disabled when hasAccount reports no actor; the line above re-enables
            // first because holders are reused.
            if (action == 14 && !hasAccount()) {
                ((MoreActionsItemView)itemView).setEnabled(false);
            }

            // ActionsManager maps each action number to a title string resource and an icon
            // resource.
            String actionLabel = getString(ActionsManager.getActionTitleRes(action));
            ((MoreActionsItemView)itemView).setLabel(actionLabel);

            ((MoreActionsItemView)itemView).setIconResource(ActionsManager.getActionIconRes(action));
            // Three actions show a selected state taken from their current setting, so the cell
            // reads as on or off; every other action is cleared to unselected so a reused holder
            // shows no stale state.
            if (action == 7) {
                // night mode
                boolean isOn = NightModeHelper.isNightModeOn() || NightModeHelper.isFollowingSystem();
                ((MoreActionsItemView)itemView).setSelected(isOn);
            } else if (action == 10) {
                // data saving
                boolean isOn = DataSavingUtils.isAggressiveDataSaving();
                ((MoreActionsItemView)itemView).setSelected(isOn);
            } else if (action == 23) {
                // dark overlay
                boolean isOn = SettingsSingleton.getSettings().darkOverlay;
                ((MoreActionsItemView)itemView).setSelected(isOn);
            }

            else {
                ((MoreActionsItemView)itemView).setSelected(false);
            }


            // Each bind replaces the listener, so a reused cell runs the action it was last bound
            // to.
            itemView.setOnClickListener(v -> {
                onActionClick(action, v);
            });
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * Runs the first action in the stored order directly, without showing the sheet; an empty list
     * does nothing. The actor is the current post view for the context, and no fragment is passed,
     * so nothing is dismissed afterwards.
     */
    public static void openDrawer(Context context) {
        if (!(ActionsManager.getInstance().getActions().size() >= 1)) {
            return;
        }

        int action = ActionsManager.getInstance().getActions().get(0);
        Actor actor = ContextUtils.getCurrentPostView(context);
        performAction(ContextUtils.getBaseActivity(context), ContextUtils.getFragmentManager(context),
            actor, action, null);
    }

    /**
     * Looks for a fragment tagged with this class's simple name and removes it in a new
     * transaction; a missing fragment manager, or a tag held by another type, leaves everything
     * unchanged.
     */
    public static void closeDrawer(Context context) {
        FragmentManager fm = ContextUtils.getFragmentManager(context);
        if (fm == null) {
            return;
        }

        Fragment sheet = fm.findFragmentByTag(DrawerFragment.class.getSimpleName());
        if (sheet instanceof DrawerFragment) {
            fm.beginTransaction().remove(sheet).commit();
        }
    }

    /**
     * Maps an action number to its effect. Actions 1, 2, 3 and 6 return early after
     * AccountSingleton redirects a logged-out user; every other path, including numbers with no
     * branch, reaches the dismiss at the end when drawerFragment is given.
     */
    public static void performAction(FragmentActivity activity, FragmentManager fragmentManager,
                                      Actor actor, int action, DrawerFragment drawerFragment) {
        if (action == 0) {
            // Posted through DefaultInstanceHolder's post; subscribers to TrendsEvent handle it.
            DefaultInstanceHolder.getInstance().post(new TrendsEvent());
        }
        else if (action == 1) {
            // When a logged-out user is redirected, the sheet is closed through dismissSheet. The
            // method then returns before the final dismiss, so the sheet is not closed twice.
            if (AccountSingleton.redirectIfLoggedOut(activity)) {
                if (drawerFragment != null) {
                    drawerFragment.dismissSheet();
                }
                return;
            }

            // Opens CasualActivity on the home user's "Saved" feed; action 2 below opens the home
            // user itself.
            CasualActivity.launch(activity, Actor.withUserFeed(Actor.createHomeUser(), "Saved"));
        } else if (action == 2) {
            if (AccountSingleton.redirectIfLoggedOut(activity)) {
                if (drawerFragment != null) {
                    drawerFragment.dismissSheet();
                }
                return;
            }

            CasualActivity.launch(activity, Actor.createHomeUser());
        } else if (action == 3) {
            // submit post
            if (AccountSingleton.redirectIfLoggedOut(activity)) {
                if (drawerFragment != null) {
                    drawerFragment.dismissSheet();
                }
                return;
            }

            SubmitActivity.startWithCommunity(activity);
        }
        else if (action == 4) {
            // Uses the fragmentManager argument, while the community sheets below look the manager
            // up from the activity.
            SheetLauncher.showWithoutArgs(ThemeChooserDialog.class, fragmentManager);
        }
        else if (action == 5) {
            SheetLauncher.showWithoutArgs(CommunityFetchFragment.class, ContextUtils.getFragmentManager(activity));
        }
        else if (action == 6) {
            if (AccountSingleton.redirectIfLoggedOut(activity)) {
                if (drawerFragment != null) {
                    drawerFragment.dismissSheet();
                }
                return;
            }

            SheetLauncher.showWithoutArgs(FilteredCommunityFetchFragment.class, ContextUtils.getFragmentManager(activity));
        }
        else if (action == 7) {
            // Cycles three night mode states, writing all four flags each time so only one is
            // true: off goes to forced on, on without following goes to following the system with
            // a toast, and following the system goes to forced off. Example: with night mode off
            // and not following, only night_mode_force_on becomes true.
            if (!NightModeHelper.isNightModeOn() && !NightModeHelper.isFollowingSystem()) {
                SettingsSingleton.getInstance().putBooleanPref("night_mode_follow", false);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_off", false);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_on", true);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_auto", false);
            } else if (NightModeHelper.isNightModeOn() && !NightModeHelper.isFollowingSystem()) {
                ToastUtils.showToast(R.string.night_mode_following_toast);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_follow", true);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_off", false);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_on", false);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_auto", false);
            } else {
                SettingsSingleton.getInstance().putBooleanPref("night_mode_follow", false);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_off", true);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_force_on", false);
                SettingsSingleton.getInstance().putBooleanPref("night_mode_auto", false);
            }

            // Applies the flags just written.
            NightModeHelper.updateNightMode(true);

        }
        else if (action == 9) {
            // settings
            Intent intent = new Intent(activity, PreferencesActivity.class);
            activity.startActivity(intent);
        }
        else if (action == 10) {
            // Flips between the low and high data saving levels, then resets singletons and
            // restarts the main activity so screens rebuild under the new level.
            if (DataSavingUtils.isAggressiveDataSaving()) {
                SettingsSingleton.getInstance().setDataSavingLow();
            } else {
                SettingsSingleton.getInstance().setDataSavingHigh();
            }
            SingletonReset.resetAll(false);
            ActivityNavigator.startMainActivity(activity);
        }
        else if (action == 11) {
            // settings in a given mode
            Intent intent = new Intent(activity, PreferencesActivity.class);
            // Unlike action 9, this launch adds a "mode" extra taken from an integer resource.
            intent.putExtra("mode", LemmyApplication.getIntegerResource(R.integer.preferences_mode));
            activity.startActivity(intent);
        }
        else if (action == 12) {
            // recently viewed

            if (RecentlyViewedPosts.getEntries().size() == 0) {
                ToastUtils.showToast(R.string.no_recently_viewed_communities);
            } else {
                SheetLauncher.showWithoutArgs(ItemListDialog.class, fragmentManager);
            }
        }

        else if (action == 13) {
            // switch to the account after the current one
            String[] projection = {
                "account_id",
                "account_name",
                "account_title",
                "account_jwt",
                "account_instance",
                "account_actor_id"
            };

            // Loads the listed columns for every row of ACCOUNTS_URI in the background; the
            // listener below handles the result.
            CursorLoader cursorLoader = new CursorLoader(activity, LemmyProvider.ACCOUNTS_URI, projection, null, null, null);
            cursorLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
                private void handleCursor(Loader<Cursor> loader, Cursor cursor) {
                    // A null cursor leaves nothing to act on, and the listener stays registered in
                    // that case.
                    if (activity == null || cursor == null) {
                        return;
                    }
                    
                    // Unregistered on first handled delivery, so later loads from this loader
                    // reach no listener and cannot switch accounts again.
                    cursorLoader.unregisterListener(this);

                    if (cursor.getCount() == 2) {
                        ToastUtils.showToast(R.string.account_toggle_unavailable);
                        return;
                    }

                    // Stays -1 when no row's actor id matches the current session, and then
                    // nothing switches.
                    int accountPos = -1;

                    // Scans rows in cursor order for the session's actor id; StringUtils.equals
                    // treats two nulls as equal.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        String actorId = cursor.getString(cursor.getColumnIndex("account_actor_id"));
                        if (StringUtils.equals(actorId, AccountSingleton.getInstance().getActorId())) {
                            accountPos = i;
                            break;
                        }
                    }

                    if (accountPos > -1) {
                        // Takes the next row, wrapping to the first. Example: with four rows and
                        // the current account at index 3, next is 4, which exceeds 3, so row 0 is
                        // chosen.
                        int next = accountPos + 1;
                        if (next > cursor.getCount() - 1) {
                            next = 0;
                        }
                        cursor.moveToPosition(next);

                        int id = cursor.getInt(cursor.getColumnIndex("account_id"));
                        String name = cursor.getString(cursor.getColumnIndex("account_name"));
                        String title = cursor.getString(cursor.getColumnIndex("account_title"));
                        String jwt = cursor.getString(cursor.getColumnIndex("account_jwt"));
                        String instance = cursor.getString(cursor.getColumnIndex("account_instance"));
                        String actorId = cursor.getString(cursor.getColumnIndex("account_actor_id"));

                        // All six values are read from the cursor before this call, since the
                        // runnable runs later, possibly after a biometric prompt, and uses only
                        // these copies.
                        authenticateThen(activity, actorId, new Runnable() {
                            @Override
                            public void run() {
                                // The session is updated before singletons are reset and the rows
                                // under LemmyProvider.SWAP_ACCOUNTS_URI are deleted, so the main activity starts
                                // on the new account.
                                AccountSingleton.getInstance().updateSession(id, name, title, jwt, instance, actorId, true);
                                SingletonReset.resetAll(true);
                                activity.getContentResolver().delete(LemmyProvider.SWAP_ACCOUNTS_URI, null, null);

                                // go to main
                                ActivityNavigator.startMainActivity(activity);

                            }
                        });
                    }

                }

                @Override
                public void onLoadComplete(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
                    // Delegates so handleCursor can unregister this listener instance through
                    // this.
                    handleCursor(loader, data);
                }
            });
            cursorLoader.startLoading();

        }
        else if (action == 15) {
            // Posts OpenSearchEvent; actions 18 and 22 instead show SearchFragment directly with
            // different arguments.
            DefaultInstanceHolder.getInstance().post(new OpenSearchEvent());
        }
        else if (action == 16) {
            // Acts on the actor passed in, which openDrawer takes from the current post view and a
            // cell tap takes from the sheet's arguments.
            ContextUtils.handlePostClick(activity, actor);
        }
        else if (action == 18) {
            // search
            SheetLauncher.show(SearchFragment.class, ContextUtils.getFragmentManager(activity), SearchFragment.focusOnOpenArgs());

        }
        else if (action == 21) {
            MessagingActivity.startDefault(activity);
        }
        else if (action == 22) {

            SheetLauncher.show(SearchFragment.class, ContextUtils.getFragmentManager(activity), SearchFragment.expandedArgs(false));

        }
        else if (action == 23) {
            // dark overlay
            boolean enable = !SettingsSingleton.getSettings().darkOverlay;
            // Stores the flipped value and recreates the activity so the overlay setting takes
            // effect on a fresh layout.
            SettingsSingleton.getInstance().putBooleanPref("dark_overlay", enable);
            activity.recreate();
        }
        else if (action == 24) {
            DefaultInstanceHolder.getInstance().post(new DrawerActionEvent());
        }

        if (drawerFragment != null) {
            // Reached by every branch that did not return early, including the account switch,
            // which dismisses here before its loader has delivered.
            drawerFragment.dismiss();
        }
    }

    /**
     * Runs the runnable by posting it to the activity's decor view, either at once or, when the
     * account with this actor id has its "biometric" preference on, only after the biometric
     * prompt succeeds.
     */
    public static void authenticateThen(FragmentActivity activity, String actorId, Runnable runnable) {

        SharedPreferences sharedPreferences = SettingsHelper.getAccountPreferencesForKey(activity, actorId, "DrawerFragment");

        // A missing key counts as off, so accounts without the preference switch without a prompt.
        if (sharedPreferences.getBoolean("biometric", false)) {
            Executor executor = ContextCompat.getMainExecutor(activity);
            BiometricPrompt biometricPrompt = new BiometricPrompt(activity,
                    executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode,
                                                  @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);

                    // Errors and failed attempts only show a toast; the runnable is not run, so
                    // the session stays as it was.
                    ToastUtils.showToast(R.string.biometric_error);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    ToastUtils.showToast(R.string.biometric_error);
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    if (activity.getWindow().getDecorView() != null) {
                        activity.getWindow().getDecorView().post(runnable);
                    }
                }
            });
            // Device credentials are allowed as a fallback, and no extra confirmation tap is asked
            // for after a passive biometric match.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Biometric account lock")
                    .setDeviceCredentialAllowed(true)
                    .setConfirmationRequired(false)
                    .build();
            biometricPrompt.authenticate(promptInfo);
        } else {
            activity.getWindow().getDecorView().post(runnable);
        }

    }

    /**
     * Shows this sheet for the context's current post view; createArguments stores that actor so
     * validateArguments can rebuild it.
     */
    public static void showMoreMenuArgs(Context context) {
        Actor actor = ContextUtils.getCurrentPostView(context);
        SheetLauncher.show(DrawerFragment.class, ContextUtils.getFragmentManager(context), createArguments(actor, true));
    }


    /**
     * Writes the actor when present, an "expanded" flag of false, and "first_time" from the
     * first_time_full_height setting.
     */
    public static Bundle createArguments(Actor account, boolean allowMoreActions) {
        Bundle args = new Bundle();
        if (account != null) {
            account.saveToBundle(args);
        }
        args.putSerializable("expanded", Boolean.FALSE);
        args.putSerializable("first_time", SettingsSingleton.getSettings().first_time_full_height);
        return args;
    }
}
