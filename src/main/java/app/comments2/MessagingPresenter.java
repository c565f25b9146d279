package app.comments2;

import android.os.Bundle;

import app.model.Message;

import java.util.List;

/**
 * The inbox presenter as MessagingFragment and its FeedAdapter see it.
 */
public interface MessagingPresenter {

    List<Message> getMessages();

    int getCount();

    /** The inbox type of InboxRequest that is shown. */
    int getMode();

    /** Switches to another inbox type, keeps it in the fragment arguments and loads it afresh. */
    void setMode(Bundle arguments, int mode);

    /** Loads the first page when reset, else the next one. */
    void load(boolean reset);

    void refresh();

    /** Retries after an error. */
    void reload();

    void saveState(Bundle outState);

    /** Reads the inbox type from the fragment arguments. */
    void restoreState(Bundle arguments);

    /** Called from onStart. */
    void release();

    void onStop();

    void onDestroy();

    /** Opens the author's profile. */
    void preview(Message message);

    void deleteMessage(Message message);

    /** Replies to the message. */
    void editMessage(Message message);

    /** Opens the conversation of a private message, or the post a reply or mention was made in. */
    void sendMessage(Message message);

    /** Writes a new private message. */
    void createMessage();

    /** Blocks the author. */
    void onSelect(Message message);

    /** Takes in a message whose mark request has finished. */
    void updateMessage(Message message);

    void markAsRead(Message message);

    void markUnread(Message message);
}
