/*
 * Drives a posts feed screen: it keeps the feed criteria (actor, access, sort, ui mode) and the
 * paging state in a FeedState, and tags every network request with presenterTag so the requests
 * can be found or cancelled together. setSendEnabled checks connectivity and may first fetch
 * community details through CommunityRequest. It then calls loadLivePosts, whose PostsFeedRequest
 * response replaces postsInfo and, when no loader is active, has clearSelection build a
 * CursorLoader. Each load result reaches onCursorLoaded, which shows the cursor and picks a status
 * message from the postsInfo flags. release and onStop attach and detach the loader listener, and
 * reset and onDestroy drop requests, loaders and the cursor.
 */
package app.comments2;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageView;

import app.actor.Actor;
import app.api.CommunityRequest;
import app.api.PostsFeedRequest;
import app.db.entity.Thing;
import app.format.ListQueries;
import app.format.PostVisibility;
import app.image.ResourceIdsOne;
import app.links.LinkHandler;
import app.links.LinkOpener;
import app.compose.PeekFragment;
import app.dialog.SharePostImageDialog;
import app.presenter.PostDetailView;
import app.request.TagRequestFilter;
import app.reddit.RedditRequestHelper;
import app.screens.ConfirmationPage;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.util.CommentDialogHelper;
import app.util.NetworkUtils;
import app.util.PostChecks;
import app.util.PostsHelper;
import app.util.SyncScheduler;
import app.util.VisitedHistory;
import app.util2.BuildChecks;
import app.util2.LogUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

import app.events.ExoplayerStopEvent;
import androidx.core.util.Pair;
import app.state.FeedState;

/**
 * The posts presenter.
 * <p>
 * Provide the methods to fetch latest posts and hold the cursor.
 */
public class PostsPresenterImpl implements ComposeView {

    /**
     * Feed view mode passed to PostsFeedRequest and to the list loader. getAttachmentCount returns
     * it, and it is kept in the bundle under "ui_mode".
     */
    private int uiMode;
    /**
     * Tag that all queue lookups filter on. It comes from the current time in milliseconds, is
     * replaced on every reset and is persisted by saveState.
     */
    private long presenterTag;
    private Actor actor;
    private boolean showToolbar;
    /**
     * Returned by getRecipients, so it reaches PostsFeedRequest as one of the feed criteria.
     */
    private String access;
    /**
     * Returned by getDraftText and sent with the feed request.
     */
    private String sort;
    /**
     * Starts true and is set true again by reset; isDraftSaved reports it.
     */
    private boolean resetNeeded = true;
    private PostDetailView view;
    /**
     * Cursor the view currently shows; updateCursor replaces it and closeCursor closes it.
     */
    private Cursor cursor;
    private Context context;
    private FeedState postsInfo;
    /**
     * Loader for the current criteria. clearSelection replaces it, and registerLoaderListener
     * attaches loadListener to it.
     */
    private CursorLoader cursorLoader;
    /**
     * Previous loader, stopped but not reset, so the cursor it produced stays valid on screen
     * until the new loader delivers.
     */
    private CursorLoader retiredLoader;
    /**
     * Non-null only while registered on cursorLoader; the register, unregister and reset paths
     * check this pair.
     */
    private Loader.OnLoadCompleteListener loadListener;
    private boolean started;
    /**
     * Time of the last accepted tap, used by isNotBouncing. It starts at 0, so the first tap
     * always passes.
     */
    long lastNavigationTime;

    /**
     * Restores the tag and paging state from the keys written by saveState. Without a saved bundle
     * it uses a fresh time-based tag and an empty FeedState.
     */
    public PostsPresenterImpl(Context context, Bundle savedInstanceState, PostDetailView view) {
        this.context = context;
        this.view = view;

        long postsTag = System.currentTimeMillis();
        if (savedInstanceState != null && savedInstanceState.containsKey("PresenterTag")) {
            postsTag = savedInstanceState.getLong("PresenterTag");
        }
        presenterTag = postsTag;

        FeedState loaded = new FeedState();
        if (savedInstanceState != null && savedInstanceState.containsKey("PostsInfo")) {
            loaded = (FeedState) savedInstanceState.getSerializable("PostsInfo");
        }
        setPostsInfo(loaded);
    }

    @Override
    public void openCompose(Bundle root, Actor actor, String access, String sort) {
        root.remove("actor");
        root.putSerializable("actor", actor);

        root.remove("access");
        root.putString("access", access);

        root.remove("sort");
        root.putString("sort", sort);

        // Reset runs before the new criteria are set, so requests under the old tag are cancelled
        // and the cursor is closed. With the cursor now empty, setSendEnabled takes the
        // community-lookup path unless PostChecks.hasMediaContent(actor) is true.
        reset();

        setActor(actor);
        setAccess(access);
        setSort(sort);

        view.hideReport();
        // Passing true marks this as a swipe-style load for the loading indicator.
        setSendEnabled(true);
    }

    @Override
    public Actor getComposeData() {
        return actor;
    }

    /**
     * Stores the mode both in the field and in the bundle, where restoreState reads it back.
     */
    @Override
    public void setComposeMode(Bundle root, int mode) {
        setUiModeValue(mode);

        root.remove("ui_mode");
        root.putInt("ui_mode", mode);
    }

    /**
     * Entry point for infinite scroll. It returns false without requesting while
     * hasPendingRequests is true. Otherwise it loads the next page with isSwipeToRefresh false and
     * returns setSendEnabled's result, which is false when offline.
     */
    @Override
    public boolean isSending() {
        if (hasPendingRequests()) {
            LogUtils.logDebugTagged("PostsPresenterImpl", "Posts not requested (presenter locked)");
            return false;
        }

        LogUtils.logDebugTagged("PostsPresenterImpl", "Infinite scrolled, requesting live data");
        return setSendEnabled(false);
    }

    @Override
    public void reset() {
        LogUtils.logDebugTagged("PostsPresenterImpl", "Resetting presenter");

        // Requests must be cancelled before presenterTag is replaced at the end of this method;
        // after that, cancelRequests would filter on the new tag and miss them.
        resetNeeded = true;
        postsInfo.reset();
        cancelRequests();

        // The loader is dropped only while its listener is registered. After onStop, loadListener
        // is null, so a loader that exists at that point survives this reset.
        if (cursorLoader != null &&
                loadListener != null) {
            cursorLoader.unregisterListener(loadListener);
            cursorLoader = null;
            loadListener = null;
        }

        view.setNsfw(false);
        view.hideSave();
        // The view is given null before the cursor is closed, so it never holds a closed cursor.
        view.showCursor(null);
        closeCursor();

        // A new tag separates later requests from any response still arriving under the old one.
        presenterTag = System.currentTimeMillis();
        LogUtils.logDebugTagged("PostsPresenterImpl", "Reset resenter tag: " + presenterTag);
    }

    /**
     * Debounce of 750 ms that accepts a tap and records its time. For example, with the last
     * accepted tap at 10000, a call at 10500 returns false and leaves the time unchanged, and a
     * call at 10800 returns true.
     */
    public boolean isNotBouncing() {
        if (System.currentTimeMillis() - getLastNavigationTime() > 750) {
            setLastNavigationTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        // When offline, the current list and state are kept, and only the share view is shown.
        if (!NetworkUtils.isConnectedToNetwork(context)) {
            view.showShare();
            return;
        }

        reset();
        setSendEnabled(true);
    }

    public void cancelRequests() {
        LogUtils.logDebugTagged("PostsPresenterImpl", "Cancelling all requests: " + presenterTag);
        // Cancels by tag in all three application queues.
        LemmyApplication.mainRequestQueue.cancelAll(new TagRequestFilter(presenterTag));
        LemmyApplication.imageRequestQueue.cancelAll(new TagRequestFilter(presenterTag));
        LemmyApplication.backgroundRequestQueue.cancelAll(new TagRequestFilter(presenterTag));
    }

    /**
     * A cursor that is already closed is left in the field. isCursorEmpty treats it as empty.
     */
    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            LogUtils.logDebugTagged("PostsPresenterImpl", "Closing cursor: " + cursor);

            cursor.close();
            updateCursor(null);
        }
    }

    /**
     * Checks only the main and image queues; background requests do not keep the loading indicator
     * on.
     */
    public boolean isLoading() {
        LogUtils.logDebugTagged("loading", "Checking loading");
        TagRequestFilter filter = new TagRequestFilter(presenterTag);
        return LemmyApplication.mainRequestQueue.isRequestInFlight(filter) ||
                LemmyApplication.imageRequestQueue.isRequestInFlight(filter);
    }

    public long getLastNavigationTime() {
        return lastNavigationTime;
    }

    @Override
    public void openMessage(Thing anchor) {
        // If no confirmation page opens, a sync is scheduled with the current ui mode.
        boolean success = ConfirmationPage.openIfAvailable(context, anchor);

        if (!success) {
            SyncScheduler.scheduleSync(context, getAttachmentCount(), anchor);
        }
    }

    /**
     * Returns true while any tagged request is in flight in any queue, while the view reports
     * saved, or while the feed is stagnant or fully hidden. The last case stops infinite scroll
     * from requesting pages past the end.
     */
    public boolean hasPendingRequests() {
        TagRequestFilter filter = new TagRequestFilter(presenterTag);

        boolean backgroundLoading = LemmyApplication.backgroundRequestQueue.isRequestInFlight(filter);
        boolean encodingImage = LemmyApplication.mainRequestQueue.isRequestInFlight(filter);
        boolean requestingData = LemmyApplication.imageRequestQueue.isRequestInFlight(filter);
        boolean applyingData = view != null && view.isSaved();
        boolean savingMessage = postsInfo != null && (postsInfo.stagnant || postsInfo.allPostsHidden);

        return backgroundLoading || encodingImage || requestingData || applyingData || savingMessage;
    }

    public FeedState getPostsInfo() {
        return postsInfo;
    }

    /**
     * A null, closed or zero-row cursor counts as empty. setSendEnabled uses this to decide
     * whether the community lookup is needed.
     */
    public boolean isCursorEmpty() {
        return queryCursor() == null ||
                queryCursor().isClosed() ||
                queryCursor().getCount() <= 0;
    }

    @Override
    public int getAttachmentCount() {
        return uiMode;
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // Only paging state and the tag are saved here. restoreState reads the criteria from the
        // bundle that openCompose, saveDraft and setComposeMode fill.
        savedInstanceState.putSerializable("PostsInfo", postsInfo);
        savedInstanceState.putLong("PresenterTag", presenterTag);
    }

    public void loadLivePosts(boolean isPlaceholder) {
        // Returns with no request when BuildChecks.isBlocked() is true.
        if (BuildChecks.isBlocked()) {
            return;
        }

        RedditRequestHelper.enqueue(new PostsFeedRequest(
                context, presenterTag, getComposeData(), getDraftText(), getRecipients(),
                getPostsInfo(), isPlaceholder, true, uiMode,
                new Response.Listener<FeedState>() {
                    @Override
                    public void onResponse(FeedState response) {
                        setPostsInfo(response);
                        LogUtils.logDebugTagged("PostsPresenterImpl", "Live posts loaded: " + presenterTag);

                        // A new loader is built only when no loader exists at all. If a loader
                        // exists but its listener was removed by onStop, nothing is created here,
                        // and release attaches the listener again later.
                        if (cursorLoader == null && loadListener == null) {
                            clearSelection();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.logDebugTagged("PostsPresenterImpl", "Live posts error!");
                        onError(error);
                    }
                }));
    }

    /**
     * isNsfw is the first-cursor flag from updateCursor; when it is true, the save view is hidden
     * before the cursor is shown.
     */
    public void setCursor(Cursor cursor, boolean isNsfw) {
        if (isNsfw) {
            LogUtils.logDebugTagged("PostsPresenterImpl", "Setting the enter exit animation");
            view.hideSave();
        }

        LogUtils.logDebugTagged("PostsPresenterImpl", "Setting cursor: " + this.cursor);
        view.showCursor(cursor);
    }

    public void onCursorLoaded(Cursor data) {
        LogUtils.logDebugTagged("PostsPresenterImpl", "Cursor loaded: " + data);
        // Results that arrive with no context are ignored.
        if (context == null) {
            return;
        }

        if (data != null && !data.isClosed()) {
            LogUtils.logDebugTagged("PostsPresenterImpl", "Loaded: " + data.getCount());
        }

        // updateCursor must run before setCursor, because it compares the new data with the
        // previous field value to compute the flag.
        boolean isNsfw = updateCursor(data);
        setCursor(data, isNsfw);
        // The replaced loader's cursor is no longer shown, so that loader can be released now.
        if (retiredLoader != null) {
            retiredLoader.reset();
            retiredLoader = null;
        }

        // The indicator stays on while tagged main or image requests are still in flight.
        setLoadingState(false, isLoading());
        // Only the first matching state is reported, in this order: filters blocked, all hidden,
        // stagnant, then empty while offline.
        if (postsInfo.filtersBlocked) {
            // All posts were filtered.
            LogUtils.logDebugTagged("PostsPresenterImpl", "Filters blocked loading");
            view.showReport();
        } else if (postsInfo.allPostsHidden) {
            // User could've hidden the posts.
            showText("You have hidden all the posts on page " + postsInfo.level);
        } else if (postsInfo.stagnant) {
            // A stagnant feed with rows shows the end message. Without rows, a user actor gets
            // no_following and any other actor gets no_posts.
            long length = queryCursor() == null ?
                    0 : queryCursor().getCount();

            if (length > 0) {
                LogUtils.logDebugTagged("PostsPresenterImpl", "Detected stagnant load");
                showMessage(ResourceIdsOne.msg_end);
            } else if (actor.isUser()) {
                showMessage(ResourceIdsOne.no_following);
            } else {
                showMessage(ResourceIdsOne.no_posts);
            }
        } else if (data != null &&
                data.getCount() == 0 &&
                !NetworkUtils.isConnectedToNetwork(context)) {
            view.showShare();
        }
    }

    @Override
    public boolean isDraftSaved() {
        return resetNeeded;
    }

    /**
     * Resource ids go to view.onProgress, and plain text goes to view.onResult through showText.
     */
    public void showMessage(int res) {
        view.onProgress(res);
    }

    public void onError(VolleyError error) {
        LogUtils.logDebugTagged("PostsPresenterImpl", "Generic error: " + error);
        view.onError(error);
    }

    public void showText(String message) {
        view.onResult(message);
    }

    /**
     * Stops media playback and then toggles visibility: a hidden thing is unhidden, and any other
     * thing is hidden.
     */
    @Override
    public void unselectMessage(Thing thing) {
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());
        if (thing.isHidden()) {
            pinMessage(thing);
        } else {
            editMessage(thing);
        }
    }

    public void setLoadingState(boolean isSwipeToRefresh, boolean isLoading) {
        view.setVoteState(isSwipeToRefresh, isLoading);
    }

    /**
     * Used when a community is NSFW and the account setting does not show NSFW posts.
     */
    public void showNoPosts() {
        setLoadingState(false, false);
        view.showHidden();
    }

    /**
     * Used when the community lookup fails with HTTP 403.
     */
    public void showForbidden() {
        setLoadingState(false, false);
        view.hideBlocked();
    }

    /**
     * Marks the presenter started and attaches the listener that onStop removed.
     */
    @Override
    public void release() {
        LogUtils.logDebugTagged("PostsPresenterImpl", "onStart");

        started = true;
        registerLoaderListener();
    }

    public void registerLoaderListener() {
        // Registers only when a loader exists and no listener is attached, so repeated calls do
        // not register twice.
        if (cursorLoader != null && loadListener == null) {
            LogUtils.logDebugTagged("PostsPresenterImpl", "Registering the LoaderListener");

            loadListener = new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
                    onCursorLoaded(cursor);
                }
            };

            // Registers with id 0, limits deliveries to one per 300 ms and starts the load; each
            // delivery goes to onCursorLoaded.
            cursorLoader.registerListener(0, loadListener);
            cursorLoader.setUpdateThrottle(300);
            cursorLoader.startLoading();
        } else {
            LogUtils.logDebugTagged("PostsPresenterImpl", "The LoaderListener was not registered ("
                    + (cursorLoader == null ? "CursorLoadeer was null" : "LoaderListener wasn't null") + ")");
        }
    }

    @Override
    public boolean setSendEnabled(boolean isSwipeToRefresh) {
        // Offline, it still builds a loader so locally stored rows are shown, and it returns
        // false.
        if (!NetworkUtils.isConnectedToNetwork(context)) {
            LogUtils.logDebugTagged("PostsPresenterImpl", "Posts not requested (presenter offline)");
            clearSelection();
            return false;
        }

        LogUtils.logDebugTagged("PostsPresenterImpl", "Requesting live posts: " + presenterTag);
        setLoadingState(isSwipeToRefresh, true);
        // When rows are already shown or the actor has media content, the community lookup is
        // skipped.
        if (!isCursorEmpty() || PostChecks.hasMediaContent(actor)) {
            LogUtils.logDebugTagged("PostsPresenterImpl", "Skipping loading post info");

            view.showBlocked();
            view.showMedia(actor);
            loadLivePosts(isSwipeToRefresh);
            return true;
        }

        // Fetches community details first. The response replaces the actor, sets the secure-window
        // or blocked view, and then either hides the posts or loads them.
        RedditRequestHelper.enqueue(new CommunityRequest(
                actor,
                new Response.Listener<Actor>() {
                    @Override
                    public void onResponse(Actor response) {
                        view.showMedia(response);
                        setActor(response);

                        view.showLink(response);

                        if (response.nsfw) {
                            view.enableSecureWindow();

                        } else {
                            view.showBlocked();
                        }

                        // Posts are hidden only when the community is NSFW and the account's
                        // showNsfw setting is off.
                        boolean hidePosts = response.isNsfw() && !SettingsSingleton.getAccount().showNsfw;
                        if (hidePosts) {
                            showNoPosts();
                        } else {
                            loadLivePosts(isSwipeToRefresh);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        boolean forbiddenSite = error != null &&
                                error.networkResponse != null &&
                                error.networkResponse.statusCode == 403;
                        if (forbiddenSite) {
                            showForbidden();
                            return;
                        }

                        boolean missingSite = error != null &&
                                error.networkResponse != null &&
                                error.networkResponse.statusCode == 404;
                        // For a 404, the actor is removed from visited history, and posts are
                        // still requested with isPlaceholder true.
                        if (missingSite) {
                            VisitedHistory.removeFromHistory(getComposeData());
                            loadLivePosts(true);
                            return;
                        }

                        // Errors other than 403 and 404, including errors with no network
                        // response, go to the view.
                        onError(error);
                    }
                }));
        return true;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    @Override
    public String getDraftText() {
        return sort;
    }

    /**
     * Setting an actor also hides the report view.
     */
    public void setActor(Actor actor) {
        this.actor = actor;
        this.view.hideReport();
    }

    @Override
    public void clearCompose() {
        view.setLocked(true);

        // Locks the view and sends an update with no values to HIDE_ALL_URI. The provider decides
        // what is changed.
        context.getContentResolver().update(
                LemmyProvider.HIDE_ALL_URI, null, null, null);
    }

    /**
     * Returns true only on the change from no cursor to a cursor. For example, the first load
     * after reset (where closeCursor set the field to null) returns true, and later reloads return
     * false. The old cursor is not closed here; it is released when its loader is reset.
     */
    public boolean updateCursor(Cursor data) {
        boolean shouldAnimateList = cursor == null && data != null;
        if (shouldAnimateList) {
            view.setNsfw(true);
        }

        cursor = data;

        // Whether this is the first cursor after having none.
        return shouldAnimateList;
    }

    /**
     * Unlocks the view, stops playback and hides the post. The author view is shown only when
     * hiding succeeded.
     */
    @Override
    public void editMessage(Thing thing) {
        LogUtils.logDebug("Hide post!");
        view.setLocked(false);
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());

        boolean hidPost = PostVisibility.hidePost(context, thing);
        if (hidPost) {
            view.showAuthor(thing);
        }
    }

    @Override
    public void retryMessage(Thing thing) {
        // Rapid repeat taps are dropped by the 750 ms debounce.
        if (!isNotBouncing()) {
            LogUtils.logDebugTagged("PostsPresenterImpl", "Bouncing link!");
            return;
        }

        LogUtils.logDebugTagged("PostsPresenterImpl", "Opening comments: " + thing);
        view.hideComments();

        // Marks the post viewed with a delay, then opens its comments.
        PostsHelper.markAsViewedDelayed(context, thing);
        LinkHandler.openComments(context, thing);
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    @Override
    public void forwardMessage(Thing thing) {
        LinkHandler.openCommentsActivity(context, thing);
        view.showSave();
    }

    public void setLastNavigationTime(long lastNavigationTime) {
        this.lastNavigationTime = lastNavigationTime;
    }

    @Override
    public void groupMessage(Thing thing) {
        CommentDialogHelper.showComposeFragment(context, thing);
    }

    public void setPostsInfo(FeedState postsInfo) {
        LogUtils.logDebugTagged("PostsPresenterImpl", "Setting posts info");
        this.postsInfo = postsInfo;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Cancels under the current tag. A feed that is fully hidden, or one that already shows rows,
     * continues paging without a reset; an empty feed gets a full refresh, which also handles
     * being offline.
     */
    @Override
    public void reload() {
        LogUtils.logDebugTagged("PostsPresenterImpl", "Recovering from an error");
        cancelRequests();

        if (postsInfo.allPostsHidden) {
            // All posts on the page were hidden.
            setSendEnabled(false);
        } else if (cursor != null && cursor.getCount() > 0) {
            // Resume loading posts.
            setSendEnabled(false);
        } else {
            // Reset from the very beginning.
            refresh();
        }
    }

    @Override
    public String getRecipients() {
        return access;
    }

    public void setUiModeValue(int uiMode) {
        this.uiMode = uiMode;
    }

    /**
     * Leaves cursorLoader in place, so registerLoaderListener can attach to it again.
     */
    public void unregisterLoaderListener() {
        if (cursorLoader != null && loadListener != null) {
            LogUtils.logDebugTagged("PostsPresenterImpl", "Unregistered the LoaderListener");
            cursorLoader.unregisterListener(loadListener);
            loadListener = null;
        } else {
            LogUtils.logDebugTagged("PostsPresenterImpl", "The LoaderListener was not unregistered");
        }
    }

    @Override
    public void bindAvatar(Thing thing, ImageView source) {
        // The peek is sized from the tapped image view's current dimensions.
        PeekFragment.showPeek(context, thing, source.getWidth(), source.getHeight());
    }

    /**
     * Same as openCompose, but the actor and ui mode are kept.
     */
    @Override
    public void saveDraft(Bundle root, String access, String sort) {
        root.remove("access");
        root.putString("access", access);

        root.remove("sort");
        root.putString("sort", sort);

        reset();

        setAccess(access);
        setSort(sort);
        setSendEnabled(true);
    }

    /**
     * Missing keys give null for the actor and strings, 0 for ui_mode and false for toolbar.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        setActor((Actor) savedInstanceState.getSerializable("actor"));
        setAccess(savedInstanceState.getString("access"));
        setSort(savedInstanceState.getString("sort"));
        setUiModeValue(savedInstanceState.getInt("ui_mode"));
        setShowToolbar(savedInstanceState.getBoolean("toolbar"));
    }

    /**
     * Cancels tagged requests, closes the cursor and resets the retired loader.
     */
    @Override
    public void onDestroy() {
        LogUtils.logDebugTagged("PostsPresenterImpl", "onDestroy");
        cancelRequests();
        closeCursor();
        if (retiredLoader != null) {
            retiredLoader.reset();
            retiredLoader = null;
        }
    }

    @Override
    public void onPause() {
        LogUtils.logDebugTagged("PostsPresenterImpl", "onPause");
    }

    @Override
    public void onStop() {
        // The listener is removed so load results are not delivered while stopped, and the view
        // drops its cursor reference. The cursor itself is not closed.
        LogUtils.logDebugTagged("PostsPresenterImpl", "onStop");

        started = false;
        unregisterLoaderListener();

        if (view != null) {
            view.showCursor(null);
        }
    }

    @Override
    public void pinMessage(Thing thing) {
        PostVisibility.unhidePost(context, thing);
    }

    @Override
    public void shareMessage(Thing thing) {
        Bundle args = app.dialog.SharePostImageDialog.buildArguments(thing);
        // Requires context to be a BaseActivity; any other context throws ClassCastException.
        SheetLauncher.show(SharePostImageDialog.class, ((BaseActivity) context).getSupportFragmentManager(), args);
    }

    @Override
    public Cursor queryCursor() {
        return cursor;
    }

    /**
     * Builds a fresh loader for the current actor and ui mode. Nothing happens when there is no
     * context.
     */
    @Override
    public void clearSelection() {
        if (context == null) {
            return;
        }

        LogUtils.logDebugTagged("PostsPresenterImpl", "Instructing the cursor to load data");

        if (cursorLoader != null) {
            // Unregistering first nulls loadListener, so registerLoaderListener below attaches to
            // the new loader.
            unregisterLoaderListener();
            // The shown cursor's loader is kept until the new loader delivers; a loader that
            // never delivered is released at once.
            if (retiredLoader == null) {
                cursorLoader.stopLoading();
                retiredLoader = cursorLoader;
            } else {
                // When a retired loader is already waiting, the current loader has delivered
                // nothing on screen, so it is reset at once.
                cursorLoader.reset();
            }
            cursorLoader = null;
        }

        LogUtils.logDebugTagged("PostsPresenterImpl", "Creating a new cursor loader!");
        cursorLoader = ListQueries.createListLoader(context, getComposeData(), uiMode);
        registerLoaderListener();
    }

    /**
     * Opens a tapped post's link, subject to the same 750 ms debounce used by retryMessage.
     */
    @Override
    public void attachFiles(Pair[] links, Thing thing) {
        if (!isNotBouncing()) {
            LogUtils.logDebugTagged("PostsPresenterImpl", "Bouncing link!");
            return;
        }

        LogUtils.logDebugTagged("PostsPresenterImpl", "Opening link: " + thing);
        LogUtils.logDebugTagged("PostsPresenterImpl", "Sync type: " + thing.getSyncType());
        LogUtils.logDebugTagged("PostsPresenterImpl", "Text post: " + (thing.getSyncType() == 2));

        // Sync types 5 and 2 open the comments instead of the link.
        boolean shouldOpenComments = thing.getSyncType() == 5 ||
                thing.getSyncType() == 2;
        if (shouldOpenComments) {
            LogUtils.logDebug("Opening comments");
            // isNotBouncing above just recorded the current time, so retryMessage's own check
            // would fail within 750 ms. Zeroing the time lets that check pass.
            setLastNavigationTime(0);
            retryMessage(thing);
            return;
        }

        view.hideComments();

        // With links present, viewing is marked with a delay; otherwise it is marked at once.
        if (links != null && links.length > 0) {
            PostsHelper.markAsViewedDelayed(context, thing);
        } else {
            PostsHelper.markAsViewed(context, thing);
        }

        LinkOpener.openPost(context, links, thing);
    }

}
