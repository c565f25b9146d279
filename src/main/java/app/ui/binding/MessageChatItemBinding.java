/*
 * Binds a chat message item layout, whose root is a FrameLayout, to typed references for its
 * header, title, footer, chat body, action buttons and actor views. inflate builds the tree,
 * optionally adds it to a parent, and passes it to bind. bind checks each id in order and throws
 * naming the first absent one, so any MessageChatItemBinding it returns has all of its views set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.messaging.MessagingChatView;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleButton;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleLinearLayout;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.messaging.MessageActorTextView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import lookup.ViewFinder;

/**
 * Fields are final and assigned once in the private constructor, so a binding reflects the views
 * found at bind time.
 */
public final class MessageChatItemBinding {
    private final FrameLayout rootView;

    public final FrameLayout container;

    public final LinearLayout headerLayout;

    public final SimpleLinearLayout simpleLayout;

    public final BaseTextView titleView;

    public final LinearLayout footerLayout;

    public final MessageActorTextView actorNameView;

    public final MessagingChatView chatView;

    public final SimpleButton replyButton;

    public final SimpleButton deleteButton;

    public final ActorView actorView;

    /**
     * Private, reached only through bind. replyButton and deleteButton are both SimpleButton, so
     * their order in the bind call must match this list or the two would be swapped silently.
     */
    private MessageChatItemBinding(FrameLayout rootView, FrameLayout container,
            LinearLayout headerLayout, SimpleLinearLayout simpleLayout, BaseTextView titleView,
            LinearLayout footerLayout, MessageActorTextView actorNameView,
            MessagingChatView chatView, SimpleButton replyButton, SimpleButton deleteButton,
            ActorView actorView) {
        this.rootView = rootView;
        this.container = container;
        this.headerLayout = headerLayout;
        this.simpleLayout = simpleLayout;
        this.titleView = titleView;
        this.footerLayout = footerLayout;
        this.actorNameView = actorNameView;
        this.chatView = chatView;
        this.replyButton = replyButton;
        this.deleteButton = deleteButton;
        this.actorView = actorView;
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * attachToParent set to true requires a non-null parent. The root is added before bind runs,
     * so a failed bind leaves it attached.
     */
    public static MessageChatItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false keeps inflate returning the layout root, which bind casts to FrameLayout; parent
        // only supplies layout params.
        View root = inflater.inflate(AppResourceIdsM.message_chat_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every required child in a fixed order; the first null lookup breaks out with id
     * still set to that view's id, and the method throws naming it. Later ids are not checked.
     */
    public static MessageChatItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.container;
            FrameLayout container = (FrameLayout) ViewFinder.findView(rootView, id);
            if (container == null) {
                break missingId;
            }

            // headerLayout is read from the inner_layout id, not an id named after the field, so
            // edits to that id in the layout must follow here.
            id = ViewIds.inner_layout;
            LinearLayout headerLayout = (LinearLayout) ViewFinder.findView(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.simple_layout;
            SimpleLinearLayout simpleLayout = (SimpleLinearLayout) ViewFinder.findView(rootView, id);
            if (simpleLayout == null) {
                break missingId;
            }

            id = ViewIds.title_view;
            BaseTextView titleView = (BaseTextView) ViewFinder.findView(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.footer_layout;
            LinearLayout footerLayout = (LinearLayout) ViewFinder.findView(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.actor_name_view;
            MessageActorTextView actorNameView = (MessageActorTextView) ViewFinder.findView(rootView, id);
            if (actorNameView == null) {
                break missingId;
            }

            id = ViewIds.chat_view;
            MessagingChatView chatView = (MessagingChatView) ViewFinder.findView(rootView, id);
            if (chatView == null) {
                break missingId;
            }

            id = ViewIds.reply_button;
            SimpleButton replyButton = (SimpleButton) ViewFinder.findView(rootView, id);
            if (replyButton == null) {
                break missingId;
            }

            id = ViewIds.delete_button;
            SimpleButton deleteButton = (SimpleButton) ViewFinder.findView(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = ViewIds.actor_view;
            ActorView actorView = (ActorView) ViewFinder.findView(rootView, id);
            if (actorView == null) {
                break missingId;
            }

            // The root cast to FrameLayout happens only after every child lookup succeeds, so a
            // root of another type fails here with ClassCastException.
            return new MessageChatItemBinding((FrameLayout) rootView, container, headerLayout,
                    simpleLayout, titleView, footerLayout, actorNameView, chatView, replyButton,
                    deleteButton, actorView);
        }
        // getResourceName gives the full package:type/entry name for the failed id, so the message
        // identifies the exact view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
