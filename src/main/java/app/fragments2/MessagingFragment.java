/*
 * Shows a paged list of messages in a MessagingRecyclerView inside a swipe-refresh layout, with a
 * MessagingPresenter holding the data and a FeedAdapter drawing it from that presenter. onCreate
 * builds the presenter when presenters are enabled; onViewCreated runs setupRecyclerView, which
 * creates the adapter and the snackbar helper, then either loads fresh data or shows restored
 * data. Otto @Subscribe handlers mostly pass event payloads straight to the presenter, and the
 * presenter reports back through the PostFilterView callbacks. The app bar, FAB and message view
 * are looked up in the host activity rather than in this fragment's own view. savedState carries
 * the app bar scroll position across hiding, showing and recreation.
 */
package app.fragments2;

import android.app.NotificationManager;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listactions.RefreshRequestEvent;
import app.scrolling.ScrollToTopEvent;
import app.adapters.FeedAdapter;
import app.util2.LogUtils;
import app.presenter.PostFilterView;
import com.squareup.otto.Subscribe;
import app.model2.IndexHolder;
import app.model2.MessageCountChangedEvent;
import app.model2.OpenSearchEvent;
import app.model2.SizeHolder;
import app.comments2.MessagingPresenter;
import app.comments2.MessagingPresenterImpl;
import app.comments2.PresenterUtils;
import app.refs.ClientHolder;
import app.refs.ControllerHolder;
import app.refs.ManagerHolder;
import app.refs.ProviderHolder;
import app.refs.RefreshEvent;
import app.refs.RepositoryHolder;
import app.refs.ResolverHolder;
import app.refs.SessionHolder;
import app.refs.StoreHolder;
import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.ui.common.SnackbarHelper;
import app.ui.common.SnackbarUtils;
import app.util.DensityUtils;
import app.util.NavBarUtils;
import app.viewholder.AnimatedViewHolder;

import io.sellalio.lemmy_sync.jobs.MessageCountJob;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.MessagingActivity;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.EnterExitAnimator;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.posts.StockDefaultAnimation;
import io.sellalio.lemmy_sync.ui.views.app_bars.PostsAppBarLayout;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSwipeRefreshLayout;
import io.sellalio.lemmy_sync.ui.views.posts.PostsFab;
import io.sellalio.lemmy_sync.ui.views.recycler.MessagingRecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.android.volley.VolleyError;

public class MessagingFragment extends BaseFragment implements PostFilterView,
        SnackbarHelper.SnackbarActionCallback, MessagingRecyclerView.PagingListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * swipeRefresh, recyclerView, statusView and adapter are null until the view is built;
     * statusView and adapter are assigned in setupRecyclerView.
     */
    MonetSwipeRefreshLayout swipeRefresh;
    MessagingRecyclerView recyclerView;
    /**
     * Stays null when PresenterUtils.isEnabled() is false; the lifecycle methods check for that,
     * but the event handlers call it directly.
     */
    protected MessagingPresenter presenter;
    protected FeedAdapter adapter;
    protected SnackbarHelper statusView;

    /**
     * Last app bar scroll snapshot. onHiddenChanged and onSaveInstanceState write it, and
     * onHiddenChanged and onViewStateRestored read it. A hidden instance keeps this value because
     * the shared app bar may be showing another screen.
     */
    private Parcelable savedState;

    @Subscribe
    public void onRefreshEvent(RefreshRequestEvent event) {
        // Refresh requests are dropped unless isVisible() holds. The OpenSearchEvent handler below has no
        // such guard.
        if (!isVisible()) return;

        onRefresh();
    }

    @Subscribe
    public void onRefreshEvent(OpenSearchEvent event) {
        onRefresh();
    }

    private void resetFab() {
        if (getFab() != null) {
            getFab().updateMode(2, null);
        }
    }

    /**
     * Hooks this list to the activity-level app bar so its scrolling drives the bar, then resets
     * the header. Callers run it on show, on section change and on message count change.
     */
    private void refreshAppBar() {
        if (getAppBar() != null) {
            getAppBar().attachRecyclerView(recyclerView);
            getAppBar().updateHeader(2, null, null, null);
        }
    }

    /**
     * A hidden instance counts as cached; only the visible one may read or write the activity's
     * app bar state.
     */
    private boolean isNotCached() {
        return !isHidden();
    }

    /**
     * The mode is packed into the arguments. setPresenter later hands those arguments to
     * restoreState, and loadSection hands them to setMode.
     */
    public static MessagingFragment newInstance(int mode) {
        MessagingFragment fragment = new MessagingFragment();
        fragment.setArguments(MessagingPresenterImpl.createArguments(mode));
        return fragment;
    }

    /**
     * Runs when the snackbar's action button is pressed, because setupRecyclerView passes this
     * fragment to SnackbarHelper as the callback.
     */
    @Override
    public void onActionClicked() {
        presenter.reload();
    }

    @Override
    public boolean isStatusShowing() {
        return statusView.isSnackbarShowing();
    }

    /**
     * Paging asks for load(false); onViewCreated uses load(true) for the first load.
     */
    @Override
    public void onLoadMore() {
        presenter.load(false);
    }

    @Override
    public void onRefresh() {
        // Any leftover error snackbar is cleared before the refresh, so it does not stay over the
        // reloaded list.
        statusView.dismissSnackbar();
        presenter.refresh();
    }

    /**
     * Example: filtered with 0 items turns the refresh spinner on and hides the message view.
     * Filtered with 5 items turns the spinner off and shows the message view. Not filtered turns
     * the spinner off and hides the view.
     */
    @Override
    public void setFiltered(boolean filtered) {
        statusView.setRefreshing(filtered && presenter.getCount() == 0);

        if (getMessageView() != null) {
            getMessageView().setVisibility(filtered && presenter.getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs an attached activity, since getActivity() is dereferenced directly.
     */
    protected CoordinatorLayout getCoordinator() {
        return (CoordinatorLayout) getActivity().findViewById(ViewIds.coordinator);
    }

    public int getItemCount() {
        return presenter.getMode();
    }

    /**
     * onProgress, onError and onResult are presenter callbacks that each route one kind of status
     * into the snackbar helper.
     */
    @Override
    public void onProgress(int progress) {
        statusView.showMessage(progress);
    }

    @Override
    public void onError(VolleyError error) {
        statusView.showVolleyError(error);
    }

    @Override
    public void onResult(String result) {
        statusView.showTextMessage(result);
    }

    /**
     * Returns null when getView() is null, or when getView() is not shown and the host is not a
     * MessagingActivity. Callers must check for null.
     */
    protected View getMessageView() {
        if (getView() == null) {
            return null;
        }

        if (!getView().isShown()) {
            if (!(getActivity() instanceof MessagingActivity)) {
                return null;
            }
        }

        LogUtils.logDebug("VIEW: " + getActivity());

        if (getActivity() != null) {
            View view = getActivity().findViewById(ViewIds.message_view);
            LogUtils.logDebug("VIEW: " + view);
            return view;
        }

        return null;
    }

    /**
     * Returns null when detached or when the host layout has no app bar; most callers check for
     * that.
     */
    protected PostsAppBarLayout getAppBar() {
        if (getActivity() != null && getActivity().findViewById(ViewIds.app_bar) != null) {
            return (PostsAppBarLayout) getActivity().findViewById(ViewIds.app_bar);
        }

        return null;
    }

    protected PostsFab getFab() {
        if (getActivity() != null && getActivity().findViewById(ViewIds.fab) != null) {
            return (PostsFab) getActivity().findViewById(ViewIds.fab);
        }

        return null;
    }

    @Override
    public void clearFilter() {
        statusView.dismissSnackbar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its own state first; the app bar key is added to the same bundle
        // after it.
        super.onSaveInstanceState(outState);

        if (presenter != null) {
            presenter.saveState(outState);
        }

        // A visible instance snapshots the live app bar. A hidden one reuses the snapshot taken
        // when it was hidden, since the bar now shows another screen.
        if (getAppBar() != null) {
            if (isNotCached()) {
                savedState = getAppBar().saveScrollState();

                LogUtils.logDebugTagged("APPBAR", "Saving live messaging state: " + savedState);
            } else {
                LogUtils.logDebugTagged("APPBAR", "Saving cached messaging state: " + savedState);
            }

            // A null snapshot writes no key, so onViewStateRestored later takes its "missing"
            // branch.
            if (savedState != null) {
                outState.putParcelable("PostsAppBarLayout", savedState);
            } else {
                LogUtils.logDebugTagged("APPBAR", "Skipped saving messaging state");
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("PostsAppBarLayout")) {
            savedState = savedInstanceState.getParcelable("PostsAppBarLayout");

            // Removing the key means a later pass over this same bundle will not apply the
            // snapshot again.
            savedInstanceState.remove("PostsAppBarLayout");

            LogUtils.logDebugTagged("APPBAR", "Messaging view state restored: " + savedState);

            // Only a visible instance touches the app bar here. A hidden one keeps the value in
            // savedState, and onHiddenChanged applies it when the fragment is shown.
            if (isNotCached()) {
                getAppBar().restoreScrollState(savedState);

                LogUtils.logDebugTagged("APPBAR", "Setting messages view state: " + savedState);
            }
        } else {
            LogUtils.logDebugTagged("APPBAR", "Messaging view state was missing: " + savedState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter receives savedInstanceState, so on recreation it can restore its own data.
        // onViewCreated depends on that.
        if (PresenterUtils.isEnabled()) {
            setPresenter(new MessagingPresenterImpl(getActivity(), savedInstanceState, this));
        }

        // Cancels the notification with id 1 only on first creation, not when the fragment is
        // recreated.
        if (savedInstanceState == null) {
            ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);

        swipeRefresh = (MonetSwipeRefreshLayout) view.findViewById(ViewIds.swipe_refresh);
        recyclerView = (MessagingRecyclerView) view.findViewById(ViewIds.recycler_view);

        return view;
    }

    public int getLayoutId() {
        return AppResourceIdsM.fragment_messaging;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must come first: it creates the adapter and statusView, which the load callbacks
        // and onDataChanged use.
        setupRecyclerView();

        if (presenter != null) {
            // With no saved state a fresh load starts. On recreation the presenter already holds
            // its restored data, so redrawing the adapter is enough.
            if (savedInstanceState == null) {
                LogUtils.logDebugTagged("MessagingFragment", "Requesting new data be loaded");
                presenter.load(true);
            } else {
                LogUtils.logDebugTagged("MessagingFragment", "Restoring posts");

                onDataChanged();
            }
        }

        MessageCountJob.scheduleMessageCount();
    }

    @Override
    public void onDataChanged() {
        // Any running fling is halted before every item is rebound.
        recyclerView.stopScrolling();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setEnterExitAnimation() {
        LogUtils.logDebugTagged("MessagingFragment", "Setting enter exit animation");
        recyclerView.setItemAnimator(new EnterExitAnimator());
    }

    /**
     * onUiModeChanged switches to this plain animator before rebuilding the list.
     */
    public void setDefaultAnimation() {
        LogUtils.logDebugTagged("MessagingFragment", "Setting default animation");
        recyclerView.setItemAnimator(new StockDefaultAnimation());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (presenter != null) {
            presenter.onStop();
        }
    }

    /**
     * restoreState receives getArguments() right after assignment. Only onCreate calls this, and only when
     * presenters are enabled.
     */
    public void setPresenter(MessagingPresenter presenter) {
        this.presenter = presenter;

        presenter.restoreState(getArguments());
    }

    /**
     * The flag is true when the fragment becomes hidden: that dismisses the snackbar and snapshots
     * the app bar. Becoming shown again puts the snapshot back and runs animateIn().
     */
    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);

        if (isVisibleToUser) {
            statusView.dismissSnackbar();
        }

        if (getAppBar() != null) {
            if (isVisibleToUser) {
                savedState = getAppBar().saveScrollState();

                LogUtils.logDebugTagged("APPBAR", "Saving messages state: " + savedState);
            } else {
                LogUtils.logDebugTagged("APPBAR", "Resuming messages state: " + savedState);

                getAppBar().restoreScrollState(savedState);
            }
        }

        if (!isVisibleToUser) {
            animateIn();
        }
    }

    /**
     * Worked values: the view starts 30 dp below its place and fully transparent, then slides up
     * to offset 0 and fades to full alpha over 300 ms.
     */
    private void animateIn() {
        if (getView() != null) {
            getView().setTranslationY(DensityUtils.dpToPx(30));
            getView().setAlpha(0f);
            getView().animate()
                    .alpha(1.0F)
                    .translationY(0f)
                    .setDuration(300L)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .start();
        }

        // The FAB and app bar are reclaimed for this screen after it is shown, and the message
        // count is rescheduled.
        getFab().updateMode(2, null);
        refreshAppBar();

        MessageCountJob.scheduleMessageCount();
    }

    /**
     * Dismisses the snackbar, switches the presenter to the chosen page, then reclaims the FAB and
     * app bar.
     */
    public void selectSection(int page) {
        statusView.dismissSnackbar();

        loadSection(page);

        getFab().updateMode(2, null);
        refreshAppBar();
    }

    public void setupRecyclerView() {
        swipeRefresh.setOnRefreshListener(this);

        // A hidden instance leaves the activity's FAB and app bar to the visible screen, unless
        // the host is MessagingActivity.
        if (isNotCached() || getActivity() instanceof MessagingActivity) {
            resetFab();

            refreshAppBar();
        }

        // The helper is anchored on the swipe layout and calls back here, so its action reaches
        // onActionClicked.
        statusView = new SnackbarHelper(getActivity(), swipeRefresh, this);
        recyclerView.setPagingListener(this);

        adapter = new FeedAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Auto-hide applies only when both settings are on. dy > 0 hides the FAB, dy < 0
                // shows it, and dy == 0 leaves it as it is.
                if (SettingsSingleton.getSettings().mainFab && getFab() != null) {
                    if (SettingsSingleton.getSettings().mainFabAutohide) {
                        if (dy > 0) {
                            getFab().hide();
                        } else if (dy < 0) {
                            getFab().show();
                        }
                    }
                }
            }
        });

        NavBarUtils.applyNavBarPadding(getActivity(), recyclerView);
        NavBarUtils.applyNavBarPadding(getActivity(), recyclerView);
    }

    /**
     * The message handlers below have no visibility guard, so every registered instance forwards
     * the payload's delegate to its presenter.
     */
    @Subscribe
    public void onViewMessageAuthorEvent(ControllerHolder event) {
        presenter.preview(event.delegate);
    }

    @Subscribe
    public void onDeleteMessageAuthorEvent(SessionHolder event) {
        presenter.deleteMessage(event.delegate);
    }

    @Subscribe
    public void onMessageReplyEvent(ManagerHolder event) {
        presenter.editMessage(event.delegate);
    }

    @Subscribe
    public void onMessageErrorEncountered(RepositoryHolder event) {
        presenter.updateMessage(event.delegate);
    }

    @Subscribe
    public void onMessageCountChanged(MessageCountChangedEvent event) {
        // The app bar header is refreshed only while getView() is shown.
        if (!getView().isShown()) {
            return;
        }

        refreshAppBar();
    }

    @Subscribe
    public void onViewMessageContext(ResolverHolder event) {
        presenter.sendMessage(event.delegate);
    }

    @Subscribe
    public void onComposeMessageEvent(RefreshEvent event) {
        presenter.createMessage();
    }

    /**
     * Only the visible instance acts, so a hidden cached copy does not switch sections.
     */
    @Subscribe
    public void onSectionSelected(IndexHolder event) {
        if (!isVisible()) return;

        selectSection(event.getIndex());
    }

    @Override
    public void onFirstVisibleItemChanged(int visibleItemPosition) {

    }

    /**
     * Re-uses the arguments from newInstance together with the new page.
     */
    public void loadSection(int page) {
        presenter.setMode(getArguments(), page);
    }

    /**
     * The first visible position is remembered before the child views are dropped and rebuilt, so
     * the list can return to it at the end. Each animated holder cancels its animations before its
     * view is removed.
     */
    @Subscribe
    public void onUiModeChanged(SizeHolder event) {
        setDefaultAnimation();

        // Taken before the children are dropped; the list scrolls back here at the end.
        int index = recyclerView.getFirstVisiblePosition();

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));

            if (holder instanceof AnimatedViewHolder) {
                ((AnimatedViewHolder) holder).cancelAllAnimations();
            }
        }

        // The views are removed and the pool is cleared so no old holder view is reused. Every row
        // is then recreated with the new padding.
        recyclerView.removeAllViewsInLayout();
        recyclerView.removeAllViews();

        recyclerView.getRecycledViewPool().clear();
        recyclerView.applyPadding();

        recyclerView.getAdapter().notifyDataSetChanged();

        recyclerView.scrollToPosition(index);
    }

    /**
     * Only when the list is scrolled does it offer an undo snackbar, after capturing the list
     * state beforehand; undo restores that state.
     */
    public void showScrollToTop() {
        if (recyclerView.computeVerticalScrollOffset() > 0) {
            recyclerView.stopScrolling();

            Snackbar snackbar = SnackbarUtils.makeSnackbar(getCoordinator(), ResourceIdsOne.scrolled_to_top, Snackbar.LENGTH_SHORT);

            final Parcelable state = recyclerView.onSaveInstanceState();

            snackbar.setAction(ResourceIdsOne.undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.stopScrolling();
                    recyclerView.onRestoreInstanceState(state);
                }
            });

            snackbar.show();
        }

        // Expands the app bar without animation.
        getAppBar().setExpanded(true, false);

        recyclerView.scrollToBottom();
    }

    /**
     * Only the visible instance reacts to the scroll event.
     */
    @Subscribe
    public void scrollToTop(ScrollToTopEvent event) {
        if (!isVisible()) return;

        showScrollToTop();
    }

    @Subscribe
    public void onMarkMessageReadEvent(StoreHolder event) {
        presenter.markUnread(event.delegate);
    }

    @Subscribe
    public void onMarkMessageUnreadEvent(ProviderHolder event) {
        presenter.markAsRead(event.delegate);
    }

    @Subscribe
    public void onBlockMessageAuthorEvent(ClientHolder event) {
        presenter.onSelect(event.delegate);
    }
}
