/*
 * Supplies the add and remove animators plus timing settings that RecyclerAnimatorBase applies
 * when building item animations.
 */
package ui.recycler.animation;

import android.animation.Animator;

import app.viewholder.AnimatedViewHolder;

public interface AnimatorProvider {
	Animator getAddAnimator(AnimatedViewHolder holder);
	Animator getRemoveAnimator(AnimatedViewHolder holder);

	public long getDuration();
	public long getStartDelay();
	public boolean getStaggerAnimations();
}
