/*
 * Binds a FrameLayout-rooted messaging layout and exposes its parts as public final fields: nested
 * containers, a chat view, a mark-read button and three generic buttons. inflate creates the
 * layout and hands the root to bind, and bind also accepts a root inflated elsewhere. bind
 * resolves the nine children in a fixed order. It builds the binding only when all of them are
 * present; otherwise it throws a NullPointerException that names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.messaging.MessagingChatView;
import io.sellalio.lemmy_sync.ui.views.posts.simple.MarkReadButton;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleButton;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleLinearLayout;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

public final class MessagingChatBinding {
    /**
     * Private root, reachable through getRoot; it is the same object that bind cast to
     * FrameLayout.
     */
    @NonNull private final FrameLayout rootView;

    @NonNull public final FrameLayout contentFrame;

    @NonNull public final LinearLayout leadingLayout;

    @NonNull public final SimpleLinearLayout simpleLayout;

    @NonNull public final LinearLayout footerLayout;

    @NonNull public final MessagingChatView chatView;

    @NonNull public final MarkReadButton markReadButton;

    @NonNull public final SimpleButton replyButton;

    @NonNull public final SimpleButton saveButton;

    @NonNull public final SimpleButton shareButton;

    /**
     * Private; bind is the only caller and supplies every argument already checked for null.
     */
    private MessagingChatBinding(@NonNull FrameLayout rootView,
                                 @NonNull FrameLayout contentFrame,
                                 @NonNull LinearLayout leadingLayout,
                                 @NonNull SimpleLinearLayout simpleLayout,
                                 @NonNull LinearLayout footerLayout,
                                 @NonNull MessagingChatView chatView,
                                 @NonNull MarkReadButton markReadButton,
                                 @NonNull SimpleButton replyButton,
                                 @NonNull SimpleButton saveButton,
                                 @NonNull SimpleButton shareButton) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.leadingLayout = leadingLayout;
        this.simpleLayout = simpleLayout;
        this.footerLayout = footerLayout;
        this.chatView = chatView;
        this.markReadButton = markReadButton;
        this.replyButton = replyButton;
        this.saveButton = saveButton;
        this.shareButton = shareButton;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessagingChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but without attaching gives the root layout parameters from
        // parent; the caller's flag then decides whether addView runs.
        View root = inflater.inflate(AppResourceIdsM.item_messaging_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessagingChatBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The containers are looked up before the views inside them; this order only affects
            // which id the exception names when several views are missing.
            id = ViewIds.contentFrame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = ViewIds.leadingLayout;
            LinearLayout leadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (leadingLayout == null) {
                break missingId;
            }

            id = ViewIds.simpleLayout;
            SimpleLinearLayout simpleLayout = ViewBindings.findChildViewById(rootView, id);
            if (simpleLayout == null) {
                break missingId;
            }

            id = ViewIds.footerLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.chatView;
            MessagingChatView chatView = ViewBindings.findChildViewById(rootView, id);
            if (chatView == null) {
                break missingId;
            }

            id = ViewIds.markReadButton;
            MarkReadButton markReadButton = ViewBindings.findChildViewById(rootView, id);
            if (markReadButton == null) {
                break missingId;
            }

            // replyButton, saveButton and shareButton come from firstSimpleButton,
            // secondSimpleButton and thirdSimpleButton respectively, so the field each button
            // lands in depends only on this pairing.
            id = ViewIds.firstSimpleButton;
            SimpleButton replyButton = ViewBindings.findChildViewById(rootView, id);
            if (replyButton == null) {
                break missingId;
            }

            id = ViewIds.secondSimpleButton;
            SimpleButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = ViewIds.thirdSimpleButton;
            SimpleButton shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            // All nine lookups succeeded; the root must be a FrameLayout, or the cast throws
            // ClassCastException.
            return new MessagingChatBinding((FrameLayout) rootView, contentFrame, leadingLayout,
                    simpleLayout, footerLayout, chatView, markReadButton, replyButton, saveButton,
                    shareButton);
        }
        // Example: if chatView is absent, the first four lookups pass, id is set to
        // ViewIds.chatView, the null result breaks out of the block, and the message ends with
        // that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
