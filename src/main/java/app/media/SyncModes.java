/*
 * Maps integer post and sync modes to RecyclerView view holders and to one another, and classifies
 * a post's JSON into a numeric type from its link and body text. The toGroupMode, toColumnMode,
 * toListMode and toCardMode methods convert a mode, and each create…ViewHolder factory builds the
 * holder for a mode within one layout. The mappers and factories throw UnsupportedSyncException
 * for any mode outside their switch rather than falling back to a default. getPostType and
 * getPostTypeForMode run the same ordered classification chain, so the first matching check
 * decides the type. The class keeps no state.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import postcards.CardPreviewHolder;
import postcards.ThumbnailCardHolder;
import postcards.TableCardHolder;

import app.post.PostViewHolder;

import java.util.Locale;

import app.util2.StringChecks2;
import app.util2.HtmlDecoder;

import org.json.JSONObject;

import app.comments.holders.SimpleViewHolder;
import app.comments2.MessageActions;
import app.links.LinkClassifier;
import app.links2.LinkParser;
import app.slide.PostSlideHolder;
import app.ui.simpleswipe.SimpleSwipeHolder;
import datasaver.DataSavingUtils;
import paging.PageViewHolder;

public abstract class SyncModes {

    /**
     * Unchecked exception thrown by every mapper and factory here when a mode is not handled; both
     * constructors put the same message prefix before the mode.
     */
    public static final class UnsupportedSyncException extends RuntimeException {
        public UnsupportedSyncException(String mode) {
            super("Unsupported Sync Type: " + mode);
        }

        public UnsupportedSyncException(int mode) {
            super("Unsupported Sync Type: " + mode);
        }
    }

    /**
     * Only 11, 12 and 16 count as non-standard; any other value returns true, including values
     * that no other method here accepts.
     */
    public static boolean isStandardMode(int postsMode) {
        switch (postsMode) {

            case 11:
            case 12:
            case 16:
                return false;
        }

        return true;
    }

    /**
     * Picks the holder from postsMode and passes mod_queue_mode through unchanged to every holder
     * except the PageViewHolder used for mode 16.
     */
    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, MessageActions callback, int postsMode, int mod_queue_mode) {
        // Aggressive data saving is checked first and replaces the holder for modes 1, 3 and 6
        // with the thumbnail holder; mode 2 keeps its table holder, and 11 and 16 are unaffected.
        if (DataSavingUtils.isAggressiveDataSaving() && (postsMode == 1 || postsMode == 3 || postsMode == 6)) {
            return ThumbnailCardHolder.create(context, parent, callback, mod_queue_mode);
        }

        if (postsMode == 1) {
            return CardPreviewHolder.create(context, parent, callback, mod_queue_mode);
        } else if (postsMode == 2) {
            return TableCardHolder.create(context, parent, callback, mod_queue_mode);
        } else if (postsMode == 3 || postsMode == 6) {
            return ThumbnailCardHolder.create(context, parent, callback, mod_queue_mode);
        } else if (postsMode == 11) {
            return SimpleViewHolder.create(context, parent, callback, mod_queue_mode);
        } else if (postsMode == 16) {
            return PageViewHolder.create(context, parent);
        } else {
            // Modes such as 4, 5 or 12 reach this branch and throw.
            throw new SyncModes.UnsupportedSyncException(postsMode);
        }
    }

    /**
     * Collapses related modes into one representative: 7 returns 1, 5 returns 2 and 6 returns 3,
     * while 11 and 16 map to themselves. 8, 12 and any other value throw.
     */
    public static int toGroupMode(int mode) {
        switch (mode) {
            case 1:
            case 4:
            case 7:
            case 9:
            case 10:
                return 1;

            case 2:
            case 5:
                return 2;

            case 3:
            case 6:
                return 3;

            case 11:
                return 11;

            case 16:
                return 16;

            default:
                throw new SyncModes.UnsupportedSyncException("Unsupported mode: " + mode);
        }
    }

    /**
     * Unlike toGroupMode, this folds 2 and 3 into 1 and rejects 5, so toColumnMode(5) throws while
     * toGroupMode(5) returns 2.
     */
    public static int toColumnMode(int mode) {
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:
                return 1;

            case 11:
                return 11;

            case 16:
                return 16;

            default:
                throw new SyncModes.UnsupportedSyncException("Unsupported mode: " + mode);
        }
    }

    /**
     * Accepts and returns exactly the same values as toColumnMode.
     */
    public static int toListMode(int mode) {
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:
                return 1;

            case 11:
                return 11;

            case 16:
                return 16;

            default:
                throw new SyncModes.UnsupportedSyncException("Unsupported mode: " + mode);
        }
    }

    /**
     * Accepts the same inputs as toGroupMode (1 to 7, 9, 10, 11 and 16) but sends every one except
     * 11 and 16 to 3.
     */
    public static int toCardMode(int mode) {
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
                return 3;

            case 11:
                return 11;

            case 16:
                return 16;

            default:
                throw new SyncModes.UnsupportedSyncException("Unsupported mode: " + mode);
        }
    }

    /**
     * Narrower than createViewHolder: only 3, 11 and 16 are accepted, mode 3 gets PostViewHolder,
     * and there is no data-saving override.
     */
    public static RecyclerView.ViewHolder createDefaultViewHolder(Context context, ViewGroup parent, MessageActions callback, int postsMode, int mod_queue_mode) {
        if (postsMode == 3) {
            return PostViewHolder.create(context, parent, callback, mod_queue_mode);
        } else if (postsMode == 11) {
            return SimpleViewHolder.create(context, parent, callback, mod_queue_mode);
        } else if (postsMode == 16) {
            return PageViewHolder.create(context, parent);
        } else {
            throw new SyncModes.UnsupportedSyncException(postsMode);
        }
    }

    /**
     * The checks run in a fixed order, so a URL matching several tests gets the earliest result.
     * For example, a link ending in .gifv that none of the first four checks claims returns 4.
     */
    public static int getPostType(JSONObject jsonObject) {
        String id = jsonObject.optString("id");
        String url = HtmlDecoder.decode(jsonObject.optString("url"));
        // optString gives an empty string for a missing key, so trim always has a value to work on
        // and a missing selftext becomes an empty body.
        String body = jsonObject.optString("selftext").trim();
        String subredditName = jsonObject.optString("subreddit");

        if (LinkClassifier.isTwitterVideo(url)) {
            return 3;
        } else if (!StringChecks2.isEmpty(url) && url.contains("imgur.com/gallery/xIolo")) {
            return 1;
        } else if (LinkParser.isImgurAlbum(url) || LinkParser.isMultiLink(url)) {
            return 6;
        } else if (LinkClassifier.isYouTube(url)) {
            return 1;
        } else if (url.endsWith(".gif") || url.endsWith(".gifv")) {
            return 4;
        } else if (LinkClassifier.isStreamable(url)) {
            return 4;
        } else if (LinkClassifier.isGfycat(url)) {
            return 4;
        } else if (LinkClassifier.isMixtape(url))  {
            return 3;
        } else if (LinkClassifier.isImageLink(url)) {
            return 1;
        } else {
            // Fallback for links that no classifier claimed; this prefix is the post's own
            // comments page, built from the subreddit and id, so links to the post itself can be
            // told apart from external links.
            String remove = "https://www.reddit.com/r/" + subredditName + "/comments/" + id;

            // Both sides are lowercased with Locale.ENGLISH, so the comparison ignores case and
            // does not depend on the device locale. A non-empty URL that points anywhere else
            // returns 3.
            if (!TextUtils.isEmpty(url) && !url.toLowerCase(Locale.ENGLISH).startsWith(remove.toLowerCase(Locale.ENGLISH))) {
                return 3;
            } else if (!TextUtils.isEmpty(body)) {
                return 2;
            } else if (TextUtils.isEmpty(body) && !TextUtils.isEmpty(url) && url.toLowerCase(Locale.ENGLISH).startsWith(remove.toLowerCase(Locale.ENGLISH))) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    /**
     * Modes 1 and 9 return the fixed types 11 and 12 without reading the JSON. Only mode 3 runs
     * the classification, which repeats getPostType step for step, so an edit to one chain has to
     * be copied to the other to keep their results equal; any other mode throws.
     */
    public static int getPostTypeForMode(JSONObject jsonObject, int postsMode) {
        if (postsMode == 1) {
            return 11;
        } else if (postsMode == 9) {
            return 12;
        } else if (postsMode != 3) {
            throw new SyncModes.UnsupportedSyncException(postsMode);
        }

        String id = jsonObject.optString("id");
        String url = HtmlDecoder.decode(jsonObject.optString("url"));
        String body = jsonObject.optString("selftext").trim();
        String subredditName = jsonObject.optString("subreddit");

        if (LinkClassifier.isTwitterVideo(url)) {
            return 3;
        } else if (!StringChecks2.isEmpty(url) && url.contains("imgur.com/gallery/xIolo")) {
            return 1;
        } else if (LinkParser.isImgurAlbum(url) || LinkParser.isMultiLink(url)) {
            return 6;
        } else if (LinkClassifier.isYouTube(url)) {
            return 1;
        } else if (url.endsWith(".gif") || url.endsWith(".gifv")) {
            return 4;
        } else if (LinkClassifier.isStreamable(url)) {
            return 4;
        } else if (LinkClassifier.isGfycat(url)) {
            return 4;
        } else if (LinkClassifier.isMixtape(url))  {
            return 3;
        } else if (LinkClassifier.isImageLink(url)) {
            return 1;
        } else {
            String remove = "https://www.reddit.com/r/" + subredditName + "/comments/" + id;

            if (!TextUtils.isEmpty(url) && !url.toLowerCase(Locale.ENGLISH).startsWith(remove.toLowerCase(Locale.ENGLISH))) {
                return 3;
            } else if (!TextUtils.isEmpty(body)) {
                return 2;
            } else if (TextUtils.isEmpty(body) && !TextUtils.isEmpty(url) && url.toLowerCase(Locale.ENGLISH).startsWith(remove.toLowerCase(Locale.ENGLISH))) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    /**
     * Every accepted mode except 11 and 16 shares one slide holder, which takes no mod-queue
     * value; 5 is not listed and throws.
     */
    public static RecyclerView.ViewHolder createFeedViewHolder(Context context, ViewGroup parent, MessageActions callback, int syncType) {
        switch (syncType) {

            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:
                return PostSlideHolder.create(context, parent, callback);

            case 11:
                return SimpleViewHolder.create(context, parent, callback, 5);

            case 16:
                return PageViewHolder.create(context, parent);

            default:
                throw new SyncModes.UnsupportedSyncException(syncType);
        }
    }

    public static RecyclerView.ViewHolder createCompactViewHolder(Context context, ViewGroup parent, MessageActions callback, int syncType) {
        switch (syncType) {

            // Modes 1 to 4, 6, 7, 9 and 10 have no return of their own and fall through to the
            // case 11 branch, so all of them get the same swipe holder.
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:

            case 11:
                return SimpleSwipeHolder.create(context, parent, callback, 8);

            case 16:
                return PageViewHolder.create(context, parent);

            default:
                throw new SyncModes.UnsupportedSyncException(syncType);
        }
    }

    /**
     * True for exactly the modes that toGroupMode sends to 1; every other value, including 11 and
     * 16, gives false.
     */
    public static boolean isTextMode(int inboxType) {
        switch (inboxType) {

            case 1:
            case 4:
            case 7:
            case 9:
            case 10:
                return true;

            default:
                return false;
        }
    }

    /**
     * Mode 3 uses the ThumbnailCardHolder from app.ui.cards, written fully qualified because the
     * imported postcards ThumbnailCardHolder has the same simple name.
     */
    public static RecyclerView.ViewHolder createSearchViewHolder(Context context, ViewGroup parent, MessageActions callback, int syncType) {
        if (syncType == 3) {
            return app.ui.cards.ThumbnailCardHolder.create(context, parent, callback, 3);
        } else if (syncType == 11) {
            return SimpleViewHolder.create(context, parent, callback, 3);
        } else if (syncType == 16) {
            return PageViewHolder.create(context, parent);
        } else {
            throw new SyncModes.UnsupportedSyncException(syncType);
        }
    }
}
