/*
 * Binds a comment item in a simple card whose layout is chosen by the index given to create, and
 * the same index goes to the base controller. Tapping the card retries the bound item through the
 * target, a long press opens a comment sheet for it, and tapping the title opens the post's
 * comments. bindState skips work when the same item with unchanged local state is bound again.
 */
package app.comments.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.comments2.MessageActions;

import app.db.entity.Thing;

import app.dialog.CommentFragment;

import app.html.ParseOptions;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import app.links.LinkHandler;

import app.summary.SheetLauncher;

import app.ui.controllers.BaseCardController;

import app.util.PaddingUtils;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleLinearLayout;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomMaterialCardView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.comments.CommentDescriptionTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

public class SimpleViewHolder extends BaseCardController {
    View cardView;
    PostTitleTextView titleView;
    CommentDescriptionTextView descriptionView;
    HtmlTextView bodyView;

    /**
     * setTarget runs before any listener can fire, since onSelect reads getTarget(). The casts
     * below require the inflated layout to hold these exact view types under these ids.
     */
    public SimpleViewHolder(Context context, MessageActions target, View itemView, int messageIdx) {
        super(context, itemView, messageIdx);
        setTarget(target);
        cardView = itemView.findViewById(ViewIds.card);
        titleView = (PostTitleTextView) itemView.findViewById(ViewIds.title);
        descriptionView = (CommentDescriptionTextView) itemView.findViewById(ViewIds.description);
        bodyView = (HtmlTextView) itemView.findViewById(ViewIds.body);
        itemView.findViewById(ViewIds.title).setOnClickListener(this::onOpenPost);
        itemView.findViewById(ViewIds.card).setOnClickListener(this::onSelect);
        itemView.findViewById(ViewIds.card).setOnLongClickListener(this::onLongPress);

        // The title is dimmed for every item this holder shows.
        titleView.setDimmed(true);

        // This applies only when the base reports mode 4 and cards are full width. The title's
        // parent then gets 6 on each side, and the corner radius is set to zero only when the card
        // really is a CustomMaterialCardView.
        if (getMode() == 4 && UiModeSingleton.isCardFullWidth(getMode())) {
            PaddingUtils.setHorizontalPadding((View) titleView.getParent(), 6, 6);
            if (cardView instanceof CustomMaterialCardView) {
                ((CustomMaterialCardView) cardView).setRadius(0.0f);
            }
        }
    }

    /**
     * Modes 3 and 4 share one layout, and any other unlisted value throws. For example, create
     * with index 4 inflates simpleItemMode3.
     */
    private static int layoutFor(int mode) {
        if (mode == 5) {
            return AppResourceIdsM.simpleItemMode5;
        } else if (mode == 0) {
            return AppResourceIdsM.simpleItemMode0;
        } else if (mode == 1) {
            return AppResourceIdsM.simpleItemMode1;
        } else if (mode == 2) {
            return AppResourceIdsM.simpleItemMode2;
        } else if (mode == 3 || mode == 4) {
            return AppResourceIdsM.simpleItemMode3;
        } else {
            throw new RuntimeException("Unsupported mode: " + mode);
        }
    }

    /**
     * Inflating with attachToRoot false uses parent only for layout parameters and leaves
     * attaching to the caller.
     */
    public static SimpleViewHolder create(Context context, ViewGroup parent, MessageActions target, int messageIdx) {
        return new SimpleViewHolder(context, target, LayoutInflater.from(context).inflate(layoutFor(messageIdx),
                parent, false), messageIdx);
    }

    /**
     * Passes whatever item is currently bound to the target, which is the state last set through
     * the base bind.
     */
    void onSelect(View view) {
        getTarget().retryMessage(getState());
    }

    /**
     * Returning true consumes the long press, so no normal click follows it.
     */
    boolean onLongPress(View view) {
        SheetLauncher.show(CommentFragment.class, getFragmentManager(), CommentFragment.createArguments(getState(), false));
        return true;
    }

    void onOpenPost(View view) {
        // Opens the post by its link id and community, using the context held by the base
        // controller.
        LinkHandler.openCommentsById(context, getState().getLinkId(), null, getState().getSubreddit2(), false);
    }

    @Override
    public void bindState(Thing thing, int adapterPosition) {
        // The level is updated on every bind, before the early return, so it follows layout
        // position changes even when the content is skipped.
        if (cardView instanceof SimpleLinearLayout) {
            ((SimpleLinearLayout) cardView).setLevel(getLayoutPosition());
        }

        // skip rebinding when the same item with unchanged content is shown again
        if (getState() != null && thing != null && thing.equals(getState()) && thing.hasSameLocalState(getState())) {
            LogUtils.logDebug("BAILED SimpleHolder");
            return;
        }

        // Reached for a new or different item, or for the same item with changed local state. A
        // null thing also gets past the check above.
        super.bindState(thing, adapterPosition);
        titleView.bind(thing);
        descriptionView.bindComment(thing, null, true, true);
        // Renders the processed body read back through getState(), with parse options carrying the
        // item.
        bodyView.render(new ParseOptions().setItem(thing), getState().getBodyProcessed());
    }
}
