/*
 * Shows one thread in a RecyclerView: a post header and a closing item come from the
 * MessagingView, while comment and load-more rows are read from a cursor installed by swapCursor.
 * The numbers 99, 1001, 11 and 12 serve as view types in getItemViewType and onCreateViewHolder,
 * and 99 and 1001 also act as fixed stable ids, so these methods must change together.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.db.entity.Thing;

import app.media.SyncModes;

import app.comments2.MessagingView;

import app.ui.holders.CommentHolder;
import app.ui.holders.LoadMoreHolder;
import app.ui.holders.PostHolder;
import app.ui.holders.PostTextHolder;

import app.util2.LogUtils;

public class CommentAdapter extends RecyclerView.Adapter {
    /**
     * Null until swapCursor gets an open cursor, and reset to null when it gets a null or closed
     * one.
     */
    Cursor cursor;
    Context context;
    MessagingView threadState;

    public CommentAdapter(Context context, MessagingView threadState) {
        this.context = context;
        this.threadState = threadState;
        // Stable ids make getItemId part of the contract: each row must keep the same id across
        // refreshes.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Post and post-text holders take their data from threadState, not the cursor; comment and
        // load-more holders read the Thing at the same position.
        if (holder instanceof PostHolder) {
            ((PostHolder)holder).bind(threadState);
        } else if (holder instanceof PostTextHolder) {
            ((PostTextHolder)holder).bind(threadState);
        } else if (holder instanceof CommentHolder) {
            ((CommentHolder)holder).bind(getComment(position));
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder)holder).bind(getComment(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == 99) {
             vh =  PostHolder.create(getContext(), parent, threadState);
        } else if (viewType == 1001) {
            vh =  PostTextHolder.create(getContext(), parent, threadState);
        } else if (viewType == 11) {
            vh =  CommentHolder.create(getContext(), parent, threadState);
        } else if (viewType == 12) {
            vh = LoadMoreHolder.create(getContext(), parent, threadState);
        } else {
            // Any view type not listed above throws, carrying the value for the log.
            throw new SyncModes.UnsupportedSyncException(viewType);
        }
        return vh;
    }


    public int getLastPosition() {
        return getCursorCount() - 1;
    }

    final Context getContext() {
        return this.context;
    }

    final Cursor getCursor() {
        return cursor;
    }

    public final int getCursorCount() {
        if (cursor != null) {
            return getCursor().getCount();
        } else {
            return 0;
        }
    }

    int getSyncType(int position) {
        // Moves the shared cursor, so callers must not rely on its position afterwards; needs a
        // non-null cursor with a sync_type column.
        getCursor().moveToPosition(position);
        return getCursor().getInt(getCursor().getColumnIndex("sync_type"));
    }


    public Thing getComment(int position) {
        return Thing.readAt(getCursor(), position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void swapCursor(Cursor cursor) {
        // A closed cursor is handled like null, so the list drops to zero cursor rows instead of
        // reading from it. The previous cursor is not closed by this method.
        if (cursor == null || cursor.isClosed()) {
            LogUtils.logDebugTagged(CommentAdapter.class.getSimpleName(), "Set a null cursor");
            this.cursor = null;
            notifyDataSetChanged();
        } else {
            // Passing the current cursor again still forces a full rebind.
            if (getCursor() != null && getCursor().equals(cursor)) {
                LogUtils.logDebugTagged(CommentAdapter.class.getSimpleName(), "The new cursor is the same as the old");
                this.cursor = cursor;
                notifyDataSetChanged();
                return;
            }

            LogUtils.logDebugTagged(CommentAdapter.class.getSimpleName(), "Setup a regular cursor");
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    final boolean shouldShowEmptyState() {
        // The empty state needs all three: no rows, a selected message whose kind is 3, and no
        // more messages to load.
        if (getCursor() == null || getCursor() != null && getCursor().getCount() == 0) {
            if (threadState != null && threadState.getSelectedMessage() != null && threadState.getSelectedMessage().getKind() == 3) {
                if (!threadState.hasMoreMessages()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (shouldShowEmptyState()) {
            return 1;
        }
        // Example: 5 rows with no more messages to load gives 6 items, the sixth at position 5
        // being the closing item; with more to load it stays 5.
        if (!threadState.hasMoreMessages() && getCursorCount() >= 1) {
            return getCursorCount() + 1;
        } else {
            return getCursorCount();
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions 0 and getCursorCount() get fixed ids equal to their view types; other
        // positions hash the row's _id string.
        if (position == 0) {
            // Post
            return 99L;
        } else if (position == getCursorCount()) {
            // Last position
            return 1001L;
        } else {
            getCursor().moveToPosition(position);
            return getCursor().getString(getCursor().getColumnIndex("_id")).hashCode();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the post only when no more messages remain; otherwise it is read from the
        // cursor like any other row.
        if (position == 0 && !threadState.hasMoreMessages()) {
            return 99;
        } else if (position == getCursorCount()) {
            // Last position
            return 1001;
        }
        int type = getSyncType(position);
        if (type == 11 || type == 12) {
            return type;
        } else if (type == 100) {
            return type;
        } else {
           throw new RuntimeException("Unsupported type: " + type + " - Pos: " + position);
        }
    }
}
