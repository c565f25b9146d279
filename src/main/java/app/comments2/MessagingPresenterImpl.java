/*
 * Keeps the loaded messages, the next page to ask for and whether more pages exist. It writes
 * these to the saved state to survive recreation, while the inbox type lives in the fragment
 * arguments. load starts at most one page request at a time, and onMessagesLoaded appends that
 * page, advances the counter and refreshes the view. Row actions send their own requests; marking
 * read or unread changes the message before the server answers.
 */
package app.comments2;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import api.request.DeletePrivateMessageRequest;
import api.request.InboxRequest;

import app.api.request.BlockActorRequest;
import app.compose.ComposeDialogFragment;
import app.db.entity.MessageUtils;
import app.dialog.MessagesFragment;
import app.fragments2.MessagingFragment;
import app.links.LinkHandler;
import app.messaging.requests.MarkAsReadRequest;
import app.messaging.requests.MarkAsUnreadRequest;
import app.model.Message;
import app.reddit.RedditRequestHelper;
import app.summary.SheetLauncher;
import app.util.ContextUtils;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.jobs.MessageCountJob;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the inbox page by page through InboxRequest, for the inbox type the fragment shows
 * (0/1 everything, 2/3 replies, 4/5 mentions, 6/7 private messages; odd types unread only), and
 * carries out the actions of the rows and the message menu.
 */
public class MessagingPresenterImpl implements MessagingPresenter {
    static final String TAG = "MessagingPresenterImpl";
    static final String KEY_MODE = "inbox_mode";
    static final String KEY_MESSAGES = "inbox_messages";
    static final String KEY_PAGE = "inbox_page";
    static final String KEY_MORE = "inbox_more";

    private final Context context;
    private final MessagingFragment view;
    private ArrayList<Message> messages = new ArrayList<>();
    private int mode;
    /**
     * The next page to request, starting at 1; it moves only when a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Turns false after an empty or null page and stays so until a reset.
     */
    private boolean hasMore = true;
    /**
     * Non-null only while a page load is in flight, so load(false) does not start a second one
     * beside it.
     */
    private InboxRequest request;

    public MessagingPresenterImpl(Context context, Bundle savedInstanceState, MessagingFragment view) {
        this.context = context;
        this.view = view;
        // Restores the list and paging only when a list was saved; mode is not kept here and is
        // read later from the arguments by restoreState.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MESSAGES)) {
            messages = (ArrayList<Message>) savedInstanceState.getSerializable(KEY_MESSAGES);
            page = savedInstanceState.getInt(KEY_PAGE, 1);
            hasMore = savedInstanceState.getBoolean(KEY_MORE, true);
        }
    }

    /**
     * Arguments for a MessagingFragment showing the given inbox type, read back by restoreState.
     */
    public static Bundle createArguments(int mode) {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_MODE, mode);
        return arguments;
    }

    @Override
    public List<Message> getMessages() {
        return messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(Bundle arguments, int mode) {
        // Storing the type in the arguments lets restoreState pick it up after the fragment is
        // recreated.
        arguments.putInt(KEY_MODE, mode);
        this.mode = mode;
        load(true);
    }

    @Override
    public void load(boolean reset) {
        // A reset drops any pending page and starts again from page 1; the list is cleared only
        // when the new page arrives, so the old messages stay visible meanwhile.
        if (reset) {
            cancelRequest();
            page = 1;
            hasMore = true;
        } else if (request != null || !hasMore) {
            // Without a reset, nothing starts while a page is in flight or after the last page.
            return;
        }
        // The page number is fixed when the request is built; page itself advances only in
        // onMessagesLoaded.
        final int requestedPage = page;
        view.setFiltered(true);
        request = new InboxRequest(mode, requestedPage, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onMessagesLoaded(reset, (Message[]) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing request lets a later load or reload try the same page again, since page
                // did not advance.
                request = null;
                view.setFiltered(false);
                view.onError(error);
            }
        });
        // The tag lets cancelRequest cancel it by this presenter.
        request.setTag(this);
        RedditRequestHelper.addRequest(request);
    }

    void onMessagesLoaded(boolean reset, Message[] loaded) {
        // Logged before page advances, so it names the page just loaded.
        LogUtils.logDebugTagged(TAG, "Loaded page " + page + ": " + (loaded == null ? 0 : loaded.length));
        request = null;
        if (reset) {
            messages.clear();
            view.setEnterExitAnimation();
        }
        // Example: page 1 returns 20 messages, so 20 are appended and page becomes 2; if page 2
        // then returns none, hasMore becomes false and later load(false) calls return at once.
        if (loaded == null || loaded.length == 0) {
            hasMore = false;
        } else {
            messages.addAll(Arrays.asList(loaded));
            page++;
        }
        view.setFiltered(false);
        view.onDataChanged();
    }

    @Override
    public void refresh() {
        load(true);
    }

    @Override
    public void reload() {
        // With nothing loaded it starts over from page 1; otherwise it asks for the current page
        // again without clearing the list.
        load(messages.isEmpty());
    }

    @Override
    public void saveState(Bundle outState) {
        // The messages must be Serializable for the saved state to be written.
        outState.putSerializable(KEY_MESSAGES, messages);
        outState.putInt(KEY_PAGE, page);
        outState.putBoolean(KEY_MORE, hasMore);
    }

    @Override
    public void restoreState(Bundle arguments) {
        if (arguments != null) {
            mode = arguments.getInt(KEY_MODE, 0);
        }
    }

    @Override
    public void release() {
        // Only logs.
        LogUtils.logDebugTagged(TAG, "onStart");
    }

    @Override
    public void onStop() {
        LogUtils.logDebugTagged(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        cancelRequest();
    }

    private void cancelRequest() {
        // Cancels every request on the background queue tagged with this presenter, and clears
        // request so load is free to start again.
        LemmyApplication.backgroundRequestQueue.cancelAll(this);
        request = null;
    }

    @Override
    public void preview(Message message) {
        CasualActivity.launch(context, message.getAuthor());
    }

    @Override
    public void deleteMessage(final Message message) {
        RedditRequestHelper.addRequest(new DeletePrivateMessageRequest(message, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Removed by equals once the server confirms; on failure the list stays as it is.
                messages.remove(message);
                view.onDataChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.onError(error);
            }
        }));
    }

    @Override
    public void editMessage(Message message) {
        // A private message opens a new message to its author; a reply or mention opens a reply to
        // its comment, built with its parent post by MessageUtils.
        ComposeDialogFragment compose = message.isPrivateMessage()
                ? ComposeDialogFragment.forMessage(message.getAuthor())
                : ComposeDialogFragment.forComment(null, MessageUtils.getParentThing(message), MessageUtils.getCommentThing(message));
        compose.show(ContextUtils.getFragmentManager(context), "EditFragment");
    }

    @Override
    public void sendMessage(Message message) {
        if (message.isPrivateMessage()) {
            SheetLauncher.showForActor(MessagesFragment.class, ContextUtils.getFragmentManager(context), message.getAuthor());
        } else {
            LinkHandler.openComments(context, MessageUtils.getParentThing(message));
        }
    }

    @Override
    public void createMessage() {
        ComposeDialogFragment.forMessage(null).show(ContextUtils.getFragmentManager(context), "EditFragment");
    }

    @Override
    public void onSelect(Message message) {
        // Only sends the block; the author's messages stay in the list.
        RedditRequestHelper.addRequest(new BlockActorRequest(message.getAuthor(), true));
    }

    @Override
    public void updateMessage(Message message) {
        // Matched by equals; a message no longer in the list is skipped, but the count job is
        // scheduled either way.
        int index = messages.indexOf(message);
        if (index >= 0) {
            messages.set(index, message);
            view.onDataChanged();
        }
        MessageCountJob.scheduleMessageCount();
    }

    @Override
    public void markAsRead(Message message) {
        // The flag changes and the list redraws before the server answers.
        message.unread = false;
        RedditRequestHelper.addRequest(new MarkAsReadRequest(message));
        view.onDataChanged();
    }

    @Override
    public void markUnread(Message message) {
        message.unread = true;
        RedditRequestHelper.addRequest(new MarkAsUnreadRequest(message));
        view.onDataChanged();
    }
}
