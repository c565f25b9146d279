/*
 * Presents one post's comment thread from a cursor of content-provider rows whose first row is
 * read as the post itself. restoreState fills the ids and mode flags from a bundle made by
 * createPostArgs, createCommentArgs or createSearchArgs. setRefreshing then probes the local rows
 * and either shows them or calls loadFromNetwork, which fetches or resolves the post, reloads its
 * row through the PostRefresh and PostId listeners, and fetches live comments. Only after that
 * does the long-lived CursorLoader start; its deliveries pass through setCursorAndLoad and
 * setCursor to the view, while reset, onStop and onDestroy tear that shared state down.
 */
package app.comments2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.PostFetchRequest;
import app.comments.CommentNavigator;
import app.comments3.CommentsRequest;
import app.comments3.MoreCommentsRequest;
import app.compose.ComposeDialogFragment;
import app.compose.PeekFragment;
import app.compose.PostCardFragment;
import app.db.entity.Thing;
import app.format.ListQueries;
import app.format.PostHider;
import app.format.PostVisibility;
import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;
import app.links.LinkHandler;
import app.links.LinkOpener;
import app.model.holder.ValueHolder;
import app.model2.CommentsReloadedEvent;
import app.model2.PostUpdatedEvent;
import app.model2.TargetHolder;
import app.presenter.PostListView;
import app.reddit.RedditRequestHelper;
import app.state.ViewStateCache;
import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;
import app.util.AppLog;
import app.util.CommentDialogHelper;
import app.util.NetworkUtils;
import app.util.PostsHelper;
import app.util.QueryFactory;
import app.util.RecentlyViewedPosts;
import app.util.SyncScheduler;
import app.util2.BuildChecks;
import app.util2.LogUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import resolve.ResolveObjectRequest;

import androidx.core.util.Pair;

public class CommentsPresenterImpl implements MessagingView {
    /**
     * Persistent loader for the comment rows. startCursorLoader creates at most one, and reset
     * drops it only together with its listener.
     */
    private CursorLoader cursorLoader;
    /**
     * Attached by registerLoaderListener. onStop removes it but keeps cursorLoader, so release can
     * attach a new listener and restart loading.
     */
    private Loader.OnLoadCompleteListener loadListener;
    Context context;
    Thing post;
    /**
     * Read from the np argument and returned by isSelectionMode.
     */
    boolean np;
    /**
     * Passed to every CommentsRequest and returned by isConnected. It is read from
     * continue_instance, which none of the three static argument builders set, so it stays false
     * unless the caller adds that key.
     */
    boolean continueInstance;
    /**
     * postId and commentId are joined with an underscore to key the loaders, the requests and the
     * compose dialog. commentId may be a dotted path, whose last segment setCursorAndLoad uses.
     */
    String postId;
    String access;
    String commentId;
    /**
     * Search text. In search mode no cursor loader starts while it is empty.
     */
    String filter;
    /**
     * Set by showMessage; canReply, isOffline and getLastMessage read it.
     */
    Thing clickedComment;
    /**
     * Non-null while a live comments load runs, which is what isLoading reports. Cancelling keeps
     * the reference, so the error listener can still see that its request was cancelled.
     */
    CommentsRequest commentsRequest;
    /**
     * In-flight load-more request. Its parent id lets isEditable and confirmDelete find the row it
     * belongs to.
     */
    MoreCommentsRequest moreRequest;
    /**
     * Currently selected comment; reset and every collapse or expand clear it.
     */
    Thing selectedComment;
    long lastClickTime;
    boolean search;
    int newCommentCount;
    /**
     * Current comment cursor, owned by this presenter. setCursor closes the cursor it replaces,
     * and closeCursor closes it on reset and destroy.
     */
    private Cursor comments;
    /**
     * Navigation index that setCursor rebuilds from each non-empty cursor and reset clears.
     */
    private CommentNavigator cache = new CommentNavigator();
    PostListView view;
    /**
     * Text stored by showError and returned by getQuery; showMessage clears it.
     */
    String draftText;

    /**
     * The arguments bundle is not read here. restoreState must run before any load so that the
     * ids, access and mode flags are set.
     */
    public CommentsPresenterImpl(Context context, Bundle arguments, PostListView view) {
        this.context = context;
        this.view = view;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    /**
     * These static accessors let the listener classes in this package reach private state.
     */
    static CursorLoader getCursorLoader(CommentsPresenterImpl presenter) {
        return presenter.cursorLoader;
    }

    static Loader.OnLoadCompleteListener getLoadListener(CommentsPresenterImpl presenter) {
        return presenter.loadListener;
    }

    /**
     * Used by PostIdCursorListener and PostRefreshCursorListener once the post row has been
     * reloaded, so live comments are fetched only after the post is known.
     */
    static void reloadLiveComments(CommentsPresenterImpl presenter, boolean wasCached) {
        presenter.loadLiveComments(wasCached);
    }

    /**
     * For kind 1, the Thing's link id becomes post_id and its comment path becomes comment_id. Any
     * other kind uses its own id as post_id and leaves comment_id unset. The keys match those
     * restoreState reads.
     */
    public static Bundle createPostArgs(Thing post, String str) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);
        if(post.getKind() == 1) {
            LogUtils.logDebugTagged("COMMENTS_DEBUG", "POST ID: " + post.getLinkId());
            LogUtils.logDebugTagged("COMMENTS_DEBUG", "COMMENT ID: " + post.get_id());
            bundle.putString("post_id", post.getLinkId());
            bundle.putString("comment_id", post.getCommentPath());
        } else {
            bundle.putString("post_id", post.get_id());
        }
        bundle.putString("access", str);
        return bundle;
    }

    /**
     * Takes, in order, the post id, the comment id, the access value and the np flag.
     */
    public static Bundle createCommentArgs(String str, String str2, String str3, boolean z) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", str);
        bundle.putString("comment_id", str2);
        bundle.putString("access", str3);
        bundle.putBoolean("np", z);
        return bundle;
    }

    /**
     * Turns on search mode and sets no access value, so restoreState leaves access null.
     */
    public static Bundle createSearchArgs(Thing post) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);
        bundle.putString("post_id", post.get_id());
        bundle.putBoolean("search", true);
        return bundle;
    }

    /**
     * Fetches live comments for the post. Success clears commentsRequest, and errors are routed to
     * onPostError unless the request was cancelled.
     */
    private void loadLiveComments(boolean wasCached) {
        this.commentsRequest = new CommentsRequest(this.context, this.post, this.commentId, this.access, wasCached, this.continueInstance, new Response.Listener() {
            public void onLiveLoaded(Void result) {
                commentsRequest = null;
                LogUtils.logDebugTagged("CommentsPresenterImpl", "Live posts loaded");
                // A new loader is started only when neither a loader nor a listener exists. If a
                // loader is already present, it is left as it is.
                if(getCursorLoader(CommentsPresenterImpl.this) == null && getLoadListener(CommentsPresenterImpl.this) == null) {
                    clearSelection();
                }
            }
            @Override
            public void onResponse(Object response) {
                onLiveLoaded((Void) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // reset and hideKeyboard cancel the request without clearing this field, so a
                // cancelled request still matches here and its error is dropped instead of shown.
                Request request = commentsRequest;
                if (request != null && request.isCanceled()) {
                    return;
                }
                commentsRequest = null;
                onPostError(volleyError);
            }
        });
        RedditRequestHelper.addRequest(this.commentsRequest);
    }

    private void startCursorLoader() {
        // Keeps a single loader per presenter until reset. In search mode, loading waits until
        // setSubject supplies a non-empty filter.
        if (this.cursorLoader != null) {
            return;
        }
        if (this.search && TextUtils.isEmpty(this.filter)) {
            return;
        }
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Instructing the cursor to load data");
        this.cursorLoader = ListQueries.buildSearchLoader(this.context, QueryFactory.joinWithUnderscore(this.postId, this.commentId), this.search, this.filter);
        registerLoaderListener();
    }

    private void loadPost(boolean wasCached, boolean reload) {
        // With no post, or a local one, the post is fetched by postId and PostRefreshListener
        // rereads its row. Otherwise the post's permalink is resolved, and PostIdListener stores
        // the returned id in postId before rereading. Both error paths go through showError2,
        // which is silent in search mode.
        if(getSelectedMessage() == null || getSelectedMessage().isLocal()) {
            PostRefreshListener postRefreshListener = new PostRefreshListener(this, reload, wasCached);
            Response.Listener<Void> listener = postRefreshListener;
            RedditRequestHelper.addRequest(new PostFetchRequest(this.context, this.postId, listener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showError2("Could not load post");
                }
            }));
        } else {
            PostIdListener postIdListener2 = new PostIdListener(this, reload, wasCached);
            Response.Listener<String> listener2 = postIdListener2;
            RedditRequestHelper.addRequest(new ResolveObjectRequest(getSelectedMessage().getPermalink(), listener2, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showError2("Could not load post");
                }
            }));
        }
    }

    @Override
    public String getSender() {
        // The first row is the post, so any count above 1 means at least one comment. A count of 0
        // or 1, or no cursor at all, returns the empty text.
        if(this.comments != null && this.comments.getCount() > 1) {
            return null;
        }
        return "There are no comments";
    }

    @Override
    public String getSubject() {
        return this.postId;
    }

    @Override
    public void showKeyboard() {
        // Opens the compose dialog for the post with no second Thing, so the locked-post check in
        // openEditFragment applies.
        openEditFragment(getSelectedMessage(), null);
    }

    @Override
    public void setSubject(String str) {
        reset();
        this.filter = str;
        startCursorLoader();
    }

    @Override
    public boolean isMarked(Thing thing) {
        // Equal ids are not enough. The vote, saved, deleted, child count, level and body fields
        // must also match, so a selected row whose content changed stops being marked.
        return thing != null && this.selectedComment != null && StringUtils.equals(thing.get_id(), this.selectedComment.get_id()) && thing.isSaved() == this.selectedComment.isSaved() && thing.isDeleted() == this.selectedComment.isDeleted() && thing.getChildCount() == this.selectedComment.getChildCount() && thing.isUpvoted() == this.selectedComment.isUpvoted() && thing.isDownvoted() == this.selectedComment.isDownvoted() && thing.isDownvoted() == this.selectedComment.isDownvoted() && thing.getLevel() == this.selectedComment.getLevel() && StringUtils.equals(thing.getBodyProcessed(), this.selectedComment.getBodyProcessed()) && StringUtils.equals(thing.getBodyRaw(), this.selectedComment.getBodyRaw());
    }

    @Override
    public void showMessage(Thing thing) {
        // Records the clicked comment and, when it is not null, posts a ValueHolder for it on the
        // shared event bus before the adapter is refreshed.
        this.clickedComment = thing;
        this.draftText = null;
        if (thing != null) {
            DefaultInstanceHolder.getInstance().post(new ValueHolder(thing));
        }
        this.view.refreshAdapter();
    }

    @Override
    public boolean isEditable(Thing thing) {
        if (thing == null) {
            return false;
        }
        if (this.moreRequest != null) {
            return StringUtils.equalsIgnoreCase(thing.get_id(), this.moreRequest.getParentId());
        }
        return false;
    }

    @Override
    public void reset() {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Resetting the presenter");
        // Requests are cancelled first, so their callbacks see the cancellation instead of acting
        // on a presenter that is being cleared.
        cancelCommentsRequest();
        Loader loader = this.cursorLoader;
        if (loader != null) {
            Loader.OnLoadCompleteListener listener = this.loadListener;
            if (listener != null) {
                loader.unregisterListener(listener);
                this.cursorLoader = null;
                this.loadListener = null;
            }
        }
        hideLoading();
        // The view gets null before closeCursor runs, so it never holds a closed cursor.
        this.view.swapCursor(null);
        closeCursor();
        this.cache.clearAll();
        this.selectedComment = null;
        this.clickedComment = null;
    }

    // Ignores clicks that follow the previous one within 750 ms.
    public boolean allowLinkClick() {
        // Example: the last accepted click was at 1000 ms and the next comes at 1600 ms. The 600
        // ms gap is within 750, so the click is rejected. A rejected click does not move
        // lastClickTime, so the window always counts from the last accepted click.
        if (System.currentTimeMillis() - getLastClickTime() <= 750) {
            return false;
        }
        setLastClickTime(System.currentTimeMillis());
        return true;
    }

    @Override
    public void scrollTo(Thing thing) {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Requesting more: " + thing.get_id());
        cancelMoreRequest();
        cancelContinueRequest();
        thing.getCommentMoreCount();
        this.view.showLoading();
        long time = System.currentTimeMillis();
        ArrayList arrayList = new ArrayList();
        // Walks the whole cursor, so the cost grows with the thread size; the log line below
        // records the time this takes.
        for (int i = 0; i < this.comments.getCount(); i++) {
            this.comments.moveToPosition(i);
            arrayList.add(this.comments.getString(this.comments.getColumnIndex("_id")));
        }
        LogUtils.logDebug("TIME TAKEN GET COMMENT IDS TIME: " + (System.currentTimeMillis() - time));
        MoreCommentsRequest moreCommentsRequest = new MoreCommentsRequest(this.context, QueryFactory.joinWithUnderscore(this.postId, this.commentId), this.postId, thing.get_id(), thing.getCommentMoreIds(), thing.getListsTime(), thing.getLevel(), thing.getCommentPath(), arrayList, new Response.Listener() {
            public void onMoreLoaded(Integer num) {
                moreRequest = null;
                // A count of zero means the request added nothing, so the user is told no more
                // comments exist.
                if (num == 0) {
                    ToastUtils.showToast(ResourceIdsOne.noMoreComments);
                }
            }
            @Override
            public void onResponse(Object response) {
                onMoreLoaded((Integer) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                moreRequest = null;
                ToastUtils.showToast(ResourceIdsOne.loadMoreError);
                view.refreshAdapter();
            }
        });
        // Stored only after the request is built and before it is queued, so cancelMoreRequest and
        // confirmDelete can always reach it while it runs.
        this.moreRequest = moreCommentsRequest;
        RedditRequestHelper.addRequest(moreCommentsRequest);
    }

    /**
     * Only logs; no continue request is tracked.
     */
    public void cancelContinueRequest() {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Cancelling continue request");
    }

    @Override
    public void refresh() {
        reset();
        setRefreshing(true);
    }

    public void cancelMoreRequest() {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Cancelling more request");
        if (this.moreRequest != null) {
            this.moreRequest.cancel();
            this.moreRequest = null;
            LogUtils.logDebugTagged("CommentsPresenterImpl", "More request cancelled");
        }
    }

    /**
     * Cancels without nulling commentsRequest, so the live-load error listeners recognise the
     * cancellation. Also cancels any load-more request.
     */
    public void cancelCommentsRequest() {
        if (this.commentsRequest != null) {
            LogUtils.logDebugTagged("CommentsPresenterImpl", "Cancelling comments request");
            this.commentsRequest.cancel();
        }
        cancelMoreRequest();
        cancelContinueRequest();
    }

    @Override
    public boolean isEmpty() {
        return this.post != null && this.post.isPurged();
    }

    @Override
    public void showError(String str) {
        this.draftText = str;
        this.view.refreshAdapter();
    }

    public void closeCursor() {
        if (this.comments != null && !this.comments.isClosed()) {
            LogUtils.logDebugTagged("CommentsPresenterImpl", "Closing cursor: " + this.comments);
            this.comments.close();
            // With a null argument, setCursor only clears the field.
            setCursor(null);
        }
    }

    /**
     * The view animates the parent row before the child rows are hidden, and the hide then
     * triggers the multi-post notification.
     */
    public void collapseComment(Thing thing) {
        this.view.collapseParentComment(thing);
        collapseChildren(thing, true);
    }

    @Override
    public void openMessage(Thing thing) {
        SyncScheduler.scheduleSync(this.context, 7, thing);
    }

    /**
     * Finds the row for thing and hides the rows nested under it. If its id is not in the cursor,
     * or there is no cursor, nothing changes.
     */
    public void collapseChildren(Thing thing, boolean showSelectedPost) {
        cancelMoreRequest();
        cancelContinueRequest();
        this.selectedComment = null;
        this.view.prepareCollapseAnimation();
        if (this.comments != null) {
            for (int i = 0; i < this.comments.getCount(); i++) {
                this.comments.moveToPosition(i);
                if (thing.get_id().equals(this.comments.getString(this.comments.getColumnIndex("_id")))) {
                    // Collect the following rows that are nested deeper than this comment.
                    ArrayList arrayList = new ArrayList();
                    // Example: the target has level 1 at position 3, positions 4 and 5 have levels
                    // 2 and 3, and position 6 has level 1. Positions 4 and 5 are collected, and
                    // the scan stops at 6.
                    for (int childPosition = i + 1; childPosition < this.comments.getCount(); childPosition++) {
                        Thing child = Thing.readAt(this.comments, childPosition);
                        if (child.getLevel() <= thing.getLevel()) {
                            break;
                        }
                        arrayList.add(child.get_id());
                    }
                    // With collapseParent on, the comment itself is hidden too, placed first in
                    // the list.
                    if (SettingsSingleton.getSettings().collapseParent) {
                        arrayList.add(0, thing.get_id());
                    }
                    if (arrayList.size() > 0) {
                        // The clicked id goes as the selection and the collected ids as its
                        // arguments. With nothing collected, no update is sent.
                        this.context.getContentResolver().update(LemmyProvider.HIDE_COMMENTS_URI, null, thing.get_id(), (String[]) arrayList.toArray(new String[arrayList.size()]));
                        if (showSelectedPost) {
                            this.context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public boolean isConnected() {
        return this.continueInstance;
    }

    @Override
    public boolean isSelectionMode() {
        return this.np;
    }

    public String getCommentText(Thing thing) {
        return thing.getPermalink();
    }

    @Override
    public void saveViewState(Bundle arguments) {
        arguments.remove("comment_id");
        this.commentId = null;
        reset();
        setRefreshing(true);
    }

    public void expandSingle(Thing thing) {
        collapseThread(thing, true);
    }

    /**
     * Despite its name, this sends the comma-separated child ids to SHOW_COMMENTS_URI, which makes
     * those rows visible again. The multi-post notification is sent only when showSelectedPost is
     * true.
     */
    public void collapseThread(Thing thing, boolean showSelectedPost) {
        cancelMoreRequest();
        cancelContinueRequest();
        this.selectedComment = null;
        this.view.showSearch();
        String str = thing.get_id();
        String[] split = TextUtils.split(thing.getChildIds(), ",");
        if (split != null) {
            this.context.getContentResolver().update(LemmyProvider.SHOW_COMMENTS_URI, null, str, split);
            if (showSelectedPost) {
                this.context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
            }
        }
    }

    @Override
    public void setMessageRead(Thing thing, boolean showMenu) {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Selected: " + thing);
        this.selectedComment = thing;
        if (showMenu) {
            this.view.showMenu();
        } else {
            this.view.clearItems();
        }
        this.view.refreshAdapter();
    }

    @Override
    public void showDetails(Thing thing) {
        if (this.comments != null && !this.comments.isClosed() && thing != null) {
            int rootPosition = 0;
            for (int i = 0; i < this.comments.getCount(); i++) {
                this.comments.moveToPosition(i);
                if (this.comments.getInt(this.comments.getColumnIndex("level")) == 0) {
                    rootPosition = i;
                }
                if (this.comments.getString(this.comments.getColumnIndex("_id")).equals(thing.get_id())) {
                    this.selectedComment = Thing.readAt(this.comments, rootPosition);
                    this.view.clearItems();
                    this.view.refreshAdapter();
                    this.view.setPosition(rootPosition);
                    return;
                }
            }
        }
    }

    @Override
    public void unselectMessage(Thing thing) {
        if (thing.isHidden()) {
            pinMessage(thing);
        } else {
            editMessage(thing);
        }
    }

    public void loadFromNetwork(boolean wasCached) {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Loading from network");
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Was cached: " + wasCached);
        // In a restricted build, this returns without showing loading or notifying the view.
        if(BuildChecks.isRestricted()) {
            return;
        }
        // When offline, the view is only told to refresh its current data; no request is made.
        if(!NetworkUtils.isConnectedToNetwork(this.context)) {
            this.view.notifyChanged();
        } else {
            showLoading(true);
            // loadPost with reload true fetches live comments after the post row reloads. The
            // other branch, taken when a post exists but postId is empty, starts live comments at
            // once and reloads the post alone.
            if(getSelectedMessage() == null || StringUtils.isNotEmpty(this.postId)) {
                loadPost(wasCached, true);
            } else {
                loadLiveComments(wasCached);
                loadPost(wasCached, false);
            }
        }
    }

    @Override
    public boolean hasMoreMessages() {
        return this.search;
    }

    @Override
    public void release() {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "onStart");
        registerLoaderListener();
    }

    @Override
    public boolean canReply(Thing thing) {
        return thing.equals(this.clickedComment);
    }

    public void setCursorOnView(Cursor cursor, boolean wasNull) {
        this.view.swapCursor(cursor);
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        if (this.view != null) {
            this.view.hideProgress();
        }
        if (this.search) {
            startCursorLoader();
        } else {
            Loader buildSearchLoader = ListQueries.buildSearchLoader(this.context, QueryFactory.joinWithUnderscore(this.postId, this.commentId), this.search, this.filter);
            buildSearchLoader.registerListener(0, new Loader.OnLoadCompleteListener() {
                public void onLoaded(Loader loader, Cursor cursor) {
                    // The probe handles one delivery only. It is detached, abandoned, and its
                    // cursor is closed after being counted.
                    loader.unregisterListener(this);
                    loader.abandon();
                    boolean hasComments = false;
                    // Even a single row, such as the post row alone, counts as having comments
                    // here.
                    if (cursor != null && cursor.getCount() >= 1) {
                        hasComments = true;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // An explicit refresh, or a focus on one comment, always goes to the network;
                    // hasComments is passed on as the wasCached flag.
                    if (refreshing || !TextUtils.isEmpty(commentId)) {
                        LogUtils.logDebugTagged("CommentsPresenterImpl", "Refreshing so loading from the network");
                        loadFromNetwork(hasComments);
                    } else if (hasComments && ViewStateCache.hasState(postId) && TextUtils.isEmpty(commentId)) {
                        view.saveCommentState(ViewStateCache.getState(postId));
                        clearSelection();
                    } else if (NetworkUtils.isNetworkConnected() && !SettingsSingleton.getSettings().cachedComments) {
                        LogUtils.logDebugTagged("CommentsPresenterImpl", "Caching disabled so loading straight from the network");
                        loadFromNetwork(hasComments);
                    } else if (hasComments) {
                        LogUtils.logDebugTagged("CommentsPresenterImpl", "Marking previous comments as viewed");
                        ContentResolver contentResolver = context.getContentResolver();
                        Uri uri = LemmyProvider.COMMENTS_VIEWED_URI;
                        contentResolver.update(uri, null, QueryFactory.joinWithUnderscore(postId, commentId), null);
                        LogUtils.logDebugTagged("CommentsPresenterImpl", "CommentList found so loading from the db");
                        clearSelection();
                    } else {
                        LogUtils.logDebugTagged("CommentsPresenterImpl", "No comments found so loading from the network");
                        loadFromNetwork(hasComments);
                    }
                }
                @Override
                public void onLoadComplete(Loader loader, Object response) {
                    onLoaded(loader, (Cursor)response);
                }
            });
            buildSearchLoader.startLoading();
        }
    }

    public void hideLoading() {
        this.view.hideLoading();
    }

    @Override
    public String getFolder() {
        return this.access;
    }

    @Override
    public void hideKeyboard() {
        // Any running load is cancelled first. A full reload then starts with no comment focus and
        // with wasCached true.
        cancelCommentsRequest();
        this.commentsRequest = new CommentsRequest(this.context, this.post, null, this.access, true, this.continueInstance, new Response.Listener() {
            public void onSyncDone(Void result) {
                commentsRequest = null;
                DefaultInstanceHolder.getInstance().post(new CommentsReloadedEvent());
            }
            @Override
            public void onResponse(Object response) {
                onSyncDone((Void) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Whether the reload succeeds or fails, a CommentsReloadedEvent is posted, except
                // when this request was cancelled.
                Request request = commentsRequest;
                if (request != null && request.isCanceled()) {
                    return;
                }
                commentsRequest = null;
                DefaultInstanceHolder.getInstance().post(new CommentsReloadedEvent());
            }
        });
        RedditRequestHelper.addRequest(this.commentsRequest);
    }

    public void setCursorAndLoad(final Cursor cursor) {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Cursor loaded: " + cursor.getCount());
        // A presenter without a context ignores deliveries.
        if (this.context == null) {
            return;
        }

        // Only the first delivery, while no cursor is held yet, preselects the focused comment.
        // Later deliveries keep whatever the user has selected.
        if (!TextUtils.isEmpty(this.commentId) && queryCursor() == null) {
            String str = this.commentId;
            // The comment id may be a dotted path; its last segment is the comment itself.
            if (StringUtils.contains(str, ".")) {
                String[] split = StringUtils.split(this.commentId, ".");
                str = split[split.length - 1];
            }
            for (int i = 0; i < cursor.getCount(); i++) {
                Thing comment = Thing.readAt(cursor, i);
                if (comment.get_id().equals(str)) {
                    this.selectedComment = comment;
                    break;
                }
            }
        }

        // setCursor runs before the view swap, so the post and the navigation index are updated
        // before the adapter sees the rows.
        setCursorOnView(cursor, setCursor(cursor));
        showLoading(false);
        if (!this.search) {
            // A focused-comment view shows retry instead of the empty state and skips the count
            // check.
            if (!TextUtils.isEmpty(this.commentId)) {
                this.view.showRetry();
                return;
            }
            Cursor current = this.comments;
            // A count of 1 means the post row alone, so the empty state is shown.
            if (current != null && current.getCount() <= 1) {
                this.view.showNoComments();
            }
        }
    }

    @Override
    public boolean isRefreshing() {
        return this.post != null && this.post.isLocked();
    }

    public void onPostError(VolleyError volleyError) {
        // Network errors are not surfaced to the view in search mode.
        if(this.search) {
           return;
        }
        this.view.onError(volleyError);
    }

    @Override
    public void editMessage(Thing thing) {
        PostVisibility.hidePost(this.context, thing);
    }

    @Override
    public void retryMessage(Thing thing) {
        if (!allowLinkClick()) {
            LogUtils.logDebugTagged("CommentsPresenterImpl", "Bouncing link!");
            return;
        }
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Opening comments: " + thing);
        view.clearItems();
        PostsHelper.markAsViewedDelayed(this.context, thing);
        LinkHandler.openComments(this.context, thing);
    }

    public void showError2(String str) {
        if (this.search) {
            return;
        }
        this.view.onResult(str);
    }

    @Override
    public void forwardMessage(Thing thing) {
    }

    @Override
    public Thing getSelectedMessage() {
        return this.post;
    }

    public void showLoading(boolean z) {
        this.view.setRefreshing(z);
    }

    @Override
    public void groupMessage(Thing thing) {
        CommentDialogHelper.showComposeFragment(this.context, thing);
    }

    @Override
    public void onCommentAction(Thing thing) {
    }

    /**
     * The listener is attached only when a loader exists and no listener is attached yet, so
     * repeated calls do not double-register. Every delivered cursor goes to setCursorAndLoad.
     */
    public void registerLoaderListener() {
        if (this.cursorLoader == null || this.loadListener != null) {
            LogUtils.logDebugTagged("CommentsPresenterImpl", "The LoaderListener was not registered (" + (this.cursorLoader == null ? "CursorLoader was null" : "LoaderListener wasn't null") + ")");
            return;
        }
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Registering the LoaderListener");
        this.loadListener = new Loader.OnLoadCompleteListener() {
            public void onCursorDelivered(Loader loader, Cursor cursor) {
                setCursorAndLoad(cursor);
            }
            @Override
            public void onLoadComplete(Loader loader, Object response) {
                onCursorDelivered(loader, (Cursor) response);
            }
        };
        this.cursorLoader.registerListener(0, this.loadListener);
        // Loading restarts each time a listener is attached, including after release reattaches
        // one.
        this.cursorLoader.startLoading();
    }

    @Override
    public void highlightMessage(Thing thing) {
        if (this.comments != null && !this.comments.isClosed() && thing != null) {
            // With setting 2, the nearest preceding row one level up is shown. Example: for levels
            // [0,1,2,1,2], a thing at position 4 shows position 3. Other values show the top-level
            // row above it. context must be a BaseActivity for the dialog.
            if (SettingsSingleton.getSettings().commentsParentButton == 2) {
                // Parent is the closest preceding comment one level up.
                int i = 0;
                int parentPosition = 0;
                while (i < this.comments.getCount()) {
                    this.comments.moveToPosition(i);
                    if (this.comments.getInt(this.comments.getColumnIndex("level")) == thing.getLevel() - 1) {
                        parentPosition = i;
                    }
                    if (this.comments.getString(this.comments.getColumnIndex("_id")).equals(thing.get_id())) {
                        Thing parent = Thing.readAt(this.comments, parentPosition);
                        // The found row is shown in a dialog only when its sync type is 11;
                        // otherwise the user is told that no parent was found.
                        if (parent.getSyncType() == 11) {
                            PostCardFragment.newInstance(parent).show(((BaseActivity) this.context).getSupportFragmentManager(), "ParentCommentFragment");
                            return;
                        }
                        ToastUtils.showToast(ResourceIdsOne.parentNotFound);
                        return;
                    }
                    i++;
                }
                return;
            }
            // Parent is the closest preceding top-level comment.
            int i = 0;
            int rootPosition = 0;
            while (i < this.comments.getCount()) {
                this.comments.moveToPosition(i);
                if (this.comments.getInt(this.comments.getColumnIndex("level")) == 0) {
                    rootPosition = i;
                }
                if (this.comments.getString(this.comments.getColumnIndex("_id")).equals(thing.get_id())) {
                    Thing root = Thing.readAt(this.comments, rootPosition);
                    if (root.getSyncType() == 11) {
                        PostCardFragment.newInstance(root).show(((BaseActivity) this.context).getSupportFragmentManager(), "ParentCommentFragment");
                        return;
                    }
                    ToastUtils.showToast(ResourceIdsOne.parentNotFound);
                    return;
                }
                i++;
            }
        }
    }

    public void openEditFragment(Thing thing, Thing thing2) {
        // A logged-out user is redirected, and nothing else happens.
        if(AccountSingleton.redirectIfLoggedOut(this.context)) {
           return;
        }
        // When no second Thing is given, a locked post blocks composing unless the post's isMod is
        // true.
        if(thing2 == null && this.post != null && this.post.isLocked() && !this.post.isMod()) {
            ToastUtils.showToast(ResourceIdsOne.postLocked);
        } else {
            // Progress is shown before the activity check, so it is shown even when no dialog
            // opens.
            view.showProgress();
            Context ctx = this.context;
            // The dialog opens only while the BaseActivity is not exiting. Any exception thrown
            // while showing it is logged, not rethrown.
            if (ctx instanceof BaseActivity && !((BaseActivity) ctx).isExiting()) {
                try {
                    ComposeDialogFragment.forComment(QueryFactory.joinWithUnderscore(this.postId, this.commentId), thing, thing2).show(((AppCompatActivity) this.context).getSupportFragmentManager(), "EditFragment");
                } catch (Exception baseException) {
                    AppLog.logException(baseException);
                    LogUtils.logException(baseException);
                }
            }
        }
    }

    @Override
    public void reload() {
        setRefreshing(true);
    }

    /**
     * Returns true only when no cursor was held before and a non-null one arrives;
     * setCursorAndLoad passes this flag to setCursorOnView.
     */
    public boolean setCursor(Cursor cursor) {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Setting cursor...");
        boolean firstCursor = this.comments == null && cursor != null;
        // A different, still-open cursor is closed when replaced. Passing the same cursor again
        // leaves it open.
        if (this.comments != null && cursor != null && !this.comments.equals(cursor) && !this.comments.isClosed()) {
            LogUtils.logDebugTagged("CommentsPresenterImpl", "Automatically closed cursor");
            this.comments.close();
        }
        this.comments = cursor;
        // For a non-empty cursor, the first row becomes the post and the navigation index is
        // rebuilt, with that post as its reference.
        if (cursor != null && !cursor.isClosed() && this.comments.getCount() > 0) {
            setPost(Thing.readFirst(this.comments));
            this.cache.indexComments(cursor, getSelectedMessage());
        }
        return firstCursor;
    }

    @Override
    public boolean isLoading() {
        return this.commentsRequest != null;
    }

    @Override
    public void setEmptyVisible(boolean show) {
        this.selectedComment = null;
        if (show) {
            this.view.showMenu();
        } else {
            this.view.clearItems();
        }
        this.view.refreshAdapter();
    }

    @Override
    public void bindAvatar(Thing thing, ImageView imageView) {
        PeekFragment.showPeek(context, thing, imageView.getWidth(), imageView.getHeight());
    }

    /**
     * Outside search mode every post set here goes to RecentlyViewedPosts. PostUpdatedEvent is posted
     * only for a non-null post.
     */
    public void setPost(Thing thing) {
        this.post = thing;
        if (!this.search) {
            RecentlyViewedPosts.add(thing);
        }
        if (thing != null) {
            DefaultInstanceHolder.getInstance().post(new PostUpdatedEvent());
        }
        if (this.view != null) {
            this.view.showDivider();
        }
    }

    @Override
    public void storeArgument(Bundle arguments, String str) {
        arguments.remove("access");
        arguments.putString("access", str);
        reset();
        this.access = str;
        this.view.hideDivider();
        setRefreshing(true);
    }

    public void selectCommentOnly(Thing thing) {
        setMessageRead(thing, true);
    }

    @Override
    public Thing getLastMessage() {
        return this.clickedComment;
    }

    public void unregisterLoaderListener() {
        if (this.cursorLoader != null && this.loadListener != null) {
            LogUtils.logDebugTagged("CommentsPresenterImpl", "Unregistered the LoaderListener");
            this.cursorLoader.unregisterListener(this.loadListener);
            this.loadListener = null;
            return;
        }
        LogUtils.logDebugTagged("CommentsPresenterImpl", "The LoaderListener was not unregistered");
    }

    @Override
    public void showReply(Thing thing) {
        if (PostHider.hidePost(this.context, thing)) {
            int i = ResourceIdsOne.notSavedMessage;
            if (thing.isSaved()) {
                i = ResourceIdsOne.savedMessage;
            }
            ToastUtils.showToast(i);
        }
    }

    @Override
    public void showMoveDialog(Thing thing) {
        MarkdownUtils.shareText(this.context, getSelectedMessage().getTitleRaw(), getCommentText(thing));
    }

    @Override
    public String getAccount() {
        return this.filter;
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle.containsKey("Post")) {
            setPost((Thing) bundle.getSerializable("Post"));
            LemmyApplication.warmUpSession(getSelectedMessage());
        }
        if (bundle.containsKey("post_id")) {
            this.postId = bundle.getString("post_id");
        }
        if (bundle.containsKey("comment_id")) {
            this.commentId = bundle.getString("comment_id");
        }
        this.access = bundle.getString("access");
        this.np = bundle.getBoolean("np", false);
        this.search = bundle.getBoolean("search", false);
        this.continueInstance = bundle.getBoolean("continue_instance", false);
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "onDestroy");
        cancelCommentsRequest();
        closeCursor();
    }

    @Override
    public void onStop() {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "onStop");
        unregisterLoaderListener();
        if (this.view != null) {
            this.view.swapCursor(null);
        }
    }

    @Override
    public void pinMessage(Thing thing) {
        PostVisibility.unhidePost(this.context, thing);
    }

    @Override
    public void confirmDelete(Thing thing) {
        if (thing == null) {
            return;
        }
        if (this.moreRequest != null && StringUtils.equalsIgnoreCase(thing.get_id(), this.moreRequest.getParentId())) {
            LogUtils.logDebug("More cancelled");
            this.moreRequest.cancel();
            cancelMoreRequest();
        }
    }

    @Override
    public void showArchive(Thing thing) {
        if (this.post == null || !this.post.isLocked() || this.post.isMod()) {
            openEditFragment(getSelectedMessage(), thing);
        } else {
            ToastUtils.showToast(ResourceIdsOne.postLocked);
        }
    }

    @Override
    public String getTitle() {
        if(this.newCommentCount > 0 && SettingsSingleton.getInstance().getCached().commentsHighlightNew) {
            return " (+" + this.newCommentCount + ")";
        }
        return null;
    }

    @Override
    public String getFilter() {
        return this.commentId;
    }

    @Override
    public void showLabels(Thing thing) {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Comment clicked: " + thing);
        if (this.search) {
            DefaultInstanceHolder.getInstance().post(new TargetHolder(thing));
        } else if (SettingsSingleton.getSettings().commentsSingle) {
            if (thing.getChildCount() > 0) {
                expandSingle(thing);
            } else {
                collapseComment(thing);
            }
        } else if (this.selectedComment != null && this.selectedComment.equals(thing)) {
            setEmptyVisible(true);
        } else {
            selectCommentOnly(thing);
        }
    }

    @Override
    public boolean isOffline() {
        return this.clickedComment != null;
    }

    @Override
    public void showAttachments(Thing thing) {
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Comment long clicked: " + thing);
        if (this.search) {
            return;
        }
        if (SettingsSingleton.getSettings().commentsSingle) {
            if (this.selectedComment == null || !this.selectedComment.equals(thing)) {
                selectCommentOnly(thing);
                return;
            }
            setEmptyVisible(true);
        } else if (thing.getChildCount() > 0) {
            expandSingle(thing);
        } else {
            collapseComment(thing);
        }
    }

    @Override
    public boolean hasSelection() {
        return this.post != null && this.post.isArchived();
    }

    @Override
    public Cursor queryCursor() {
        return this.comments;
    }

    @Override
    public String getQuery() {
        return this.draftText;
    }

    @Override
    public CommentNavigator getAdapter() {
        return this.cache;
    }

    @Override
    public boolean isMultiSelect() {
        return this.post != null && this.post.isContestMode();
    }

    @Override
    public void clearSelection() {
        if (this.context == null) {
            return;
        }
        startCursorLoader();
    }

    @Override
    public String getSearchText() {
        return QueryFactory.joinWithUnderscore(this.postId, this.commentId);
    }

    @Override
    public void attachFiles(Pair[] links, Thing thing) {
        if (!allowLinkClick()) {
            LogUtils.logDebugTagged("CommentsPresenterImpl", "Bouncing link!");
            return;
        }
        LogUtils.logDebugTagged("CommentsPresenterImpl", "Opening link: " + thing);
        view.clearItems();
        // With no link pairs, the Thing is marked as viewed at once; with links, the marking is
        // delayed.
        if (links == null || links.length <= 0) {
            PostsHelper.markAsViewed(this.context, thing);
        } else {
            PostsHelper.markAsViewedDelayed(this.context, thing);
        }
        LinkOpener.openPost(this.context, links, thing);
    }
}
