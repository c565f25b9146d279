/*
 * Wraps an inflated comment row and holds typed references to its root LinearLayout and sixteen
 * child views: eight buttons, a button wrapper, a row view, two indicators, two text views, an
 * image and a divider. Callers either call inflate, which creates the layout and hands the new
 * root to bind, or pass an existing root straight to bind. bind looks up each child by id in a
 * fixed order and builds the object only when every lookup succeeds. Otherwise it throws, naming
 * the first id it could not find. All fields are final, so the references never change after
 * construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.buttons.DownvoteButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ModButton;
import io.sellalio.lemmy_sync.ui.views.buttons.MoreButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ParentButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ProfileButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ReplyButton;
import io.sellalio.lemmy_sync.ui.views.buttons.SaveButton;
import io.sellalio.lemmy_sync.ui.views.buttons.UpvoteButton;
import io.sellalio.lemmy_sync.ui.views.comments.CommentRow;
import io.sellalio.lemmy_sync.ui.views.comments.CommentsHtmlTextView;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomButtonsWrapper;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomSubtleDividerView;
import io.sellalio.lemmy_sync.ui.views.responsive.HideIndicator;
import io.sellalio.lemmy_sync.ui.views.responsive.NewIndicator;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.comments.CommentDescriptionTextView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

public final class CommentItemBinding {
    /**
     * Root of the inflated layout; it is private and handed out only through getRoot, unlike the
     * public child fields below.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final CustomButtonsWrapper buttonsWrapper;

    @NonNull public final CommentRow commentRow;

    @NonNull public final HideIndicator hideIndicator;

    @NonNull public final CommentsHtmlTextView contentTextView;

    @NonNull public final CommentDescriptionTextView descriptionTextView;

    @NonNull public final DownvoteButton downvoteButton;

    @NonNull public final ModButton modButton;

    @NonNull public final MoreButton moreButton;

    @NonNull public final NewIndicator newIndicator;

    @NonNull public final ImageView imageView;

    @NonNull public final ParentButton parentButton;

    @NonNull public final ProfileButton profileButton;

    @NonNull public final ReplyButton replyButton;

    @NonNull public final SaveButton saveButton;

    @NonNull public final CustomSubtleDividerView subtleDivider;

    @NonNull public final UpvoteButton upvoteButton;

    /**
     * Private, so instances come only from bind, which passes each view after checking it is
     * non-null; the constructor itself stores the arguments without further checks.
     */
    private CommentItemBinding(@NonNull LinearLayout rootView,
                               @NonNull CustomButtonsWrapper buttonsWrapper,
                               @NonNull CommentRow commentRow,
                               @NonNull HideIndicator hideIndicator,
                               @NonNull CommentsHtmlTextView contentTextView,
                               @NonNull CommentDescriptionTextView descriptionTextView,
                               @NonNull DownvoteButton downvoteButton,
                               @NonNull ModButton modButton,
                               @NonNull MoreButton moreButton,
                               @NonNull NewIndicator newIndicator,
                               @NonNull ImageView imageView,
                               @NonNull ParentButton parentButton,
                               @NonNull ProfileButton profileButton,
                               @NonNull ReplyButton replyButton,
                               @NonNull SaveButton saveButton,
                               @NonNull CustomSubtleDividerView subtleDivider,
                               @NonNull UpvoteButton upvoteButton) {
        this.rootView = rootView;
        this.buttonsWrapper = buttonsWrapper;
        this.commentRow = commentRow;
        this.hideIndicator = hideIndicator;
        this.contentTextView = contentTextView;
        this.descriptionTextView = descriptionTextView;
        this.downvoteButton = downvoteButton;
        this.modButton = modButton;
        this.moreButton = moreButton;
        this.newIndicator = newIndicator;
        this.imageView = imageView;
        this.parentButton = parentButton;
        this.profileButton = profileButton;
        this.replyButton = replyButton;
        this.saveButton = saveButton;
        this.subtleDivider = subtleDivider;
        this.upvoteButton = upvoteButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but with attachment fixed to false still lets parent supply layout
        // parameters for the root, while the addView below decides attachment separately; bind
        // then searches this root.
        View root = inflater.inflate(AppResourceIdsM.item_comment, parent, false);
        // The new root is added to parent only when the caller asks; otherwise the caller must
        // attach getRoot() itself.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentItemBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so that, after a break, it still holds the id
        // of the lookup that failed.
        int id;
        // Each step sets id, looks the view up under rootView and breaks out of this block on
        // null; the block ends in a return, so reaching the code after it always means a view was
        // missing.
        missingId:
        {
            // The lookup order decides which id is reported: if both downvoteButton and
            // subtleDivider are absent, the exception names downvoteButton, because it is checked
            // first and the block is left at once.
            id = ViewIds.downvoteButton;
            DownvoteButton downvoteButton = ViewBindings.findChildViewById(rootView, id);
            if (downvoteButton == null) {
                break missingId;
            }

            id = ViewIds.modButton;
            ModButton modButton = ViewBindings.findChildViewById(rootView, id);
            if (modButton == null) {
                break missingId;
            }

            id = ViewIds.moreButton;
            MoreButton moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            id = ViewIds.parentButton;
            ParentButton parentButton = ViewBindings.findChildViewById(rootView, id);
            if (parentButton == null) {
                break missingId;
            }

            id = ViewIds.profileButton;
            ProfileButton profileButton = ViewBindings.findChildViewById(rootView, id);
            if (profileButton == null) {
                break missingId;
            }

            id = ViewIds.replyButton;
            ReplyButton replyButton = ViewBindings.findChildViewById(rootView, id);
            if (replyButton == null) {
                break missingId;
            }

            id = ViewIds.saveButton;
            SaveButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = ViewIds.upvoteButton;
            UpvoteButton upvoteButton = ViewBindings.findChildViewById(rootView, id);
            if (upvoteButton == null) {
                break missingId;
            }

            id = ViewIds.buttonsWrapper;
            CustomButtonsWrapper buttonsWrapper = ViewBindings.findChildViewById(rootView, id);
            if (buttonsWrapper == null) {
                break missingId;
            }

            id = ViewIds.commentRow;
            CommentRow commentRow = ViewBindings.findChildViewById(rootView, id);
            if (commentRow == null) {
                break missingId;
            }

            id = ViewIds.hideIndicator;
            HideIndicator hideIndicator = ViewBindings.findChildViewById(rootView, id);
            if (hideIndicator == null) {
                break missingId;
            }

            // Some field names differ from their ids: contentTextView comes from commentContent,
            // descriptionTextView from commentDescription and imageView from commentImage, so
            // renaming either side needs this mapping checked.
            id = ViewIds.commentContent;
            CommentsHtmlTextView contentTextView = ViewBindings.findChildViewById(rootView, id);
            if (contentTextView == null) {
                break missingId;
            }

            id = ViewIds.commentDescription;
            CommentDescriptionTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
                break missingId;
            }

            id = ViewIds.newIndicator;
            NewIndicator newIndicator = ViewBindings.findChildViewById(rootView, id);
            if (newIndicator == null) {
                break missingId;
            }

            id = ViewIds.commentImage;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.subtleDivider;
            CustomSubtleDividerView subtleDivider = ViewBindings.findChildViewById(rootView, id);
            if (subtleDivider == null) {
                break missingId;
            }

            // Every lookup has passed at this point; the cast requires the root itself to be a
            // LinearLayout and otherwise fails with ClassCastException, a different error from the
            // missing-id path.
            return new CommentItemBinding((LinearLayout) rootView, buttonsWrapper, commentRow, hideIndicator,
                    contentTextView, descriptionTextView, downvoteButton, modButton,
                    moreButton, newIndicator, imageView, parentButton, profileButton,
                    replyButton, saveButton, subtleDivider, upvoteButton);
        }
        // Turns the failed numeric id back into its resource name for the message. For example,
        // with modButton absent, downvoteButton is found, id becomes ViewIds.modButton, that
        // lookup returns null, the break lands here, and the name of modButton is looked up.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as an unchecked NullPointerException, so a missing view fails at bind time rather
        // than as a null field later; no partial binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
