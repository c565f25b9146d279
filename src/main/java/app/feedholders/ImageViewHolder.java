package app.feedholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.comments2.MessagingPresenter;
import app.ui.binding.MessagingItemBinding;

/**
 * An inbox row for a message flagged as media; it shows and acts like a text row.
 */
public class ImageViewHolder extends CommentTextViewHolder {

    ImageViewHolder(MessagingItemBinding binding, MessagingPresenter presenter) {
        super(binding, presenter);
    }

    public static ImageViewHolder create(Context context, ViewGroup parent, MessagingPresenter presenter) {
        return new ImageViewHolder(MessagingItemBinding.inflate(LayoutInflater.from(context), parent, false), presenter);
    }
}
