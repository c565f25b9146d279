package app.state;

import java.io.Serializable;

/**
 * Paging state of one feed, handed to each PostsFeedRequest and returned by it. level counts the
 * pages already stored and count the list rows; the flags describe the last page loaded.
 */
public class FeedState implements Serializable {

    public int level;
    public int count;
    public int insertedCount;
    public boolean stagnant;
    public boolean allPostsHidden;
    public boolean filtersBlocked;
    public long lastNetworkTimeMs;
    public long lastRequestDurationMs;

    /**
     * The next page to request; Lemmy counts pages from 1, so an empty feed asks for page 1.
     */
    public int getPage() {
        return level + 1;
    }

    /**
     * Back to an empty feed, so the next request starts from page 1.
     */
    public void reset() {
        level = 0;
        count = 0;
        insertedCount = 0;
        stagnant = false;
        allPostsHidden = false;
        filtersBlocked = false;
        lastNetworkTimeMs = 0;
        lastRequestDurationMs = 0;
    }
}
