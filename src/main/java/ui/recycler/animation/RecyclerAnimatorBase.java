/*
 * Drives RecyclerView item animations for AnimatedViewHolder items by queuing holders in three
 * pending lists and turning them into Animators in one batch. RecyclerView calls the animate
 * methods for each holder and then runPendingAnimations. That method sorts each list by layout
 * position, builds animators through getObjectAnimator, staggers moves after removals and
 * additions after both, and starts them. Each animator's end or cancel runs onAnimatorFinished,
 * which resets the view, reports the finish and drops the animator from mAnimations. Once nothing
 * is running or pending, it reports that all animations have finished. In this class only
 * animateMove queues a holder; animateAdd and animateRemove just end earlier work, so the removal
 * and addition lists are filled through their protected fields.
 */
package ui.recycler.animation;

import android.animation.Animator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.util2.LogUtils;

import app.viewholder.AnimatedViewHolder;

import io.sellalio.lemmy_sync.ui.util.animation.recycler.helper.TransientHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.core.view.ViewCompat;

public abstract class RecyclerAnimatorBase extends SimpleItemAnimator implements AnimatorProvider {
	private final static boolean DEBUG = false;
	protected ArrayList<Animator> 						mAnimations = new ArrayList<>();
	/**
	 * Each pending list logs every holder added to it and otherwise behaves as a plain list.
	 */
	protected ArrayList<AnimatedViewHolder> mPendingRemovals = new ArrayList<AnimatedViewHolder>() {
		@Override
		public boolean add(@Nullable AnimatedViewHolder o) {
			LogUtils.logDebugTagged(TAG, "Animate remove added: " + o);

			return super.add(o);
		}
	};
	protected ArrayList<AnimatedViewHolder> mPendingAdditions = new ArrayList<AnimatedViewHolder>() {
		@Override
		public boolean add(@Nullable AnimatedViewHolder o) {
			LogUtils.logDebugTagged(TAG, "Animate addition added: " + o);

			return super.add(o);
		}
	};
	protected ArrayList<AnimatedViewHolder> mPendingMoves = new ArrayList<AnimatedViewHolder>() {
		@Override
		public boolean add(@Nullable AnimatedViewHolder o) {
			LogUtils.logDebugTagged(TAG, "Animate move added: " + o);

			return super.add(o);
		}
	};
	/**
	 * These four values are recomputed by calculateViewHolderValues on every runPendingAnimations.
	 * mAdditionsFirstPosition is assigned only when additions are pending, so otherwise it keeps
	 * its last value.
	 */
	protected int mRemovalHeight = 0;
	protected int mRemovalFirstPosition = 0;
	protected int mAdditionsHeight = 0;
	protected int mAdditionsFirstPosition = 0;

	private final String TAG;

	protected final static int MODE_REMOVAL = 0;
	protected final static int MODE_ADDITION = 1;
	protected final static int MODE_MOVE = 2;

	class InvalidModeException extends RuntimeException {
		public InvalidModeException() {
			super("Invalid animation mode");
		}
	}

	public RecyclerAnimatorBase() {
		super();

		// Change animations stay enabled because animateChange turns them into moves.
		setSupportsChangeAnimations(true);

		TAG = getClass().getSimpleName();

		LogUtils.logDebugTagged(TAG, "Creating a new animator: " + TAG);
	}

	/**
	 * Reusing the holder means one holder carries both the old and the new content, which lets
	 * animateChange animate a change as a move of that holder.
	 */
	@Override
	public final boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
		return true;
	}

	@Override
	public final boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
		return true;
	}

	/**
	 * Heights are summed over all pending holders, and the first position comes from the head of
	 * each sorted list. Two removals of heights 48 and 64 at positions 3 and 4 give mRemovalHeight
	 * 112 and mRemovalFirstPosition 3.
	 */
	protected void calculateViewHolderValues() {
		mRemovalHeight = 0;
		mRemovalFirstPosition = 0;
		mAdditionsHeight = 0;

		for (AnimatedViewHolder viewHolder: mPendingRemovals) {
			mRemovalHeight += viewHolder.itemView.getHeight();
		}

		if (mPendingRemovals.size() > 0) {
			mRemovalFirstPosition = mPendingRemovals.get(0).getLayoutPosition();
		}

		for (AnimatedViewHolder viewHolder : mPendingAdditions) {
			mAdditionsHeight += viewHolder.itemView.getHeight();
		}

		if (mPendingAdditions.size() > 0) {
			mAdditionsFirstPosition = mPendingAdditions.get(0).getLayoutPosition();
		}
	}

	@Override
	public void endAnimations() {
		LogUtils.logDebugTagged(TAG, "End all animations!");

		// Each animator is taken out of mAnimations before cancel, and cancel's callback runs
		// onAnimatorFinished, which reports the finish. Exceptions here are only logged, so the
		// pending lists are still flushed.
		try {
			if (mAnimations.size() > 0) {
				for (int i = mAnimations.size() - 1; i >= 0; i--) {
					Animator animation = mAnimations.remove(i);

					LogUtils.logDebugTagged(TAG, "Cancelled an active animation");

					animation.cancel();

					mAnimations.remove(animation);
				}
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}

		if (mPendingMoves.size() > 0) {
			LogUtils.logDebugTagged(TAG, "Cancelling pending moves: " + mPendingMoves.size());

			cancelPendingList(MODE_MOVE);
		}

		if (mPendingRemovals.size() > 0) {
			LogUtils.logDebugTagged(TAG, "Cancelling pending removals: " + mPendingRemovals.size());

			cancelPendingList(MODE_REMOVAL);
		}

		if (mPendingAdditions.size() > 0) {
			LogUtils.logDebugTagged(TAG, "Cancelling pending additions: " + mPendingAdditions.size());

			cancelPendingList(MODE_ADDITION);
		}

		// Reported unconditionally, even when nothing was pending.
		dispatchAnimationsFinished();
	}

	@Override
	public final boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
		if ((newHolder instanceof AnimatedViewHolder)) {
			return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
		}

		// Other changes are not animated. The finish is reported at once for the new holder, or
		// for the old one when there is no new holder, and false tells RecyclerView no run is
		// needed.
		if (newHolder != null) {
			dispatchChangeFinished(newHolder, false);
		}
		else {
			dispatchChangeFinished(oldHolder, true);
		}

		return false;
	}

	/**
	 * Returning true tells RecyclerView to call runPendingAnimations later.
	 */
	@Override
	public boolean animateAdd(@NonNull RecyclerView.ViewHolder viewHolder) {
		endAnimation(viewHolder);

		return true;
	}

	@Override
	public boolean animateMove(@NonNull RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
		endAnimation(viewHolder);

		if (!(viewHolder instanceof AnimatedViewHolder)) {
			dispatchMoveFinished(viewHolder);

			return false;
		}

		View view = viewHolder.itemView;

		if (view != null) {
			// Starting from fromY plus any leftover translation lets an interrupted move continue
			// from where the view is drawn. With fromY 100, translation -20 and toY 200, currentY
			// is 80 and the view is shifted by -120.
			int currentY = (int) (fromY + ViewCompat.getTranslationY(view));

			float yDiff = -(toY - currentY);

			// A move of under one pixel finishes at once and is not queued.
			if ((int) yDiff == 0) {
				dispatchMoveFinished(viewHolder);
				return false;
			}

			// Shift the view back to where it was, the move animator brings it to its new place
			ViewCompat.setTranslationY(view, yDiff);
		}

		mPendingMoves.add((AnimatedViewHolder) viewHolder);

		return true;
	}

	@Override
	public boolean animateRemove(@NonNull RecyclerView.ViewHolder viewHolder) {
		endAnimation(viewHolder);

		return true;
	}

	/**
	 * Only the first list found holding the holder is cleared and reported. A move has its
	 * translation undone, an addition its alpha and translation; holders of other types are
	 * ignored.
	 */
	@Override
	public final void endAnimation(@NonNull RecyclerView.ViewHolder viewHolder) {
		if (viewHolder instanceof AnimatedViewHolder) {
			AnimatedViewHolder animationViewHolder = (AnimatedViewHolder) viewHolder;
			animationViewHolder.cancelAnimation();

			if (mPendingMoves.remove(animationViewHolder)) {
				ViewCompat.setTranslationY(viewHolder.itemView, 0.0F);
				dispatchMoveFinished(viewHolder);
			} else if (mPendingRemovals.remove(animationViewHolder)) {
				dispatchRemoveFinished(viewHolder);
			} else if (mPendingAdditions.remove(animationViewHolder)) {
				ViewCompat.setAlpha(viewHolder.itemView, 1.0F);
				ViewCompat.setTranslationY(viewHolder.itemView, 0.0F);
				dispatchAddFinished(viewHolder);
			}
		}
	}

	public Animator getMoveAnimator(AnimatedViewHolder viewHolder) {
		// Animates from the offset set in animateMove back to zero.
		return ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_Y, 0);
	}

	protected final void cancelPendingList(int mode) {
		ArrayList<AnimatedViewHolder> viewHolder = getPendingList(mode);

		for (int i = viewHolder.size() - 1; i >= 0; i--) {
			// The holder is removed before endAnimation runs, so endAnimation cancels its animator
			// but finds it in no list, and the finish is reported once below.
			AnimatedViewHolder holder = viewHolder.remove(i);

			endAnimation(holder);

			if (MODE_REMOVAL == mode) {
				dispatchRemoveFinished(holder);
				continue;
			} else if (MODE_ADDITION == mode) {
				dispatchAddFinished(holder);
				continue;
			} else if (MODE_MOVE == mode) {
				dispatchMoveFinished(holder);
				continue;
			}

			throw new InvalidModeException();
		}
	}

	protected final Animator getObjectAnimator(final AnimatedViewHolder holder, final int mode) {
		Animator animator;

		if (MODE_REMOVAL == mode) {
			animator = getRemoveAnimator(holder);
		} else if (MODE_ADDITION == mode) {
			animator = getAddAnimator(holder);
		} else if (MODE_MOVE == mode) {
			animator = getMoveAnimator(holder);
		} else {
			throw new InvalidModeException();
		}

		animator.setInterpolator(new FastOutSlowInInterpolator());

		if (getStartDelay() > 0L) {
			// Each holder waits its index in the sorted pending list times getStartDelay; with a
			// delay of 30 ms, the third holder starts 60 ms after the first. This needs the
			// holders still in the lists, which is why runPendingAnimations clears them only after
			// building.
			animator.setStartDelay(animator.getStartDelay() + (getStartDelay() * getPendingList(mode).indexOf(holder)));
		}

		animator.setDuration(getDuration());

		// The view keeps transient state until onAnimatorFinished clears it.
		TransientHelper.setHasTransientState(holder.getItemView(), true);

		final Animator animatorCopy = animator;
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				onAnimationStarted(holder, mode);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				onAnimatorFinished(holder, animatorCopy, mode);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				onAnimatorFinished(holder, animatorCopy, mode);
			}
		});

		return holder.setAnimator(animator);
	}

	protected final ArrayList<AnimatedViewHolder> getPendingList(int mode) {
		if (MODE_REMOVAL == mode) {
			return mPendingRemovals;
		} else if (MODE_ADDITION == mode) {
			return mPendingAdditions;
		} else if (MODE_MOVE == mode) {
			return mPendingMoves;
		}

		throw new InvalidModeException();
	}

	/**
	 * Counts as running if any Animator reports running or any pending list is non-empty.
	 */
	@Override
	public final boolean isRunning() {
		if (!mAnimations.isEmpty()) {
			for (Animator animator: mAnimations) {
				if (animator.isRunning()) {
					return true;
				}
			}
		}

		return ((!mPendingRemovals.isEmpty()) || (!mPendingAdditions.isEmpty()) || (!mPendingMoves.isEmpty()));
	}

	protected final void onAnimationStarted(AnimatedViewHolder holder, int mode) {
		if (MODE_REMOVAL == mode) {
			LogUtils.logDebugTagged(TAG, "Remove started");
			dispatchRemoveStarting(holder);
		} else if (MODE_ADDITION == mode) {
			LogUtils.logDebugTagged(TAG, "Add started");
			dispatchAddStarting(holder);
		} else if (MODE_MOVE == mode) {
			LogUtils.logDebugTagged(TAG, "Move started");
			dispatchMoveStarting(holder);
		} else {
			throw new InvalidModeException();
		}
	}

	protected final void onAnimatorFinished(AnimatedViewHolder holder, Animator animator, int mode) {
		if ((holder != null) && (holder.getItemView() != null)) {
			ViewCompat.setAlpha(holder.getItemView(), 1.0F);
			ViewCompat.setTranslationX(holder.getItemView(), 0.0F);
			ViewCompat.setTranslationY(holder.getItemView(), 0.0F);

			TransientHelper.setHasTransientState(holder.getItemView(), false);
		}

		if (animator != null) {
			// Removing the listeners keeps a cancel followed by an end from reporting the same
			// finish twice.
			animator.removeAllListeners();
		}

		if (MODE_REMOVAL == mode) {
			LogUtils.logDebugTagged(TAG, "Remove finished");
			dispatchRemoveFinished(holder);
		} else if (MODE_ADDITION == mode) {
			LogUtils.logDebugTagged(TAG, "Add finished");
			dispatchAddFinished(holder);
		} else if (MODE_MOVE == mode) {
			LogUtils.logDebugTagged(TAG, "Move finished");
			dispatchMoveFinished(holder);
		} else {
			throw new InvalidModeException();
		}

		boolean removed = mAnimations.remove(animator);

		LogUtils.logDebugTagged(TAG, "Removed: " + removed);

		holder.setAnimator(null);

		// Finishes the batch only once the last animator is done and nothing is pending.
		dispatchFinishedWhenDone();
	}

	protected void dispatchFinishedWhenDone() {
		if (!isRunning()) {
			LogUtils.logDebugTagged(TAG, "All moves finished!");

			dispatchAnimationsFinished();
		}
	}

	@Override
	public final void runPendingAnimations() {
		// These flags are taken before the lists are cleared, since the stagger below still needs
		// them.
		boolean removalsPending = !mPendingRemovals.isEmpty();
		boolean movesPending = !mPendingMoves.isEmpty();
		boolean additionsPending = !mPendingAdditions.isEmpty();
		boolean animatorsPending = ((removalsPending) || (movesPending) || (additionsPending));

		LogUtils.logDebugTagged(TAG, "Pending removals: " + mPendingRemovals.size());
		LogUtils.logDebugTagged(TAG, "Pending moves: " + mPendingMoves.size());
		LogUtils.logDebugTagged(TAG, "Pending additions: " + mPendingAdditions.size());

		// Sorting by layout position makes the per-index start delays run from top to bottom.
		Collections.sort(mPendingRemovals, new Comparator<AnimatedViewHolder>() {
			@Override
			public int compare(AnimatedViewHolder o1, AnimatedViewHolder o2) {
				return Integer.compare(o1.getLayoutPosition(), o2.getLayoutPosition());
			}
		});

		Collections.sort(mPendingMoves, new Comparator<AnimatedViewHolder>() {
			@Override
			public int compare(AnimatedViewHolder o1, AnimatedViewHolder o2) {
				return Integer.compare(o1.getLayoutPosition(), o2.getLayoutPosition());
			}
		});

		Collections.sort(mPendingAdditions, new Comparator<AnimatedViewHolder>() {
			@Override
			public int compare(AnimatedViewHolder o1, AnimatedViewHolder o2) {
				return Integer.compare(o1.getLayoutPosition(), o2.getLayoutPosition());
			}
		});

		calculateViewHolderValues();

		if (!animatorsPending) {
			return;
		}

		if (removalsPending) {
			for (AnimatedViewHolder holder : mPendingRemovals) {
				mAnimations.add(getObjectAnimator(holder, MODE_REMOVAL));
			}

			mPendingRemovals.clear();
		}

		if (movesPending) {
			for (AnimatedViewHolder holder : mPendingMoves) {
				Animator animator = getObjectAnimator(holder, MODE_MOVE);

				// With staggering on, moves wait one duration behind removals, and additions wait
				// one more duration for each earlier phase. With a duration of 300 ms, removals
				// and moves push additions back 600 ms beyond their per-index delay.
				if (getStaggerAnimations()) {
					if (removalsPending) {
						animator.setStartDelay(animator.getStartDelay() + getDuration());
					}
				}

				mAnimations.add(animator);
			}

			mPendingMoves.clear();
		}

		if (additionsPending) {
			for (AnimatedViewHolder holder : mPendingAdditions) {
				Animator animator = getObjectAnimator(holder, MODE_ADDITION);

				long startDelay = animator.getStartDelay();

				if (getStaggerAnimations()) {
					if (removalsPending) {
						startDelay += getDuration();
					}

					if (movesPending) {
						startDelay += getDuration();
					}

					animator.setStartDelay(startDelay);
				}

				mAnimations.add(animator);
			}

			mPendingAdditions.clear();
		}

		// Only animators not yet started are started, since mAnimations can still hold ones from
		// an earlier batch.
		for (Animator animator: mAnimations) {
			if (!animator.isStarted()) {
				animator.start();
			}
		}
	}
}
