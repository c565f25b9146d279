package app.dialog;

import android.content.Context;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import api.request.DeletePrivateMessageRequest;
import api.request.PrivateMessagesRequest;
import api.request.SendPrivateMessageRequest;
import api.request.UnreadCountRequest;

import app.compose.ComposeDialogFragment;
import com.squareup.otto.Subscribe;
import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.model.Message;
import app.messaging.MessageCounts;
import app.messaging.requests.MarkAsReadRequest;
import app.recycler.LargeBottomSpacingDecoration;
import app.reddit.RedditRequestHelper;
import app.refs.SessionHolder;
import app.summary.BaseSheetFragment;
import app.summary.SheetLauncher;
import app.ui.common.MonetColors;
import app.ui.common.SnackbarUtils;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment.LoadingAdapter;
import app.util.ContextUtils;
import app.util.DensityUtils;
import app.util2.LogUtils;
import app.viewholder.AnimatedViewHolder;

import io.sellalio.lemmy_sync.sections.posts.toolbar.PostsSmallSubredditToolbarView;
import io.sellalio.lemmy_sync.ui.views.core.MaterialYouToolbar;
import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;
import io.sellalio.lemmy_sync.ui.views.messaging.MessagingChatView;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSwipeRefreshLayout;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleButton;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomEditText;
import io.sellalio.lemmy_sync.ui.views.transparent_status.CustomAppBarLayout;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

/**
 * Sheet showing the private conversation with getActor(): later pages are appended at the end,
 * sent messages go in at index 0, deletes apply locally first.
 */
public class MessagesFragment extends BaseSheetFragment {

    MaterialYouToolbar toolbar;
    PostsSmallSubredditToolbarView subredditToolbar;
    SheetHeaderView sheetHeader;
    RecyclerView recyclerView;
    MonetSwipeRefreshLayout refreshLayout;
    ConcatAdapter concatAdapter;
    MessageAdapter adapter;
    ArrayList<Message> messages = new ArrayList<>();
    CustomEditText messageInput;
    SimpleButton sendButton;
    /**
     * Next page to request; starts at 1 and rises after every successful response, even an empty
     * one.
     */
    int page = 1;
    /**
     * Set by an empty page or a load error; stops scroll-triggered loads until refresh().
     */
    boolean endReached = false;
    LoadingAdapter loadState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIdsM.messagesFragment, container);
    }

    @Override
    public boolean shouldExpandOnShow() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MessagesFragment fragment = this;
        sheetHeader = view.findViewById(ViewIds.sheetHeader);
        sheetHeader.setTitleText(getActor().describe(true));
        recyclerView = view.findViewById(ViewIds.messageList);
        ((CustomAppBarLayout) view.findViewById(ViewIds.appBar)).lockScroll();
        view.findViewById(ViewIds.inputBar).setBackgroundColor(MonetColors.getOnPrimaryColor());
        // Rounds the input bar to 10dp corners; setClipToOutline below makes its children clip
        // too.
        view.findViewById(ViewIds.inputBar).setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(10));
            }
        });
        view.findViewById(ViewIds.inputBar).setClipToOutline(true);
        // Isolated ids and view types keep message ids and loading rows from colliding; in this
        // mode every child adapter must report stable ids.
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder()
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .setIsolateViewTypes(true)
                .build();
        adapter = new MessageAdapter();
        loadState = new LoadingAdapter(true);
        concatAdapter = new ConcatAdapter(config, adapter, loadState);
        recyclerView.setAdapter(concatAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LargeBottomSpacingDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Skips while a page or refresh is in flight, so one scroll burst sends one
                // request.
                if (isFragmentBusy(fragment)) {
                    return;
                }
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Load the next page once the end of the list is visible
                if (lastVisibleItem >= totalItemCount - 1 && !isFragmentBusy(fragment)) {
                    if (!endReached) {
                        loadMessages();
                    }
                }
            }

        });

        toolbar = view.findViewById(ViewIds.toolbar);
        subredditToolbar = view.findViewById(ViewIds.smallToolbar);
        toolbar.setNavigationIcon(ResourceIds.navigationIcon);
        toolbar.setNavigationOnClickListener(v -> {
            onBackClicked(v);
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewIds.refreshItem) {
                    refresh();
                }
                return true;
            }
        });
        subredditToolbar.setTitleOnly(getActor().getLabel());
        subredditToolbar.setDetail(getActor().getHost());
        subredditToolbar.showCommunityIcon(getActor().getActorId());
        view.findViewById(ViewIds.roundedFrame).setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(12));
            }
        });
        view.findViewById(ViewIds.roundedFrame).setClipToOutline(true);

        refreshLayout = view.findViewById(ViewIds.swipeRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        messageInput = view.findViewById(ViewIds.messageInput);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(ViewIds.editorButton).setOnClickListener(v -> {
            openEditor(v);
        });
        sendButton = view.findViewById(ViewIds.sendButton);
        sendButton.setOnClickListener(v -> {
            sendMessage(v);
        });
        loadMessages();
    }

    @Subscribe
    public void messageDeleted(SessionHolder holder) {
        // Lookup uses Message.equals; only the first equal entry is removed.
        if(messages.contains(holder.delegate)) {
            int position = messages.indexOf(holder.delegate);
            // Removed locally before the server call; on error restoreMessage puts it back at the
            // same index.
            Message item = messages.remove(position);
            adapter.notifyItemRemoved(position);
            MessagesFragment fragment = this;
            RedditRequestHelper.addRequest(new DeletePrivateMessageRequest(holder.delegate,
            (Response.Listener<Void>) v -> onDeleted(v),
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    fragment.restoreMessage(position, item, error);
                }
            }));
        }
    }

    /**
     * Nothing to do on success: the row was already removed.
     */
    private static void onDeleted(Void v) {

    }

    /**
     * The error is not shown; the message just reappears at its old position.
     */
    private void restoreMessage(int position, Message item, VolleyError error) {
        messages.add(position, item);
        adapter.notifyItemInserted(position);
    }

    /**
     * True while the bottom loader or swipe refresh shows; guards against overlapping page
     * requests.
     */
    private boolean isBusy() {
        return loadState.isLoadingVisible() || refreshLayout.isRefreshing();
    }

    static boolean isFragmentBusy(MessagesFragment fragment) {
        return fragment.isBusy();
    }

    private void onBackClicked(View v) {
        dismissAllowingStateLoss();
    }

    private void openEditor(View v) {
        ComposeDialogFragment.forMessage(getActor()).show(ContextUtils.getFragmentManager(getContext()), "EditFragment");
        dismissAllowingStateLoss();
    }

    /**
     * Resets paging before clearing so the next load fetches page 1 into an empty list.
     */
    public void refresh() {
        endReached = false;
        page = 1;
        messages.clear();
        adapter.notifyDataSetChanged();
        loadMessages();
    }

    private void sendMessage(View v) {
        // Trimmed first, so whitespace-only input is never sent.
        final String text = messageInput.getText().toString().trim();
        if(StringUtils.isEmpty(text)) {
            return;
        }
        // Input clears at once; the error handler writes the text back and puts the cursor at its
        // end.
        messageInput.setText("");
        RedditRequestHelper.addRequest(new SendPrivateMessageRequest(getActor(), text, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleSent((Message) response);
            }

            public void handleSent(Message item) {
                if(getActivity() == null) {
                    return;
                }
                if(getDialog() == null || !getDialog().isShowing()) {
                    return;
                }
                // Sent messages go in at index 0, ahead of loaded pages.
                messages.add(0, item);
                adapter.notifyItemInserted(0);
                recyclerView.smoothScrollToPosition(0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity() == null) {
                    return;
                }
                ToastUtils.showToast(ResourceIdsOne.sendMessageFailed);
                messageInput.setText(text);
                messageInput.setSelection(text.length());
            }
        }));
    }

    public void stopLoading() {
        loadState.setLoading(false);
        loadState.notifyDataSetChanged();
    }

    public void startLoading() {
        loadState.setLoading(true);
        loadState.notifyDataSetChanged();
    }

    /**
     * Stable ids come from the numeric message id; a non-numeric id makes getItemId throw
     * NumberFormatException.
     */
    class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

        public MessageAdapter() {
            setHasStableIds(true);
        }

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return MessageViewHolder.create(getContext(), parent);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            bindMessage(holder, position);
        }

        public void bindMessage(@NonNull MessageViewHolder holder, int position) {
            holder.bind(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public long getItemId(int position) {
            return Long.parseLong(messages.get(position).id);
        }

    }

    static class MessageViewHolder extends AnimatedViewHolder {

        MessagingChatView chatView;
        Message message;

        public MessageViewHolder(@NonNull Context context, @NonNull View v) {
            super(context, v);
            chatView = v.findViewById(ViewIds.chatView);
            // Long press opens the actions menu for the message bound last.
            v.setOnLongClickListener(source -> onItemLongClick(v, source));
        }

        private boolean onItemLongClick(View v2, View source) {
            SheetLauncher.show(MessageActionsMenu.class, ContextUtils.getFragmentManager(v2.getContext()), MessageActionsMenu.newArguments(message, true));
            return true;
        }

        public static MessageViewHolder create(Context context, ViewGroup parent) {
            return new MessageViewHolder(context, LayoutInflater.from(context).inflate(AppResourceIdsM.messageItem, parent, false));
        }

        /**
         * Direction picks the bubble style; the holder keeps the message for the long-press menu.
         */
        public void bind(Message message) {
            this.message = message;
            if (message.isOutgoing()) {
                chatView.showOutgoingMessage(message);
            } else {
                chatView.showIncomingMessage(message);
            }
        }

    }

    public void loadMessages() {
        // Shows the bottom loader only when swipe refresh isn't already showing, avoiding two
        // spinners.
        if (!refreshLayout.isRefreshing()) {
            startLoading();
        }
        MessagesFragment fragment = this;
        RedditRequestHelper.addRequest(new PrivateMessagesRequest(getActor(), page,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleMessages((Message[]) response);
                    }

                    public void handleMessages(Message[] items) {
                        // If the context is gone
                        if (ContextUtils.isActivityBusy(fragment.getContext())) {
                            return;
                        }
                        fragment.stopLoading();
                        // Advances even when the page is empty; endReached then blocks further
                        // loads.
                        fragment.page++;
                        refreshLayout.setRefreshing(false);
                        // Null or empty means no more pages.
                        if (items == null || items.length == 0) {
                            endReached = true;
                            // Let users start writing when there are no messages yet
                            if (messages.size() == 0) {
                                messageInput.requestFocus();
                                showKeyboard(messageInput);
                            }
                            return;
                        }
                        // Handle marking the message as read locally since this is iterated already
                        for (Message item : items) {
                            // Only incoming pending messages are marked read; each lowers the
                            // stored message count by one, clamped at 0: 3 with two such messages
                            // becomes 1, 0 stays 0. Reply and mention counts are kept.
                            if (item.unread && !item.isOutgoing()) {
                                LogUtils.logDebug("MARKING MESSAGE AS VIEWED");
                                RedditRequestHelper.addRequest(new MarkAsReadRequest(item));
                                // Decrease the local message count
                                int replyCount = MessageCounts.getReplyCount();
                                int mentionCount = MessageCounts.getMentionCount();
                                int messageCount = Math.max(0, MessageCounts.getMessageCount() - 1);
                                MessageCounts.store(new UnreadCountRequest.UnreadCount(replyCount, mentionCount, messageCount));
                            }
                        }
                        // Appended after existing rows; after refresh the first page lands on an
                        // empty list.
                        Collections.addAll(messages, items);
                        fragment.stopLoading();
                        fragment.adapter.notifyDataSetChanged();
                        // Helper function to get users to a state where they can read/write messages
                        if (messages.size() == 0) {
                            messageInput.requestFocus();
                            showKeyboard(messageInput);
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If the context is gone
                        if (ContextUtils.isActivityBusy(fragment.getContext())) {
                            return;
                        }
                        // Stops scroll retries; only refresh() clears it.
                        endReached = true;
                        refreshLayout.setRefreshing(false);
                        stopLoading();
                        Snackbar snackbar = SnackbarUtils.makeSnackbar(getView().findViewById(ViewIds.inputBar), ResourceIdsOne.loadMessagesFailed, BaseTransientBottomBar.LENGTH_SHORT);
                        View view = getView().findViewById(ViewIds.inputBar);
                        // measure(0, 0) passes UNSPECIFIED for both sides, giving a height even
                        // before layout.
                        view.measure(0, 0);
                        // Lift = height + top and bottom padding + 16dp; e.g. 56 + 8 + 8 + 32
                        // (16dp at 2x) = 104px, so the snackbar clears the input bar.
                        int height = view.getMeasuredHeight() + view.getPaddingTop() + view.getPaddingBottom() + DensityUtils.dpToPxInt(16);
                        snackbar.getView().setTranslationY(-height);
                        snackbar.show();
                    }
                }));
    }

}
