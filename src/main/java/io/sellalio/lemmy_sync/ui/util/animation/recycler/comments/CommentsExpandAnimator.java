/*
 * Animates a comment expand over 180 ms with no staggering. Added rows start transparent and fade
 * in. Removed rows are pushed down by mAdditionsHeight instead of fading.
 */
package io.sellalio.lemmy_sync.ui.util.animation.recycler.comments;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import app.viewholder.AnimatedViewHolder;

import ui.recycler.animation.RecyclerAnimatorBase;

public class CommentsExpandAnimator extends RecyclerAnimatorBase {
    @Override
    public ObjectAnimator getAddAnimator(final AnimatedViewHolder holder) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 1f);
        return animator;
    }

    @Override
    public ObjectAnimator getRemoveAnimator(final AnimatedViewHolder holder) {
        // Only translation is animated, so a removed row keeps its alpha while it moves. The
        // target is read from the inherited mAdditionsHeight when this animator is built.
        return ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_Y, mAdditionsHeight);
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
        // Zero alpha is the start value for the fade built in getAddAnimator.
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
