/*
 * Binds one inbox Message into a MessagingItemBinding row and routes its taps to a
 * MessagingPresenter. The create factory inflates the row without attaching it to the parent, and
 * the constructor wires every listener once. bind then swaps in the message that those listeners
 * read at tap time, so a recycled holder acts on whatever row it shows now. A long press and the
 * share button both open MessageActionsMenu as a sheet.
 */
package app.feedholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.actor.Actor;
import app.comments2.MessagingPresenter;
import app.dialog.MessageActionsMenu;
import app.model.Message;
import app.summary.SheetLauncher;
import app.ui.binding.MessagingItemBinding;
import app.util.ContextUtils;

/**
 * One inbox row: the header, the text and the mark-read, reply, open and more buttons. A tap opens
 * the conversation or the post, a long press the message menu.
 */
public class CommentTextViewHolder extends RecyclerView.ViewHolder {
    private final MessagingItemBinding binding;
    private final MessagingPresenter presenter;
    /**
     * Set only by bind and read by every click listener when it fires; it is null until the first
     * bind.
     */
    private Message message;

    CommentTextViewHolder(MessagingItemBinding binding, MessagingPresenter presenter) {
        super(binding.getRoot());
        this.binding = binding;
        this.presenter = presenter;

        binding.getRoot().setOnClickListener(v -> presenter.sendMessage(message));
        binding.getRoot().setOnLongClickListener(v -> {
            showMenu();
            return true;
        });
        binding.markReadButton.setOnClickListener(v -> {
            // The read state is checked when the button is tapped, not when the row is bound, so
            // the button toggles: an unread message is marked read and a read one is marked
            // unread.
            if (message.unread) {
                presenter.markAsRead(message);
            } else {
                presenter.markUnread(message);
            }
        });
        binding.replyButton.setOnClickListener(v -> presenter.editMessage(message));
        binding.saveButton.setOnClickListener(v -> presenter.sendMessage(message));
        binding.shareButton.setOnClickListener(v -> showMenu());
    }

    public static CommentTextViewHolder create(Context context, ViewGroup parent, MessagingPresenter presenter) {
        return new CommentTextViewHolder(MessagingItemBinding.inflate(LayoutInflater.from(context), parent, false), presenter);
    }

    public void bind(Message message) {
        this.message = message;
        Actor sender = message.getSender();
        if (sender != null) {
            binding.actorView.setUser(sender.getActorId());
        }
        // A null title clears any text left over from the message this recycled row showed before.
        binding.titleText.setText(message.isPrivateMessage() ? null : message.postTitle);
        binding.descriptionText.bind(message);
        binding.createdText.bind(message);
        binding.markReadButton.setReadState(message);
    }

    public Message getMessage() {
        return message;
    }

    void showMenu() {
        SheetLauncher.show(MessageActionsMenu.class, ContextUtils.getFragmentManager(itemView.getContext()),
                MessageActionsMenu.newArguments(message, false));
    }
}
