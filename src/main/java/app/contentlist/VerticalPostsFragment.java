/*
 * A fragment that shows posts in a PostsRecyclerView, fills it from a Cursor that the base
 * ContentListFragment delivers, and reacts to Otto bus events for refresh, sorting, scrolling,
 * filtering and UI mode changes. onViewInflated must run first: it assigns recyclerView and
 * adapter, which nearly every later method dereferences. List scroll state moves through two
 * bundles under "SyncRecyclerView": onStopView writes it into cachedState, and onCursorLoaded
 * restores it once and then removes it. The app bar's scroll state lives in savedPostsState, which
 * onSaveState, onRestoreState and onVisibilityChanged all share. hideSave, hideShare, setLocked
 * and hideComments each swap the item animator, which in turn decides whether handleScrollHide may
 * request more posts.
 */
package app.contentlist;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.actor.Actor;
import app.adapters.PostListAdapter;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import com.squareup.otto.Subscribe;
import app.image.R;
import app.links.LinkOpener;
import app.listactions.RefreshRequestEvent;
import app.listactions.ScrollBottomEvent;
import app.scrolling.ScrollToTopEvent;
import app.model2.ItemRequest;
import app.model2.MarkReadEvent;
import app.model2.OpenSearchEvent;
import app.model2.SizeHolder;
import app.model2.StopScrollEvent;
import app.model2.StringPair;
import app.events.ExoplayerStopEvent;
import app.events.ScrollIdleEvent;
import app.readfilter.HideReadEvent;
import app.refs.RefreshEvent;
import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;
import app.util.AppLog;
import app.util.DensityUtils;
import app.util.NetworkUtils;
import app.util2.LogUtils;
import app.video.VideoController;
import app.viewholder.AnimatedViewHolder;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.EnterExitAnimator;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.comments.OnFinishedListener;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.posts.StockDefaultAnimation;
import io.sellalio.lemmy_sync.ui.util.recycler.CustomStaggeredGridLayoutManager;
import io.sellalio.lemmy_sync.ui.views.app_bars.PostsAppBarLayout;
import io.sellalio.lemmy_sync.ui.views.posts.PostsFab;
import io.sellalio.lemmy_sync.ui.views.recycler.PostsRecyclerView;

/**
 * Registers itself as the swipeRefresh listener in onViewInflated.
 */
public class VerticalPostsFragment extends ContentListFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the list state captured in onStopView; onCursorLoaded prefers it over savedArgs and
     * removes the key after use, so each stop leads to at most one restore.
     */
    private Bundle cachedState = new Bundle();
    private PostsRecyclerView recyclerView;
    private PostListAdapter adapter;
    Snackbar snackbar;
    /**
     * App bar scroll state; whichever of onSaveState, onRestoreState or a visibility change wrote
     * it last is what gets restored.
     */
    private Parcelable savedPostsState;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_vertical_posts;
    }

    /**
     * Inverse of the base isCachedState; when cached, onSaveState keeps the previous bar state
     * instead of reading it fresh, and onRestoreState and hideReport leave the app bar alone.
     */
    private boolean isLiveState() {
        return !isCachedState();
    }

    /**
     * hideSave and hideShare change the item animator only while this returns true, meaning the
     * fragment is not paused and is attached.
     */
    private boolean canAnimateEnter() {
        return !paused && isAdded();
    }

    private void clearFilters() {
        presenter.clearCompose();
    }

    private void openSubreddit(ItemRequest request) {
        CasualActivity.launchInBackground(getActivity(), request.target);
    }

    private void selectSubreddit(ItemRequest request) {
        updateActor(request.target);
    }

    private void reloadPosts() {
        refreshData();
    }

    /**
     * Turns app bar tracking off; scrollToTopOrRefresh schedules it 480 ms after jumping to the
     * top.
     */
    private void unlockScroll() {
        if (getAppBarLayout() != null) getAppBarLayout().setTrackingEnabled(false);
    }


    /**
     * Undo action for the snackbar shown by scrollToTopOrRefresh: stops video, collapses the bar
     * without animation and halts any fling before applying the saved layout state, so leftover
     * momentum cannot carry the list away from it.
     */
    private void restoreScrollState(Parcelable parcelable) {
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());
        getAppBarLayout().setExpanded(false, false);
        recyclerView.stopScrolling();
        recyclerView.onRestoreInstanceState(parcelable);
    }

    /**
     * Posted from updateActor so it runs after the scroll-to-0 request; re-enables tracking and
     * marks posts read before the base class switches actor.
     */
    private void finishEnterAnimation(Actor actor) {
        getAppBarLayout().setTrackingEnabled(true);
        DefaultInstanceHolder.getInstance().post(new MarkReadEvent());
        super.updateActor(actor);
    }

    /**
     * Runs when a StockDefaultAnimation installed by setLocked finishes. If handleScrollHide
     * declines but the last item is visible, it asks the presenter again; if paging went ahead and
     * canRefresh is true, it shows the loading-more toast.
     */
    private void checkHideScroll(boolean canRefresh) {
        LogUtils.logDebug("CHECKING");
        LogUtils.logDebugTagged("HIDE", "HIDE CHECKING SCROLL");
        if (!handleScrollHide()) {
            if (recyclerView.isLastItemVisible()) {
                LogUtils.logDebugTagged("HIDE", "FORCING NEW LOOKUP");
                presenter.isSending();
            }
        } else if (canRefresh) {
            ToastUtils.showToast(R.string.loading_more);
        }
    }

    private void scrollToTopAfterEnter() {
        recyclerView.enableDragReorder();
    }

    private void showPosts() {
        recyclerView.refreshVisibleChildren();
    }

    /**
     * Fade-in for the whole fragment view: it starts 30 dp lower (converted to pixels) at alpha 0
     * and moves into place over 300 ms.
     */
    private void hideLoadingView() {
        if (getLoadingView() != null) getLoadingView().setVisibility(View.GONE);
        if (getView() != null) {
            getView().setTranslationY(DensityUtils.toPixels(30));
            getView().setAlpha(0);
            getView().animate()
                    .alpha(1)
                    .translationY(0)
                    .setDuration(300)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .start();
        }

        // The FAB mode and the app bar header are refreshed every time the view is shown.
        updateTitle();

        if (getAppBarLayout() != null) {
            updateAppBar();
        }
    }

    private void clearAnimations() {
    }

    private void markReadPending() {
        DefaultInstanceHolder.getInstance().post(new MarkReadEvent());
    }

    private void updateTitle() {
        if (getFab() != null) {
            getFab().updateMode(getViewMode(), getActor());
        }
    }

    private void updateAppBar() {
        if (getAppBarLayout() != null) {
            getAppBarLayout().attachRecyclerView(recyclerView);
            getAppBarLayout().updateHeader(getViewMode(), getActor(), getListingType(), getSortOrder());
        }
    }

    /**
     * Rebuilds the list for a new layout type and keeps the reader near the same place.
     */
    @Override
    public void onDefaultUiModeChanged2(int size) {
        LogUtils.logDebug("Settings UI mode: " + size);
        presenter.setComposeMode(getSavedArgs(), size);

        clearAnimations();

        hideShare();

        // Read before the views are removed, since after removal there are no visible positions to
        // report.
        int position = recyclerView.findLastVisiblePosition();

        // Animations on animated holders are cancelled so they do not keep running on views that
        // are about to be detached.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof AnimatedViewHolder) {
                ((AnimatedViewHolder) holder).cancelAllAnimations();
            }
        }

        recyclerView.removeAllViewsInLayout();
        recyclerView.removeAllViews();
        recyclerView.applyLayoutType(size);
        // The pool is cleared so holders made for the old layout type are not reused under the new
        // one.
        recyclerView.getRecycledViewPool().clear();

        // Rebinds every item with the new layout before scrolling back to the position read
        // earlier.
        recyclerView.getAdapter().notifyDataSetChanged();

        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onViewInflated(View view) {
        recyclerView = view.findViewById(R.id.posts_recycler_view);
        // With the postScrollbar setting off, the scrollbar is shrunk to zero size.
        if (!SettingsSingleton.getSettings().postScrollbar) {
            recyclerView.setScrollBarSize(0);
        }
        recyclerView.attachSwipeActions(presenter);
        swipeRefresh.setOnRefreshListener(this);
        clearAnimations();
        // The adapter must exist before the first cursor arrives, because onCursorLoaded swaps the
        // cursor into it.
        adapter = new PostListAdapter(getActivity(), recyclerView, presenter);
        recyclerView.setupAdapter(getActivity(), adapter, presenter.getAttachmentCount());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrollState = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // SETTLING posts ScrollIdleEvent; IDLE and DRAGGING instead refresh the visible
                // children.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    DefaultInstanceHolder.getInstance().post(new ScrollIdleEvent());
                } else {
                    VerticalPostsFragment.getRecyclerView(VerticalPostsFragment.this).refreshVisibleChildren();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step rechecks whether the end has been reached and more posts
                // should be loaded.
                handleScrollHide();

                // Autohide runs only when both the mainFab and mainFabAutohide settings are on: a
                // positive dy (scrolling down) hides the FAB, a negative dy shows it, and zero
                // leaves it as it is.
                if (SettingsSingleton.getSettings().mainFab && getFab() != null && SettingsSingleton.getSettings().mainFabAutohide) {
                    if (dy > 0) {
                        getFab().hide();
                    } else if (dy < 0) {
                        getFab().show();
                    }
                }
            }
        });
    }

    /**
     * Order matters here: the animator is dropped, the cursor is swapped in, saved list state is
     * restored, and then both saved keys are cleared.
     */
    @Override
    protected void onCursorLoaded(Cursor cursor) {
        super.onCursorLoaded(cursor);
        if (getActivity() instanceof VideoController) {
            ((VideoController) getActivity()).setSource(getActor());
        }

        if (cursor != null) {
            LogUtils.logDebugTagged("EE-DEBUG", "Setting cursor: " + cursor.getCount());
        } else {
            LogUtils.logDebugTagged("EE-DEBUG", "Setting cursor null");
        }

        // A null or empty cursor stops video playback, since no posts remain to play.
        if (cursor == null || cursor.getCount() == 0) {
            DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());
        }


        LogUtils.logDebug("LOADING NEW CURSOR: " + cursor);

        // When a saved list state is waiting, the item animator is removed so the swap and the
        // restore below run without item animations.
        if (savedArgs != null && savedArgs.containsKey("SyncRecyclerView")) {
            recyclerView.setItemAnimator(null);
        } else if (cachedState != null && cachedState.containsKey("SyncRecyclerView")) {
            recyclerView.setItemAnimator(null);
        }

        // Read before the swap; a value of 0 marks the first fill of the list.
        int previousSize = adapter.getItemCount();

        adapter.swapCursor(cursor);

        // State from onStopView wins over the destroy-time savedArgs; removing both keys
        // afterwards keeps later cursor loads, such as a refresh, from jumping back.
        if (cachedState != null && cachedState.containsKey("SyncRecyclerView")) {
            LogUtils.logDebugTagged("VerticalPostsFragment", "Restoring stop instance");
            Parcelable listState = cachedState.getParcelable("SyncRecyclerView");
            recyclerView.onRestoreInstanceState(listState);
        } else if (savedArgs != null && savedArgs.containsKey("SyncRecyclerView")) {
            LogUtils.logDebugTagged("VerticalPostsFragment", "Restoring destroy instance");
            Parcelable listState = savedArgs.getParcelable("SyncRecyclerView");
            recyclerView.onRestoreInstanceState(listState);
        }

        if (cachedState != null) {
            cachedState.remove("SyncRecyclerView");
        }
        if (savedArgs != null) {
            savedArgs.remove("SyncRecyclerView");
        }

        // After the first fill, the visible children are refreshed 500 ms later.
        if (previousSize == 0) {
            recyclerView.postDelayed(() -> {
                showPosts();
            }, 500);
        }
    }

    /**
     * For example, with loading true and no rows, the spinner stays off and the loading view
     * shows; with loading true and rows present, the spinner shows and the loading view is hidden.
     */
    @Override
    public void setVoteState(boolean success, boolean loading) {
        super.setVoteState(success, loading);
        swipeRefresh.setRefreshing(loading && !isCursorEmpty());
        if (getLoadingView() != null)
            getLoadingView().setVisibility(!loading || !isCursorEmpty() ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onResumeView() {
        super.onResumeView();
        // Guarded because recyclerView is assigned only in onViewInflated.
        if (recyclerView != null)
            recyclerView.releaseAdapterResources();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            statusBanner.dismissIfShowing();
        }

        // Every visibility change, in either direction, stops video playback.
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());

        // savedPostsState is shared with onSaveState and onRestoreState; whichever of them runs
        // last decides what is restored here. Hiding saves the bar's state, showing restores it.
        if (getAppBarLayout() != null) {
            // Hiding saves the bar's state; showing restores whatever savedPostsState holds at
            // that moment, which may be null.
            if (!isVisible) {
                savedPostsState = getAppBarLayout().saveScrollState();
                LogUtils.logDebugTagged("APPBAR", "Saving posts state: " + savedPostsState);
            } else {
                LogUtils.logDebugTagged("APPBAR", "Resuming posts state: " + savedPostsState);
                getAppBarLayout().restoreScrollState(savedPostsState);
            }
        }
        if (isVisible) {
            hideLoadingView();
        }
    }

    /**
     * Returns true when paging may proceed: the last item is visible, the fragment is not paused,
     * a cursor exists, no item animation is running, swipe refresh exists and is not refreshing,
     * the network is connected and the view is shown. The presenter is asked only after all of
     * these pass, and the result is true whatever it answers.
     */
    public boolean handleScrollHide() {
        if (recyclerView.isLastItemVisible() && !paused && getCursor() != null && (
                recyclerView.getItemAnimator() == null
                        || recyclerView.getItemAnimator() != null
                        && !recyclerView.getItemAnimator().isRunning())) {
            if (swipeRefresh != null
                    && !swipeRefresh.isRefreshing()
                    && NetworkUtils.isConnectedToNetwork(getActivity())
                    && getView() != null && getView().isShown()) {
                // The theme refresh and adapter wrapper resume happen only when the presenter
                // reports true and the host is a BaseActivity.
                if (presenter.isSending()) {
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).refreshTheme();
                        recyclerView.resumeAdapterWrapper();
                    }
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Static accessor used by the anonymous scroll listener and animator callback to reach the
     * list.
     */
    static PostsRecyclerView getRecyclerView(VerticalPostsFragment fragment) {
        return fragment.recyclerView;
    }


    /**
     * Searches the activity's view hierarchy rather than the fragment's; returns null with no
     * activity or no matching view.
     */
    protected PostsFab getFab() {
        if (getActivity() != null && getActivity().findViewById(R.id.posts_fab) != null) {
            return getActivity().findViewById(R.id.posts_fab);
        } else {
            return null;
        }
    }

    /**
     * Returns the bar only when the app_bar view is a PostsAppBarLayout, otherwise null.
     */
    protected PostsAppBarLayout getAppBarLayout() {
        if (getActivity() != null && getActivity().findViewById(R.id.app_bar) != null
                && getActivity().findViewById(R.id.app_bar) instanceof PostsAppBarLayout) {
            return getActivity().findViewById(R.id.app_bar);
        } else {
            return null;
        }
    }

    /**
     * Returns null while the fragment view is missing or not shown, so callers skip loading-view
     * changes while hidden.
     */
    protected View getLoadingView() {
        if (getView() == null) return null;
        if (!getView().isShown()) return null;
        if (getActivity() != null && getActivity().findViewById(R.id.loading_view) != null) {
            return getActivity().findViewById(R.id.loading_view);
        } else {
            return null;
        }
    }


    /**
     * Scrolling stops, the player is released and the animator detached before the base class
     * tears the view down.
     */
    @Override
    public void onDestroyView() {
        recyclerView.stopScrolling();
        recyclerView.releaseAndClearPlayer();
        recyclerView.setItemAnimator(null);
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());
        super.onDestroyView();
    }

    @Override
    public void setNsfw(boolean isNsfw) {

    }

    /**
     * With animateEnter on, drag reorder is disabled during the EnterExitAnimator run and
     * re-enabled both on finish and after twice the animator's duration, for example 600 ms for a
     * 300 ms duration; with it off, hideComments drops animations.
     */
    @Override
    public void hideSave() {
        if (canAnimateEnter()) {
            if (SettingsSingleton.getSettings().animateEnter) {
                recyclerView.disableDragReorder();
                EnterExitAnimator itemAnimator = new EnterExitAnimator(new OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        getRecyclerView(VerticalPostsFragment.this).enableDragReorder();
                    }
                });
                recyclerView.setItemAnimator(itemAnimator);

                //need to wait until enter animation completes
                recyclerView.postDelayed(() -> {
                    scrollToTopAfterEnter();
                }, itemAnimator.getDuration() * 2L);

            } else {
                hideComments();
            }
        } else {
            LogUtils.logDebugTagged("VerticalPostsFragment", "Ignoring set enter exit animation");
        }

    }

    @Override
    public void refreshData() {
        // Dismisses any status banner before asking the presenter to reload.
        statusBanner.dismissIfShowing();
        presenter.reload();

    }


    @Override
    public void hideComments() {
        LogUtils.logDebugTagged("VerticalPostsFragment", "Setting no animation");
        recyclerView.setItemAnimator(null);
        handleScrollHide();
    }


    @Override
    public void onError(VolleyError error) {
        // An error hides the loading view along with the base handling.
        super.onError(error);
        if (getLoadingView() != null) getLoadingView().setVisibility(View.GONE);
    }

    @Override
    public void onStartView() {
        super.onStartView();
        // The player is created each time the view starts.
        recyclerView.createPlayer();
    }


    @Override
    public void onSaveState(Bundle saveState) {
        // List state is always saved; the app bar state is stored under "PostsAppBarLayout" only
        // when a non-null value is available.
        saveState.putParcelable("SyncRecyclerView", recyclerView.onSaveInstanceState());

        if (getAppBarLayout() != null) {
            // In live state the bar is read fresh; in cached state the value last left by a
            // visibility change or onRestoreState is reused.
            if (isLiveState()) {
                savedPostsState = getAppBarLayout().saveScrollState();
                LogUtils.logDebugTagged("APPBAR", "Saving live posts state: " + savedPostsState);
            } else {
                LogUtils.logDebugTagged("APPBAR", "Saving cached posts state: " + savedPostsState);
            }

            if (savedPostsState != null) {
                saveState.putParcelable("PostsAppBarLayout", savedPostsState);
            } else {
                LogUtils.logDebugTagged("APPBAR", "Skipped saving posts state");
            }

        }

        // The base save runs after this class has written its keys into the bundle.
        super.onSaveState(saveState);
    }

    @Override
    public void setLocked(boolean locked) {
        LogUtils.logDebugTagged("VerticalPostsFragment", "Setting the default item animator with listener");
        // The animator's finish callback runs checkHideScroll with this lock flag, so paging is
        // retried once item animations end.
        StockDefaultAnimation itemAnimator = new StockDefaultAnimation(() -> {
            checkHideScroll(locked);
        });
        itemAnimator.setSupportsChangeAnimations(false);
        // With animatePostHide off, every duration drops to 10 ms, so changes are almost instant
        // and the finish callback fires quickly.
        if (!SettingsSingleton.getSettings().animatePostHide) {
            itemAnimator.setAddDuration(10);
            itemAnimator.setChangeDuration(10);
            itemAnimator.setMoveDuration(10);
            itemAnimator.setRemoveDuration(10);
        }
        recyclerView.setItemAnimator(itemAnimator);
    }

    @Override
    public void onStopView() {
        super.onStopView();
        // Scrolling is stopped and the animator removed before the state is captured into
        // cachedState, which onCursorLoaded later restores.
        if (recyclerView != null) {
            recyclerView.stopScrolling();
            recyclerView.setItemAnimator(null);
            cachedState.putParcelable("SyncRecyclerView", recyclerView.onSaveInstanceState());
        }
    }

    @Override
    public void hideShare() {
        LogUtils.logDebugTagged("VerticalPostsFragment", "Setting the default item animator");

        // Installs the plain StockDefaultAnimation only when animatePostHide is on; otherwise
        // hideComments removes animations.
        if (canAnimateEnter()) {
            if (SettingsSingleton.getSettings().animatePostHide) {
                AppLog.logEvent(Log.INFO, "item-animator", "Setting Default");
                recyclerView.setItemAnimator(new StockDefaultAnimation());
            } else {
                hideComments();
            }
        } else {
            LogUtils.logDebugTagged("VerticalPostsFragment", "Ignoring set enter exit animation");
        }

    }

    @Override
    public void hideReport() {
        super.hideReport();
        // Title and app bar are refreshed only in live state.
        boolean isLive = isLiveState();
        LogUtils.logDebug("Can update title: " + isLive);
        if (isLive) {
            updateTitle();
            updateAppBar();
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The key is removed after reading so the same bundle cannot apply it twice; outside live
        // state the value waits in savedPostsState for a visibility change or a save.
        if (savedInstanceState != null && savedInstanceState.containsKey("PostsAppBarLayout")) {
            savedPostsState = savedInstanceState.getParcelable("PostsAppBarLayout");
            savedInstanceState.remove("PostsAppBarLayout");
            LogUtils.logDebugTagged("APPBAR", "Posts view state restored: " + savedPostsState);

            if (isLiveState()) {
                getAppBarLayout().restoreScrollState(savedPostsState);
                LogUtils.logDebugTagged("APPBAR", "Setting posts view state: " + savedPostsState);
            }
        } else {
            LogUtils.logDebugTagged("APPBAR", "Posts view state was missing: " + savedPostsState);
        }

    }


    /*
     * Jumps to the top and offers a snackbar to go back to the previous position.
     * */
    public void scrollToTopOrRefresh() {

        // Any jump to the top first stops video playback.
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());

        if (getUiMode() == 8) {
            //this may jump across the recyclerview, let's scroll back to the third item first
            if (recyclerView.findLastVisiblePosition() > 3) {
                // Limits how far the following offset scroll has to travel.
                recyclerView.getLayoutManager().scrollToPosition(3);
            }
            recyclerView.scrollToOffset(0);
        } else {


            // The list is not at the top: its state is saved before scrolling so the snackbar can
            // return to it, and posts are marked read before the jump.
            if (recyclerView.canScrollVertically(-1)) {

                recyclerView.stopScrolling();

                final Parcelable postState = recyclerView.onSaveInstanceState();
                getAppBarLayout().setExpanded(true, false);

                markReadPending();
                recyclerView.scrollToTop();

                recyclerView.postDelayed(VerticalPostsFragment.this::unlockScroll, 480);
                snackbar = showRetrySnackbar(() -> {
                    restoreScrollState(postState);
                });

            } else {
                // Already at the top, so the bar is only expanded and tracking turned off, with no
                // snackbar.
                getAppBarLayout().setExpanded(true, false);
                getAppBarLayout().setTrackingEnabled(false);
            }

        }
    }


    @Subscribe
    public void onComposeMessageEvent(RefreshEvent event) {
    }

    @Subscribe
    public void onHideRead(HideReadEvent event) {
        // Jumps and expands the bar first; clearing filters is posted so it runs after the jump.
        recyclerView.scrollToTopImmediately();
        getAppBarLayout().setExpanded(true, false);
        recyclerView.post(VerticalPostsFragment.this::clearFilters);
    }


    @Subscribe
    public void onRefreshEvent(RefreshRequestEvent event) {
        // Bus events that arrive while the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        refreshData();
    }

    @Subscribe
    public void onSortUpdatedEvent(StringPair pair) {
        if (!isAdded()) {
            return;
        }

        // The pair's two strings go straight to applyFilter, then the title and header are
        // refreshed for the new order.
        applyFilter(pair.first, pair.second);
        updateTitle();
        updateAppBar();
    }

    @Subscribe
    public void onStopScrollEvent(StopScrollEvent event) {
        recyclerView.stopScrolling();
    }


    @Subscribe
    public void onSubredditSelected(ItemRequest request) {
        // Feed targets open their label as a link and go no further.
        if (request.target.isFeed()) {
            LinkOpener.openLink(getContext(), request.target.getLabel());
            return;
        }

        if (getActivity() instanceof VideoController) {
            ((VideoController) getActivity()).isReady();
        }

        // Enabled requests open the target in a background activity, others switch this fragment's
        // actor; both are posted so they run on a later pass of the message loop.
        if (request.enabled) {
            getView().postDelayed(() -> openSubreddit(request), 0);
        } else {
            recyclerView.postDelayed(() -> selectSubreddit(request), 0);
        }
    }

    @Subscribe
    public void onUiModeChanged(SizeHolder uiModeChanged) {
        // The list is rebuilt for the new size before the mode is stored in UiModeSingleton.
        onDefaultUiModeChanged2(uiModeChanged.size);
        UiModeSingleton.getInstance().setMode(uiModeChanged.size);
    }


    @Subscribe
    public void refresh(OpenSearchEvent result) {
        if (!isAdded()) {
            return;
        }
        // Expands the bar and jumps to the top, then reloads 200 ms later.
        getAppBarLayout().setExpanded(true, false);
        recyclerView.scrollToTopImmediately();
        recyclerView.postDelayed(this::reloadPosts, 200);
    }

    @Subscribe
    public void scrollToBottom(ScrollBottomEvent event) {
        if (!isAdded()) {
            return;
        }
        // Ignored while detached, like the other scroll requests.
        recyclerView.scrollToLastItem();
    }

    @Subscribe
    public void scrollToTop(ScrollToTopEvent event) {
        if (!isAdded()) {
            return;
        }
        scrollToTopOrRefresh();
    }


    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        // Any progress report hides the loading view.
        if (getLoadingView() != null) getLoadingView().setVisibility(View.GONE);
    }

    @Override
    public void updateActor(Actor actor) {
        // Only the staggered grid layout is scrolled back to 0 before the switch; the switch
        // itself is posted so it runs after that scroll request.
        if (recyclerView.getLayoutManager() instanceof CustomStaggeredGridLayoutManager) {
            recyclerView.scrollToPosition(0);
        }

        recyclerView.post(() -> finishEnterAnimation(actor));
    }
}
