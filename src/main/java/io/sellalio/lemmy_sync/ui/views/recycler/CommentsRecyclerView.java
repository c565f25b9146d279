/*
 * Comment list that owns a linear layout manager, a custom recycled-view pool, optional swipe
 * actions, and one video player handed to the first interactive card on screen. Scroll-state
 * changes re-enable the nav bar, post idle events and call playVisibleVideo. Comment navigation
 * goes through scrollToComment, which also expands the app bar and disables the nav bar.
 * setLayoutViews must run before scrolling or findCommentBelowToolbar, and the bus registration
 * lasts only while the view is attached.
 */
package io.sellalio.lemmy_sync.ui.views.recycler;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.player.ui.SimpleExoPlayerTextureView;

import app.util.DisplayUtils;
import app.util.ContextUtils;

import app.support.DefaultInstanceHolder;

import com.squareup.otto.Subscribe;

import app.events.ScrollIdleEvent;
import app.events.ExoplayerStopEvent;

import app.util2.LogUtils;

import app.recycler.BaseRecyclerView;

import app.recycler.CommentTopPaddingDecoration;

import app.comments2.MessagingView;

import app.ui.controllers.BaseCardController;

import app.viewholder.AnimatedViewHolder;

import app.ui.holders.LoadMoreHolder;

import app.ui.common.CommentSwipeCallback2;

import com.google.android.material.appbar.AppBarLayout;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.util.recycler.CustomLinearLayoutManager;
import io.sellalio.lemmy_sync.ui.views.comments.CommentsCoordinatorLayout;
import io.sellalio.lemmy_sync.ui.views.core.MaterialYouToolbar;

public class CommentsRecyclerView extends BaseRecyclerView {

	private LinearLayoutManager layoutManager;
	/**
	 * On recycling, this pool passes load-more holders' state to the comment listener and cancels
	 * animations on animated holders.
	 */
	private RecyclerView.RecycledViewPool viewAttachListener;
	private MessagingView commentListener;
	private CommentsCoordinatorLayout coordinatorLayout;
	private AppBarLayout appBar;
	private MaterialYouToolbar toolbar;

	public CommentsRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupRecyclerView();
		// The swipe setting is read once, here, so later changes to it do not add or remove the
		// swipe helper.
		setupSwipeActions();
	}

	/**
	 * Detaches the player without releasing it, so it can be given to another card later.
	 * releaseResources and pauseAndReleasePlayer are the methods that free it.
	 */
	private void pausePlayer() {
		if (videoPlayer != null) {
			videoPlayer.detach();
		}
	}

	/**
	 * The inner listeners read fields through these accessors on each event, so they see values
	 * set after construction by setLayoutViews and setCommentListener.
	 */
	static CommentsCoordinatorLayout getCoordinatorLayout(CommentsRecyclerView recyclerView) {
		return recyclerView.coordinatorLayout;
	}

	static MessagingView getCommentListener(CommentsRecyclerView recyclerView) {
		return recyclerView.commentListener;
	}

	/**
	 * Delivered by the event bus, which this view registers with in onAttachedToWindow.
	 */
	@Subscribe
	public void onStopExoplayerEvent(ExoplayerStopEvent event) {
		pausePlayer();
	}

	private void setupRecyclerView() {
		setOverScrollMode(View.OVER_SCROLL_NEVER);

		int allowedDisplayHeight = DisplayUtils.getDisplayHeight();

		this.layoutManager = new CustomLinearLayoutManager(getContext());

		setLayoutManager(layoutManager);

		addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
					// A user drag turns back on the nav bar that scrollToComment turned off.
					getCoordinatorLayout(CommentsRecyclerView.this).setNavBarEnabled(true);
				}
				// SETTLING posts a ScrollIdleEvent. DRAGGING and IDLE both call playVisibleVideo,
				// so the player is placed again both when a drag starts and when scrolling stops.
				if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
					DefaultInstanceHolder.getInstance().post(new ScrollIdleEvent());
				} else {
					playVisibleVideo();
				}
			}
		});

		viewAttachListener = new RecyclerView.RecycledViewPool() {
			@Override
			public void putRecycledView(RecyclerView.ViewHolder holder) {
				// Load-more holders pass their state to confirmDelete before they are pooled; this
				// is skipped when no listener is set.
				if (holder instanceof LoadMoreHolder) {
					if (getCommentListener(CommentsRecyclerView.this) != null)
						getCommentListener(CommentsRecyclerView.this).confirmDelete(((LoadMoreHolder) holder).getState());
				}
				if (holder instanceof AnimatedViewHolder) {
					((AnimatedViewHolder) holder).cancelAllAnimations();
				}
				// super runs last, so a holder enters the pool only after its animations are
				// cancelled.
				super.putRecycledView(holder);
			}
		};
		// View types 11 and 12 may each keep up to 50 spare holders; other types keep the pool's
		// default limit.
		viewAttachListener.setMaxRecycledViews(11, 50);
		viewAttachListener.setMaxRecycledViews(12, 50);
		setRecycledViewPool(viewAttachListener);
		setHasFixedSize(false);

	}

	public void scrollToComment(int position, boolean smooth) {
		// Any running fling is stopped so it cannot carry the list past the target. The app bar is
		// then expanded at once, without animation, and lifted.
		stopScroll();
		appBar.setExpanded(true, false);
		appBar.setLifted(true);

		// The nav bar stays off until the next user drag turns it back on in the scroll listener.
		coordinatorLayout.setNavBarEnabled(false);

		if (smooth) {
			LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
				@Override
				protected int getVerticalSnapPreference() {
					// SNAP_TO_START lines the target's top up with the list's top, instead of
					// scrolling the shortest distance to bring it into view.
					return SNAP_TO_START;
				}
			};
			smoothScroller.setTargetPosition(position);
			layoutManager.startSmoothScroll(smoothScroller);
		} else {
			// Clamps to one less than the count from getAdapter(). For example, position 40 with a count
			// of 25 gives 24. When getAdapter() is null, the position is used as is.
			int max = getAdapter() != null ? getAdapter().getItemCount() - 1 : position;
			// With an empty adapter, max is -1, so -1 is the position passed.
			layoutManager.scrollToPositionWithOffset(Math.min(position, max), 0);
		}

	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		// Every call adds another CommentTopPaddingDecoration, including the setAdapter(null) in
		// releaseResources, so decorations build up across calls.
		addItemDecoration(new CommentTopPaddingDecoration());
		super.setAdapter(adapter);
	}

	@Override
	public void smoothScrollToPosition(int position) {
		// Sends every smooth-scroll request, including scrollToTop's, through scrollToComment. The
		// scroll is animated only when animateCommentsNavigation is on.
		scrollToComment(position, SettingsSingleton.getSettings().animateCommentsNavigation);
	}

	/**
	 * Example: the toolbar bottom is at 300, and child tops are 100 (height 150) and 250 (height
	 * 120). The first child ends at 250 and is skipped; the second straddles 300, so its layout
	 * position is returned. It returns -1 when no child reaches the toolbar's bottom or there are
	 * no children.
	 */
	public int findCommentBelowToolbar() {
		int[] pos = new int[2];
		LogUtils.logDebugTagged("CommentNavigation", "TOOLBAR HEIGHT: " + toolbar.getHeight());
		toolbar.getLocationOnScreen(pos);
		// Both the toolbar and the children are measured in screen coordinates, so views in
		// different parents can be compared.
		int toolbarY = pos[1] + toolbar.getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getLocationOnScreen(pos);
			int y = pos[1];
			int h = getChildAt(i).getHeight();
			LogUtils.logDebugTagged("CommentNavigation", "Y: " + y);

			RecyclerView.ViewHolder holder = getChildViewHolder(getChildAt(i));

			if (y >= toolbarY) {
				LogUtils.logDebugTagged("CommentNavigation", "WAS AFTER: " + y + " -- " + toolbarY + "  --  " + holder.getLayoutPosition());
				return holder.getLayoutPosition();
			} else if (y < toolbarY && y + h > toolbarY) {
				LogUtils.logDebugTagged("CommentNavigation", "WAS BEFORE: " + (y + h) + " -- " + toolbarY + "  --  " + holder.getLayoutPosition());
				return holder.getLayoutPosition();
			}
		}
		return -1;
	}

	public int getCurrentCommentPosition() {
		return findCommentBelowToolbar();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering on attach and unregistering on detach means the bus holds this view only
		// while it is attached.
		DefaultInstanceHolder.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		DefaultInstanceHolder.getInstance().unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	public void scrollToPositionSmooth(int position) {
		// Jumps to the position without animation; no smooth scroller is involved.
		layoutManager.scrollToPosition(position);
	}

	/**
	 * Cancels animations on visible holders, detaches the adapter, then releases and clears the
	 * player. An exception from setAdapter(null) is only logged, so the player is still released.
	 */
	public void releaseResources() {
		for (int i = 0; i < getChildCount(); i++) {
			RecyclerView.ViewHolder holder = getChildViewHolder(getChildAt(i));
			if (holder instanceof AnimatedViewHolder) {
				((AnimatedViewHolder) holder).cancelAllAnimations();
			}
		}
		try {
			setAdapter(null);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		if (videoPlayer != null) {
			videoPlayer.release();
			videoPlayer = null;
		}
	}

	/**
	 * Once this runs, createPlayer must be called again before playVisibleVideo can place a
	 * player.
	 */
	public void pauseAndReleasePlayer() {
		if (videoPlayer != null) {
			videoPlayer.detach();
			videoPlayer.release();
			videoPlayer = null;
		}
	}

	SimpleExoPlayerTextureView videoPlayer;

	public void createPlayer() {
		// When autoplay is 2, videoPlayer is left as it is, so playVisibleVideo returns early
		// unless a player already exists.
		if (SettingsSingleton.getSettings().autoplay == 2) return;
		videoPlayer = new SimpleExoPlayerTextureView(getContext());
	}

	public void onAutoplayReset() {
	}

	/**
	 * Does nothing when hidden, without window focus, or without a player. Otherwise the first
	 * interactive card gets the player, and if the item animator reports running or no card qualifies, the
	 * player is detached.
	 */
	public void playVisibleVideo() {
		if (!isShown()) return;
		if (!ContextUtils.getBaseActivity(getContext()).hasWindowFocus()) return;

		if (videoPlayer == null) return;

		// The card loop runs only when no item animation is running; otherwise control falls
		// through to pausePlayer.
		if (getItemAnimator() == null || !getItemAnimator().isRunning()) {
			for (int i = 0; i < getChildCount(); i++) {
				RecyclerView.ViewHolder holder = getChildViewHolder(getChildAt(i));
				if (holder instanceof BaseCardController) {
					BaseCardController controller = (BaseCardController) holder;
					if (controller.isInteractive()) {
						// The single player goes to this card and the loop stops, so later cards
						// get nothing.
						controller.setOverlay(videoPlayer);
						return;
					}
				}
			}
		}
		pausePlayer();
	}

	public void scrollToTop() {
		// Both branches end in smoothScrollToPosition(0), and so in scrollToComment. An empty list gives -1 and takes
		// the short branch.
		if (getCurrentCommentPosition() > 10) {
			stopScroll();
			// Jumping to position 10 first means the smooth scroll covers at most ten items. For
			// example, from position 200 the list lands on 10 and then animates back to 0.
			getLayoutManager().scrollToPosition(10);
			smoothScrollToPosition(0);
		} else {
			smoothScrollToPosition(0);
		}
	}

	public void setCommentListener(MessagingView commentListener) {
		this.commentListener = commentListener;
	}

	/**
	 * The scroll listener reads coordinatorLayout on every drag, so this must run before the user
	 * can scroll the list.
	 */
	public void setLayoutViews(CommentsCoordinatorLayout coordinatorLayout, AppBarLayout appBar, MaterialYouToolbar toolbar) {
		this.coordinatorLayout = coordinatorLayout;
		this.appBar = appBar;
		this.toolbar = toolbar;

	}

	public void setupSwipeActions() {
		// Each call while commentSwipeActions is on attaches a new ItemTouchHelper; when the
		// setting is off, nothing happens.
		if (SettingsSingleton.getSettings().commentSwipeActions) {
			new ItemTouchHelper(new CommentSwipeCallback2(getContext())).attachToRecyclerView(this);
		}
	}
}
