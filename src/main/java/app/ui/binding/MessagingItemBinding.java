/*
 * Binds a FrameLayout-rooted messaging item that holds every view the chat binding holds, plus a
 * header container with an ActorView, a title, a CreatedTextView and a description text. inflate
 * creates the layout and passes its root to bind. bind looks up the fourteen children by id and
 * throws a NullPointerException naming the first missing one. The shared views are resolved
 * through the same ViewIds constants as the chat binding, so both layouts must keep those ids for
 * either binding to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.messaging.MessagingChatView;
import io.sellalio.lemmy_sync.ui.views.posts.simple.MarkReadButton;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleButton;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleLinearLayout;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.messaging.CreatedTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.messaging.MessagingDescriptionTextView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

public final class MessagingItemBinding {
    @NonNull private final FrameLayout rootView;

    @NonNull public final FrameLayout contentFrame;

    @NonNull public final LinearLayout leadingLayout;

    @NonNull public final SimpleLinearLayout simpleLayout;

    @NonNull public final ActorView actorView;

    @NonNull public final BaseTextView titleText;

    @NonNull public final CreatedTextView createdText;

    @NonNull public final LinearLayout footerLayout;

    @NonNull public final MessagingDescriptionTextView descriptionText;

    @NonNull public final RelativeLayout headerLayout;

    @NonNull public final MessagingChatView chatView;

    @NonNull public final MarkReadButton markReadButton;

    @NonNull public final SimpleButton replyButton;

    @NonNull public final SimpleButton saveButton;

    @NonNull public final SimpleButton shareButton;

    /**
     * Parameter order follows the field declarations, while bind looks the views up in a different
     * order and reorders them in its final call, so a new view needs matching positions in both
     * places.
     */
    private MessagingItemBinding(@NonNull FrameLayout rootView,
                                 @NonNull FrameLayout contentFrame,
                                 @NonNull LinearLayout leadingLayout,
                                 @NonNull SimpleLinearLayout simpleLayout,
                                 @NonNull ActorView actorView,
                                 @NonNull BaseTextView titleText,
                                 @NonNull CreatedTextView createdText,
                                 @NonNull LinearLayout footerLayout,
                                 @NonNull MessagingDescriptionTextView descriptionText,
                                 @NonNull RelativeLayout headerLayout,
                                 @NonNull MessagingChatView chatView,
                                 @NonNull MarkReadButton markReadButton,
                                 @NonNull SimpleButton replyButton,
                                 @NonNull SimpleButton saveButton,
                                 @NonNull SimpleButton shareButton) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.leadingLayout = leadingLayout;
        this.simpleLayout = simpleLayout;
        this.actorView = actorView;
        this.titleText = titleText;
        this.createdText = createdText;
        this.footerLayout = footerLayout;
        this.descriptionText = descriptionText;
        this.headerLayout = headerLayout;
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
    public static MessagingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so parent only supplies layout parameters; addView below runs only
        // when the caller asks for attachment.
        View root = inflater.inflate(AppResourceIdsM.item_messaging, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessagingItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The first three lookups match the chat binding. createdText is checked before the
            // header container, and actorView and titleText come last, so with both of those
            // missing the exception names actorView.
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

            id = ViewIds.createdText;
            CreatedTextView createdText = ViewBindings.findChildViewById(rootView, id);
            if (createdText == null) {
                break missingId;
            }

            id = ViewIds.footerLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            // descriptionText is resolved from ViewIds.description, the same constant other
            // bindings use for their own text views; which view it finds depends only on the
            // layout inflated here.
            id = ViewIds.description;
            MessagingDescriptionTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = ViewIds.headerLayout;
            RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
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

            // replyButton, saveButton and shareButton are filled from the generic first, second
            // and third simple-button ids, in that order.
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

            // actorView and titleText are checked last even though they are declared near the top;
            // the order matters only for which id an error names.
            id = ViewIds.actorView;
            ActorView actorView = ViewBindings.findChildViewById(rootView, id);
            if (actorView == null) {
                break missingId;
            }

            id = ViewIds.titleText;
            BaseTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The fourteen children are passed in declaration order, not lookup order; the root
            // must be a FrameLayout for the cast to succeed.
            return new MessagingItemBinding((FrameLayout) rootView, contentFrame, leadingLayout,
                    simpleLayout, actorView, titleText, createdText, footerLayout,
                    descriptionText, headerLayout, chatView, markReadButton, replyButton,
                    saveButton, shareButton);
        }
        // id still holds the id of the failed lookup. For example, a layout without headerLayout
        // passes the first six lookups, stops at ViewIds.headerLayout, and the message names that
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
