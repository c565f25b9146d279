/*
 * Shows a bottom sheet whose rows are SheetItem objects in a RecyclerView, with an optional search
 * box, bottom action buttons, a trailing loading row and load-more on scroll. Subclasses turn
 * features on by overriding the boolean and icon hooks, which onViewCreated reads once, and then
 * fill the list through addItem from onListReady or later. Typing in the search box rebuilds
 * filteredItems, and getActiveItems picks that list or items depending on whether the box has
 * text. Item counts, view types, binding and click lookups in ItemAdapter all read through
 * getActiveItems. A row tap either toggles an account checkbox or hands the item to setCallback.
 */
package app.ui.sheet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actor.Actor;
import app.dialog.TimeFilterSheet;
import app.drawer.DividerAdapter;
import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ViewIds;
import app.links.LinkClassifier;
import app.lists.ActorIconCache;
import app.media.ImageUrls;
import app.navigation.TitledCallbackItem;
import app.spans.BadgeSpan;
import app.ui.common.FederatedInstance;
import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.PaddingUtils;
import app.util2.ColorUtils;
import app.util2.LogUtils;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.ui.views.core.MaterialRow;
import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;
import io.sellalio.lemmy_sync.ui.views.monet.MonetCheckbox;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSearchBoxView;
import io.sellalio.lemmy_sync.ui.views.monet.buttons.MonetActionButtons;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomProgressBar;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomSubtleDividerView;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

// holds both regular and filtered items
public abstract class BaseSheetFragment extends app.summary.BaseSheetFragment implements
        TitledCallbackItem {

    /**
     * Master list in display order; addItem appends, duplicates are allowed, and it is what the
     * adapter shows while the search box is empty.
     */
    public ArrayList<SheetItem> items = new ArrayList<>();
    /**
     * Rebuilt from scratch by every filterItems call; only read while the search box holds text.
     */
    public ArrayList<SheetItem> filteredItems = new ArrayList<>();

    /**
     * Returned by getContentView; when a loading indicator or search box is used, onViewCreated
     * gives it match-parent layout params.
     */
    LinearLayout contentLayout;
    SheetHeaderView headerView;
    RecyclerView recyclerView;

    View bottomBar;
    MonetActionButtons actionButtons;

    /**
     * The three adapters are null until onViewCreated builds them, so addItem, showLoading,
     * resetItems and similar calls need the view to exist first.
     */
    ItemAdapter itemAdapter;
    LoadingAdapter loadingAdapter;
    ConcatAdapter concatAdapter;

    /**
     * getActiveItems reads this even when hasSearchBox returns false, so it must be non-null
     * whenever the list is counted or bound.
     */
    MonetSearchBoxView searchBox;

    /**
     * Called by ItemViewHolder's trailing button with whichever item that holder currently has
     * bound.
     */
    public void onItemActionClicked(View view, SheetItem sheetItem) {}

    /**
     * Wired as the second listener in actionButtons.setClickListeners; it drops the view and calls
     * the no-argument hook.
     */
    protected void onSecondaryActionLongClickView(View view) {
        onSecondaryActionLongClick();
    }

    public void onSecondaryActionLongClick() {

    }

    public void onPrimaryActionClicked(View view) {
        onPrimaryAction();
    }

    public void onPrimaryAction() {}

    /**
     * Gaining focus opens the keyboard and expands the sheet so the filtered list has room; losing
     * focus changes nothing.
     */
    private void onSearchFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            searchBox.showKeyboard();
            expand();
        }
    }

    /**
     * The header close button is routed here when hasHeaderButton is true, so it runs the search
     * action hook rather than dismissing the sheet.
     */
    private void onFooterClicked(View view) {
        onSearchActionClicked(view);
    }

    private void onAddButtonClicked(View view) {
        onAddAction();
    }

    /**
     * This and the other feature hooks below are read only inside onViewCreated, so a value that
     * changes afterwards has no effect on the built sheet.
     */
    public boolean hasSearchBox() {
        return false;
    }

    /**
     * When true, the loading row is visible from the start and reloadItems is not called during
     * setup, so the subclass must hide it itself.
     */
    public boolean hasLoadingIndicator() {
        return false;
    }

    public boolean hasHeaderButton() {
        return false;
    }

    /**
     * Passed to actionButtons.configure only when hasActionButtons returns true.
     */
    public int getPrimaryActionIcon() {
        return 0;
    }

    public int getSecondaryActionIcon() {
        return 0;
    }

    /**
     * When it returns false, onViewCreated hides the search box's clear icon.
     */
    public boolean searchBoxHiddenByDefault() {
        return false;
    }

    /**
     * Also gates load-more: the scroll listener does nothing while this is true.
     */
    private boolean isLoadingShown() {
        return loadingAdapter.isLoadingVisible();
    }

    /**
     * onViewCreated applies the hint only when ResourceText.isValid accepts this value, so the
     * default NO_HINT leaves the box's own hint.
     */
    public int getSearchHintRes() {
        return ResourceText.NO_HINT;
    }

    @Override
    public boolean shouldExpandOnShow() {
        return true;
    }

    public void onSearchActionClicked(View view) {}

    public void onAddAction() {}

    public void closeSheet() {
        dismissSheet();
    }

    public View getContentView() {
        return contentLayout;
    }

    /**
     * True while the sheet is attached and its views exist, so results that arrive later may
     * still touch them.
     */
    public boolean isUiReady() {
        return isAdded() && getView() != null;
    }

    /**
     * Exceptions from the refresh are logged rather than thrown, so a refresh at an awkward moment
     * does not crash. resetItems and addItemWithRefresh call the adapter directly and get no such
     * guard.
     */
    protected void notifyItemsChanged() {
        try {
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void clearSearch() {
        searchBox.clearText();
    }

    /**
     * Only a TimeFilterSheet may retitle the header at runtime; any other subclass gets a
     * RuntimeException. Other sheets take their title from getTitle during onViewCreated.
     */
    public void setHeaderTitle(String title) {
        if (this instanceof TimeFilterSheet) {
            headerView.setTitleText(title);
            return;
        }
        throw new RuntimeException("YOU SHOULDN'T BE USING THIS");
    }

    public boolean hasActionButtons() {
        return false;
    }

    public boolean supportsInfiniteScroll() {
        return false;
    }

    /**
     * Only items is cleared. filteredItems keeps its old contents until the next filterItems call
     * rebuilds it.
     */
    public final void resetItems(boolean shouldNotify) {
        items.clear();
        if (shouldNotify) itemAdapter.notifyDataSetChanged();
    }

    public void onLoadMore() {}

    /**
     * Runs during setup when neither a loading indicator nor a search box is used. It drops the
     * loading row and then redraws the item rows.
     */
    public void reloadItems() {
        hideLoadingAndRefresh();
        notifyItemsChanged();
    }

    public int getBottomBarHeight() {
        return 0;
    }

    /**
     * A full refresh is used because the loading adapter's count switches between one and zero.
     */
    public void hideLoadingAndRefresh() {
        loadingAdapter.setLoading(false);
        loadingAdapter.notifyDataSetChanged();
    }

    public void onListReady() { }

    /**
     * Appends and refreshes at once. For a batch, call addItemWithRefresh with false for each
     * item, then notifyItemsChanged once.
     */
    public final SheetItem addItem(SheetItem sheetItem) {
        return addItemWithRefresh(sheetItem, true);
    }

    /**
     * A null item is rejected before the list is touched. The item itself is returned so it can be
     * kept or chained, for example with withTag.
     */
    public final SheetItem addItemWithRefresh(SheetItem sheetItem, boolean performRefresh) {
        if (sheetItem == null) {
            throw new RuntimeException("Null item");
        }
        items.add(sheetItem);
        if (performRefresh) {
            itemAdapter.notifyDataSetChanged();
        }
        return sheetItem;
    }

    /**
     * Keeps items whose title contains the query in any letter case. An empty query matches every
     * titled item. A null title never matches, so SeparatorItem rows drop out of any search. For
     * example, "no" keeps both "Notes" and "Unknown". Called by the search watcher on every text
     * change.
     */
    public final void filterItems(CharSequence charSequence) {
        filteredItems.clear();
        for (SheetItem sheetItem : items) {
            if (StringUtils.containsIgnoreCase(sheetItem.title, charSequence)) {
                filteredItems.add(sheetItem);
            }
        }
        notifyItemsChanged();
    }

    /**
     * The index is relative to the active list and to ItemAdapter alone; ConcatAdapter hands
     * ItemAdapter local positions, so the spacer added above does not shift it.
     */
    public final SheetItem getItemAt(int index) {
        return getActiveItems().get(index);
    }

    private ArrayList<SheetItem> getActiveItems() {
        // A search box with any text switches every reader to the filtered list; clearing it
        // brings back the full list without refiltering.
        return (searchBox.hasText()) ? filteredItems : items;
    }

    public int getActiveItemCount() {
        return getActiveItems().size();
    }

    /**
     * Turns on the single progress row after the items; while it shows, the scroll listener will
     * not call onLoadMore again.
     */
    public void showLoading() {
        loadingAdapter.setLoading(true);
        loadingAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return AppResourceIdsM.fragment_list_sheet;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Setup runs in a fixed order: find the views, style the header, build the adapters, apply
        // the optional features, and call onListReady last so subclasses add items only once the
        // adapters exist.
        super.onViewCreated(view, bundle);
        contentLayout = view.findViewById(ViewIds.content_layout);
        headerView = view.findViewById(ViewIds.sheet_header);
        recyclerView = view.findViewById(ViewIds.recycler_view);
        bottomBar = view.findViewById(ViewIds.bottom_bar);
        actionButtons = view.findViewById(ViewIds.action_buttons);
        searchBox = view.findViewById(ViewIds.search_box);
        headerView.applyTheme(isDarkTheme());
        headerView.setTitleResource(getTitle());
        headerView.setCloseVisible(hasHeaderButton());
        headerView.setStandaloneStyle(!usesEmbeddedStyle());
        actionButtons.refreshStyles(isDarkTheme());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both adapters use the row position as the stable id, so ids are isolated per child
        // adapter to keep them from colliding. View types are also isolated so ItemAdapter's types
        // 0 and 1 cannot clash with those of the loading or spacer adapters.
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder()
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .setIsolateViewTypes(true)
                .build();
        itemAdapter = new ItemAdapter();
        // The loading row starts visible exactly when the subclass declares a loading indicator.
        loadingAdapter = new LoadingAdapter(hasLoadingIndicator());
        concatAdapter = new ConcatAdapter(config, itemAdapter, loadingAdapter);
        recyclerView.setAdapter(concatAdapter);
        if (hasActionButtons()) {
            actionButtons.configure(
                    getPrimaryActionIcon(),
                    getBottomBarHeight(),
                    getSecondaryActionIcon()
            );
            actionButtons.setClickListeners(
                    this::onPrimaryActionClicked,
                    this::onSecondaryActionLongClickView,
                    this::onAddButtonClicked
            );
            bottomBar.setVisibility(View.VISIBLE);
            // The bar is measured with unspecified specs, and its height becomes the list's bottom
            // padding so the last rows can scroll out from under the bar.
            bottomBar.measure(0, 0);
            int height = bottomBar.getMeasuredHeight();
            recyclerView.setPadding(0, 0, 0, height);
        }
        if (hasSearchBox()) {
            // With a search box the header is hidden, and the search box takes its place.
            headerView.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);
            if (!searchBoxHiddenByDefault()) {
                searchBox.hideClearIcon();
            }
            searchBox.measure(-1, -2);
            // A spacer taller than the search box by 40dp is inserted ahead of the items, so the
            // first row starts below the box. For example, a box measured at 150px on a 2x screen
            // gives a 230px spacer.
            int spacingHeight = searchBox.getMeasuredHeight() + DensityUtils.dpToPx(40);
            concatAdapter.addAdapter(
                    0,
                    new DividerAdapter(spacingHeight, DensityUtils.dpToPx(16))
            );
            // The search box icon and the header close button both end in onSearchActionClicked.
            searchBox.setOnIconClickListener(this::onSearchActionClicked);
            if (ResourceText.isValid(getSearchHintRes())) {
                searchBox.setHintRes(getSearchHintRes());
            }
            searchBox.setOnFocusChangeListener(this::onSearchFocusChanged);
            // Filtering happens while the text changes, so the filtered list is current before the
            // adapter reads it.
            searchBox.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filterItems(s);
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
        if (hasHeaderButton()) {
            headerView.setCloseClickListener(this::onFooterClicked);
        }
        // Sheets with a loading indicator or search box get match-parent content. Other sheets
        // refresh immediately, because no later load will do it for them.
        if (hasLoadingIndicator() || hasSearchBox()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            contentLayout.setLayoutParams(layoutParams);
        } else {
            reloadItems();
        }
        if (supportsInfiniteScroll()) {
            // Fires on every scroll step. It skips while loading or while a search is active, then
            // asks for more when the last visible position reaches the concat adapter's final
            // position, which counts the spacer and loading row too. For example, with 20 items
            // and a spacer the count is 21, and position 20 being visible triggers onLoadMore.
            // Repeated triggers stop only once showLoading has set the loading flag.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (isLoadingOf(BaseSheetFragment.this)) {
                        return;
                    }
                    if (searchBox.hasText()) {
                        return;
                    }
                    int itemCount = rv.getAdapter().getItemCount();
                    int lastVisibleItemPos = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                    if ((lastVisibleItemPos >= itemCount - 1) && !isLoadingOf(BaseSheetFragment.this)) {
                        onLoadMore();
                    }
                }
            });
        }
        // Last setup step; subclasses fill the list here once adapters and listeners are in place.
        onListReady();
    }

    /**
     * Text row with the note icon, drawn by the plain branch of bind.
     */
    public class NoteItem extends SheetItem {
        public NoteItem(String str) {
            super(str);
            iconRes = ResourceIds.ic_note;
        }
    }

    /**
     * Bound like ProfileItem because it extends it, but bind also shows an enabled forward-arrow
     * button that reports to onItemActionClicked.
     */
    public class ClickableItem extends ProfileItem {
        public ClickableItem(int resId, Actor actor) {
            super(resId, actor);
        }
    }

    /**
     * The title comes from a string resource, not from the actor. bind shows a user or community
     * avatar depending on the actor's kind.
     */
    public class ProfileItem extends SheetItem {

        Actor profile;

        public ProfileItem(int resId, Actor actor) {
            super(ResourceText.getText(resId));
            this.profile = actor;
        }

        public Actor getProfile() {
            return profile;
        }

        /**
         * The actor id serves as the handle passed to the row's avatar setters.
         */
        public String getHandle() {
            return profile.getActorId();
        }

        public String getDescription() {
            return profile.describe(true);
        }

        public void setProfile(Actor actor) {
            this.profile = actor;
        }
    }

    /**
     * Unlike ProfileItem, the title is the actor's own label, and bind always shows it in the
     * community style.
     */
    public class ProfileSummaryItem extends SheetItem {

        Actor profile;

        public ProfileSummaryItem(Actor actor) {
            super(actor.getLabel());
            this.profile = actor;
        }

        public Actor getProfile() {
            return profile;
        }

        public String getHandle() {
            return profile.getActorId();
        }

        public String getDescription() {
            return profile.describe(true);
        }
    }

    /**
     * Row for a server; bind builds its subtitle and icon from the instance's software name and
     * version.
     */
    public class InstanceItem extends SheetItem {

        FederatedInstance instance;

        public InstanceItem(FederatedInstance instance) {
            super(instance.getName());
            this.instance = instance;
        }

        public FederatedInstance getInstance() {
            return this.instance;
        }
    }

    public class SiteItem extends SheetItem {
        String host;

        public SiteItem(int resId, String iconUrl, String host) {
            super(resId);
            this.host = host;
            try {
                URL url = new URL(iconUrl.replace("www.", ""));
                String faviconUrl = "https://" + url.getHost() + "/favicon.ico";
                ActorIconCache.getInstance().cacheIcon(host, faviconUrl);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        public String getHost() {
            return host;
        }
    }

    /**
     * Account row with a checkbox. The avatar is cached under the account URL when one is given.
     * The item starts checked unless unchecked is true, and a row tap toggles it in place.
     */
    public class AccountItem extends SheetItem {

        String user;
        String url;
        String host;

        public AccountItem(String user, String displayName, String url, String host, String avatarUrl, boolean unchecked) {
            super(displayName);
            this.user = user;
            this.url = url;
            this.host = host;
            if (StringUtils.isNotEmpty(avatarUrl)) {
                ActorIconCache.getInstance().cacheIcon(url, avatarUrl);
            }
            if (!unchecked) {
                check();
            }
        }

        public String getUrl() {
            return url;
        }

        /**
         * Joins user and host with '@', so user "ann" on host "h" gives "ann@h".
         */
        public String getFullName() {
            return user + "@" + host;
        }
    }

    /**
     * Link row with the generic link icon. bind shows an open button, a favicon image and the URL
     * as the subtitle.
     */
    public class WebsiteItem extends SheetItem {

        String url;

        public WebsiteItem(int resId, String url) {
            super(ResourceIds.ic_link, resId);
            this.url = url;
        }

        public String getFaviconUrl() {
            if (LinkClassifier.isImageLink(url)) {
                return ImageUrls.resolve(url);
            }
            try {
                URL url = new URL(this.url.replace("www.", ""));
                return "https://" + url.getHost() + "/favicon.ico";
            } catch (Exception ignored) {}
            return "https://i.imgur.com/WBE7XGR.png";
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Same result as NoteItem but static, so it can be built without a sheet instance.
     */
    public static class IconItem extends SheetItem {
        public IconItem(String str) {
            super(str);
            this.iconRes = ResourceIds.ic_note;
        }
    }

    /**
     * typeRes is given to BadgeSpan for the title badge and shown as hex text in the subtitle
     * through ColorUtils.toHex.
     */
    public class ResourceUserItem extends SheetItem {

        int typeRes;

        public ResourceUserItem(String str, int typeRes) {
            super(str);
            this.typeRes = typeRes;
        }

        /**
         * Requires a display name with at least one '@'; without one, reading parts[1] throws
         * ArrayIndexOutOfBoundsException. Only the first two parts are used, for example
         * "ann@h%org" becomes a /u/ann profile path on host h.org.
         */
        public String getProfileUrl() {
            String[] parts = getDisplayName().split("@");
            String host = parts[1];
            String name = parts[0];
            return "https://" + host + "/u/" + name;
        }

        /**
         * Titles store '%' in place of '.'. The replacement "\\." is the escaped literal dot, so
         * "h%org" becomes "h.org".
         */
        public String getDisplayName() {
            return title.replaceAll("%", "\\.");
        }
    }

    public class SubtitleItem extends SheetItem {

        String subtitle;

        public SubtitleItem(String str, String subtitle) {
            super(str);
            this.subtitle = subtitle;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    /**
     * Same '%' and '@' rules as ResourceUserItem. handle is shown as the subtitle, and the
     * title-derived profile URL drives the avatar.
     */
    public class UserItem extends SheetItem {

        public String handle;

        public UserItem(String title, String handle) {
            super(title);
            this.handle = handle;
        }

        public String getProfileUrl() {
            String[] parts = getDisplayName().split("@");
            String host = parts[1];
            String name = parts[0];
            return "https://" + host + "/u/" + name;
        }

        public String getDisplayName() {
            return title.replaceAll("%", "\\.");
        }
    }

    /**
     * Shown by the plain branch with the external-link icon; only link has a getter, while name
     * and host are only stored.
     */
    public class LinkItem extends SheetItem {

        String name;
        String host;
        String link;

        public LinkItem(String title, String name, String host, String link) {
            super(title);
            this.iconRes = ResourceIds.ic_external_link;
            this.name = name;
            this.host = host;
            this.link = link;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * A null title makes ItemAdapter give this row view type 1, a thin divider. It never survives
     * a search filter.
     */
    public class SeparatorItem extends SheetItem {
        public SeparatorItem() {
            super(null);
        }
    }

    /**
     * Reads getActiveItems for everything, so it always shows the full or filtered list to match
     * the search box.
     */
    class ItemAdapter extends RecyclerView.Adapter {

        public ItemAdapter() {
            // Ids equal positions, which stays consistent because list changes are reported with
            // full refreshes or single-row changes in place.
            setHasStableIds(true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Type 1 (separator) gets a divider holder with nothing to bind; all other rows
            // inflate the shared row layout.
            if (viewType == 1) {
                return DividerViewHolder.create(viewGroup.getContext());
            }
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    AppResourceIdsM.item_sheet_row,
                    viewGroup,
                    false
            );
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.bind(getItemAt(position));
                // A fresh listener is set on each bind. It looks up the position when clicked, so
                // it acts on whatever item sits there at that moment. An AccountItem toggles and
                // redraws just its row; any other item goes to setCallback.
                itemViewHolder.getRow().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = holder.getBindingAdapterPosition();
                        if (getItemAt(index) instanceof AccountItem) {
                            getItemAt(index).toggle();
                            ItemAdapter.this.notifyItemChanged(index);
                        } else {
                            // ON ITEM CLICKED
                            setCallback(getItemAt(index));
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Goes through the static accessor to the fragment's active list, so the count follows
            // the search state.
            return activeItemsOf(BaseSheetFragment.this).size();
        }

        @Override
        public int getItemViewType(int position) {
            if (getItemAt(position) instanceof SeparatorItem) {
                return 1;
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * A 1dp full-width line with 8dp above and below.
     */
    static class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View view) {
            super(view);
        }

        public static DividerViewHolder create(Context context) {
            CustomSubtleDividerView dividerView = new CustomSubtleDividerView(context);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, DensityUtils.dpToPx(1));
            layoutParams.topMargin = DensityUtils.dpToPx(8);
            layoutParams.bottomMargin = DensityUtils.dpToPx(8);
            dividerView.setLayoutParams(layoutParams);
            return new DividerViewHolder(dividerView);
        }
    }

    /**
     * Holders are reused across rows; item is replaced on each bind so the button always reports
     * the row currently shown.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        MaterialRow row;
        AppCompatImageButton button;
        MonetCheckbox checkBox;
        SheetItem item;

        public ItemViewHolder(View view) {
            super(view);
            row = view.findViewById(ViewIds.material_row);
            button = view.findViewById(ViewIds.action_button);
            checkBox = view.findViewById(ViewIds.checkbox);
            button.setOnClickListener(this::onButtonClick);
            row.refreshTheme();
        }

        void onButtonClick(View view) {
            onItemActionClicked(view, item);
        }

        /**
         * The branch is chosen by the item's runtime class in this order. ClickableItem lands in
         * the ProfileItem branch because it extends it. Because holders are recycled, a branch
         * that does not set the button or checkbox visibility keeps what the holder's earlier row
         * left.
         */
        public void bind(SheetItem item) {
            this.item = item;
            if (item instanceof InstanceItem) {
                InstanceItem instanceItem = (InstanceItem) item;
                FederatedInstance instance = instanceItem.getInstance();
                row.setTitle(instance.getName());
                // Subtitle reads software, a bullet, then version.
                row.setSubtitle(instance.getSoftware() + " \u2022 " + instance.getVersion());
                row.showIconOnly();
                String software = instance.getSoftware();
                // The icon is picked by software name ignoring case; any other name, or a null
                // one, gets the generic instance icon.
                if (StringUtils.equalsIgnoreCase(software, "mastodon")) {
                    row.setIconRes(ResourceIds.ic_mastodon);
                } else if (StringUtils.equalsIgnoreCase(software, "lemmy")) {
                    row.setIconRes(ResourceIds.ic_lemmy);
                } else {
                    row.setIconRes(ResourceIds.ic_instance);
                }
                button.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            } else if (item instanceof AccountItem) {
                AccountItem accountItem = (AccountItem) item;
                row.showActorView();
                row.setTitle(item.title);
                row.setSubtitle(accountItem.getFullName());
                row.setActorCommunity(accountItem.getUrl());
                PaddingUtils.setRightPadding(row, 50);
                button.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                // Reflects the item's checked flag, which the row click flips with toggle.
                checkBox.setChecked(item.isChecked());
            } else if (item instanceof ProfileSummaryItem) {
                ProfileSummaryItem profileSummaryItem = (ProfileSummaryItem) item;
                row.showActorView();
                row.setTitle(item.title);
                row.setSubtitle(profileSummaryItem.getDescription());
                row.setActorCommunity(profileSummaryItem.getHandle());
                checkBox.setVisibility(View.GONE);
            } else if (item instanceof ProfileItem) {
                ProfileItem profileItem = (ProfileItem) item;
                row.showActorView();
                row.setTitle(item.title);
                row.setSubtitle(profileItem.getDescription());
                // A user actor shows only the avatar with the user handle, and a community uses
                // the community style. An actor that is neither keeps whatever avatar mode
                // showActorView set.
                if (profileItem.getProfile().isUser()) {
                    row.showActorOnly();
                    row.setActorUser(profileItem.getHandle());
                } else if (profileItem.getProfile().isCommunity()) {
                    row.showActorView();
                    row.setActorCommunity(profileItem.getHandle());
                }
                button.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                if (item instanceof ClickableItem) {
                    button.setVisibility(View.VISIBLE);
                    button.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
                    button.setImageResource(ResourceIds.ic_arrow_forward);
                    button.setEnabled(true);
                    button.setClickable(true);
                }
            } else if (item instanceof SiteItem) {
                SiteItem siteItem = (SiteItem) item;
                row.showActorView();
                row.setTitle(item.title);
                row.setSubtitle(siteItem.getHost());
                row.showActorView();
                row.setActorCommunity(siteItem.getHost());
                button.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            } else if (item instanceof SubtitleItem) {
                row.setTitle(item.title);
                row.showImage();
                row.loadImage(((SubtitleItem) item).getSubtitle());
                button.setVisibility(View.GONE);
            } else if (item instanceof ResourceUserItem) {
                ResourceUserItem userItem = ((ResourceUserItem) item);
                int typeRes = userItem.typeRes;
                // The badge span covers exactly the display name. The space appended after it lies
                // outside the span, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from spreading
                // onto it.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(userItem.getDisplayName());
                builder.setSpan(
                        new BadgeSpan(typeRes),
                        0,
                        builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                builder.append(" ");
                row.setTitle(builder);
                row.showActorOnly();
                row.setActorUser(userItem.getProfileUrl());
                row.setSubtitle(ColorUtils.toHex(typeRes));
                button.setVisibility(View.VISIBLE);
                button.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
                button.setImageResource(ResourceIds.ic_arrow_forward);
                button.setEnabled(true);
            } else if (item instanceof UserItem) {
                String handle = ((UserItem) item).handle;
                row.setTitle(((UserItem) item).getDisplayName());
                row.showActorOnly();
                row.setActorUser(((UserItem) item).getProfileUrl());
                row.setSubtitle(handle);
                button.setVisibility(View.VISIBLE);
                button.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
                button.setImageResource(ResourceIds.ic_arrow_forward);
                button.setEnabled(true);
            } else {
                row.setTitle(item.title);
                row.showIconOnly();
                row.setIconRes(item.iconRes);
                row.setHighlighted(item.isChecked());
                row.hideSubtitle();
                if (item instanceof PlaceholderItem) {
                    button.setVisibility(View.VISIBLE);
                    button.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
                    button.setImageResource(ResourceIds.ic_add_circle);
                    button.setEnabled(false);
                    button.setClickable(false);
                } else if (item instanceof SimpleItem) {
                    button.setVisibility(View.VISIBLE);
                    button.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
                    button.setImageResource(ResourceIds.ic_arrow_forward);
                    button.setEnabled(true);
                    button.setClickable(true);
                } else if (item instanceof WebsiteItem) {
                    button.setVisibility(View.VISIBLE);
                    button.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
                    button.setImageResource(ResourceIds.ic_open);
                    button.setEnabled(true);
                    button.setClickable(true);
                    row.showImage();
                    row.loadImageWithFallback(((WebsiteItem) item).getFaviconUrl());
                    row.setSubtitle(((WebsiteItem) item).getUrl());
                    PaddingUtils.setRightPadding(row, 50);
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        }

        public MaterialRow getRow() {
            return row;
        }
    }

    /**
     * Static icon-and-text row that bind gives an active forward-arrow button.
     */
    public static class SimpleItem extends SheetItem {
        public SimpleItem(int iconRes, int textRes) {
            super(iconRes, textRes);
        }
    }

    /**
     * Icon-and-text row with an initial checked state. bind shows a disabled add icon and
     * highlights the row when checked.
     */
    public class PlaceholderItem extends SheetItem {
        public PlaceholderItem(int iconRes, int textRes, boolean checked) {
            super(iconRes, textRes, checked);
        }
    }

    public static class OptionalCountItem extends SheetItem {
        public OptionalCountItem(int iconRes, int textRes, int i) {
            // For example, a title "Mail" with count 3 gives "Mail (3)", and with count 0 or less
            // gives plain "Mail".
            super(formatCount(textRes, i));
            this.iconRes = iconRes;
        }

        static String formatCount(int textRes, int optionalCount) {
            StringBuilder builder = new StringBuilder();
            builder.append(ResourceText.getText(textRes));
            if (optionalCount > 0) {
                builder.append(" ");
                builder.append("(");
                builder.append(optionalCount);
                builder.append(")");
            }
            return builder.toString();
        }
    }

    public static class CountItem extends SheetItem {
        public CountItem(int iconRes, int textRes, int count) {
            // The count is always shown, so a count of 0 gives "Mail (0)".
            super(formatCount(textRes, count));
            this.iconRes = iconRes;
        }

        static String formatCount(int textRes, int count) {
            return ResourceText.getText(textRes) + " (" + count + ")";
        }
    }

    /**
     * Base row data. As a Serializable, a tag that is not serializable makes serializing the item
     * fail. checked starts false unless a constructor or check sets it.
     */
    public static class SheetItem implements Serializable {
        public String title;
        public int iconRes;
        public boolean checked = false;
        public Object tag;

        /**
         * Private, but the nested subclasses can still call it, since they share this top-level
         * class. A null title is allowed and marks a separator.
         */
        private SheetItem(String str) {
            this.title = str;
        }

        public SheetItem(int resId) {
            this.title = ResourceText.getText(resId);
        }

        public SheetItem(int iconResId, int titleResId) {
            this.iconRes = iconResId;
            this.title = ResourceText.getText(titleResId);
        }

        public SheetItem(int iconResId, int titleResId, boolean checked) {
            this.iconRes = iconResId;
            this.title = ResourceText.getText(titleResId);
            this.checked = checked;
        }

        /**
         * Text-only row; icon id 0 is set explicitly.
         */
        public SheetItem(int resId, boolean checked) {
            this.iconRes = 0;
            this.title = ResourceText.getText(resId);
            this.checked = checked;
        }

        /**
         * Sets the tag and returns the same item, so it can be chained after construction or
         * addItem.
         */
        public SheetItem withTag(Object obj) {
            this.tag = obj;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public void check() {
            this.checked = true;
        }

        /**
         * Flips the flag only; the row's look changes when the adapter next binds it.
         */
        public void toggle() {
            checked = !checked;
        }

        public boolean isChecked() {
            return checked;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Has one progress row while loading is true, and none otherwise.
     */
    public static class LoadingAdapter extends RecyclerView.Adapter {

        boolean loading = false;

        public LoadingAdapter(boolean shouldLoad) {
            setHasStableIds(true);
            setLoading(shouldLoad);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bind((ProgressViewHolder) holder, position);
        }

        public boolean isLoadingVisible() {
            return loading;
        }

        /**
         * The progress bar needs no data, so binding does nothing.
         */
        public void bind(ProgressViewHolder progressViewHolder, int i) {
        }

        @Override
        public ProgressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return ProgressViewHolder.create(viewGroup.getContext());
        }

        /**
         * Changes only the flag; showLoading and hideLoadingAndRefresh send the adapter
         * notification.
         */
        public void setLoading(boolean z) {
            this.loading = z;
        }

        @Override
        public int getItemCount() {
            return this.loading ? 1 : 0;
        }
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
        }

        /**
         * A progress bar as wide as the list, wrapped to its height, with 16dp margins on every
         * side.
         */
        public static ProgressViewHolder create(Context context) {
            View view = new CustomProgressBar(context);
            RecyclerView.LayoutParams marginLayoutParams = new RecyclerView.LayoutParams(-1, -2);
            marginLayoutParams.leftMargin = DensityUtils.dpToPx(16);
            marginLayoutParams.topMargin = DensityUtils.dpToPx(16);
            marginLayoutParams.rightMargin = DensityUtils.dpToPx(16);
            marginLayoutParams.bottomMargin = DensityUtils.dpToPx(16);
            view.setLayoutParams(marginLayoutParams);
            return new ProgressViewHolder(view);
        }
    }

    /**
     * Static bridge so the inner adapter and scroll listener can reach the private list choice and
     * loading state.
     */
    static ArrayList activeItemsOf(BaseSheetFragment baseSheetFragment) {
        return baseSheetFragment.getActiveItems();
    }

    static boolean isLoadingOf(BaseSheetFragment baseSheetFragment) {
        return baseSheetFragment.isLoadingShown();
    }
}
