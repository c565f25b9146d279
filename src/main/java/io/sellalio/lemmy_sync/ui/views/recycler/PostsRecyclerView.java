/*
 * Hosts a feed of posts. setupAdapter installs the content adapter, wrapping it in an
 * AdInjectingAdapter when IapHelper.canPurchaseRemoveAds returns true, and adds a divider
 * decoration, a recycled-view pool and an optional mark-as-viewed listener. It then calls
 * applyLayoutType, which sets padding, a snap helper and a layout manager for an integer layout
 * type. The position queries throw until applyLayoutType has set a supported manager. One shared
 * video player is created by createPlayer and handed to the first interactive card by
 * refreshVisibleChildren. Scroll jumps, layout changes, running animations and ExoplayerStopEvent
 * posts detach it, and the view listens for that event only while attached to a window.
 */
package io.sellalio.lemmy_sync.ui.views.recycler;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.comments2.SwipeActionHandler;
import app.db.entity.Thing;
import androidx.recyclerview.widget.PagerSnapHelper;
import app.events.ExoplayerStopEvent;
import app.feed.ads.AdInjectingAdapter;
import app.player.ui.SimpleExoPlayerTextureView;
import app.recycler.DividerDecoration;
import app.recycler.LayoutManagerFactory;
import app.support.DefaultInstanceHolder;
import app.ui.common.PostSwipeCallback;
import app.ui.common.SwipeFadeCallback;
import app.ui.controllers.BaseCardController;
import app.util.ContextUtils;
import app.util.DensityUtils;
import app.util.PaddingUtils;
import app.util.PostsHelper;
import app.util2.LogUtils;
import app.viewholder.AnimatedViewHolder;
import app.recycler.BaseRecyclerView;

import iap.IapHelper;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.util.recycler.CustomHorizontalLinearLayoutManager;
import io.sellalio.lemmy_sync.ui.util.recycler.CustomLinearLayoutManager;
import io.sellalio.lemmy_sync.ui.util.recycler.CustomStaggeredGridLayoutManager;
import com.squareup.otto.Subscribe;

public class PostsRecyclerView extends BaseRecyclerView {
    public PostsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The content adapter exactly as passed to setupAdapter. getItemCount reads from this
     * adapter, not from the ad wrapper.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Non-null only when setupAdapter took the ad branch. Every use is null-checked, and
     * scrollToLastItem prefers this wrapper's count over the content count.
     */
    private AdInjectingAdapter adapterWrapper;

    int layoutType;

    /**
     * Set only by applyLayoutType. findLastVisiblePosition and isLastItemVisible cast this field
     * rather than getLayoutManager(), so they throw while it is null or of another class.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Holds the decoration from the latest setupAdapter call; applyLayoutType restyles it in place
     * instead of adding a new one.
     */
    DividerDecoration layoutDecoration;

    /**
     * Null until createPlayer runs. releasePlayer only detaches it, while releaseAndClearPlayer
     * and releaseAdapterResources release it and clear the field.
     */
    SimpleExoPlayerTextureView player;

    /**
     * Kept so updateToolbarVisibility can detach it before a new layout type is applied.
     */
    PagerSnapHelper edgeEffectHelper;

    /**
     * Set only on the postSwipeActions path of attachSwipeActions; enableDragReorder and
     * disableDragReorder do nothing while it is null.
     */
    ItemTouchHelper dragTouchHelper;

    /**
     * Detaches but keeps the object, so a later refreshVisibleChildren can hand the same player to
     * another card.
     */
    private void releasePlayer() {
        if (player != null) {
            player.detach();
        }
    }

    /**
     * The argument becomes the duration in milliseconds of RecyclerView.smoothScrollBy(dx, dy,
     * interpolator, duration); a null interpolator selects the default one.
     */
    private void smoothScrollBackUp(int initialScrollDownScrolledHeight) {
        smoothScrollBy(
                0, -DensityUtils.dpToPx(100),
                null,
                initialScrollDownScrolledHeight
        );
    }

    /**
     * Jumps 100dp down at once, then in a posted runnable animates the same 100dp back up, so the
     * list ends where it started but visibly settles.
     */
    private void nudgeScrollUp(int initialScrollDownScrolledHeight) {
        scrollBy(0, DensityUtils.dpToPx(100));
        post(() -> smoothScrollBackUp(initialScrollDownScrolledHeight));
    }

    /**
     * The posted ExoplayerStopEvent reaches this view's own subscriber while it is attached, which
     * detaches the player. The target index counts the ad wrapper's items when it exists; without
     * a wrapper, 20 items give index 19.
     */
    public void scrollToLastItem() {
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());

        getLayoutManager().scrollToPosition(
                (adapterWrapper != null ? adapterWrapper : adapter).getItemCount() - 1
        );
    }

    /**
     * Returns the settling time in milliseconds: 0 when the top item is already visible and a
     * plain smooth scroll suffices, otherwise 200. In that case it jumps straight to 0 instead of
     * animating a long distance and adds the 100dp nudge with a 200 ms return. stopScroll stops
     * any fling before either path.
     */
    public int scrollToTop() {
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());
        // findLastVisiblePosition yields the first visible (or first span) position, so this tests
        // whether item 0 is on screen.
        if (findLastVisiblePosition() == 0) {
            stopScroll();
            smoothScrollToPosition(0);
            return 0;
        } else {
            stopScroll();

            getLayoutManager().scrollToPosition(0);

            // Nudge down, then go back up a bit
            post(() -> nudgeScrollUp(200));
            return 200;
        }
    }

    /**
     * Same jump to the top as scrollToTop but without the nudge, so the returned delay is 0.
     */
    public int scrollToTopImmediately() {
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());

        stopScroll();

        getLayoutManager().scrollToPosition(0);
        return 0;
    }

    public void setupAdapter(
            Activity activity,
            RecyclerView.Adapter adapter,
            int layoutType
    ) {
        // Appearance & decoration logic
        this.layoutType = layoutType;
        // applyLayoutType at the end of this method repeats the padding and snap-helper setup with
        // the same type.
        updateToolbarVisibility(layoutType);
        DividerDecoration dividerItemDecoration = new DividerDecoration(
                getContext(),
                layoutType
        );
        layoutDecoration = dividerItemDecoration;
        // Each call adds another decoration to the view; only the newest is kept in
        // layoutDecoration.
        addItemDecoration(dividerItemDecoration);

        // Set the content handling adapter
        this.adapter = adapter;

        // Set the adapter that injects ads
        if (IapHelper.canPurchaseRemoveAds(activity)) {
            this.adapterWrapper = AdInjectingAdapter.Builder
                    .forAdapter(adapter)
                    .build(activity, layoutType);
            super.setAdapter(adapterWrapper);
        } else {
            super.setAdapter(adapter);
        }

        // Disable overscroll
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The view pool for custom recycling animations
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool() {
            // Cancels AnimatedViewHolder animations before a holder enters the pool, so a reused
            // holder does not start mid-animation.
            @Override
            public void putRecycledView(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof AnimatedViewHolder) {
                    LogUtils.logDebug("Recycking: " + viewHolder);
                    ((AnimatedViewHolder) viewHolder).cancelAllAnimations();
                }

                super.putRecycledView(viewHolder);
            }
        };

        // Layout type 4 keeps up to 5 spare holders each of view types 1, 2, 3 and 11. Other
        // layouts keep up to 10 each of types 1 and 11. Unlisted view types use the pool's default
        // limit.
        if (layoutType == 4) {
            viewPool.setMaxRecycledViews(1, 5);
            viewPool.setMaxRecycledViews(2, 5);
            viewPool.setMaxRecycledViews(3, 5);
            viewPool.setMaxRecycledViews(11, 5);
        } else {
            viewPool.setMaxRecycledViews(1, 10);
            viewPool.setMaxRecycledViews(11, 10);
        }

        setHasFixedSize(false);
        setRecycledViewPool(viewPool);

        // Allow marking as viewed on scroll
        if (SettingsSingleton.getSettings().markAsReadOnScroll) {
            setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    LogUtils.logDebug(
                            "Marking as viewed attempting: " + String.valueOf(holder.getClass())
                    );
                    if (holder instanceof BaseCardController) {
                        // This is the first visible position. For example, with 10 at the top, an
                        // unvisited holder recycled at position 7 is marked, but one at 12,
                        // recycled below the screen after scrolling up, is not.
                        int lastVisiblePosition = findLastVisiblePosition();
                        Thing state = ((BaseCardController)holder).getState();

                        // Mark as viewed if this is behind the last visible position
                        if (
                                state != null &&
                                        !state.isAnyVisited() &&
                                        holder.getPosition() < lastVisiblePosition
                        ) {
                            PostsHelper.markAsViewed(getContext(), state);
                            LogUtils.logDebug("Marking as viewed: " + state.getTitleRaw());
                        }
                    }
                }
            });
        }

        // Do layout type operations
        applyLayoutType(layoutType);
    }

    /**
     * Attaches at most one helper, and swipeHidePosts wins over postSwipeActions. The
     * SwipeFadeCallback helper is not stored, so only the PostSwipeCallback helper can later be
     * toggled by enableDragReorder and disableDragReorder.
     */
    public void attachSwipeActions(
            SwipeActionHandler swipeHandler
    ) {
        if (SettingsSingleton.getSettings().swipeHidePosts) {
            ItemTouchHelper recyclerViewHelper = new ItemTouchHelper(
                    new SwipeFadeCallback(
                            getContext(),
                            swipeHandler
                    )
            );
            recyclerViewHelper.attachToRecyclerView(this);
        } else if (SettingsSingleton.getSettings().postSwipeActions) {
            dragTouchHelper = new ItemTouchHelper(
                    new PostSwipeCallback(
                            getContext(),
                            swipeHandler
                    )
            );
            dragTouchHelper.attachToRecyclerView(this);
        }
    }

    /**
     * The player is detached before the layout changes. The decoration and ad wrapper learn the
     * new type before setLayoutManager relayouts with them, and each call creates a fresh manager
     * from LayoutManagerFactory.
     */
    public void applyLayoutType(int layoutType) {
        // Release player
        releasePlayer();

        updateToolbarVisibility(layoutType);

        // Change layout type
        this.layoutType = layoutType;

        // Apply the decoration class
        if (layoutDecoration != null) {
            layoutDecoration.setStyle(layoutType);
        }

        // Refresh ad adapter layout mode
        if (adapterWrapper != null) {
            adapterWrapper.setLayoutMode(layoutType);
        }

        // And finally apply the layout manager
        layoutManager = LayoutManagerFactory.create(getContext(), layoutType);
        setLayoutManager(layoutManager);
    }

    /**
     * Layout types not listed below end with no padding. Only type 8 gets a PagerSnapHelper;
     * every other type leaves the field null.
     */
    void updateToolbarVisibility(int layoutType) {
        // Padding starts cleared so switching types leaves no stale insets.
        PaddingUtils.clearPadding(this);

        // Detach any previous helper
        if (edgeEffectHelper != null) {
            edgeEffectHelper.attachToRecyclerView(null);
            edgeEffectHelper = null;
        }

        // Padding depends on the layout type and the toolbar setting
        if (layoutType == 5) {
            PaddingUtils.setTopPadding(this, 8);
        } else if (layoutType == 8) {
            edgeEffectHelper = new PagerSnapHelper();
            edgeEffectHelper.attachToRecyclerView(this);
        } else if (layoutType == 4) {
            // With an expanded toolbar there is no top inset; full-width cards get no side
            // padding.
            if (SettingsSingleton.getSettings().toolbarExpanded) {
                if (UiModeSingleton.isCardFullWidth(layoutType)) {
                    PaddingUtils.setBottomPadding(this, 8);
                } else {
                    PaddingUtils.setPaddingNoTop(this, 8, 8, 8);
                }
            } else {
                if (UiModeSingleton.isCardFullWidth(layoutType)) {
                    PaddingUtils.setTopPadding(this, 8);
                } else {
                    PaddingUtils.setAllPadding(this, 8);
                }
            }
        } else if (layoutType == 2) {
            // Type 2 gets vertical padding only with the toolbar collapsed; expanded leaves it at
            // zero.
            if (!SettingsSingleton.getSettings().toolbarExpanded) {
                PaddingUtils.setVerticalPadding(this, 8, 8);
            }
        } else if (layoutType == 3) {
            if (SettingsSingleton.getSettings().toolbarExpanded) {
                PaddingUtils.setPaddingNoTop(this, 8, 8, 8);
            } else {
                PaddingUtils.setAllPadding(this, 8);
            }
        } else if (
                layoutType == 0 ||
                        layoutType == 1
        ) {
            // Types 0 and 1 differ only in top padding: 8 with an expanded toolbar, 1 otherwise.
            if (SettingsSingleton.getSettings().toolbarExpanded) {
                PaddingUtils.setTopPadding(this, 8);
            } else {
                PaddingUtils.setTopPadding(this, 1);
            }
        }
    }

    @Override
    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        LogUtils.logDebugTagged("EE-DEBUG", "Setting animator: " + animator);

        // End running animations before swapping the animator
        endRunningAnimations();

        super.setItemAnimator(animator);
    }

    /**
     * stopScroll halts any fling, and the attach is posted to run after the current event.
     * ItemTouchHelper.attachToRecyclerView returns early when already attached to this view, so
     * repeat calls change nothing.
     */
    public void enableDragReorder() {
        if (dragTouchHelper != null) {
            LogUtils.logDebugTagged("EE-DEBUG", "Adding drag");

            stopScroll();

            post(new Runnable() {
                @Override
                public void run() {
                    dragTouchHelper.attachToRecyclerView(PostsRecyclerView.this);
                }
            });
        }
    }

    /**
     * The isRunning check means endAnimations, which jumps pending animations to their end state,
     * is called only when something is animating.
     */
    public void endRunningAnimations() {
        // Only end if we are running
        if (getItemAnimator() != null && getItemAnimator().isRunning()) {
            getItemAnimator().endAnimations();
            LogUtils.logDebugTagged("EE-DEBUG", "Ending animations");
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow means onStopExoplayerEvent is
        // reachable only while the view is in a window.
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        DefaultInstanceHolder.getInstance().unregister(this);

        super.onDetachedFromWindow();
    }


    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Mouse-wheel scrolls refresh the player placement before default handling. The source
        // must equal SOURCE_MOUSE exactly; other sources get only the default handling.
        if (
                event != null &&
                        event.getAction() == MotionEvent.ACTION_SCROLL &&
                        event.getSource() == InputDevice.SOURCE_MOUSE
        ) {
            refreshVisibleChildren();
        }

        return super.onGenericMotionEvent(event);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Subscribe
    public void onStopExoplayerEvent(ExoplayerStopEvent event) {
        // Also triggered by the events this view posts from its own scroll methods; it detaches
        // the player without releasing it.
        releasePlayer();
    }

    /**
     * Mirrors enableDragReorder with a posted detach. The helper object is kept so it can be
     * reattached.
     */
    public void disableDragReorder() {
        if (dragTouchHelper != null) {
            LogUtils.logDebugTagged("EE-DEBUG", "Removing drag");

            stopScroll();

            post(new Runnable() {
                @Override
                public void run() {
                    dragTouchHelper.attachToRecyclerView(null);
                }
            });
        }
    }

    /**
     * Returns the first visible position (the first span position for the staggered grid).
     * Managers are checked in this order, and null or any other manager throws RuntimeException.
     */
    public int findLastVisiblePosition() {
        int firstVisibleItemPosition;
        if(layoutManager instanceof CustomStaggeredGridLayoutManager) {
            firstVisibleItemPosition = ((CustomStaggeredGridLayoutManager)layoutManager).getFirstSpanPosition();
        } else if(layoutManager instanceof CustomLinearLayoutManager ) {
            firstVisibleItemPosition = ((CustomLinearLayoutManager)layoutManager).getFirstVisiblePosition();
        } else if (layoutManager instanceof CustomHorizontalLinearLayoutManager) {
            firstVisibleItemPosition = ((CustomHorizontalLinearLayoutManager)layoutManager).getFirstVisiblePosition();
        } else {
            throw new RuntimeException("Unsupported manager");
        }

        return firstVisibleItemPosition;
    }

    /**
     * Each manager judges nearness to the end from the content adapter count, so rows added by the
     * ad wrapper are not counted.
     */
    public boolean isLastItemVisible() {
        boolean loadMore;
        if(layoutManager instanceof CustomStaggeredGridLayoutManager) {
            loadMore = ((CustomStaggeredGridLayoutManager)layoutManager).shouldLoadMore(getItemCount());
        } else if(layoutManager instanceof CustomLinearLayoutManager) {
            loadMore = ((CustomLinearLayoutManager)layoutManager).isNearEnd(getItemCount());
        } else if (layoutManager instanceof CustomHorizontalLinearLayoutManager) {
            loadMore = ((CustomHorizontalLinearLayoutManager)layoutManager).isNearEnd(getItemCount());
        } else {
            throw new RuntimeException("Unsupported manager");
        }

        return loadMore;
    }

    /**
     * Returns 0 before setupAdapter. After releaseAdapterResources the field still refers to the
     * old adapter.
     */
    public int getItemCount() {
        if (adapter != null) {
            return adapter.getItemCount();
        } else {
            return 0;
        }
    }

    /**
     * Releases the ad wrapper, cancels card animations, detaches the adapter, then releases the
     * player. If walking the children throws, the outer catch skips both later steps without
     * logging.
     */
    public void releaseAdapterResources() {
        if (adapterWrapper != null) {
            adapterWrapper.release();
        }

        // Clean up any animating view holders
        try {
            for (int i = 0; i < getChildCount(); i++) {
                RecyclerView.ViewHolder itemViewHolder = getChildViewHolder(
                        getChildAt(i)
                );
                if (itemViewHolder instanceof BaseCardController) {
                    ((BaseCardController) itemViewHolder).cancelAllAnimations();
                }
            }

            // Detach the adapter
            try {
                setAdapter(null);
            } catch (Exception exception) {
                LogUtils.logException(exception);
            }

            // The player is released here without a prior detach call.
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception ignored) {
            // Ignored
        }
    }

    /**
     * Detaches from the current card before releasing. Clearing the field makes
     * refreshVisibleChildren return early until createPlayer runs again.
     */
    public void releaseAndClearPlayer() {
        if (player != null) {
            player.detach();
            player.release();
            player = null;
        }
    }

    /**
     * With autoplay set to 2 the field is left as it was.
     */
    public void createPlayer() {
        // No player when autoplay is set to 2
        if (SettingsSingleton.getSettings().autoplay == 2) {
            return;
        }

        player = new SimpleExoPlayerTextureView(getContext());
    }

    /**
     * Guards run in order: hidden view, unfocused window, no player, then running item animations,
     * which also detach the player. Children are then scanned by child index, and the first
     * interactive BaseCardController gets the player. For example, [non-card, non-interactive
     * card, interactive card] hands it to the third. If none qualifies, the player is detached.
     */
    public void refreshVisibleChildren() {
        LogUtils.logInfo("Refreshing children");

        // Bail if we aren't showing
        if (!isShown()) {
            return;
        }

        // Bail if the activity has no window focus
        if (!(ContextUtils.getBaseActivity(getContext()).hasWindowFocus())) {
            return;
        }

        // Bail early if we don't even have a player currently loaded
        if (player == null) {
            return;
        }

        // Bail early if we are animating at all
        if (getItemAnimator() != null && getItemAnimator().isRunning()) {
            releasePlayer();
            return;
        }

        // Attach the player to the first interactive holder
        for (int i = 0; i < getChildCount(); i++) {
            RecyclerView.ViewHolder holder = getChildViewHolder(
                    getChildAt(i)
            );

            if (holder instanceof BaseCardController) {
                BaseCardController controller  = (BaseCardController) holder;
                if (controller.isInteractive()) {
                    controller.setOverlay(player);
                    return;
                }
            }
        }

        // No interactive holder found
        releasePlayer();
    }

    /**
     * Only a feed with an ad wrapper has an ad to reload.
     */
    public void resumeAdapterWrapper() {
        if (adapterWrapper != null) {
            adapterWrapper.reloadAd();
        }
    }
}
