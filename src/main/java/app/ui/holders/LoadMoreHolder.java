/*
 * A list row stands for comments not yet loaded under a Thing and asks the MessagingView to fetch
 * or reveal them. bind sets up the row's overlay, then either shows a busy state when isEditable
 * reports true or sets the label and enables the row. onLoadMoreClick acts only on an enabled row.
 * At top level, with a nonzero more-count and a network connection, bind triggers the click
 * itself, so those rows load without a tap.
 */
package app.ui.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.comments2.MessagingView;
import app.db.entity.Thing;
import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.ui.controllers.BaseCardController;
import app.util.NetworkUtils;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.views.responsive.LoadingTextView;

public class LoadMoreHolder extends BaseCardController {
    LoadingTextView loadMoreView;
    MessagingView comment;

    private LoadMoreHolder(Context context, MessagingView comment, View view) {
        super(context, view, UiModeSingleton.getInstance().getMode());
        // The cast requires the loadMoreItem layout's root to be a LoadingTextView, or it throws
        // ClassCastException.
        this.loadMoreView = (LoadingTextView) view;


        this.comment = comment;

        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoadMoreClick(view);
            }
        });
    }


    public static LoadMoreHolder create(Context context, ViewGroup parentView, MessagingView comment) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(
                AppResourceIdsM.loadMoreItem,
                parentView,
                false);

        return new LoadMoreHolder(context, comment, view);
    }

    /**
     * With a more-count of 0 it calls showMessage; otherwise it calls scrollTo and then rebinds
     * the same Thing to refresh the label and the enabled state.
     */
    private void onLoadMoreClick(View view) {
        if(loadMoreView.isEnabled()) {
            if(getState().getCommentMoreCount() == 0) {
                comment.showMessage(getState());
            } else {
                comment.scrollTo(getState());

                // Reset the labels
                bind(getState());
            }
        }
    }

    /**
     * A null Thing returns after bindState. Further on, isEditable is called without a null check,
     * so a non-null MessagingView is required.
     */
    public void bind(Thing state) {
        super.bindState(state, 0);

        if(state == null) {
            return;
        }

        // The last-row flag is true only when the cursor is open and this position equals its
        // count minus one.
        loadMoreView.configureOverlay(getLayoutPosition(), getState().getLevel(),false, true,
                this.comment != null
                        && this.comment.queryCursor() != null
                        && !this.comment.queryCursor().isClosed()
                        && getLayoutPosition() == this.comment.queryCursor().getCount()-1);

        loadMoreView.stopAnimation();

        // Update load text and check state
        if(this.comment.isEditable(getState())) {
            loadMoreView.advanceAnimation(true);
            loadMoreView.setEnabled(false);
        } else {
            if(getState().getCommentMoreCount() == 0) {
                loadMoreView.setText(ResourceIdsOne.loadMoreComments);
            } else {
                // Example: a more-count of 5 formats 5 into the label, and at level 0 while
                // connected the load starts immediately.
                loadMoreView.setText(ResourceText.format(ResourceIdsOne.loadMoreComments, getState().getCommentMoreCount()));

                // Load automatically at the top level
                if(getState().getLevel() == 0 && NetworkUtils.isNetworkConnected()) {
                    onLoadMoreClick(loadMoreView);
                }
            }
            loadMoreView.setEnabled(true);
        }
    }

    /**
     * Stops and resets the animation and re-enables the row, clearing any busy state left by bind.
     */
    @Override
    public synchronized void cancelAllAnimations() {
        super.cancelAllAnimations();

        loadMoreView.stopAnimation();
        loadMoreView.advanceAnimation(false);

        loadMoreView.setEnabled(true);
    }
}
