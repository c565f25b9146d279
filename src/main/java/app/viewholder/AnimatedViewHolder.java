package app.viewholder;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.util2.LogUtils;

import x0.q0_2;

import we.SpannedView;

/**
 * View holder which cancels animations that relate to the view
 *
 */
public abstract class AnimatedViewHolder extends ContextViewHolder {

    protected Animator animator;

    public AnimatedViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * The property resets below run only when an animator is stored, so a holder without one is
     * left untouched.
     */
    public void cancelAnimation() {
        LogUtils.logDebug("Cancelled");
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
            if (q0_2.M(this.itemView) != 0f)
                q0_2.R0(this.itemView, 0f);
            if (q0_2.N(this.itemView) != 0f)
                q0_2.S0(this.itemView, 0f);
            if (q0_2.r(this.itemView) != 1f)
                q0_2.y0(this.itemView, 1f);
        }

    }

    public View getItemView() {
        return this.itemView;
    }


    /**
     * Walks the whole subtree depth-first. A SpannedView that is also a ViewGroup has its children
     * cancelled before itself.
     */
    public void cancelChildAnimations(ViewGroup viewGroup) {
        for (int x = 0; x < viewGroup.getChildCount(); x++) {
            View child = viewGroup.getChildAt(x);
            if (child instanceof ViewGroup) {
                cancelChildAnimations((ViewGroup) child);
                if (child instanceof SpannedView)
                    ((SpannedView) child).cancelAnimation();
            } else if (child instanceof SpannedView)
                ((SpannedView) child).cancelAnimation();
        }
    }

    public void cancelAllAnimations() {
        cancelAnimation();
        if (this.itemView instanceof ViewGroup)
            cancelChildAnimations((ViewGroup) this.itemView);
        else if (this.itemView instanceof SpannedView)
            ((SpannedView) this.itemView).cancelAnimation();
    }

    /**
     * The previous animator is cancelled, and the view reset, before the new one is stored.
     * Returns it so the call can be chained.
     */
    public Animator setAnimator(Animator animator) {
        cancelAnimation();
        this.animator = animator;
        return this.animator;
    }

}
