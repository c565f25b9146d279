/*
 * Shows a bottom sheet with a header, a single-choice list of ListItem rows (label plus radio
 * button) and a bar of three action buttons. Subclasses fill the shared items list through addItem
 * once the view exists, and call notifyItemsChanged after editing entries. The adapter reads the
 * list by position, and a tap on a row passes its item to setListener. onViewCreated binds and
 * themes the views, wires cancel, primary and secondary buttons to select, onAction and refresh,
 * pads the list by the bar's height, and then calls onContentReady, the point where subclasses can
 * add items. showsContent decides between content and empty view and is false by default.
 */
package app.ui.sheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.dialog.ListPreferenceDialog;
import app.navigation.TitledSelectable;
import app.summary.BaseSheetFragment;
import app.support.ThemeModeHelper;
import app.util2.LogUtils;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;
import io.sellalio.lemmy_sync.ui.views.monet.buttons.MonetActionButtons;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomMaterialRadioButton;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomProgressBar;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import java.util.ArrayList;

public abstract class ItemListFragment extends BaseSheetFragment implements TitledSelectable {


    SheetHeaderView header;
    RelativeLayout listContainer;
    CustomProgressBar progressBar;

    ViewGroup contentView;
    ViewGroup emptyView;
    RecyclerView recyclerView;

    ViewGroup bottomBar;
    MonetActionButtons actionButtons;


    private void onSecondaryActionClick(View view) {
        refresh();
    }

    /**
     * The adapter uses this to reach the private list for its item count.
     */
    static ArrayList getItemsOf(ItemListFragment fragment) {
        return fragment.items;
    }

    protected void onPrimaryActionClick(View view) {
        onAction();

    }

    public void onCancelClick(View view) {
        select();
    }

    /**
     * Runs at the end of onViewCreated, after the adapter is set, so addItem is usable here.
     */
    public void onContentReady() {

    }

    /**
     * Inner rather than static so it can use the fragment's isDarkTheme and getContext. Colours
     * are applied once when the holder is created, not on each bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        CustomMaterialRadioButton radioButton;
        BaseTextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(ViewIds.radioButton);
            label = itemView.findViewById(ViewIds.label);

            radioButton.applyRadioTheme(isDarkTheme());
            label.setTextColor(ThemeModeHelper.resolveModeWith(getContext(), false, isDarkTheme()));

        }

        public void bind(ListItem item) {
            label.setText(item.text);
            radioButton.setChecked(item.checked);
        }


    }


    class ItemAdapter extends RecyclerView.Adapter {

        public ItemAdapter() {
            super();
            // Combined with getItemId returning the position, each row's id is simply its index.
            ItemAdapter.this.setHasStableIds(true);
        }

        private void onItemClick(int position, View view) {
            setListener(getItemAt(position));
        }


        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(AppResourceIdsM.listItemLayout, parent, false);

            return new ItemViewHolder(itemView);

        }

        public void bindItem(ItemViewHolder holder, int position) {
            holder.bind(getItemAt(position));
            // The click lambda captures the position at bind time; addItem and notifyItemsChanged
            // rebind every row, which keeps that position current.
            holder.itemView.setOnClickListener(view -> onItemClick(position, view));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ItemViewHolder) viewHolder, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return ItemListFragment.getItemsOf(ItemListFragment.this).size();
        }
    }


    /**
     * Both constructors leave key null; toString gives the label, which appears in indexOfItem's
     * error.
     */
    public class ListItem {

        public CharSequence text;
        public boolean checked;
        public String key;

        public ListItem(CharSequence text, boolean checked) {
            this.text = text;
            this.checked = checked;
            this.key = null;
        }

        public ListItem(int resId, boolean checked) {
            // The resource text is read once here, so the label doesn't follow later resource
            // changes.
            this.text = ResourceText.getText(resId);
            this.checked = checked;
            this.key = null;


        }


        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String toString() {
            return text.toString();
        }

    }

    /**
     * Null items are rejected up front; the same item is returned so callers can keep a reference.
     */
    public final ListItem addItem(ListItem item) {
        if (item == null) {
            throw new RuntimeException("Null item");
        }
        items.add(item);
        // This needs recyclerView, which is only set in onViewCreated. Adding items before the view exists
        // throws.
        recyclerView.getAdapter().notifyDataSetChanged();

        return item;
    }


    public final int indexOfItem(ListItem item) {
        // ListItem doesn't override equals, so this matches the same instance, not an equal label.
        // A missing item throws instead of returning -1.
        int index = items.indexOf(item);
        if (index == -1) {
            throw new RuntimeException("Item not found: " + item);
        }
        return index;
    }


    /**
     * A raw list holding ListItem objects; getItemAt casts each entry back.
     */
    private ArrayList items = new ArrayList<>();

    protected ArrayList<ListItem> getItems() {
        return items;
    }

    @Override
    public int getLayoutResId() {
        return AppResourceIdsM.listSheetLayout;
    }

    @Override
    public boolean shouldExpandOnShow() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        header = view.findViewById(ViewIds.header);
        listContainer = view.findViewById(ViewIds.listContainer);

        progressBar = view.findViewById(ViewIds.progressBar);
        contentView = view.findViewById(ViewIds.contentView);
        emptyView = view.findViewById(ViewIds.emptyView);
        recyclerView = view.findViewById(ViewIds.recyclerView);

        bottomBar = view.findViewById(ViewIds.bottomBar);
        actionButtons = view.findViewById(ViewIds.actionButtons);


        if (showsContent()) {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            showEmptyState();
        }

        progressBar.tintIndeterminate(isDarkTheme());
        header.applyTheme(isDarkTheme());
        actionButtons.refreshStyles(isDarkTheme());

        header.setTitleResource(getTitle());


        actionButtons.setAllLabels(getIcon(), getButtonMode(), getButtonStyle());
        actionButtons.setThreeClickListeners(this::onCancelClick, this::onPrimaryActionClick, this::onSecondaryActionClick);


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ItemAdapter());
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setHasFixedSize(false);


        // Keep the last rows scrollable above the bottom bar
        bottomBar.measure(0, 0);
        // The height comes from measure(0, 0) above, an unspecified spec, so it is the bar's
        // natural height even before the first layout pass.
        recyclerView.setPadding(0, 0, 0, bottomBar.getMeasuredHeight());


        onContentReady();


    }

    public int getButtonStyle() {
        return ResourceIdsOne.buttonStyle;
    }

    public int getButtonMode() {
        return 0;
    }

    public final ListItem getItemAt(int index) {
        // An index outside 0..size-1 throws from ArrayList.
        return (ListItem) items.get(index);
    }

    public void setHeaderText(String text) {
        // Only a ListPreferenceDialog may change the header text; any other subclass throws.
        if (!(this instanceof ListPreferenceDialog)) {
            throw new RuntimeException("YOU SHOULDN'T BE USING THIS");
        }

        header.setTitleText(text);
    }

    protected void notifyItemsChanged() {
        try {
            // Failures, for example before the view or adapter exists, are logged instead of
            // thrown.
            recyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    public void hideBottomBar() {
        // The bar no longer covers the list, so the padding added in onViewCreated is removed.
        recyclerView.setPadding(0, 0, 0, 0);
        bottomBar.setVisibility(View.GONE);
    }

    public boolean showsContent() {
        return false;
    }

    public void onAction() {

    }

    public void showEmptyState() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        // The two heights are only logged; before the first layout getHeight() reports 0.
        int previousHeight = listContainer.getHeight();

        listContainer.measure(0, 0);
        int newHeight = listContainer.getMeasuredHeight();

        LogUtils.logDebug("Previous height: " + previousHeight);
        LogUtils.logDebug("New height: " + newHeight);
    }
}
