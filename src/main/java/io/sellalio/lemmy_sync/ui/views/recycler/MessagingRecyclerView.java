/*
 * Message list with swipe callbacks, a tightly limited recycling setup and paging hooks. Two
 * scroll listeners feed the optional PagingListener: one reports the first visible position
 * whenever it changes, and the other asks for more items once the list can no longer scroll toward
 * the end. scrollToBottom jumps to position 0, then moves the list 100dp and smooth-scrolls it
 * back.
 */
package io.sellalio.lemmy_sync.ui.views.recycler;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

import app.util.NetworkUtils;

import app.ui.common.CommentSwipeCallback;

import app.recycler.BaseRecyclerView;

import app.recycler.SmallBottomSpacingDecoration;

import app.viewholder.AnimatedViewHolder;

import io.sellalio.lemmy_sync.ui.util.recycler.CustomLinearLayoutManager;

public class MessagingRecyclerView extends BaseRecyclerView {

	public MessagingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupRecyclerView();
		new ItemTouchHelper(new CommentSwipeCallback(getContext())).attachToRecyclerView(this);
	}

	/**
	 * onFirstVisibleItemChanged receives the new first visible position; onLoadMore is called
	 * whenever a scroll-state change finds the list at its end.
	 */
	public interface PagingListener {
		void onFirstVisibleItemChanged(int position);

		void onLoadMore();
	}

	/**
	 * The anonymous listeners read the current listener and layout manager through these
	 * accessors, so a pagingListener set later is still seen.
	 */
	static PagingListener getPagingListener(MessagingRecyclerView messagingRecyclerView) {
		return messagingRecyclerView.pagingListener;
	}

	private LinearLayoutManager layoutManager;
	private PagingListener pagingListener;

	static LinearLayoutManager getLayoutManager(MessagingRecyclerView messagingRecyclerView) {
		return messagingRecyclerView.layoutManager;
	}

	public void applyPadding() {
		// With clipToPadding off, items scroll into the 8dp top padding instead of being cut off
		// at its edge.
		setPadding(0, DensityUtils.dpToPx(8), 0, 0);
		setClipToPadding(false);
	}

	private void smoothScrollDownBy(int duration) {
		// A negative dy of 100dp moves toward the start of the list over the given duration in
		// milliseconds; a null interpolator means the default one is used.
		smoothScrollBy(0, -DensityUtils.dpToPx(100), null, duration);
	}

	private void scrollToBottomDelayed(int duration) {
		// Jumps 100dp toward the end at once, then posts an animated scroll of the same 100dp back
		// the other way, so it starts after the current call returns.
		scrollBy(0, DensityUtils.dpToPx(100));
		post(() -> smoothScrollDownBy(duration));
	}

	private void setupRecyclerView() {
		layoutManager = new CustomLinearLayoutManager(getContext(), false);

		setLayoutManager(layoutManager);
		setOverScrollMode(View.OVER_SCROLL_NEVER);

		RecyclerView.RecycledViewPool viewAttachListener = new RecyclerView.RecycledViewPool() {
			@Override
			public void putRecycledView(RecyclerView.ViewHolder holder) {
				if (holder instanceof AnimatedViewHolder) {
					((AnimatedViewHolder) holder).cancelAllAnimations();
				}
				super.putRecycledView(holder);
			}
		};
		// View type 13 keeps at most one spare holder.
		viewAttachListener.setMaxRecycledViews(13, 1);
		setRecycledViewPool(viewAttachListener);

		// With no item view cache, every holder that scrolls off goes straight to the pool and
		// through putRecycledView, where its animations are cancelled.
		setItemViewCacheSize(0);

		addItemDecoration(new SmallBottomSpacingDecoration(getContext()));

		addOnScrollListener(new RecyclerView.OnScrollListener() {

			// This state belongs to the listener and starts at 0, so the first report comes only
			// when the first visible position moves away from 0.
			int lastFirstVisible = 0;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// findFirstVisibleItemPosition gives -1 for an empty list; Math.max turns that
				// into 0, so an empty list counts as position 0.
				int firstVisible = Math.max(0, getLayoutManager(MessagingRecyclerView.this).findFirstVisibleItemPosition());
				if (firstVisible != lastFirstVisible) {
					if (getPagingListener(MessagingRecyclerView.this) != null) {
						getPagingListener(MessagingRecyclerView.this).onFirstVisibleItemChanged(firstVisible);
					}
					lastFirstVisible = firstVisible;
				}
			}

		});

		addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Fires at the bottom only when the list has items, getItemAnimator() is not running and the
				// network is connected. It fires on every scroll state change there, so the
				// listener must tolerate repeats.
				if (!recyclerView.canScrollVertically(1)) {
					if (getAdapter() != null && getAdapter().getItemCount() > 0) {
						if (getItemAnimator() == null || (getItemAnimator() != null && !getItemAnimator().isRunning())) {
							if (NetworkUtils.isConnectedToNetwork(getContext())) {
								if (getPagingListener(MessagingRecyclerView.this) != null) {
									getPagingListener(MessagingRecyclerView.this).onLoadMore();
								}
							}
						}
					}
				}
			}
		});

		// Runs for each recycled holder before it is pooled, so cancelAllAnimations is called here
		// and again in putRecycledView.
		setRecyclerListener(new RecyclerView.RecyclerListener() {
			@Override
			public void onViewRecycled(RecyclerView.ViewHolder holder) {
				if (holder instanceof AnimatedViewHolder) {
					((AnimatedViewHolder) holder).cancelAllAnimations();
				}

			}
		});

		setHasFixedSize(false);
		applyPadding();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	/**
	 * Throws for any layout manager that is not a LinearLayoutManager, and returns -1 when no item
	 * is visible.
	 */
	public int getFirstVisiblePosition() {
		if (!(getLayoutManager() instanceof LinearLayoutManager)) {
			throw new RuntimeException("Unsupported manager");
		}
		return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
	}

	public void scrollToBottom() {
		if (getFirstVisiblePosition() == 0) {
			stopScroll();
			smoothScrollToPosition(0);
		}
		// Every call ends with an instant jump to position 0, followed by the posted 100dp
		// move-and-return, animated over 200 ms.
		stopScroll();
		getLayoutManager().scrollToPosition(0);
		post(() -> scrollToBottomDelayed(200));
	}

	public void setPagingListener(PagingListener pagingListener) {
		this.pagingListener = pagingListener;
	}
}
