/*
 * Animates RecyclerView adds and removals for two kinds of rows. PostTextHolder rows only fade,
 * over a fixed 1000 ms. Other AnimatedViewHolder rows also slide vertically on a fast-out-slow-in
 * curve. animateAdd and animateRemove set each view's start state and queue it in the inherited
 * pending lists, and the getAdd/getRemoveAnimator methods build the move toward the final state.
 * An optional OnFinishedListener hears when animations stop, until endAnimations drops it.
 */
package io.sellalio.lemmy_sync.ui.util.animation.recycler;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

import io.sellalio.lemmy_sync.ui.util.animation.recycler.comments.OnFinishedListener;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import androidx.core.view.ViewCompat;

import app.util2.LogUtils;

import app.viewholder.AnimatedViewHolder;

import app.ui.holders.PostTextHolder;

import ui.recycler.animation.RecyclerAnimatorBase;

public class EnterExitAnimator extends RecyclerAnimatorBase {
    /**
     * Null when built with the no-argument constructor or after endAnimations, and then no finish
     * callback is made.
     */
    private OnFinishedListener mListener;

    public EnterExitAnimator() {}

    public EnterExitAnimator(final OnFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public ObjectAnimator getAddAnimator(final AnimatedViewHolder holder) {
        if(holder instanceof PostTextHolder) {
            // Targets alpha only, since animateAdd already set the start value of 0. It sets its
            // own 1000 ms instead of the 220 ms from getDuration.
            var anim = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 1f);
            anim.setDuration(1000);
            return anim;
        } else {
            // Moves from the 50 dp offset and zero alpha set in animateAdd back to rest at full
            // opacity.
            var anim = ObjectAnimator.ofPropertyValuesHolder(holder.itemView,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1f));
            anim.setInterpolator(new FastOutSlowInInterpolator());
            return anim;
        }
    }

    @Override
    public ObjectAnimator getRemoveAnimator(final AnimatedViewHolder holder) {
        if(holder instanceof PostTextHolder) {
            var anim = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 0f);
            anim.setDuration(1000);
            return anim;
        } else {
            // The row exits by dropping 25 dp while fading, which is less travel than the 50 dp
            // entry offset.
            var anim = ObjectAnimator.ofPropertyValuesHolder(holder.itemView,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, DensityUtils.dpToPx(25)),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0f));
            anim.setInterpolator(new FastOutSlowInInterpolator());
            return anim;
        }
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
        return 220;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);
        // PostTextHolder is tested before the general AnimatedViewHolder case, so text rows start
        // at zero alpha without the 50 dp offset. The cast requires it to be an
        // AnimatedViewHolder.
        if(holder instanceof PostTextHolder) {
            ViewCompat.setAlpha(holder.itemView, 0.0f);
            mPendingAdditions.add((AnimatedViewHolder) holder);
            return true;
        } else if(holder instanceof AnimatedViewHolder) {
            holder.itemView.setTranslationY(DensityUtils.dpToPx(50));
            holder.itemView.setAlpha(0.0f);
            mPendingAdditions.add((AnimatedViewHolder) holder);
            return true;
        } else {
            // Other holder types are not animated: their add is reported finished at once and
            // false is returned.
            LogUtils.logDebug("WAS INVALID: " + holder);
            dispatchAddFinished(holder);
            return false;
        }
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        super.animateRemove(holder);
        if(holder instanceof AnimatedViewHolder) {
            mPendingRemovals.add((AnimatedViewHolder) holder);
            return true;
        } else {
            LogUtils.logDebug("WAS INVALID: " + holder);
            dispatchRemoveFinished(holder);
            return false;
        }
    }

    @Override
    protected void dispatchFinishedWhenDone() {
        super.dispatchFinishedWhenDone();
        if(!isRunning() && mListener != null) {
            mListener.onFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Cleared before super.endAnimations, so this listener is never called again, even if
        // ending the animations reaches dispatchFinishedWhenDone.
        mListener = null;
        super.endAnimations();
    }
}
