/*
 * Slides action rows vertically by 48 dp. Added rows start 48 dp below and rise to rest, and
 * removed rows sink 48 dp. All moves are unstaggered, last 100 ms and have no fade.
 */
package io.sellalio.lemmy_sync.ui.util.animation.recycler.comments;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

import androidx.core.view.ViewCompat;

import app.viewholder.AnimatedViewHolder;

import ui.recycler.animation.RecyclerAnimatorBase;

public class CommentsActionsAnimator extends RecyclerAnimatorBase {
    public CommentsActionsAnimator() {}

    @Override
    public ObjectAnimator getAddAnimator(final AnimatedViewHolder holder) {
        return ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_Y, 0);
    }

    @Override
    public ObjectAnimator getRemoveAnimator(final AnimatedViewHolder holder) {
        return ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_Y, DensityUtils.dpToPx(48));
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
        return 100L;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);
        // The view is offset before queueing because the add animator targets only 0 and needs a
        // start to animate from. Every holder must be an AnimatedViewHolder, or the cast throws.
        ViewCompat.setTranslationY(holder.itemView, DensityUtils.dpToPx(48));
        mPendingAdditions.add((AnimatedViewHolder) holder);
        return true;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        super.animateRemove(holder);
        // Removals need no setup, since the remove animator starts from the row's current
        // translation.
        mPendingRemovals.add((AnimatedViewHolder) holder);
        return true;
    }
}
