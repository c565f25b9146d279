/*
 * Animates a comment collapse over 180 ms. Removed rows fade out. Rows added in the same pass are
 * first made transparent, then either faded in after a delay or slid up into the freed space,
 * depending on their position against mRemovalFirstPosition.
 */
package io.sellalio.lemmy_sync.ui.util.animation.recycler.comments;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import app.viewholder.AnimatedViewHolder;

import ui.recycler.animation.RecyclerAnimatorBase;

public class CommentsCollapseAnimator extends RecyclerAnimatorBase {
    @Override
    public ObjectAnimator getAddAnimator(final AnimatedViewHolder holder) {
        // For example, with mRemovalFirstPosition 5, a row at position 3 waits 180 ms and then
        // fades in. A row at 7 is placed mRemovalHeight lower and slides to 0.
        if(holder.getLayoutPosition() < mRemovalFirstPosition) { // Item sits above the removed range; fade in after removals finish
            final ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 1f);
            animator.setStartDelay(getDuration());
            return animator;
        } else { // Item sits below the removed range; slide up from the removed height
            // Alpha is restored at once because animateAdd zeroed it and this branch animates only
            // translation.
            holder.itemView.setAlpha(1f);
            holder.itemView.setTranslationY(mRemovalHeight);
            return ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_Y, 0);
        }
    }

    @Override
    public ObjectAnimator getRemoveAnimator(final AnimatedViewHolder holder) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 0f);
        return animator;
    }

    @Override
    public boolean getStaggerAnimations() {
        return false;
    }

    @Override
    public long getStartDelay() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 180;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);
        ViewCompat.setAlpha(holder.itemView, 0.0f);
        mPendingAdditions.add((AnimatedViewHolder) holder);
        return true;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        super.animateRemove(holder);
        mPendingRemovals.add((AnimatedViewHolder) holder);
        return true;
    }
}
