/*
 * Row holder that tracks one running animator for its item view and can undo the animator's visual
 * effects. It can also walk the item's view tree to recycle span views before the row is reused.
 */
package app.viewholder;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.util2.LogUtils;

import androidx.core.view.ViewCompat;

import recycling.SpannedView;

/**
 * View holder which cancels animations that relate to the view
 *
 */
public abstract class AnimatedViewHolder extends ContextViewHolder {

    /**
     * Only one animator is tracked, because setAnimator cancels the previous one first.
     */
    protected Animator animator;

    public AnimatedViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void cancelAnimation() {
        LogUtils.logDebug("Cancelled");
        // Position and transparency are reset only when an animator was tracked, so a row left
        // half-moved by the cancelled animation returns to its resting state.
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
            if (ViewCompat.getTranslationX(this.itemView) != 0f)
                ViewCompat.setTranslationX(this.itemView, 0f);
            if (ViewCompat.getTranslationY(this.itemView) != 0f)
                ViewCompat.setTranslationY(this.itemView, 0f);
            if (ViewCompat.getAlpha(this.itemView) != 1f)
                ViewCompat.setAlpha(this.itemView, 1f);
        }

    }

    public View getItemView() {
        return this.itemView;
    }


    /**
     * Depth-first: a child group's own children are recycled before the group itself.
     */
    public void cancelChildAnimations(ViewGroup viewGroup) {
        for (int x = 0; x < viewGroup.getChildCount(); x++) {
            View child = viewGroup.getChildAt(x);
            if (child instanceof ViewGroup) {
                cancelChildAnimations((ViewGroup) child);
                if (child instanceof SpannedView)
                    ((SpannedView) child).recycle();
            } else if (child instanceof SpannedView)
                ((SpannedView) child).recycle();
        }
    }

    public void cancelAllAnimations() {
        cancelAnimation();
        if (this.itemView instanceof ViewGroup)
            cancelChildAnimations((ViewGroup) this.itemView);
        else if (this.itemView instanceof SpannedView)
            ((SpannedView) this.itemView).recycle();
    }

    /**
     * Returns the animator it was given, so a caller can store it and start it in one expression.
     */
    public Animator setAnimator(Animator animator) {
        cancelAnimation();
        this.animator = animator;
        return this.animator;
    }

}
