/*
 * Shows the user's quick actions as a reorderable four-column grid in a bottom sheet and runs the
 * tapped action. The grid reads the shared action list from ActionItemsHolder live on every bind,
 * count and id lookup, so any change to that list must be followed by an adapter notification. A
 * popup from the sheet header lets the user toggle each action's visibility setting or reset the
 * order; both rebuild the list through ActionItemsHolder and then refresh the grid. Tapping a cell
 * dispatches through openMoreAction, mostly by posting an event on the shared bus, and then
 * dismisses the sheet.
 */
package app.summary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.events2.OpenAboutEvent;
import app.events2.OpenCollapseEvent;
import app.events2.OpenInboxEvent;
import app.events2.OpenRecentsEvent;
import app.events2.OpenSettingsEvent;
import app.dialog.ItemListDialog;
import app.dialog.PostSortFragment;
import com.squareup.otto.Subscribe;
import app.image.IntegerRes;
import app.model2.CloseEvent;
import app.model2.OpenSearchEvent;
import app.model2.OpenSortEvent;
import app.recycler.ListReorderCallback;
import app.support.DefaultInstanceHolder;
import app.translate.TranslateAllBottomSheet;
import app.ui.binding.SheetRecyclerBinding;
import app.ui.common.ThemeWrapperFactory;
import app.util.ActionItemsHolder;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.views.more_actions.MoreActionsItemView;

import toolbar.PopupMenu2;

/**
 * Bottom sheet that owns the action grid; it also listens on the bus for CloseEvent through
 * onClose.
 */
public class MoreActionsFragment extends BaseSheetFragment {

    /**
     * Set in onCreateView and cleared in onDestroy; every method here dereferences it without a
     * null check, so they must only run while the view exists.
     */
    SheetRecyclerBinding binding;


    @Override
    public final boolean shouldAdjustInsets() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SheetRecyclerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public boolean shouldExpandOnShow() {
        return true;
    }

    @Override
    public boolean usesEmbeddedStyle() {
        // Follows the inherited isOverlapped flag; onViewCreated also uses it to decide whether
        // the header's secondary part is shown.
        return isOverlapped;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Four columns, so a list of ten actions fills two full rows and half of a third.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        binding.recyclerView.setLayoutManager(gridLayoutManager);

        ActionsAdapter adapter;
        binding.recyclerView.setAdapter(adapter = new ActionsAdapter());
        // The callback receives the adapter as its OnItemMoveListener, so a drag gesture ends up
        // in ActionsAdapter.onMove, which reorders and saves the shared list.
        ListReorderCallback myCallback = new ListReorderCallback(adapter);
        new ItemTouchHelper(myCallback).attachToRecyclerView(binding.recyclerView);

        // The secondary header part is shown only when the sheet is not in embedded style.
        binding.sheetHeader.setSecondaryVisible(!usesEmbeddedStyle());
        // Tapping the header opens the visibility and reset menu rather than running an action.
        binding.sheetHeader.setOnClickListener(this::showActionVisibilityMenu);
    }

    /**
     * Handles a click in the header popup by comparing the clicked item with each item reference
     * built in showActionVisibilityMenu, so the argument order must match that call. Returns true
     * in every case, marking the click as handled.
     */
    private boolean onActionItemSelected(MenuItem defaultItem, MenuItem reply, MenuItem refresh, MenuItem about, MenuItem images, MenuItem collapse, MenuItem sports, MenuItem settings, MenuItem sort, MenuItem search, MenuItem recents, MenuItem translate, MenuItem item) {

        // Reset returns early: it restores the default actions and refreshes the grid without
        // applying the visibility settings below.
        if (item.equals(defaultItem)) {
            ActionItemsHolder.getInstance().resetActions();
            binding.recyclerView.getAdapter().notifyDataSetChanged();
            return true;
        }

        // Each branch flips the in-memory setting, reads the new value back and persists it under
        // a key identical to the field name, so memory and stored preferences stay equal. Example:
        // reply true becomes false and false is written to comment_action_reply.
        if (item.equals(reply)) {
            SettingsSingleton.getSettings().comment_action_reply = !SettingsSingleton.getSettings().comment_action_reply;
            boolean value = SettingsSingleton.getSettings().comment_action_reply;
            SettingsSingleton.getInstance().putBooleanPref("comment_action_reply", value);
        } else if (item.equals(refresh)) {
            SettingsSingleton.getSettings().comment_action_refresh = !SettingsSingleton.getSettings().comment_action_refresh;
            boolean value = SettingsSingleton.getSettings().comment_action_refresh;
            SettingsSingleton.getInstance().putBooleanPref("comment_action_refresh", value);
        } else if (item.equals(about)) {
            SettingsSingleton.getSettings().comment_action_about = !SettingsSingleton.getSettings().comment_action_about;
            boolean value = SettingsSingleton.getSettings().comment_action_about;
            SettingsSingleton.getInstance().putBooleanPref("comment_action_about", value);
        } else if (item.equals(images)) {
            SettingsSingleton.getSettings().comment_action_images = !SettingsSingleton.getSettings().comment_action_images;
            boolean value = SettingsSingleton.getSettings().comment_action_images;
            SettingsSingleton.getInstance().putBooleanPref("comment_action_images", value);
        } else if (item.equals(collapse)) {
            SettingsSingleton.getSettings().comment_action_collapse_all = !SettingsSingleton.getSettings().comment_action_collapse_all;
            boolean value = SettingsSingleton.getSettings().comment_action_collapse_all;
            SettingsSingleton.getInstance().putBooleanPref("comment_action_collapse_all", value);
        } else if (item.equals(sports)) {
            SettingsSingleton.getSettings().comment_action_sports_mode = !SettingsSingleton.getSettings().comment_action_sports_mode;
            boolean value = SettingsSingleton.getSettings().comment_action_sports_mode;
            SettingsSingleton.getInstance().putBooleanPref("comment_action_sports_mode", value);
        } else if (item.equals(settings)) {
            SettingsSingleton.getSettings().comment_action_settings = !SettingsSingleton.getSettings().comment_action_settings;
            boolean value = SettingsSingleton.getSettings().comment_action_settings;
            SettingsSingleton.getInstance().putBooleanPref("comment_action_settings", value);
        } else if (item.equals(sort)) {
            SettingsSingleton.getSettings().comment_action_sort = !SettingsSingleton.getSettings().comment_action_sort;
            boolean value = SettingsSingleton.getSettings().comment_action_sort;
            SettingsSingleton.getInstance().putBooleanPref("comment_action_sort", value);
        } else if (item.equals(search)) {
            SettingsSingleton.getSettings().comment_action_search = !SettingsSingleton.getSettings().comment_action_search;
            boolean value = SettingsSingleton.getSettings().comment_action_search;
            SettingsSingleton.getInstance().putBooleanPref("comment_action_search", value);
        } else if (item.equals(recents)) {
            SettingsSingleton.getSettings().comment_action_recents = !SettingsSingleton.getSettings().comment_action_recents;
            boolean value = SettingsSingleton.getSettings().comment_action_recents;
            SettingsSingleton.getInstance().putBooleanPref("comment_action_recents", value);
        } else if (item.equals(translate)) {
            SettingsSingleton.getSettings().comment_action_translate = !SettingsSingleton.getSettings().comment_action_translate;
            boolean value = SettingsSingleton.getSettings().comment_action_translate;
            SettingsSingleton.getInstance().putBooleanPref("comment_action_translate", value);
        }


        // Runs after any toggle, and also for an item that matched no branch, rebuilding the
        // visible action list from the settings before the grid is redrawn.
        ActionItemsHolder.getInstance().applyActionSettings();
        binding.recyclerView.getAdapter().notifyDataSetChanged();
        return true;
    }

    /**
     * Builds the popup fresh on each header tap, so every check mark reflects the settings at that
     * moment.
     */
    void showActionVisibilityMenu(final View v) {
        PopupMenu2 popupMenu = ThemeWrapperFactory.createPopupMenuWithStyle(v, 5);

        // Visibility toggles sit in a submenu, listed alphabetically, while Reset order stays in
        // the top-level menu.
        Menu overflow = popupMenu.getMenu().addSubMenu("Action visibility");

        MenuItem aboutItem = overflow.add("About");
        aboutItem.setCheckable(true);
        aboutItem.setChecked(SettingsSingleton.getSettings().comment_action_about);
        MenuItem collapseItem = overflow.add("Collapse all");
        collapseItem.setCheckable(true);
        collapseItem.setChecked(SettingsSingleton.getSettings().comment_action_collapse_all);
        MenuItem recentsItem = overflow.add("Recents");
        recentsItem.setCheckable(true);
        recentsItem.setChecked(SettingsSingleton.getSettings().comment_action_recents);
        MenuItem refreshItem = overflow.add("Refresh");
        refreshItem.setCheckable(true);
        refreshItem.setChecked(SettingsSingleton.getSettings().comment_action_refresh);
        MenuItem replyItem = overflow.add("Reply");
        replyItem.setCheckable(true);
        replyItem.setChecked(SettingsSingleton.getSettings().comment_action_reply);
        MenuItem settingsItem = overflow.add("Settings");
        settingsItem.setCheckable(true);
        settingsItem.setChecked(SettingsSingleton.getSettings().comment_action_settings);
        MenuItem searchItem = overflow.add("Search");
        searchItem.setCheckable(true);
        searchItem.setChecked(SettingsSingleton.getSettings().comment_action_search);
        MenuItem sortItem = overflow.add("Sort");
        sortItem.setCheckable(true);
        sortItem.setChecked(SettingsSingleton.getSettings().comment_action_sort);
        MenuItem sportsItem = overflow.add("Sports mode");
        sportsItem.setCheckable(true);
        sportsItem.setChecked(SettingsSingleton.getSettings().comment_action_sports_mode);
        MenuItem translateItem = overflow.add("Translate");
        translateItem.setCheckable(true);
        translateItem.setChecked(SettingsSingleton.getSettings().comment_action_translate);
        MenuItem viewPostImagesItem = overflow.add("View images");
        viewPostImagesItem.setCheckable(true);
        viewPostImagesItem.setChecked(SettingsSingleton.getSettings().comment_action_images);

        // No check state; clicking it takes the early reset path in onActionItemSelected.
        MenuItem defaultItem = popupMenu.getMenu().add("Reset order");

        // The lambda captures the local item references so the handler can identify the clicked
        // item by equality rather than by id or title.
        popupMenu.setOnMenuItemClickListener((item) -> onActionItemSelected(defaultItem, replyItem, refreshItem, aboutItem, viewPostImagesItem, collapseItem, sportsItem, settingsItem, sortItem, searchItem, recentsItem, translateItem, item));
        popupMenu.show();
    }

    /**
     * Any CloseEvent on the bus closes this sheet; allowing state loss lets the dismissal go
     * through even after the host has saved its state.
     */
    @Subscribe
    public void onClose(CloseEvent event) {
        this.dismissAllowingStateLoss();
    }

    /**
     * Adapter over the shared action list; positions index that list and each entry is an action
     * id.
     */
    class ActionsAdapter extends RecyclerView.Adapter implements ListReorderCallback.OnItemMoveListener {

        public ActionsAdapter() {
            // Stable ids are the action ids themselves (see getItemId), so every id should appear
            // in the list at most once.
            this.setHasStableIds(true);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAction((ActionViewHolder) holder, position);
        }

        /**
         * The list holds boxed Integers; the cast unboxes the entry at this position into the
         * action id.
         */
        public void bindAction(ActionViewHolder holder, int position) {
            holder.bind((Integer) ActionItemsHolder.getInstance().getActions().get(position));
        }

        @Override
        public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActionViewHolder(new MoreActionsItemView(parent.getContext()));
        }

        /**
         * Uses the two positions as values to look up in the list: indexOf finds where
         * fromPosition and toPosition occur, and those indices drive the move.
         */
        @Override
        public void onMove(int fromPosition, int toPosition) {

            int oldIndex = ActionItemsHolder.getInstance().getActions().indexOf(fromPosition);
            int newIndex = ActionItemsHolder.getInstance().getActions().indexOf(toPosition);

            // remove receives an int, so it removes by index rather than by value; then
            // fromPosition is inserted at newIndex.
            ActionItemsHolder.getInstance().getActions().remove(oldIndex);
            ActionItemsHolder.getInstance().getActions().add(newIndex, fromPosition);

            // Re-reads where fromPosition ended up after insertion so the move animation targets
            // its real new index.
            int index = ActionItemsHolder.getInstance().getActions().indexOf(fromPosition);

            // Persists the new order before notifying, so the saved order already matches what the
            // grid animates.
            ActionItemsHolder.getInstance().saveActions();

            notifyItemMoved(oldIndex, index);
        }

        @Override
        public int getItemCount() {
            return ActionItemsHolder.getInstance().getActions().size();
        }

        /**
         * Returns the action id stored at the position, matching the stable-id setting in the
         * constructor.
         */
        @Override
        public long getItemId(int position) {
            return ((Integer) ActionItemsHolder.getInstance().getActions().get(position)).intValue();
        }
    }

    /**
     * Holds one grid cell and remembers which action id it currently shows.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {

        private int actionId;

        public ActionViewHolder(View v) {
            super(v);
        }

        /**
         * Runs the action, then always dismisses this sheet, including for ids that openMoreAction
         * does nothing with.
         */
        private void onActionClicked(int id, View v) {
            openMoreAction(getActivity(), getFragmentManager(), getTag(), id, MoreActionsFragment.this);
            MoreActionsFragment.this.dismissAllowingStateLoss();
        }

        /**
         * Stores the id, sets the cell's label and icon from ActionItemsHolder, and installs a
         * click listener capturing this id, so a recycled holder gets a new listener on each bind.
         */
        public void bind(int id) {
            this.actionId = id;
            ((MoreActionsItemView) itemView).setLabel(ActionItemsHolder.getActionName(id));
            ((MoreActionsItemView) itemView).setIconResource(ActionItemsHolder.getActionIcon(id));

            itemView.setOnClickListener((v) -> {
                onActionClicked(id, v);
            });
        }

        public int getActionId() {
            return actionId;
        }
    }

    /**
     * Dispatches one action by id. Most ids post an event on the shared bus and leave the work to
     * subscribers; 7 starts the preferences screen and 8, 10 and 11 open other sheets through
     * SheetLauncher. An id with no branch, such as 2 or any value above 11, does nothing here.
     */
    public void openMoreAction(FragmentActivity a, FragmentManager fragmentManager, String inquiry, int id, MoreActionsFragment moreActionsFragment) {

        if (id == 0) {
            DefaultInstanceHolder.getInstance().post(new OpenInboxEvent());
        } else if (1 == id) {
            DefaultInstanceHolder.getInstance().post(new OpenSearchEvent());
        } else if (3 == id) {
            DefaultInstanceHolder.getInstance().post(new OpenSettingsEvent());
        } else if (4 == id) {
            DefaultInstanceHolder.getInstance().post(new OpenAboutEvent());
        } else if (5 == id) {
            DefaultInstanceHolder.getInstance().post(new OpenCollapseEvent());
        } else if (6 == id) {
            DefaultInstanceHolder.getInstance().post(new OpenRecentsEvent());
        } else if (7 == id) {
            // The mode extra comes from an integer resource so the preferences screen opens in the
            // mode that resource selects.
            Intent preferencesIntent = new Intent(a, PreferencesActivity.class);
            preferencesIntent.putExtra("mode", LemmyApplication.getIntegerResource(IntegerRes.preferencesMode));
            a.startActivity(preferencesIntent);
        } else if (8 == id) {
            // Both this branch and id 11 rely on getPost() returning the post this sheet was
            // opened for.
            SheetLauncher.showForPost(PostSortFragment.class, fragmentManager, getPost());
        } else if (9 == id) {
            DefaultInstanceHolder.getInstance().post(new OpenSortEvent());
        } else if (10 == id) {
            SheetLauncher.showWithoutArgs(ItemListDialog.class, fragmentManager);
        } else if (11 == id) {
            SheetLauncher.showForPostId(TranslateAllBottomSheet.class, fragmentManager, getPost().get_id());
        }
    }
}
