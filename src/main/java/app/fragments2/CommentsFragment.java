/*
 * Shows a post and its comment thread in a RecyclerView whose rows come from a cursor that a
 * MessagingView presenter supplies. The presenter is created in onCreate when PresenterUtils
 * allows it. onCreateView binds the views and onViewCreated wires them in setupViews before asking
 * the presenter to load. The presenter then calls back through the PostListView methods:
 * swapCursor installs the data and restores scroll state, and the other callbacks pick an item
 * animator or show a snackbar just before the list changes. Otto @Subscribe handlers react to
 * navigation, search, sort, swipe, volume-key and image events, and nearly all of them return
 * early while the fragment is hidden. Scroll snapshots move between onSaveInstanceState, onStop
 * and restoreScrollState through two Bundles.
 */
package app.fragments2;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppLog;
import app.util.ContextUtils;
import app.util.DisplayUtils;
import app.util.NavBarUtils;

import app.util2.LogUtils;

import app.comments2.CommentsPresenterImpl;
import app.comments2.MessagingView;
import app.comments2.PresenterUtils;

import app.presenter.PostListView;

import app.adapters.CommentAdapter;

import app.ui.common.SnackbarHelper;
import app.ui.common.TabletUtils;
import app.ui.common.ToastUtils;

import app.summary.ActorSheetFragment;
import app.summary.MoreActionsFragment;
import app.summary.SearchFragment2;
import app.summary.SheetLauncher;

import app.dialog.InboxFragment;
import app.dialog.PostSortFragment;

import app.db.entity.Thing;

import com.squareup.otto.Subscribe;
import app.events2.CommentSortEvent;
import app.events2.DeleteCommentEvent;
import app.events2.DragCloseEvent;
import app.events2.DragStartedEvent;
import app.events2.EditCommentEvent;
import app.events2.OpenAboutEvent;
import app.events2.OpenCollapseEvent;
import app.events2.OpenInboxEvent;
import app.events2.OpenRecentsEvent;
import app.events2.OpenSettingsEvent;
import app.events2.ReplyLongClickEvent;

import app.model2.CommentsReloadedEvent;
import app.model2.CountHolder;
import app.model2.DurationHolder;
import app.model2.ForceRefreshEvent;
import app.model2.NameHolder;
import app.model2.OpenSearchEvent;
import app.model2.OpenSortEvent;
import app.model2.PostUpdatedEvent;
import app.model2.StopScrollEvent;
import app.model2.TargetHolder;
import app.model2.TimestampHolder;
import app.model2.UrlHolder;

import app.model.holder.ValueHolder;

import app.holders.CommentDownvoteEvent;
import app.holders.CommentProfileEvent;
import app.holders.CommentReplyEvent;
import app.holders.CommentHideEvent;
import app.holders.CommentExtraActionEvent;
import app.holders.CommentUpvoteEvent;

import app.format.VoteUpdater;
import app.html.HtmlLoader;
import app.html.ParseOptions;
import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ResourceIds;
import app.image.ViewIds;
import app.links.LinkClassifier;
import app.media.ImageUrls;
import app.spans.LinkSpan;
import app.state.ViewStateCache;
import app.support.DefaultInstanceHolder;
import text.spans.SpanBuilder;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.sections.posts.toolbar.PostsSmallSubredditToolbarView;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.media.AbstractImageActivity;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.EnterExitAnimator;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.comments.CommentsActionsAnimator;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.comments.CommentsCollapseAnimator;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.comments.CommentsExpandAnimator;
import io.sellalio.lemmy_sync.ui.util.animation.recycler.comments.CommentsMoreAnimator;
import io.sellalio.lemmy_sync.ui.views.TTSView;
import io.sellalio.lemmy_sync.ui.views.comments.CommentsCoordinatorLayout;
import io.sellalio.lemmy_sync.ui.views.comments.CommentsNavigationView;
import io.sellalio.lemmy_sync.ui.views.comments.CommentsReplyFab;
import io.sellalio.lemmy_sync.ui.views.comments.SportsButton;
import io.sellalio.lemmy_sync.ui.views.core.MaterialYouToolbar;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSwipeRefreshLayout;
import io.sellalio.lemmy_sync.ui.views.recycler.CommentsRecyclerView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the presenter's view, handles the refresh gesture, and is the default callback for
 * noticeManager's snackbar action, which onActionClicked turns into presenter.reload().
 */
public class CommentsFragment extends BaseFragment implements PostListView,
        SwipeRefreshLayout.OnRefreshListener,
        SnackbarHelper.SnackbarActionCallback {

    /**
     * Tag for most debug logs in this class; the next/previous navigation logs use their own
     * literal tags instead.
     */
    private static final String TAG = "CommentsFragment";

    /**
     * Holds the list snapshot taken in onStop under "SyncRecyclerView" and the presenter's comment
     * state under "CommentStateKey". restoreScrollState removes each entry as it applies it, so a
     * snapshot is restored at most once.
     */
    Bundle stopState = new Bundle();

    /**
     * These views are looked up in onCreateView and stay null before it runs, which is why onPause
     * and onStop test recyclerView and ttsView for null.
     */
    CommentsCoordinatorLayout coordinatorLayout;
    MonetSwipeRefreshLayout swipeRefreshLayout;
    CommentsRecyclerView recyclerView;
    TTSView ttsView;
    SportsButton autoRefreshButton;
    AppBarLayout appBarLayout;
    MaterialYouToolbar toolbar2;
    PostsSmallSubredditToolbarView subredditToolbarView;
    CommentsNavigationView navigationView;
    CommentsReplyFab replyFab;

    /**
     * Read from the "SinglePage" argument; when it is true on an active landscape tablet,
     * setupViews adds wide side padding to the list.
     */
    protected boolean singlePage;

    /**
     * Read from the "Swipe" argument. When it is true, saveCommentState stores nothing,
     * restoreScrollState skips the "CommentStateKey" branch, and onStop does not write to
     * ViewStateCache.
     */
    protected boolean swipeEnabled;

    /**
     * Assigned only through setPresenter, which onCreate calls when PresenterUtils.isEnabled() is
     * true. Several handlers test it for null before use.
     */
    protected MessagingView presenter;

    /**
     * Created in setupViews with the presenter; its getLastPosition() and getCursorCount() tell
     * other methods whether the list is still empty.
     */
    protected CommentAdapter adapter;

    /**
     * Created in setupViews over the swipe-refresh layout and anchored to the coordinator. It
     * shows every snackbar here and also drives the refresh indicator in setRefreshing.
     */
    protected SnackbarHelper noticeManager;

    /**
     * Bundle passed to onViewStateRestored; it is null on a fresh start. When it is non-null,
     * swapCursor skips its first-load animator choice and scrollToSavedComment does nothing.
     */
    protected Bundle restoredState;

    /**
     * Builds the arguments with the presenter's createPostArgs for the given post and filter, then
     * adds the "SinglePage" flag that onCreate reads.
     */
    public static CommentsFragment newInstance(Thing post, String filter, boolean singlePage) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = CommentsPresenterImpl.createPostArgs(post, filter);
        args.putBoolean("SinglePage", singlePage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds comment arguments from a url, sort, filter and swipe flag, and stores listen as
     * "continue_instance". The folder parameter is not written into the bundle here. onCreate
     * reads "SinglePage" and "Swipe" back from this bundle, and getBoolean yields false for a key
     * that is absent.
     */
    public static CommentsFragment newInstanceWithSort(String url, String sort, String folder,
                                                       String filter, boolean singlePage,
                                                       boolean swipe, boolean listen) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = CommentsPresenterImpl.createCommentArgs(url, sort, filter, swipe);
        args.putBoolean("SinglePage", singlePage);
        args.putBoolean("continue_instance", listen);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Jumps to the comment named by the presenter's filter, but only on a fresh start, when there
     * is no restored state.
     */
    private void scrollToSavedComment(Cursor cursor) {
        // A null, closed or empty cursor has nothing to search, so the method returns before
        // touching the filter.
        if (cursor == null || cursor.isClosed() ||
                cursor.getCount() <= 0) {
            return;
        }

        if (restoredState == null) {
            if (!TextUtils.isEmpty(presenter.getFilter())) {
                String desired = presenter.getFilter();
                // A dotted filter keeps only its last segment as the target id; for example
                // "a.b.c7" is searched as "c7", while "c7" is used unchanged.
                if (StringUtils.contains(desired, ".")) {
                    String[] posts;
                    posts = StringUtils.split(desired, ".");
                    desired = posts[posts.length - 1];
                }
                // Linear scan that reads each row into a Thing and scrolls smoothly to the first
                // row whose id equals the target. If no row matches, the list stays where it is.
                for (int i = 0; i < cursor.getCount(); i++) {
                    Thing input = Thing.readAt(cursor, i);
                    if (input.get_id().equals(desired)) {
                        recyclerView.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Swaps in the new cursor and then restores at most one saved scroll position, checked in this
     * priority order: state saved by onSaveInstanceState, then the onStop snapshot, then the
     * presenter's comment state when swipe is off.
     */
    private void restoreScrollState(Cursor cursor) {
        // Computed before swapCursor, because afterwards the adapter reports the new data. A last
        // position of 0 or less means the list was empty before this swap, which marks a first
        // load.
        boolean scroll = adapter.getLastPosition() <= 0;
        adapter.swapCursor(cursor);

        if (restoredState != null && restoredState.containsKey("SyncRecyclerView")) {
            LogUtils.logDebugTagged(TAG,
                    "Restoring the state of the CommentsRecyclerView");
            Parcelable state = restoredState.getParcelable("SyncRecyclerView");
            // Removing the key means a later cursor swap, such as a refresh, keeps the user's
            // current position instead of jumping back.
            restoredState.remove("SyncRecyclerView");
            recyclerView.onRestoreInstanceState(state);
        } else if(stopState.containsKey("SyncRecyclerView")) {
            LogUtils.logDebugTagged(TAG,
                    "Restoring stop instance");
            Parcelable state = stopState.getParcelable("SyncRecyclerView");
            stopState.remove("SyncRecyclerView");
            recyclerView.onRestoreInstanceState(state);
        } else if(stopState.containsKey("CommentStateKey")
                && !swipeEnabled) {
            // Only restore state if it's not a swipe
            LogUtils.logDebugTagged(TAG,
                    "Restoring state instance");
            Parcelable state = stopState.getParcelable("CommentStateKey");
            // clearItems drops the item animator and resets the navigation view, so restoring this
            // state does not animate the whole list. The app bar is then collapsed without
            // animation.
            clearItems();
            stopState.remove("CommentStateKey");
            recyclerView.onRestoreInstanceState(state);
            appBarLayout.setExpanded(false, false);
        }

        // On a first load with a filter, the view moves to the targeted comment after any restored
        // position has been applied.
        if(scroll && !TextUtils.isEmpty(presenter.getFilter())) {
            scrollToSavedComment(cursor);
        }
    }

    /**
     * Animators are switched only while the fragment is not paused and isVisible() is true. Otherwise
     * each setter just logs.
     */
    private boolean canAnimate() {
        return !paused && isVisible();
    }

    /**
     * Clears the app bar's lifted state. onToolbarTitleClick posts this so that it runs after the
     * jump to the top has been laid out.
     */
    private void collapseAppBar() {
        appBarLayout.setLifted(false);
    }

    /**
     * getArguments() must be non-null here; both factory methods set the arguments. The presenter
     * is built with the saved state and this fragment as its view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singlePage = getArguments().getBoolean("SinglePage");
        swipeEnabled = getArguments().getBoolean("Swipe");
        if(PresenterUtils.isEnabled()) {
            setPresenter(new CommentsPresenterImpl(getActivity(), savedInstanceState,
                    this));
        }
    }

    /**
     * Inflates getLayoutResId(), binds every view field, and maps the navigation buttons. Primary
     * tap toggles collapse-all and primary long press opens the author list. Secondary tap goes to
     * the next comment and secondary long press scrolls to the bottom. Tertiary tap goes to the
     * previous comment and tertiary long press scrolls to the first. Quaternary tap opens the
     * reply keyboard.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        coordinatorLayout = (CommentsCoordinatorLayout) view.findViewById(ViewIds.comments_coordinator);
        swipeRefreshLayout = (MonetSwipeRefreshLayout) view.findViewById(ViewIds.comments_refresh);
        recyclerView = (CommentsRecyclerView) view.findViewById(ViewIds.comments_recycler);
        ttsView = (TTSView) view.findViewById(ViewIds.comments_tts);
        autoRefreshButton = (SportsButton) view.findViewById(ViewIds.comments_auto_refresh);
        appBarLayout = (AppBarLayout) view.findViewById(ViewIds.comments_app_bar);
        toolbar2 = (MaterialYouToolbar) view.findViewById(ViewIds.toolbar);
        subredditToolbarView = (PostsSmallSubredditToolbarView) view.findViewById(ViewIds.toolbar_community);
        navigationView = (CommentsNavigationView) view.findViewById(ViewIds.comment_navigation);
        replyFab = (CommentsReplyFab) view.findViewById(ViewIds.comment_reply_fab);

        navigationView.setTertiaryLongClickListener(this::scrollToFirstComment);
        navigationView.setSecondaryLongClickListener(this::scrollToBottom);
        navigationView.setQuaternaryClickListener(this::replyToPost);
        navigationView.setPrimaryClickListener(this::toggleCollapse);
        navigationView.setTertiaryClickListener(this::onPreviousClicked);
        navigationView.setSecondaryClickListener(this::onNextClicked);
        navigationView.setPrimaryLongClickListener(this::openAuthorList);
        return view;
    }

    /**
     * setupViews must run first, because the presenter's callbacks use adapter and noticeManager.
     * A fresh start calls setRefreshing(false) on the presenter; a recreated view calls
     * clearSelection instead.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();

        if (presenter != null) {
            if (savedInstanceState == null) {
                LogUtils.logDebugTagged(TAG, "Requesting new data be loaded");
                presenter.setRefreshing(false);
            } else {
                LogUtils.logDebugTagged(TAG, "Requesting the cursor be loaded");
                presenter.clearSelection();
            }
        }
    }

    /**
     * noticeManager is assigned in setupViews, which runs from onViewCreated. The presenter and
     * the recycler's resources are released before the superclass call.
     */
    @Override
    public void onDestroy() {
        noticeManager.dismissIfShowing();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (recyclerView != null) {
            recyclerView.releaseResources();
        }
        super.onDestroy();
    }

    /**
     * Restores the presenter from the fragment arguments, so setArguments must have been called
     * before this.
     */
    public void setPresenter(MessagingView presenter) {
        this.presenter = presenter;
        this.presenter.restoreState(getArguments());
    }

    /**
     * Wires listeners, toolbar, header, navigation layout, padding, snackbar helper and adapter,
     * in that order. The adapter is attached last, and onPostUpdated(null) then sets the app bar's
     * lift target. That null is harmless because the handler never reads its event.
     */
    public void setupViews() {
        ttsView.setViewModel(presenter);
        recyclerView.setCommentListener(presenter);

        // The reply FAB hides while scrolling down (dy > 0) and shows while scrolling up (dy < 0).
        // This happens only when the coordinator's nav bar is enabled, the comment nav bar setting
        // is off, and both reply-FAB settings are on; a dy of 0 changes nothing.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (coordinatorLayout.isNavBarEnabled() &&
                        !SettingsSingleton.getSettings().commentNavBar &&
                        SettingsSingleton.getSettings().commentsReplyFab &&
                        SettingsSingleton.getSettings().commentsReplyFabAutoHide) {
                    if (dy > 0) {
                        replyFab.hide();
                    } else if (dy < 0) {
                        replyFab.show();
                    }
                }
            }
        });

        toolbar2.setNavigationIcon(ResourceIds.ic_toolbar_navigation);
        // Every toolbar item needs a selected post. The "more" item opens the actions sheet, the
        // search item posts OpenSortEvent, and the sort item opens the sort sheet.
        toolbar2.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewIds.menu_more) {
                    if (presenter != null && presenter.getSelectedMessage() != null) {
                        SheetLauncher.showForPost(MoreActionsFragment.class, getParentFragmentManager(),
                                presenter.getSelectedMessage());
                    }
                } else if (item.getItemId() == ViewIds.menu_search) {
                    if (presenter != null && presenter.getSelectedMessage() != null) {
                        // The posted OpenSortEvent is received by this fragment's
                        // onCommentSearchSelected, which opens the search sheet when there are
                        // comments.
                        DefaultInstanceHolder.getInstance().post(new OpenSortEvent());
                    }
                } else if (item.getItemId() == ViewIds.menu_sort) {
                    if (presenter != null && presenter.getSelectedMessage() != null) {
                        String sort = presenter.getFolder();
                        String suggested = null;
                        if (presenter.getSelectedMessage() != null) {
                            suggested = presenter.getSelectedMessage().getSuggestedSort();
                        }

                        // Resolves the "suggested" folder case-insensitively before the sort sheet
                        // opens. For example, "Suggested" with a post suggestion of "new" becomes
                        // "new", and with no suggestion becomes "top". Any other folder, such as
                        // "hot", passes through unchanged.
                        if (StringUtils.equalsIgnoreCase(sort, "suggested") &&
                                StringUtils.isNotEmpty(suggested)) {
                            sort = suggested;
                        } else if (StringUtils.equalsIgnoreCase(sort, "suggested")) {
                            sort = "top";
                        }

                        SheetLauncher.show(PostSortFragment.class, getFragmentManager(),
                                PostSortFragment.createArguments(presenter.getSelectedMessage(),
                                        sort));
                    }
                }
                // Returns true for every item id, including ones not handled above, so all menu
                // clicks are treated as consumed.
                return true;
            }
        });

        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a visible tab layout and a TabbedCommentsFragment tagged
                // "TabbedCommentsFragment" are both present, navigation removes this post's tab
                // and selects the first tab. Otherwise it finishes the activity.
                View tabs = getActivity().findViewById(ViewIds.tab_layout);
                Fragment details = ContextUtils.getFragmentManager(getActivity()).findFragmentByTag("TabbedCommentsFragment");
                if (tabs != null && tabs.getVisibility() == View.VISIBLE &&
                        details instanceof TabbedCommentsFragment) {
                    TabbedCommentsFragment comments = (TabbedCommentsFragment) details;
                    comments.removeTab(presenter.getSelectedMessage());
                    comments.selectFirstTab();
                } else {
                    getActivity().finish();
                }
            }
        });

        // Starts with an empty title and no community icon; hideProgress fills both once the
        // selected post is available.
        subredditToolbarView.setTitleOnly("");
        subredditToolbarView.showCommunityIcon(null);
        // hideDivider reads presenter.getFolder(), and returns early when there is no presenter.
        hideDivider();
        // Tapping the header runs the quick scroll-to-top, and a long press reloads the comments.
        subredditToolbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarTitleClick();
            }
        });
        subredditToolbarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                reloadComments();
                return true;
            }
        });

        // Drops any long-press handler on the title and detail children. The title, detail and
        // actor children each open the selected post's community link.
        subredditToolbarView.getTitleView().setOnLongClickListener(null);
        subredditToolbarView.getDetailView().setOnLongClickListener(null);
        subredditToolbarView.getTitleView().setOnClickListener(this::openUserPage);
        subredditToolbarView.getDetailView().setOnClickListener(this::openPostDetails);
        subredditToolbarView.getActorView().setOnClickListener(this::openSubredditPage);

        CoordinatorLayout.LayoutParams layoutParams =
                new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting 0 pins the navigation view bottom-left, 1 bottom-centre and 2 bottom-right. Any
        // other value leaves the params' default gravity.
        if (SettingsSingleton.getSettings().commentNavigationPosition == 0) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (SettingsSingleton.getSettings().commentNavigationPosition == 1) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (SettingsSingleton.getSettings().commentNavigationPosition == 2) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }

        navigationView.setLayoutParams(layoutParams);
        if (!SettingsSingleton.getSettings().commentsScrollbar) {
            // A scrollbar size of 0 keeps the list's scrollbar from taking any width.
            recyclerView.setScrollBarSize(0);
        }

        recyclerView.setLayoutViews(coordinatorLayout, appBarLayout, toolbar2);
        // Each side gets a sixth of the display width; for example, a 2400 px wide screen gives
        // 400 px on the left and right, leaving 1600 px for comments.
        if (singlePage && TabletUtils.isLandscapeTablet() && TabletUtils.isTabletModeActive()) {
            int padding = DisplayUtils.getDisplayWidth() / 6;
            recyclerView.setPadding(padding, 0, padding, 0);
        }
        NavBarUtils.applyNavBarPadding(getActivity(), recyclerView);

        // Passing this fragment as the callback routes the default snackbar action to
        // onActionClicked.
        this.noticeManager = new SnackbarHelper(getActivity(), swipeRefreshLayout, this);
        noticeManager.setAnchorView(coordinatorLayout);
        // The swipe gesture is delivered to onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new CommentAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);

        onPostUpdated(null);
    }

    /**
     * Quick scroll to the top. It does nothing when the fragment is hidden, the postsQuickScroll
     * setting is off, or the list cannot scroll up, meaning it is already at the top.
     */
    public void onToolbarTitleClick() {
        if (isHidden()) {
            return;
        } else if (!SettingsSingleton.getSettings().postsQuickScroll) {
            return;
        } else if (!recyclerView.canScrollVertically(-1)) {
            return;
        }

        // The app bar is expanded without animation before the jump; collapseAppBar is then posted
        // so that it runs after this frame.
        appBarLayout.setExpanded(true, false);
        recyclerView.scrollToTop();
        recyclerView.post(this::collapseAppBar);
    }

    /**
     * Each reload of the comments restarts the auto-refresh button's countdown.
     */
    @Subscribe
    public void startAutoRefreshCoundown(CommentsReloadedEvent countdownEvent) {
        if (isHidden()) {
            return;
        }
        autoRefreshButton.restartCountdown();
    }

    /**
     * Collects author names from every cursor row in lower case (English locale), skipping empty
     * ones, and shows them in a sheet. Any exception while reading stops the scan, but the sheet
     * still opens with the names gathered so far. Returning true consumes the long press.
     */
    public boolean openAuthorList(View view) {
        ArrayList<String> usernames = new ArrayList<>();
        try {
            Cursor cursor = presenter.queryCursor();
            for (int i = 0; i < cursor.getCount(); i++) {
                Thing input = Thing.readAt(cursor, i);
                if (!usernames.contains(input.getAuthor()) && !TextUtils.isEmpty(input.getAuthor())) {
                    usernames.add(input.getAuthor().toLowerCase(Locale.ENGLISH));
                }
            }
        } catch (Exception ignored) {}

        SheetLauncher.show(InboxFragment.class, getFragmentManager(),
                InboxFragment.createArguments(presenter.getAdapter(), usernames));
        return true;
    }

    /**
     * The three header handlers each launch CasualActivity with the selected post's community
     * link, so they need getSelectedMessage() to be non-null.
     */
    private void openUserPage(View view) {
        CasualActivity.launch(getContext(),
                w3().getSelectedMessage().getCommunityLink());
    }

    private void openPostDetails(View view) {
        CasualActivity.launch(getContext(),
                w3().getSelectedMessage().getCommunityLink());
    }

    private void openSubredditPage(View view) {
        CasualActivity.launch(getContext(),
                w3().getSelectedMessage().getCommunityLink());
    }

    /**
     * Scrolls only when the adapter's last position is above 0, and targets getItemCount().
     * Returning true consumes the long press.
     */
    public boolean scrollToBottom(View view) {
        if (adapter.getLastPosition() > 0) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount());
        }
        return true;
    }

    boolean scrollToFirstComment(View view) {
        recyclerView.smoothScrollToPosition(0);
        return true;
    }

    /**
     * Creates the video player; onPause pauses and releases it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        recyclerView.createPlayer();
    }

    void onPreviousClicked(View view) {
        moveToPreviousComment();
    }

    void replyToPost(View view) {
        presenter.showKeyboard();
    }

    void toggleCollapse(View view) {
        toggleCollapseAll();
    }

    public void onNextClicked(View view) {
        moveToNextComment();
    }

    /**
     * Called by scrollToCommentById and by the presenter to move smoothly to an adapter position.
     */
    @Override
    public void setPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    public boolean isNoticeShowing() {
        return noticeManager.isSnackbarShowing();
    }

    /**
     * Stops playback and hides the text-to-speech view before the superclass pause.
     */
    @Override
    public void onPause() {
        if (recyclerView != null) {
            recyclerView.pauseAndReleasePlayer();
        }

        if (ttsView != null) {
            ttsView.hide();
        }
        super.onPause();
    }

    /**
     * Called by the presenter with fresh data. On a first load (no restored state and an empty
     * adapter), an empty filter picks the enter animation through hideLoading. A filter instead
     * disables animation through clearItems, so the later jump to the target is not animated. The
     * navigation bar slides in only once loading has finished, and then visible video playback
     * resumes.
     */
    @Override
    public void swapCursor(Cursor cursor) {
        adapter.getItemCount();
        LogUtils.logDebugTagged(TAG, "Setting cursor directly!");
        LogUtils.logDebugTagged(TAG, "Count: " + adapter.getCursorCount());
        if (restoredState == null && adapter.getCursorCount() == 0) {
            if (TextUtils.isEmpty(presenter.getFilter())) {
                hideLoading();
            } else {
                clearItems();
            }
        }
        restoreScrollState(cursor);

        if (!presenter.isLoading()) {
            // Only animate if loading is finished which is basically comments are in memory
            navigationView.animateIn();
        }
        recyclerView.playVisibleVideo();
    }

    /**
     * Picks the "more comments" animator when that setting is on. Otherwise clearItems removes the
     * animator and also resets the navigation view. When canAnimate() fails, nothing changes.
     */
    @Override
    public void showLoading() {
        if (canAnimate()) {
            if (SettingsSingleton.getSettings().animateCommentMore) {
                AppLog.logEvent(Log.INFO, "item-animator", "Setting MoreCommentsAnimation");
                recyclerView.setItemAnimator(new CommentsMoreAnimator());
            } else {
                clearItems();
            }
        } else {
            LogUtils.logDebugTagged(TAG, "Ignoring set more comments animation");
        }
    }

    /**
     * Same pattern as showLoading, using CommentsCollapseAnimator, gated by the
     * animateCommentCollapse setting.
     */
    @Override
    public void prepareCollapseAnimation() {
        if (canAnimate()) {
            if (SettingsSingleton.getSettings().animateCommentCollapse) {
                AppLog.logEvent(Log.INFO, "item-animator", "Setting CollapseAnimation");
                recyclerView.setItemAnimator(new CommentsCollapseAnimator());
            } else {
                clearItems();
            }
        } else {
            LogUtils.logDebugTagged(TAG, "Ignoring set collapse animation");
        }
    }

    /**
     * Shown only when no other snackbar is up. Its action scrolls to the top and has the presenter
     * save view state into the fragment arguments.
     */
    @Override
    public void showRetry() {
        if (!noticeManager.isSnackbarShowing()) {
            LogUtils.logDebugTagged(TAG, "Showing the single thread notification");
            noticeManager.showMessageWithCallback(ResourceIdsOne.single_thread_notice, ResourceIdsOne.single_thread_action, new SnackbarHelper.SnackbarActionCallback() {
                @Override
                public void onActionClicked() {
                    recyclerView.smoothScrollToPosition(0);
                    presenter.saveViewState(getArguments());
                }
            });
        }
    }

    @Override
    public void showNoComments() {
        noticeManager.showMessage(ResourceIdsOne.no_comments);
    }

    /**
     * Offline notice, shown only when no snackbar is already showing; its action reloads the
     * comments through the presenter.
     */
    @Override
    public void notifyChanged() {
        if (!noticeManager.isSnackbarShowing()) {
            LogUtils.logDebugTagged(TAG, "Showing the offline notification");
            noticeManager.showMessageWithCallback(ResourceIdsOne.offline_notice, ResourceIdsOne.offline_action, new SnackbarHelper.SnackbarActionCallback() {
                @Override
                public void onActionClicked() {
                    reloadComments();
                }
            });
        }
    }

    @Override
    public void reloadComments() {
        presenter.refresh();
    }

    /**
     * Sets the stock DefaultItemAnimator when animateCommentInsert is on. moveToNextComment and
     * moveToPreviousComment call this before each jump.
     */
    @Override
    public void showProgress() {
        if (canAnimate()) {
            if(SettingsSingleton.getSettings().animateCommentInsert) {
                AppLog.logEvent(Log.INFO, "item-animator", "Setting DefaultAnimation");
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            } else {
                clearItems();
            }
        } else {
            LogUtils.logDebugTagged(TAG, "Ignoring set default animation");
        }
    }

    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the header with the community name, icon and actor id. It returns quietly until the
     * header view, the presenter and the selected post all exist.
     */
    @Override
    public void hideProgress() {
        if (subredditToolbarView == null) {
            return;
        } else if (w3() == null) {
            return;
        } else if (w3().getSelectedMessage() == null) {
            return;
        }
        subredditToolbarView.setTitleOnly(w3().getSelectedMessage().getCommunityLink().getName());
        subredditToolbarView.setIcon(w3().getSelectedMessage().getCommunityLink().getIcon());
        subredditToolbarView.showCommunityIcon(w3().getSelectedMessage().getCommunityActorId());

    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The refresh indicator animates only when none of the three notices is on screen; for
        // example, while the offline notice shows, shouldAnimate is false.
        final boolean shouldAnimate = !noticeManager.isShowingMessage(ResourceIdsOne.single_thread_notice)
                && !noticeManager.isShowingMessage(ResourceIdsOne.comments_notice)
                && !noticeManager.isShowingMessage(ResourceIdsOne.offline_notice);

        noticeManager.setRefreshingAndDismiss(refreshing, shouldAnimate);
    }

    /**
     * Uses CommentsExpandAnimator, but gated by the animateCommentCollapse setting, so a single
     * setting controls both the collapse and expand animations.
     */
    @Override
    public void showSearch() {
        if (canAnimate()) {
            if (SettingsSingleton.getSettings().animateCommentCollapse) {
                AppLog.logEvent(Log.INFO, "item-animator", "Setting ExpandAnimation");
                recyclerView.setItemAnimator(new CommentsExpandAnimator());
            } else {
                clearItems();
            }
        } else {
            LogUtils.logDebugTagged(TAG, "Ignoring set expand animation");
        }
    }

    /**
     * An OpenRecentsEvent turns on live mode once the adapter, presenter and selected post exist.
     */
    @Subscribe
    public void onStartLiveMode(OpenRecentsEvent event) {
        if (isHidden()) {
            return;
        }
        if (adapter != null && presenter != null && presenter.getSelectedMessage() != null) {
            startLiveMode();
        }
    }

    public void startLiveMode() {
        autoRefreshButton.showAnimated();
        autoRefreshButton.restartCountdown();
    }

    /**
     * Unlike the other animator setters, the disabled case sets a null animator directly and does
     * not reset the navigation view.
     */
    @Override
    public void showMenu() {
        if (canAnimate()) {
            if (SettingsSingleton.getSettings().animateCommentActions) {
                LogUtils.logDebugTagged(TAG, "Setting actions animation");
                recyclerView.setItemAnimator(new CommentsActionsAnimator());
            } else {
                recyclerView.setItemAnimator(null);
            }
        } else {
            LogUtils.logDebugTagged(TAG, "Ignoring setting actions animation");
        }
    }

    /**
     * Resets the navigation view even when canAnimate() is false; only the animator change is
     * skipped in that case.
     */
    @Override
    public void clearItems() {
        navigationView.resetViews();
        if (canAnimate()) {
            AppLog.logEvent(Log.INFO, "item-animator", "Setting no animation");
            recyclerView.setItemAnimator(null);
        } else {
            LogUtils.logDebugTagged(TAG, "Ignoring setting no animation");
        }
    }

    @Override
    public void hideLoading() {
        if (canAnimate()) {
            LogUtils.logDebugTagged(TAG, "Set enter exit animation");
            if(SettingsSingleton.getSettings().animateEnter) {
                AppLog.logEvent(Log.INFO, "item-animator", "Setting EnterExitAnimation");
                recyclerView.setItemAnimator(new EnterExitAnimator());
            } else {
                clearItems();
            }
        } else {
            LogUtils.logDebugTagged(TAG, "Ignoring set enter exit animation");
        }
    }

    /**
     * Applies the navigation mode carried in count.count. After 300 ms, the navigation icon is
     * updated to the mode title and the list scrolls to the first match after position 0. A result
     * of -1 means no match and leaves the list still.
     */
    @Subscribe
    public void onCommentNavigationModeUpdated(CountHolder count) {
        if (isHidden()) {
            return;
        }
        presenter.getAdapter().setMode(count.count);
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationView.setIcon(presenter.getAdapter().getModeTitle());
                int position = presenter.getAdapter().findNext(0);
                if (position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        }, 300);
    }

    /**
     * Only the activity whose creation time equals the event's value responds, so other open
     * instances ignore the key press. The app bar expands and the list moves to the previous
     * comment.
     */
    @Subscribe
    public void onVolumeUp(DurationHolder event) {
        if (isHidden()) {
            return;
        }
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getCreationTime() == event.duration) {
            appBarLayout.setExpanded(true, false);
            moveToPreviousComment();
        }
    }

    /**
     * Same creation-time match as onVolumeUp, but moves to the next comment.
     */
    @Subscribe
    public void onVolumeDown(TimestampHolder event) {
        if (isHidden()) {
            return;
        }
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getCreationTime() == event.timestamp) {
            appBarLayout.setExpanded(true, false);
            moveToNextComment();
        }
    }

    @Subscribe
    public void onReplyLongClickedEvent(ReplyLongClickEvent event) {
        if (isHidden()) {
            return;
        }
        SheetLauncher.showForPost(MoreActionsFragment.class, getParentFragmentManager(), presenter.getSelectedMessage());
    }

    @Subscribe
    public void onCommentNavigationSearchKeywordUpdated(NameHolder keyword) {
        if (isHidden()) {
            return;
        }
        // Mode 10 searches by keyword. The adapter re-indexes the current cursor with the keyword
        // before the delayed jump, and a result of -1 shows the "keyword not found" toast.
        presenter.getAdapter().setMode(10);
        presenter.getAdapter().setKeyword(keyword.name);
        presenter.getAdapter().indexComments(presenter.queryCursor(),
                presenter.getSelectedMessage());
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationView.setIcon(presenter.getAdapter().getModeTitle());
                int position = presenter.getAdapter().findNext(0);
                if (position == -1) {
                    ToastUtils.showToast(ResourceIdsOne.keyword_not_found);
                } else {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        }, 300);
    }

    @Subscribe
    public void onCommentNavigationSearchUserUpdated(UrlHolder username) {
        if (isHidden()) {
            return;
        }
        // Mode 9 searches by author, with the name taken from the event's url field. As with
        // keywords, the cursor is re-indexed, and -1 shows the "user not found" toast.
        presenter.getAdapter().setMode(9);
        presenter.getAdapter().setAuthor(username.url);
        presenter.getAdapter().indexComments(presenter.queryCursor(),
                presenter.getSelectedMessage());
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationView.setIcon(presenter.getAdapter().getModeTitle());
                int position = presenter.getAdapter().findNext(0);
                if (position == -1) {
                    ToastUtils.showToast(ResourceIdsOne.user_not_found);
                } else {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        }, 300);
    }

    /**
     * Opens the comment search sheet. A last position of 0 shows "no comments to search" instead.
     */
    @Subscribe
    public void onCommentSearchSelected(OpenSortEvent event) {
        if (isHidden()) {
            return;
        } else if (adapter != null && presenter != null && presenter.getSelectedMessage() != null) {
            if (adapter.getLastPosition() == 0) {
                ToastUtils.showToast(ResourceIdsOne.no_comments_to_search);
                return;
            }

            SheetLauncher.show(SearchFragment2.class, getFragmentManager(),
                    SearchFragment2.createArgs(presenter.getSelectedMessage()));
        }
    }

    @Override
    public void onResult(String result) {
        noticeManager.showTextMessage(result);
    }

    @Override
    public void onProgress(int progress) {
        noticeManager.showMessage(progress);
    }

    @Override
    public void onError(VolleyError error) {
        noticeManager.showVolleyError(error);
    }

    /**
     * Saved under "SyncRecyclerView"; the same key is read back from restoredState in
     * restoreScrollState.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putParcelable("SyncRecyclerView", recyclerView.onSaveInstanceState());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActionClicked() {
        presenter.reload();
    }

    /**
     * The swipe-to-refresh gesture triggers nothing in this class.
     */
    @Override
    public void onRefresh() {}

    /**
     * Keeps only the latest comment state, and only when swipe is off; restoreScrollState applies
     * it once.
     */
    @Override
    public void saveCommentState(Parcelable state) {
        if (!swipeEnabled) {
            stopState.remove("CommentStateKey");
            stopState.putParcelable("CommentStateKey", state);
        }
    }

    /**
     * When the collapseParent setting is on, the comment at the current position is collapsed only
     * if it equals the given one. Any failure while reading the cursor is logged and ignored.
     */
    @Override
    public void collapseParentComment(Thing comment) {
        if (SettingsSingleton.getSettings().collapseParent) {
            try {
                int position = recyclerView.getCurrentCommentPosition();
                if (Objects.equals(comment, Thing.readAt(presenter.queryCursor(), position))) {
                    recyclerView.collapseComment(position);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Sets the default animator, then jumps to the adapter's next match after the current comment.
     * A current position of -1 means none is found and stops here; a next position of -1 leaves
     * the list still.
     */
    public void moveToNextComment() {
        showProgress();
        int position = recyclerView.getCurrentCommentPosition();

        LogUtils.logDebugTagged("CommentsNav", "First: " + position);
        if (position == -1) {
            return;
        }

        position = presenter.getAdapter().findNext(position);
        LogUtils.logDebugTagged("CommentNavigation", "Next: " + position);

        if (position != -1) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public void moveToPreviousComment() {
        showProgress();
        int position = recyclerView.getCurrentCommentPosition();

        LogUtils.logDebugTagged("CommentNavigation", "THIS WAS USED: " + position);
        if (position == -1) {
            return;
        }

        // Positions 0 and 1 go straight to the top. Otherwise the previous match is used, with a
        // fallback to 0; for example, from 7 with a previous match at 4 the list scrolls to 4, and
        // with -1 it scrolls to 0.
        if (position <= 1) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            position = presenter.getAdapter().findPrevious(position);
            LogUtils.logDebugTagged("CommentNavigation", "PREVIOUS: " + position);

            if (position != -1) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    public void stopAutoRefresh() {
        autoRefreshButton.hideAnimated();
    }

    /**
     * Resets autoplay and removes the animator so that the next restore is not animated. It then
     * snapshots the list into stopState, and also into ViewStateCache under the presenter's
     * subject when there is no filter, swipe is off and the list is scrolled away from the top.
     * The auto-refresh button is hidden last.
     */
    @Override
    public void onStop() {
        if(presenter != null) {
            presenter.onStop();
        }

        if (recyclerView != null) {
            recyclerView.onAutoplayReset();
            recyclerView.forceLayout();
            // remove animator
            recyclerView.setItemAnimator(null);

            stopState
                    .putParcelable("SyncRecyclerView", recyclerView
                            .onSaveInstanceState());
            if (TextUtils.isEmpty(presenter.getFilter()) && !swipeEnabled && recyclerView.canScrollVertically(-1)) {
                ViewStateCache.saveState(presenter.getSubject(), recyclerView.onSaveInstanceState());
            }
        }
        stopAutoRefresh();
        super.onStop();
    }

    /**
     * Each start calls presenter.release(), the counterpart of presenter.onStop() in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(presenter != null) {
            presenter.release();
        }
    }

    /**
     * Builds a gallery of every image link in the post and its comments, then opens it at the
     * clicked url. A missing presenter or an empty or closed cursor returns before anything is
     * built.
     */
    public void viewAllImages(String url) {
        if (presenter == null) {
            return;
        } else if (presenter.queryCursor() == null ||
                presenter.queryCursor().isClosed() ||
                presenter.queryCursor().getCount() < 1) {
            return;
        }

        Cursor cursor = presenter.queryCursor();
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> commentUrls = new ArrayList<>();
        int indexed = 0;
        for (int i = 0; i < presenter.queryCursor()
                .getCount(); i++) {
            cursor.moveToPosition(i);
            String full = null;
            String commentLine = null;
            // Row 0 is the post, read from its selftext columns; later rows read the body columns.
            // Each caption is the raw text followed by a markdown link to the permalink.
            if (i == 0) {
                // root post
                full = cursor.getString(cursor
                        .getColumnIndex("selftext_processed"));
                commentLine = cursor.getString(cursor.getColumnIndex(
                        "selftext_raw")) + "\n\n[Post link](" + cursor.getString(cursor
                        .getColumnIndex("permalink")) + ")";
            } else {
                full = cursor.getString(cursor
                        .getColumnIndex("body_processed"));
                commentLine = cursor.getString(cursor.getColumnIndex(
                        "body_raw")) + "\n\n[Comment link](" + cursor.getString(cursor
                        .getColumnIndex("permalink")) + ")";
            }
            SpanBuilder builder = new SpanBuilder();
            if (!TextUtils.isEmpty(full)) {
                // Parses the processed HTML into spans and keeps LinkSpans whose resolved URL
                // LinkClassifier marks as an image, normalised through ImageUrls.resolve.
                HtmlLoader.parse(builder,
                        ParseOptions.empty(), full);
                ArrayList<SpanBuilder.Span> size = builder
                        .getSpans();
                for (int s = 0; s < size.size(); s++) {
                    Object input = size.get(s).span;
                    if (input instanceof LinkSpan) {
                        if (LinkClassifier.isImageLink(((LinkSpan) input).resolveUrl())) {
                            urls.add(ImageUrls.resolve(((LinkSpan) input).resolveUrl()));
                            // commentUrls runs parallel to urls, so a comment containing two
                            // images adds its caption twice.
                            commentUrls.add(commentLine);
                        }
                    }
                }
            }
        }

        // The start index is the first url equal to the clicked one, ignoring case; it stays 0
        // when none matches. No images at all shows a toast instead of opening the gallery.
        if (urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                if (StringUtils.equalsIgnoreCase(urls.get(i), url)) {
                    indexed = i;
                    break;
                }
            }
            startActivity(AbstractImageActivity.createMultiImageArrayIntent(getActivity(),
                    urls.toArray(new String[urls.size()]),
                    commentUrls.toArray(new String[commentUrls.size()]),
                    indexed));
        } else {
            ToastUtils.showToast(ResourceIdsOne.no_images_found);
        }
    }

    @Subscribe
    public void onDeleteCommentEvent(DeleteCommentEvent event) {
        if (!isHidden()) {
            throw null;
        }
    }

    @Subscribe
    public void onDragStarted(DragStartedEvent event) {}

    @Subscribe
    public void onDragClose(DragCloseEvent event) {}

    @Subscribe
    public void onEditCommentEvent(EditCommentEvent event) {
        if (!isHidden()) {
            throw null;
        }
    }

    @Subscribe
    public void onCommentSortUpdatedEvent(CommentSortEvent event) {
        if (isHidden()) {
            return;
        }
        // The presenter writes the chosen sort into the fragment arguments.
        presenter.storeArgument(getArguments(), event.sort);
    }

    @Subscribe
    public void onReplySwipeEvent(CommentReplyEvent message) {
        if (isHidden()) {
            return;
        }
        // A reply swipe calls presenter.showArchive with the swiped comment.
        presenter.showArchive(message.value);
    }

    @Subscribe
    public void onSaveSwipeEvent(CommentHideEvent message) {
        if (isHidden()) {
            return;
        }
        // A hide swipe calls presenter.showReply with the swiped comment.
        presenter.showReply(message.value);
    }

    @Subscribe
    public void onProfleSwipeEvent(CommentProfileEvent message) {
        if (isHidden()) {
            return;
        }
        // A profile swipe opens the comment author's user link.
        CasualActivity.launch(getContext(), message.value.getUserLink());
    }

    @Subscribe
    public void onShareSwipeEvent(CommentExtraActionEvent message) {
        if (isHidden()) {
            return;
        }
        // An extra-action swipe calls presenter.showMoveDialog with the comment.
        presenter.showMoveDialog(message.value);
    }

    @Subscribe
    public void onUpvoteSwipeEvent(CommentUpvoteEvent message) {
        if (isHidden()) {
            return;
        }
        // The fourth argument is the vote direction: 1 here and -1 for a downvote.
        VoteUpdater.applyVote(getContext(), 1,
                message.value, 1);
    }

    @Subscribe
    public void onDownvoteSwipeEvent(CommentDownvoteEvent message) {
        if (isHidden()) {
            return;
        }
        VoteUpdater.applyVote(getContext(), 1,
                message.value, -1);
    }

    @Subscribe
    public void forceAutoRefresh(ForceRefreshEvent event) {
        if (isHidden()) {
            return;
        }
        // A ForceRefreshEvent only hides the keyboard through the presenter.
        presenter.hideKeyboard();
    }

    @Subscribe
    public void onViewAllImages(OpenAboutEvent event) {
        if (isHidden()) {
            return;
        } else if (adapter != null && presenter != null && presenter.getSelectedMessage() != null) {
            viewAllImages(event.url);
        }
    }

    @Subscribe
    public void onReplyClickedEvent(OpenInboxEvent event) {
        if (isHidden()) {
            return;
        }
        presenter.showKeyboard();
    }

    @Subscribe
    public void onPostUpdated(PostUpdatedEvent event) {
        if (isHidden()) {
            return;
        } else if (presenter == null) {
            return;
        }

        // Makes the app bar lift based on the comments list's scroll position.
        appBarLayout.setLiftOnScrollTargetViewId(ViewIds.comments_recycler);
    }

    /**
     * This handler has no isHidden check. It matches the event's id against each row's "_id"
     * ignoring case, disables animation, and jumps to the first match through scrollToComment.
     */
    @Subscribe
    public void onScrollToPositionEvent(ValueHolder event) {
        final Cursor cursor = presenter.queryCursor();
        if (cursor != null && !cursor.isClosed() &&
                cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                if (StringUtils.equalsIgnoreCase(event.value.get_id(), id)) {
                    clearItems();
                    recyclerView.scrollToComment(i, false);
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onViewSidebar(OpenSettingsEvent event) {
        if (isHidden()) {
            return;
        } else if (adapter != null && presenter != null && presenter.getSelectedMessage() != null) {
            // Opens the actor sheet for the selected post's community.
            SheetLauncher.showForActor(ActorSheetFragment.class, getParentFragmentManager(), w3().getSelectedMessage().getCommunityLink());
        }
    }

    @Subscribe
    public void onSearchCommentSelected(TargetHolder event) {
        if (isHidden()) {
            return;
        }
        scrollToCommentById(event.target.get_id());
    }

    @Subscribe
    public void onStopScrollEvent(StopScrollEvent stopScrollEvent) {
        if (isHidden()) {
            return;
        }
        recyclerView.stopScroll();
    }

    @Subscribe
    public void onToggleCollapse(OpenCollapseEvent event) {
        if (isHidden()) {
            return;
        }
        toggleCollapseAll();
    }

    @Subscribe
    public void refresh(OpenSearchEvent event) {
        if (isHidden()) {
            return;
        }
        reloadComments();
    }

    /**
     * Runs 300 ms later on the view's handler, so getView() must be non-null when this is called.
     * It finds the first row whose "_id" matches ignoring case, scrolls there, and passes that row
     * to presenter.setMessageRead with false.
     */
    public void scrollToCommentById(final String commentId) {
        getView()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = presenter.queryCursor();
                        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                            for (int i = 0; i < cursor.getCount(); i++) {
                                cursor.moveToPosition(i);
                                String id = cursor.getString(cursor.getColumnIndex("_id"));
                                if (StringUtils.equalsIgnoreCase(commentId, id)) {
                                    setPosition(i);
                                    Thing post = Thing.readAt(cursor, i);
                                    presenter.setMessageRead(post, false);
                                    break;
                                }
                            }
                        }
                    }
                }, 300);
    }

    public void toggleCollapseAll() {
        Cursor cursor = presenter.queryCursor();
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            ArrayList<Integer> ids = presenter.getAdapter().getThreadIndices();
            // When the adapter's last position equals the number of thread indices, the list is
            // treated as fully collapsed and the provider is told to show all comments; otherwise
            // it is told to hide them. For example, with 5 threads and a last position of 40,
            // comments are hidden; after that the count matches 5, and the next call shows them
            // again.
            if (adapter.getLastPosition() == ids.size()) {
                // already collapsed, show all comments
                getActivity().getContentResolver()
                        .update(LemmyProvider.SHOW_ALL_COMMENTS_URI,
                                null,
                                presenter.getSearchText(),
                                null);
            } else {
                // already all visible, hide them
                getActivity().getContentResolver()
                        .update(LemmyProvider.HIDE_ALL_COMMENTS_URI,
                                null,
                                presenter.getSearchText(),
                                null);
            }
        }
        // Picks the enter animation, then notifies observers of the multiple-posts URI so that the
        // changed rows are loaded again.
        hideLoading();
        getActivity().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
    }

    @Override
    public void showDivider() {
        // Refreshes the header from the selected post, then updates the sort icon.
        hideProgress();
        hideDivider();
    }

    /**
     * Public so a subclass can supply another layout; onCreateView inflates whatever this returns.
     */
    public int getLayoutResId() {
        return AppResourceIdsM.fragment_comments;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoredState = savedInstanceState;
    }

    /**
     * Returns the presenter field, which may be null.
     */
    public MessagingView w3() {
        return presenter;
    }

    @Override
    public void hideDivider() {
        if (subredditToolbarView == null || presenter == null) {
            return;
        }
        // Maps the folder, ignoring case, to the sort icon for hot, top, new or old. Any other
        // folder, such as "suggested", keeps the current icon, and the toolbar theme is refreshed
        // in every case.
        final String folder = presenter.getFolder();
        if (StringUtils.equalsIgnoreCase("hot", folder)) {
            toolbar2.getMenu().findItem(ViewIds.menu_sort).setIcon(ResourceIds.ic_sort_hot);
        } else if (StringUtils.equalsIgnoreCase("top", folder)) {
            toolbar2.getMenu().findItem(ViewIds.menu_sort).setIcon(ResourceIds.ic_sort_top);
        } else if (StringUtils.equalsIgnoreCase("new", folder)) {
            toolbar2.getMenu().findItem(ViewIds.menu_sort).setIcon(ResourceIds.ic_sort_new);
        } else if (StringUtils.equalsIgnoreCase("old", folder)) {
            toolbar2.getMenu().findItem(ViewIds.menu_sort).setIcon(ResourceIds.ic_sort_old);
        }
        toolbar2.refreshTheme();
    }
}
