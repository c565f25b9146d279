/*
 * Fades rows in and out, staggered, over 200 ms. animateAdd makes each added view transparent
 * before queueing it. The add animator then raises alpha to 1, and the remove animator lowers it
 * to 0.
 */
package io.sellalio.lemmy_sync.ui.util.animation.recycler.comments;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import app.viewholder.AnimatedViewHolder;

import ui.recycler.animation.RecyclerAnimatorBase;

public class CommentsMoreAnimator extends RecyclerAnimatorBase
{
    @Override
    public ObjectAnimator getAddAnimator(final AnimatedViewHolder holder) {
        return ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 1F);
    }

    @Override
    public ObjectAnimator getRemoveAnimator(final AnimatedViewHolder holder) {
        return ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 0F);
    }

    @Override
    public boolean getStaggerAnimations() {
        return true;
    }

    @Override
    public long getStartDelay() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 200L;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);
        // Without this reset, the fade would start from whatever alpha the recycled view already
        // had, possibly full opacity, and show no effect.
        ViewCompat.setAlpha(holder.itemView, 0.0f);
        mPendingAdditions.add((AnimatedViewHolder) holder);
        return true;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        super.animateRemove(holder);
        // Every holder passed in must be an AnimatedViewHolder, or the cast throws.
        mPendingRemovals.add((AnimatedViewHolder) holder);
        return true;
    }
}
