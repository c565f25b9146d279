/*
 * Loads one page of a feed and writes the results into the content provider instead of passing
 * them to the listener. The feed can be a community or instance listing, a search, or a user
 * profile. The URL comes from the filter actor, the page held in the FeedState and the sort.
 * Parsing keeps posts, comments or both depending on the filter, may add a divider row first and
 * may sort by time, then inserts the rows and updates the FeedState counters. The constructor and
 * the parse step both change the same FeedState object.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.actor.Actor;
import app.db.SyncDbHelper;
import app.media.ImageCacheScheduler;
import app.network.AbstractLemmyRequest;
import app.parse.ContentParser;
import app.parse.ListValues;
import app.state.FeedState;
import app.util.VisitedHistory;
import app.util2.LogUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsFeedRequest extends AbstractLemmyRequest {
    /**
     * The filter decides the URL, which of posts and comments are kept, whether rows are sorted by
     * time, and the cache key the rows are stored under.
     */
    private final Actor filter;

    private final String sortValue;

    /**
     * When true, rows under the filter's cache key are cleared just before this page is inserted,
     * so the page replaces the feed instead of extending it.
     */
    private final boolean resetFeed;

    private final FeedState feedState;

    private final int feedId;

    public PostsFeedRequest(
            Context context,
            Object tag,
            Actor filter,
            String filterQuery,
            String sortValue,
            FeedState state,
            boolean resetFeed,
            boolean updateHistory,
            int feedId,
            Response.Listener<FeedState> listener,
            Response.ErrorListener errorListener
    ) {
        super(context,
                Method.GET,
                buildUrl(
                        filter,
                        state,
                        filterQuery,
                        sortValue
                ),
                listener,
                errorListener
        );

        this.feedState = state;
        this.filter = filter;
        this.resetFeed = resetFeed;
        this.sortValue = sortValue;
        this.feedId = feedId;

        // History is updated when the request is built, so the entry is added even if the request
        // later fails or is canceled.
        if (updateHistory) {
            VisitedHistory.addToHistory(filter);
        }

        setTag(tag);
        // These per-page flags are cleared before the request is queued, so values from the
        // previous page are not still visible while this page is in flight.
        state.insertedCount = 0;
        state.stagnant = false;
        state.allPostsHidden = false;
    }

    public static String buildUrl(Actor filter, FeedState state, String filterQuery, String sortValue) {
        StringBuilder sb = new StringBuilder();

        sb.append("https://");
        // An instance filter queries its own host; every other filter uses the signed-in account's
        // instance.
        if (filter.isInstance()) {
            sb.append(filter.getHost());
        } else {
            sb.append(AccountSingleton.getInstance().getLemmyInstance());
        }
        sb.append("/api/v3");
        // A search maps the feed name, ignoring case, to the API's type_ value. The actor ids
        // everything, subscribed and local map to a listing type, and any other actor id limits
        // the search to the filter's community id.
        if (filter.isSearch()) {
            sb.append("/search");

            sb.append("?q=");
            sb.append(URLEncoder.encode(filter.getLabel()));
            sb.append("&type_=");
            if (StringUtils.equalsIgnoreCase(filter.getSearchFeed(), "posts")) {
                sb.append("Posts");
            } else if (StringUtils.equalsIgnoreCase(filter.getSearchFeed(), "comments")) {
                sb.append("Comments");
            } else if (StringUtils.equalsIgnoreCase(filter.getSearchFeed(), "all")) {
                sb.append("All");
            }

            if (StringUtils.equalsIgnoreCase("everything", filter.getActorId())) {
                sb.append("&listingType=All");
            } else if (StringUtils.equalsIgnoreCase("subscribed", filter.getActorId())) {
                sb.append("&listingType=Subscribed");
            } else if (StringUtils.equalsIgnoreCase("local", filter.getActorId())) {
                sb.append("&listingType=Local");
            } else {
                sb.append("&community_id=");
                sb.append(filter.getRemoteId());
            }
        } else if (filter.isCommunity()) {
            // The instance check comes before the actor id checks, so an instance filter always
            // lists local posts. A community with remote id 5 gives /post/list?community_id=5.
            sb.append("/post/list");
            if (filter.isInstance()) {
                sb.append("?type_=Local");
            } else if (StringUtils.equalsIgnoreCase("everything", filter.getActorId())) {
                sb.append("?type_=All");
            } else if (StringUtils.equalsIgnoreCase("subscribed", filter.getActorId())) {
                sb.append("?type_=Subscribed");
            } else {
                sb.append("?community_id=");
                sb.append(filter.getRemoteId());
            }
        } else if (filter.isUser()) {
            sb.append("/user");
            sb.append("?person_id=");
            sb.append(filter.getRemoteId());
            // Any feed name containing Saved, matched case-sensitively, limits the user query to
            // saved items.
            if (filter.getFeed().contains("Saved")) {
                sb.append("&saved_only=true");
            }
        }

        if (filter.isUser()) {
            sb.append("&limit=50");
        } else {
            sb.append("&limit=25");
        }
        sb.append("&page=" + state.getPage());


        // Spaces are stripped, so a sort of Top Day is sent as TopDay. For community 5 on page 2,
        // the URL ends in /post/list?community_id=5&limit=25&page=2&sort=TopDay.
        sb.append("&sort=" + sortValue.replace(" ", ""));

        // filterQuery is appended after sort with only its spaces removed, so it must begin with
        // its own & separator.
        if (StringUtils.isNotEmpty(filterQuery)) {
            sb.append(filterQuery.replace(" ", ""));
        }

        return sb.toString();
    }

    /**
     * Comments are kept for searches of type comments or all, and for the user feeds overview,
     * comments, saved comments and saved; case is ignored.
     */
    boolean shouldLoadComments() {
        return (filter.isSearch() && StringUtils.equalsAnyIgnoreCase(filter.getSearchFeed(), "comments", "all")) ||
                (filter.isUser() && StringUtils.equalsAnyIgnoreCase(filter.getFeed(),  "overview", "comments", "saved comments", "saved"));
    }

    /**
     * Community feeds always keep posts. Searches and user feeds keep posts only for the matching
     * feed names, and all, overview and saved keep both posts and comments.
     */
    boolean shouldLoadPosts() {
        return filter.isCommunity() ||
                (filter.isSearch() && StringUtils.equalsAnyIgnoreCase(filter.getSearchFeed(), "posts", "all")) ||
                (filter.isUser() && StringUtils.equalsAnyIgnoreCase(filter.getFeed(),  "overview", "posts", "saved posts", "saved"));
    }

    /**
     * Only the mixed feeds (search all, user overview and user saved) are re-sorted, because posts
     * and comments arrive as two separate arrays and are appended in that order.
     */
    boolean shouldSortByTime() {
        return (filter.isSearch() && StringUtils.equalsAnyIgnoreCase(filter.getSearchFeed(), "all")) ||
                (filter.isUser() && StringUtils.equalsAnyIgnoreCase(filter.getFeed(),  "overview", "saved"));
    }

    @Override
    public Response<FeedState> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            JSONObject object = new JSONObject(jsonString);
            // The posts array is required in every response, even for comment-only feeds. The
            // comments array is optional and is read only when comments are wanted.
            JSONArray postsArray = object.getJSONArray("posts");
            JSONArray commentArray = object.optJSONArray("comments");

            ArrayList<ContentValues> updates = new ArrayList<>();
            ContentValues divider = null;
            // level is the number of pages already inserted for this FeedState and is incremented
            // after each insert below. The divider also depends on the postDividers setting, and
            // its _id comes from the current time.
            if (this.feedState.level > 0) {
                if (SettingsSingleton.getSettings().postDividers) {
                    // Divider row placed before every page after the first
                    divider = new ContentValues();
                    divider.put("_id", Long.toString(System.currentTimeMillis()));
                    divider.put("kind", 3);
                    divider.put("sync_type", 16);
                    divider.put("age", SyncDbHelper.formatTimestamp());
                    divider.put("over_18", 0);
                    divider.put("locked", 0);
                    divider.put("hidden", 0);
                    divider.put("level", this.feedState.level);
                    divider.put("likes", response.networkTimeMs);
                    updates.add(divider);
                }
            }

            if (shouldLoadPosts()) {
                for (int i = 0; i < postsArray.length(); i++) {
                    JSONObject postsObject = postsArray.getJSONObject(i);
                    ContentParser.addPost(postsObject, updates, this.filter);
                }
            }

            if (shouldLoadComments()) {
                for (int i = 0; i < commentArray.length(); i++) {
                    JSONObject commentObject = commentArray.getJSONObject(i);
                    ContentValues comment = ContentParser.parseComment(commentObject);
                    updates.add(comment);
                }
            }

            // Image caching is scheduled from the parsed rows before sorting and before the cancel
            // check, so it also runs for canceled requests.
            ImageCacheScheduler.cacheImages(this.feedId, updates);

            if (shouldSortByTime()) {
                // Newest first
                updates.sort(new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        ContentValues v1 = (ContentValues) o1;
                        ContentValues v2 = (ContentValues) o2;
                        // Rows without a timestamp, such as the divider, stay at the top.
                        Long t1 = v1.getAsLong("raw_timestamp");
                        Long t2 = v2.getAsLong("raw_timestamp");
                        long vv1 = t1 == null ? Long.MAX_VALUE : t1;
                        long vv2 = t2 == null ? Long.MAX_VALUE : t2;
                        // The order is descending: for timestamps 100 and 200, the row with 200
                        // compares as smaller and comes first.
                        if (vv1 < vv2) {
                            return 1;
                        } else if (vv1 == vv2) {
                            return 0;
                        }
                        return -1;
                    }
                });
            }

            // feedState.count + 1 is passed along with the cache key. After the insert, count
            // grows by the number of parsed rows, including the divider.
            ContentValues[] values = ListValues.buildListRows(updates, this.filter.cacheKey(), this.feedState.count + 1);
            // A canceled request writes nothing and leaves the counters unchanged, yet it still
            // returns success with the FeedState.
            if (!isCanceled()) {
                if (this.resetFeed) {
                    // Clearing happens before the insert so that the fresh page is not removed
                    // along with the old rows.
                    context.getContentResolver().update(LemmyProvider.CLEAR_URI, null, this.filter.cacheKey(), null);
                }
                // lastRequestDurationMs measures only the database insert; the network time is
                // copied from the response.
                long startInsertMs = System.currentTimeMillis();
                int insertedCount = context.getContentResolver().bulkInsert(LemmyProvider.MULTIPLE_POSTS_URI, values);
                long endInsertMs = System.currentTimeMillis();
                this.feedState.lastNetworkTimeMs = response.networkTimeMs;
                this.feedState.lastRequestDurationMs = endInsertMs - startInsertMs;
                this.feedState.count += updates.size();
                this.feedState.level += 1;

                LogUtils.logDebug("New count:  " + this.feedState.count);
                LogUtils.logDebug("Inserted:  " + insertedCount);
                this.feedState.insertedCount = insertedCount;
                // A page with no inserted rows is marked stagnant. When a divider was built, a
                // single inserted row also counts as stagnant, since that row can be the divider
                // alone.
                this.feedState.stagnant = insertedCount == 0;

                if (insertedCount == 1) {
                    if (divider != null) {
                        this.feedState.stagnant = true;
                    }
                }

                LogUtils.logDebug("Stagnant:  " + this.feedState.stagnant);

                // Here rows were built but the provider accepted none, for example 25 rows sent
                // and 0 inserted.
                if (insertedCount == 0 && values.length > 0) {
                    this.feedState.allPostsHidden = true;
                    LogUtils.logDebug("All posts were hidden: " + insertedCount + " - " + values.length);
                }

                // filtersBlocked is set when the server returned items in every wanted array but
                // parsing produced no rows. When neither posts nor comments are wanted, it keeps
                // its earlier value.
                if (shouldLoadPosts() && shouldLoadComments()) {
                    this.feedState.filtersBlocked = postsArray.length() > 0 && commentArray.length() > 0 && values.length == 0;
                } else if (shouldLoadPosts()) {
                    this.feedState.filtersBlocked = postsArray.length() > 0 && values.length == 0;
                } else if (shouldLoadComments()) {
                    this.feedState.filtersBlocked = commentArray.length() > 0 && values.length == 0;
                }

                LogUtils.logDebug("Filters blocked:  " + this.feedState.filtersBlocked);

                // Observers of the multiple-posts URI are notified once, after the insert and
                // after all counters are updated.
                context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
            }

            return Response.success(this.feedState, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException je) {
            // Only JSON errors become a ParseError; other exceptions from parsing or the provider
            // are not caught here.
            return Response.error(new ParseError(je));
        }
    }
}
