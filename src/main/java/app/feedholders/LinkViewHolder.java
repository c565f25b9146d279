package app.feedholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.comments2.MessagingPresenter;
import app.ui.binding.MessagingItemBinding;

/**
 * An inbox row for a message flagged as a bare link; it shows and acts like a text row.
 */
public class LinkViewHolder extends CommentTextViewHolder {

    LinkViewHolder(MessagingItemBinding binding, MessagingPresenter presenter) {
        super(binding, presenter);
    }

    public static LinkViewHolder create(Context context, ViewGroup parent, MessagingPresenter presenter) {
        return new LinkViewHolder(MessagingItemBinding.inflate(LayoutInflater.from(context), parent, false), presenter);
    }
}
