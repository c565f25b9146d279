/*
 * Shows a cursor of Things in one of several layouts, where the layout number comes from
 * feedTypeSource's attachment count. UiModeSingleton classifies that number, and SyncModes turns
 * each row's sync_type into a view type and creates the matching holder. swapCursor caches the row
 * count, stops a running item animation, refreshes everything and closes a replaced cursor;
 * getItemCount returns that cached count rather than asking the cursor.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.db.entity.Thing;

import app.comments2.ComposeView;

import app.media.SyncModes;

import app.ui.controllers.BaseCardController;

import paging.PageViewHolder;

import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

public class PostListAdapter extends RecyclerView.Adapter {
    /**
     * Private and never reassigned, so every card holder is bound with footer state 0.
     */
    private int footerState = 0;
    private final Context context;
    private final RecyclerView recyclerView;
    private final ComposeView feedTypeSource;
    private Cursor cursor;
    /**
     * Row count of the current cursor, captured in swapCursor; 0 when the cursor is null.
     */
    private int count;

    public PostListAdapter(@NonNull Context context, RecyclerView recyclerView, ComposeView feedTypeFields) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.feedTypeSource = feedTypeFields;
        this.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseCardController) {
            ((BaseCardController)holder).bindState(getItem(position), footerState);
        } else if (holder instanceof PageViewHolder) {
            ((PageViewHolder) holder).bind(getItem(position));
        } else {
            throw new RuntimeException("Unsupported viewholder: " + holder.getClass().getSimpleName());
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Branch order decides the holder: slides mode wins, then feed types 0 to 2 and 3 by
        // number, then cards and swipe modes; any other type throws.
        if (UiModeSingleton.isSlidesMode(getFeedType())) {
            return SyncModes.createFeedViewHolder(getContext(), parent, feedTypeSource, viewType);
        } else if (getFeedType() == 0 || getFeedType() == 1 || getFeedType() == 2) {
            return SyncModes.createDefaultViewHolder(context, parent, feedTypeSource, viewType, getFeedType());
        } else if (getFeedType() == 3) {
            return SyncModes.createSearchViewHolder(context, parent, feedTypeSource, viewType);
        }  else if (UiModeSingleton.isCardsMode(getFeedType())) {
            return SyncModes.createViewHolder(context, parent, feedTypeSource, viewType, getFeedType());
        } else if (UiModeSingleton.isSwipeMode(getFeedType())) {
            return SyncModes.createCompactViewHolder(context, parent, feedTypeSource, viewType);
        } else {
            throw new UiModeSingleton.UnsupportedUiModeException();
        }
    }

    public void cancelLoad() {
        // Drop a running item animator before the data is swapped.
        if (recyclerView.getItemAnimator() != null && recyclerView.getItemAnimator().isRunning()) {
            // Setting the animator to null is not undone here, so animations stay off for this
            // RecyclerView after a swap that interrupted one.
            recyclerView.setItemAnimator(null);
        }
    }

    public Context getContext() {
        return context;
    }

    public final Cursor getCursor() {
        return cursor;
    }

    public Thing getItem(int position) {
        return Thing.readAt(getCursor(), position);
    }

    public int getFeedType() {
        // Read on every call, so a change in the attachment count changes the layout used by the
        // next create and type lookups.
        return this.feedTypeSource.getAttachmentCount();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void swapCursor(Cursor newCursor) {
        cancelLoad();

        if (newCursor != null) {
            // The count is set before notifyDataSetChanged so the refresh sees the new size.
            count = newCursor.getCount();
        } else {
            count = 0;
        }

        Cursor oldCursor = cursor;
        cursor = newCursor;
        notifyDataSetChanged();

        // The old cursor is closed only after the list is told to rebind, and only when a
        // different non-null cursor replaced it; swapping to null leaves it open.
        if (oldCursor != null && cursor != null && !oldCursor.equals(cursor) && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public long getItemId(int position) {
        // NO_POSITION (-1) maps to id 0 instead of moving the cursor to an invalid row.
        if (position == RecyclerView.NO_POSITION) {
            return 0;
        }

        getCursor().moveToPosition(position);
        return getCursor().getInt(getCursor().getColumnIndex("hash"));
    }

    @Override
    public int getItemViewType(int position) {
        getCursor().moveToPosition(position);
        int syncType = getCursor().getInt(getCursor().getColumnIndex("sync_type"));

        if (UiModeSingleton.isSlidesMode(getFeedType())) {
            return SyncModes.toColumnMode(syncType);
        }

        else if (UiModeSingleton.isListMode(getFeedType())) {
            // List and small-cards modes share the card mapping; cards mode uses the group
            // mapping.
            return SyncModes.toCardMode(syncType);
        }

        else if (UiModeSingleton.isSmallCardsMode( (getFeedType()))) {
            return SyncModes.toCardMode(syncType);
        } else if (UiModeSingleton.isCardsMode(getFeedType())) {
            return SyncModes.toGroupMode(syncType);
        }
        else if (UiModeSingleton.isSwipeMode(getFeedType())) {
            return SyncModes.toListMode(syncType);
        }

        else {
            throw new RuntimeException("Unsupported type: " + position);
        }
    }
}
