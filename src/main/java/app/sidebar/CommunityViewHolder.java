/*
 * Binds one community row in the sidebar list and drives its overflow menu. bind shows the actor's
 * label and host description, styles the row by whether it equals the selected actor, and resets
 * the click listeners: a tap posts an ItemRequest with false, a long press one with true. The
 * overflow button builds a popup whose items are matched by identity in onMenuItemSelected.
 * Depending on the item, that method toggles favourites, stores the default community, posts
 * requests, opens sheets, or opens dialogs that store a per-community sort or view mode.
 */
package app.sidebar;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.util.TypefaceCache;

import app.lists.CommunityManager;

import app.lists.FavouriteCommunityManager;

import app.support.DefaultInstanceHolder;

import app.support.ThemeModeHelper;

import app.image.LayoutResIds;

import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.ui.common.ThemedDialogBuilder;

import app.ui.common.MonetColors;

import app.ui.common.ThemeWrapperFactory;

import app.ui.common.ToastUtils;

import app.ui.binding.ListHeaderBinding;

import app.summary.SheetLauncher;

import app.summary.ActorSheetFragment;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import app.model2.CommunitiesChangedEvent;

import app.model2.ItemRequest;

import app.dialog.SubscriptionToggleMenu;

import app.viewholder.ContextViewHolder;

import app.actor.Actor;

import app.community.prefs.CommunitySortStore;

import app.community.prefs.CommunityViewStore;

import app.util2.ResourceText;

import toolbar.PopupMenu2;

import androidx.core.graphics.ColorUtils;

public class CommunityViewHolder extends ContextViewHolder {
    ListHeaderBinding binding;
    Actor community;
    int position;
    /**
     * The holder sets its own drawable as the item background, so the highlight methods only need
     * to change its color.
     */
    GradientDrawable background;

    public CommunityViewHolder(Context context, ListHeaderBinding binding) {
        super(context, binding.getRoot());
        this.binding = binding;
        // Attached once; onMenuClick reads the community field, so the menu always refers to the
        // actor from the latest bind.
        binding.moreButton.setOnClickListener(this::onMenuClick);
        background = new GradientDrawable();
        itemView.setBackground(background);

        // The text is set once here, and bind only toggles the subtitle's visibility.
        binding.subtitleText.setText(ResourceIdsOne.default_label);
    }

    /**
     * Each MenuItem is compared with the items created in the same onMenuClick call, so the
     * parameter a label was stored in decides the action. For example, the item labelled
     * add_community arrives as moderators and opens a SubscriptionToggleMenu sheet. The method
     * returns true every time, so the click counts as handled even when no item matches.
     */
    private boolean onMenuItemSelected(MenuItem fav, MenuItem def, MenuItem feed, MenuItem profile, MenuItem request, MenuItem sort, MenuItem moderators, MenuItem modlog, MenuItem menuItem) {
        if(menuItem.equals(fav)) {
            FavouriteCommunityManager.getInstance().toggleFavourite(community);
        } else if (menuItem.equals(def)) {
            // The default is changed in memory, saved as the serialized actor under
            // "community_default", and only then announced, so listeners reading the settings see
            // the new default.
            SettingsSingleton.getSettings().defaultCommunity = community;
            SettingsSingleton.getInstance().putStringPref("community_default", community.serialize());
            DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
            ToastUtils.showToast(ResourceIdsOne.default_community_set);
        } else if (menuItem.equals(feed)) {
            showCommunityFeedDialog();
        } else if (menuItem.equals(profile)) {
            SheetLauncher.showForActor(ActorSheetFragment.class, getFragmentManager(), getCommunity());
        } else if (menuItem.equals(request)) {
            // true here matches the long-press request in bind, while a plain tap sends false.
            DefaultInstanceHolder.getInstance().post(new ItemRequest(community, true));
        } else if (menuItem.equals(sort)) {
            showSortDialog();
        } else if (menuItem.equals(moderators)) {
            showModeratorsDialog();
        } else if (menuItem.equals(modlog)) {
            showModlogDialog();
        }

        return true;
    }

    public static CommunityViewHolder create(ViewGroup parent) {
        ListHeaderBinding binding = ListHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new CommunityViewHolder(parent.getContext(), binding);
    }

    /**
     * Both this and showModlogDialog open the same SubscriptionToggleMenu sheet for the bound
     * community.
     */
    private void showModeratorsDialog() {
        SheetLauncher.showForActor(SubscriptionToggleMenu.class, getFragmentManager(), community);
    }

    private void showModlogDialog() {
        SheetLauncher.showForActor(SubscriptionToggleMenu.class, getFragmentManager(), community);
    }

    /**
     * Reached from the item labelled community_sort. The positive button opens a list of sort
     * names, the neutral button drops this community's stored sort, and cancel just dismisses.
     */
    private void showCommunityFeedDialog() {
        ThemedDialogBuilder.createThemedDialogBuilder(context)
                .setPositiveButton(ResourceIdsOne.community_sort, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String[] sortArray = context.getResources().getStringArray(LayoutResIds.sort_options);
                        // Labels and values come from the same string array, so the stored sort is
                        // the displayed label itself; picking the third entry stores sortArray[2].
                        final String[] sortValues = context.getResources().getStringArray(LayoutResIds.sort_options);
                        ThemedDialogBuilder.createThemedDialogBuilder(context)
                                .setItems(sortArray, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CommunitySortStore.setSort(getCommunity(), sortValues[which]);
                                    }
                                }).show();
                    }
                }).setNegativeButton(ResourceIdsOne.cancel, null)
                .setNeutralButton(ResourceIdsOne.reset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommunitySortStore.clearSort(community);
                    }
                }).create().show();
    }

    /**
     * Reached from the item labelled community_view. It has the same layout as the sort dialog but
     * sets the view mode, and reset clears the stored view.
     */
    private void showSortDialog() {
        ThemedDialogBuilder.createThemedDialogBuilder(context)
                .setPositiveButton(ResourceIdsOne.community_view, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] viewOptionsArray = new String[]{ResourceText.getString(ResourceIdsOne.view_mode_0), ResourceText.getString(ResourceIdsOne.view_mode_1),ResourceText.getString(ResourceIdsOne.view_mode_2),ResourceText.getString(ResourceIdsOne.view_mode_3),ResourceText.getString(ResourceIdsOne.view_mode_4),ResourceText.getString(ResourceIdsOne.view_mode_5)};
                        ThemedDialogBuilder.createThemedDialogBuilder(context)
                                .setItems(viewOptionsArray, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Each index maps to the same number, so choosing the
                                        // sixth label, view_mode_5, stores view mode 5.
                                        int[] viewOptions = new int[]{ 0, 1, 2, 3, 4, 5 };
                                        CommunityViewStore.setView(getCommunity(), viewOptions[which]);
                                    }
                                }).show();
                    }
                }).setNegativeButton(ResourceIdsOne.cancel, null)
                .setNeutralButton(ResourceIdsOne.reset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommunityViewStore.clearView(getCommunity());
                    }
                }).create().show();
    }

    /**
     * Runs each time the holder is reused, so every listener and visibility is set here rather
     * than once. The subtitle check dereferences the default community in the settings, which
     * therefore must be non-null.
     */
    public void bind(int position, Actor community, Actor selected) {
        this.position = position;
        this.community = community;

        binding.countText.setText(community.getLabel());
        // Hidden when the host is null or empty, since StringUtils treats both the same.
        binding.titleText.setVisibility(StringUtils.isNotEmpty(community.getHost()) ? View.VISIBLE : View.GONE);
        binding.titleText.setText(community.describe(false));

        // ObjectUtils.equals is null-safe, so a null selected actor just leaves the row
        // unselected.
        boolean isSelected = ObjectUtils.equals(this.community, selected);
        // Typeface 3 for the selected row and 9 otherwise, with the link color also marking the
        // selected one.
        binding.countText.setTypeface(TypefaceCache.getTypeface(isSelected ? 3 : 9));
        binding.countText.setTextColor(isSelected ? MonetColors.getLinkColor() : ThemeModeHelper.resolveMode(getContext(), false));

        // Both branches leave the background transparent; only highlight() tints it.
        if(isSelected) {
            clearHighlight();
        } else {
            unhighlight();
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the field at click time rather than capturing the bind
                // argument.
                DefaultInstanceHolder.getInstance().post(new ItemRequest(CommunityViewHolder.this.community, false));
            }
        });
        // The row bound at position 1 gets no long press. The listener is cleared explicitly
        // because a recycled holder could still carry one from an earlier bind.
        if(getListPosition() != 1) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DefaultInstanceHolder.getInstance().post(new ItemRequest(CommunityViewHolder.this.community, true));
                    return true;
                }
            });
        } else {
            itemView.setOnLongClickListener(null);
        }

        binding.moreButton.setVisibility(View.VISIBLE);

        // These buttons only appear when this community has a stored sort or view override.
        binding.sortButton.setVisibility(CommunitySortStore.hasSort(community) ? View.VISIBLE : View.GONE);
        binding.viewModeButton.setVisibility(CommunityViewStore.hasView(getCommunity()) ? View.VISIBLE : View.GONE);

        // Mark the default community when highlighting it is enabled
        binding.subtitleText.setVisibility((SettingsSingleton.getSettings().defaultCommunity.equals(community) && SettingsSingleton.getSettings().highlightDefault) ? View.VISIBLE : View.GONE);

        binding.actorView.setActorId(community.getActorId());
    }

    public Actor getCommunity() {
        return community;
    }

    /**
     * The row's type inside CommunityListAdapter, where every community row is type 1. The
     * drawer's ConcatAdapter isolates view types, so getItemViewType would give the global type.
     */
    public int getViewType() {
        return 1;
    }

    public int getListPosition() {
        return position;
    }

    void onMenuClick(View v) {
        // A new popup is built on each click, so labels and visibility reflect the current
        // favourite and membership state.
        PopupMenu2 menu = ThemeWrapperFactory.createPopupMenu(v);

        MenuItem request = menu.getMenu().add(ResourceIdsOne.menu_request);
        MenuItem fav = menu.getMenu().add(FavouriteCommunityManager.getInstance().isFavourite(community) ? ResourceIdsOne.remove_favourite : ResourceIdsOne.add_favourite);
        MenuItem profile = menu.getMenu().add(ResourceIdsOne.view_profile);
        profile.setVisible(community.isFollowable());
        MenuItem def = menu.getMenu().add(ResourceIdsOne.set_default);
        MenuItem moderators = menu.getMenu().add(ResourceIdsOne.add_community);
        // The add and remove items are mutually exclusive, depending on membership in
        // CommunityManager, and both are hidden for aggregate actors.
        moderators.setVisible(!CommunityManager.getInstance().containsCommunity(community) && !community.isAggregate());
        MenuItem modlog = menu.getMenu().add(ResourceIdsOne.remove_community);
        modlog.setVisible(CommunityManager.getInstance().containsCommunity(community) && !community.isAggregate());
        MenuItem feed = menu.getMenu().add(ResourceIdsOne.community_sort);
        MenuItem sort = menu.getMenu().add(ResourceIdsOne.community_view);

        // Users get neither the sort nor the view item.
        if(getCommunity().isUser()) {
            feed.setVisible(false);
            sort.setVisible(false);
        }

        menu.setOnMenuItemClickListener(menuItem -> onMenuItemSelected(fav, def, feed, profile, request, sort, moderators, modlog, menuItem));
        menu.show();
    }

    public void highlight() {
        // The tint is the link color at alpha 42 of 255, about 16 percent, so even a fully opaque
        // link color becomes a faint background.
        background.setColor(ColorUtils.setAlphaComponent(MonetColors.getLinkColor(), 42));
    }

    public void unhighlight() {
        background.setColor(Color.TRANSPARENT);
    }

    public void clearHighlight() {
        background.setColor(Color.TRANSPARENT);
    }
}
