/*
 * Indexes the rows of a comment cursor into per-category lists of row positions and lets a list
 * jump to the next or previous row in the category picked by the current mode. One pass in
 * indexComments fills the lists for the post author, the signed-in account, links, image links,
 * video links, author and keyword searches, top-level rows and new rows. Search matches are
 * computed only during indexing, so setAuthor or setKeyword must be followed by indexComments
 * before findNext, findPrevious or countForMode reflect them. Both finders rely on each list being
 * in ascending cursor order.
 */
package app.comments;

import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;

import app.db.entity.Thing;

import app.image.MarkdownUtils;
import app.image.ResourceIds;

import app.links.LinkClassifier;

import app.util2.ArrayUtils2;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class CommentNavigator implements Serializable {
    /**
     * Covers the same modes as listForMode except 3, which falls through to the exception like any
     * unknown mode.
     */
    public static int titleForMode(int mode) {
        if (mode == 1) {
            return ResourceIds.navigationMe;
        } else if (mode == 6) {
            return ResourceIds.navigationVideos;
        } else if (mode == 0) {
            return ResourceIds.navigationOp;
        } else if (mode == 5) {
            return ResourceIds.navigationImages;
        } else if (mode == 9) {
            return ResourceIds.navigationAuthor;
        } else if (mode == 10) {
            return ResourceIds.navigationKeyword;
        } else if (mode == 4) {
            return ResourceIds.navigationLinks;
        } else if (mode == 8) {
            return ResourceIds.navigationNewComments;
        } else if (mode == 7) {
            return ResourceIds.navigationThreads;
        } else {
            throw new RuntimeException("Unsupported mode");
        }
    }

    ArrayList<Integer> opIndices = new ArrayList<>();
    ArrayList<Integer> myIndices = new ArrayList<>();
    /**
     * indexComments adds nothing to this list, so within this class mode 3 always yields an empty
     * list.
     */
    ArrayList<Integer> gildedIndices = new ArrayList<>();
    ArrayList<Integer> linkIndices = new ArrayList<>();
    ArrayList<Integer> imageIndices = new ArrayList<>();
    ArrayList<Integer> videoIndices = new ArrayList<>();
    ArrayList<Integer> authorIndices = new ArrayList<>();
    ArrayList<Integer> keywordIndices = new ArrayList<>();
    ArrayList<Integer> threadIndices = new ArrayList<>();
    ArrayList<Integer> newIndices = new ArrayList<>();
    /**
     * Both queries are matched only while indexComments runs.
     */
    String authorQuery; // lowercased when set
    String keywordQuery; // lowercased when set

    /**
     * Defaults to mode 7, the top-level thread list.
     */
    int mode = 7;

    public CommentNavigator() {
    }

    /**
     * Leaves the author and keyword queries and the mode untouched.
     */
    public void clearAll() {
        opIndices.clear();
        myIndices.clear();
        gildedIndices.clear();
        linkIndices.clear();
        imageIndices.clear();
        videoIndices.clear();
        authorIndices.clear();
        keywordIndices.clear();
        threadIndices.clear();
        newIndices.clear();
    }

    /**
     * Does nothing for a null, closed or empty cursor, or for a null thing, in which case the old
     * lists stay as they were. Otherwise every list is cleared and rebuilt from this cursor. Rows
     * are visited in order, so each list ends up ascending.
     */
    public void indexComments(Cursor cursor, Thing thing) {
        if (cursor != null && !cursor.isClosed() && cursor.getCount() >= 1) {
            if (thing == null) {
                return;
            }

            clearAll();

            String author;
            int level;
            SpannableStringBuilder text;
            long startTime = System.currentTimeMillis();

            // position 0 is skipped
            for (int i = 1; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                author = cursor.getString(cursor.getColumnIndex("author"));

                text = null;
                boolean hasLinks = false;
                boolean isImage = false;
                boolean isYoutube = false;

                String body = cursor.getString(cursor.getColumnIndex("body_processed"));
                if (!TextUtils.isEmpty(body)) {
                    // The cast assumes htmlToTrimmedText returns a SpannableStringBuilder. The URL
                    // spans in the rendered text decide the link, image and video flags. An empty
                    // body leaves text null, and all three flags stay false.
                    text = (SpannableStringBuilder) MarkdownUtils.htmlToTrimmedText(body);
                    URLSpan[] urls = text.getSpans(0, text.length(), URLSpan.class);
                    hasLinks = !ArrayUtils2.isEmpty(urls);
                    // Image and video checks run only when at least one link exists, and each
                    // stops at its first match. For example, a body with one plain link and one
                    // image link sets hasLinks and isImage but not isYoutube.
                    if (hasLinks) {
                        for (URLSpan urlSpan : urls) {
                            if (LinkClassifier.isImageLink(urlSpan.getURL())) {
                                isImage = true;
                                break;
                            }
                        }

                        for (URLSpan urlSpan : urls) {
                            if (LinkClassifier.isYouTube(urlSpan.getURL())) {
                                isYoutube = true;
                                break;
                            }
                        }
                    }
                }

                level = cursor.getInt(cursor.getColumnIndex("level"));
                // Only a stored value of exactly 1 counts as new.
                boolean isNew = cursor.getInt(cursor.getColumnIndex("new_comment")) == 1;

                // A null author column never matches, because equalsIgnoreCase(null) returns
                // false. The thing's own author must not be null.
                if (thing.getAuthor().equalsIgnoreCase(author)) {
                    opIndices.add(i);
                }

                // Same null rule as above, compared against the signed-in account's title.
                if (AccountSingleton.getInstance().getTitle().equalsIgnoreCase(author)) {
                    myIndices.add(i);
                }

                if (hasLinks) {
                    linkIndices.add(i);
                }

                if (isImage) {
                    imageIndices.add(i);
                }

                if (isYoutube) {
                    videoIndices.add(i);
                }

                // The query is already lowercased, and the comparison ignores case anyway. A null
                // query never matches.
                if (!TextUtils.isEmpty(author) && author.equalsIgnoreCase(authorQuery)) {
                    authorIndices.add(i);
                }

                // This is a substring test on the English-lowercased plain text, so the keyword
                // "cat" matches a comment reading "Concatenate". Rows with no rendered text are
                // never keyword hits.
                if (!TextUtils.isEmpty(keywordQuery) && text != null && text.length() > 0 && text.toString().toLowerCase(Locale.ENGLISH).contains(keywordQuery)) {
                    keywordIndices.add(i);
                }

                // Level 0 rows are the roots of threads.
                if (level == 0) {
                    threadIndices.add(i);
                }

                if (isNew) {
                    newIndices.add(i);
                }
            }

            // Logs the elapsed milliseconds of the pass and the size of each list.
            LogUtils.logDebugTagged("CommentNavigation", "Search time: " + (System.currentTimeMillis() - startTime));
            LogUtils.logDebugTagged("CommentNavigation", "OP instances: " + opIndices.size());
            LogUtils.logDebugTagged("CommentNavigation", "Me instances: " + myIndices.size());
            LogUtils.logDebugTagged("CommentNavigation", "Gilded instances: " + gildedIndices.size());
            LogUtils.logDebugTagged("CommentNavigation", "Links: " + linkIndices.size());
            LogUtils.logDebugTagged("CommentNavigation", "Images: " + imageIndices.size());
            LogUtils.logDebugTagged("CommentNavigation", "Videos: " + videoIndices.size());
            LogUtils.logDebugTagged("CommentNavigation", "Search author instances: " + authorIndices.size());
            LogUtils.logDebugTagged("CommentNavigation", "Search keyword instances: " + keywordIndices.size());
            LogUtils.logDebugTagged("CommentNavigation", "Threads: " + threadIndices.size());
            LogUtils.logDebugTagged("CommentNavigation", "New comments: " + newIndices.size());
        }
    }

    /**
     * Throws UnsupportedModeException for any mode listForMode does not know.
     */
    public int countForMode(int mode) {
        ArrayList list = listForMode(mode);
        return list.size();
    }

    public int getMode() {
        return mode;
    }

    public int getModeTitle() {
        return titleForMode(getMode());
    }

    /**
     * Returns the live field, not a copy, so a caller that changes the list changes the index
     * itself.
     */
    protected ArrayList<Integer> listForMode(int mode) {
        ArrayList<Integer> list;

        if (0 == mode) {
            list = opIndices;
        } else if (1 == mode) {
            list = myIndices;
        } else if (3 == mode) {
            list = gildedIndices;
        } else if (5 == mode) {
            list = imageIndices;
        } else if (6 == mode) {
            list = videoIndices;
        } else if (9 == mode) {
            list = authorIndices;
        } else if (10 == mode) {
            list = keywordIndices;
        } else if (4 == mode) {
            list = linkIndices;
        } else if (7 == mode) {
            list = threadIndices;
        } else if (8 == mode) {
            list = newIndices;
        } else {
            throw new UnsupportedModeException(mode);
        }

        return list;
    }

    /**
     * Returns the first stored position strictly greater than firstVisibleItem, or -1. With
     * positions [3, 8, 15], a first visible item of 8 gives 15, and 20 gives -1. The early return
     * is correct only because the list is ascending.
     */
    public int findNext(int firstVisibleItem) {
        ArrayList<Integer> indices = listForMode(getMode());

        LogUtils.logDebugTagged("CommentNavigation", "First visible: " + firstVisibleItem);

        for (Integer i : indices) {
            LogUtils.logDebugTagged("CommentNavigation", "Checking: " + i);
            if (firstVisibleItem < i) {
                LogUtils.logDebugTagged("CommentNavigation", "Found next: " + i);
                return i;
            }
        }

        return -1;
    }

    /**
     * Walks the list backwards and returns the largest stored position strictly less than
     * firstVisibleItem, or -1. With [3, 8, 15], 8 gives 3, and 3 gives -1.
     */
    public int findPrevious(int firstVisibleItem) {
        ArrayList<Integer> indices = listForMode(getMode());

        LogUtils.logDebugTagged("CommentNavigation", "Total: " + indices.size());
        LogUtils.logDebugTagged("CommentNavigation", "First visible: " + firstVisibleItem);

        Integer previousIdx;
        for (int i = indices.size() - 1; i >= 0; i--) {
            previousIdx = indices.get(i);
            LogUtils.logDebugTagged("CommentNavigation", "Checking: " + previousIdx);
            if (firstVisibleItem > previousIdx) {
                LogUtils.logDebugTagged("CommentNavigation", "Found previous: " + previousIdx);
                return previousIdx;
            }
        }

        LogUtils.logDebugTagged("CommentNavigation", "Failed to find previous");
        return -1;
    }

    /**
     * Returns the live list, so changes made by the caller affect thread navigation.
     */
    public ArrayList<Integer> getThreadIndices() {
        return threadIndices;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Clearing keywordQuery keeps only the author search active, whereas setKeyword leaves any
     * author query in place.
     */
    public void setAuthor(String authorQuery) {
        keywordQuery = null;
        this.authorQuery = authorQuery;

        if (!TextUtils.isEmpty(this.authorQuery)) {
            // The value is lowercased and then trimmed. A null or empty value is stored as it is
            // and matches nothing.
            this.authorQuery = this.authorQuery.toLowerCase(Locale.ENGLISH).trim();
        }

        // Logs the raw argument, not the normalised value.
        LogUtils.logDebugTagged("CommentNavigation", "Setting author: " + authorQuery);
    }

    public void setKeyword(String keywordQuery) {
        this.keywordQuery = keywordQuery;

        if (!TextUtils.isEmpty(this.keywordQuery)) {
            // The normalisation matches that in setAuthor, so keyword hits are tested against
            // lowercase text.
            this.keywordQuery = this.keywordQuery.toLowerCase(Locale.ENGLISH).trim();
        }

        LogUtils.logDebugTagged("CommentNavigation", "Setting keyword: " + keywordQuery);
    }

    /**
     * Thrown by listForMode, with the rejected mode included in the message.
     */
    static class UnsupportedModeException extends RuntimeException {
        public UnsupportedModeException(int mode) {
            super("Unsupported mode: " + mode);
        }
    }
}
