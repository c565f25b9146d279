/*
 * Lists the messages held by a MessagingPresenter, choosing a spacer, image, link or text holder
 * from each message's flags. getItemViewType picks the type number and onCreateViewHolder maps it
 * back to a holder class, so the two must stay in step; binding and ids read the same message by
 * position.
 */
package app.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.comments2.MessagingPresenter;

import app.feedholders.CommentTextViewHolder;
import app.feedholders.ImageViewHolder;
import app.feedholders.LinkViewHolder;
import app.feedholders.SpacerViewHolder;

import app.model.Message;

public class FeedAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected MessagingPresenter listState;

    public FeedAdapter(Context context, MessagingPresenter termState) {
        this.context = context;
        this.listState = termState;
        // With stable ids on, getItemId must give each message the same id across refreshes; it
        // uses the hash of the message id.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentTextViewHolder) {
            ((CommentTextViewHolder)holder).bind(getItem(position));
        } else if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder)holder).bind(getItem(position));
        } else if (holder instanceof LinkViewHolder) {
            ((LinkViewHolder)holder).bind(getItem(position));
        } else if (holder instanceof SpacerViewHolder) {
            ((SpacerViewHolder)holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == 16) {
            vh =  SpacerViewHolder.create(context, parent);
        } else if (viewType == 14) {
            vh =  ImageViewHolder.create(context, parent, listState);
        } else if (viewType == 15) {
            vh =  LinkViewHolder.create(context, parent, listState);
        } else {
            // Every unmatched type, including 13 for plain messages, gets a text holder.
            vh =  CommentTextViewHolder.create(context, parent, listState);
        }
        return vh;
    }

    public Message getItem(int position) {
        return listState.getMessages().get(position);
    }

    @Override
    public int getItemCount() {
        // The count comes from getCount while items come from getMessages, so both must agree or
        // get(position) throws IndexOutOfBoundsException.
        return listState.getCount();
    }

    @Override
    public long getItemId(int position) {
        Message item = getItem(position);
        return item.id.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Spacer is checked first, so a spacer that is also media still gets 16; media is 15 when
        // linkOnly and 14 otherwise.
        if (listState.getMessages().get(position).isSpacer()) {
            return 16;
        } else if (listState.getMessages().get(position).isMedia()) {
            if (listState.getMessages().get(position).linkOnly) {
                return 15;
            } else {
                return 14;
            }
        } else {
            return 13;
        }
    }
}
