/*
 * Builds a flat, ordered list of comment rows (ContentValues) in which each reply follows its
 * parent. Level-0 rows are appended as they arrive. Deeper rows wait in pending until
 * insertPending or insertPendingFrom places them, level by level, by matching comment_path against
 * paths already in the list. addViewMoreItems runs after that and inserts marker rows wherever a
 * row's commentMoreCount exceeds the descendants actually present. Rows reaching these passes need
 * an integer level (and, for addViewMoreItems, commentMoreCount and sync_type) and a dotted
 * comment_path, since these are unboxed or split without null checks.
 */
package app.comments3;

import android.content.ContentValues;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;
import java.util.Collections;

import app.parse.ContentParser;
import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * The list itself holds rows in display order; every cast below assumes only ContentValues are
 * added.
 */
public class CommentTree extends ArrayList {
  /**
   * Holds non-root rows until an insert pass; each pass removes the rows it handles from here.
   */
  ArrayList pending = new ArrayList();

  /**
   * Returns the highest index whose comment_path contains path as a substring, or -1. A child's
   * path is its parent's path plus a dot and one more segment, so rows below a parent also contain
   * the parent's path. The hit is therefore the last row of that parent's block, and a new child
   * lands after earlier siblings and their replies.
   */
  private int findIndexByPath(String path) {
    for (int i = size() - 1; i >= 0; i--) {
      if (StringUtils.contains(((ContentValues)get(i)).getAsString("comment_path"), path)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Unboxes level, so a row without it throws a NullPointerException.
   */
  private int getLevel(ContentValues cv) {
    return cv.getAsInteger("level");
  }

  /**
   * Drops the last dot-separated segment: "0.12.34" gives "0.12". The path must contain a dot,
   * otherwise substring(0, -1) throws.
   */
  private String getParentPath(ContentValues cv) {
    String path = getPath(cv);
    return path.substring(0, StringUtils.lastIndexOf(path, "."));
  }

  private String getPath(ContentValues cv) {
    return cv.getAsString("comment_path");
  }

  public void insertPending() {
    int highestLevel = 0;
    for (int i = 0; i < pending.size(); i++) {
      highestLevel = Math.max(highestLevel, getLevel((ContentValues) pending.get(i)));
    }

    // Reversing and then walking from the end visits rows in their original order, while remove(i)
    // still drops the current row without skipping the next one.
    Collections.reverse(pending);

    // Levels rise from 1 so each parent is placed before its children search for it; addComment
    // never puts level-0 rows in pending. Both breaks stop the work once pending is empty.
    for (int level = 1; level <= highestLevel; level++) {
      for (int i = pending.size() - 1; i >= 0; i--) {
        ContentValues actual = (ContentValues) pending.get(i);
        if (getLevel(actual) == level) {
          pending.remove(i);
          // A row whose parent path matches nothing has already left pending and is not added
          // anywhere.
          insertAfterParent(actual);
        }

        if (pending.size() == 0) {
          break;
        }
      }

      if (pending.size() == 0) {
        break;
      }
    }
  }

  public void insertAfterParent(ContentValues cv) {
    int parentIndex = findIndexByPath(getParentPath(cv));
    if (parentIndex != -1) {
      add(parentIndex + 1, cv);
    }
  }

  /**
   * When the hide_piped setting is on, rows from one fixed user actor id are skipped.
   */
  public void addComment(ContentValues cv) {
    if (SettingsSingleton.getSettings().hide_piped && StringUtils
        .equals("https://feddit.rocks/u/PipedLinkBot", cv.getAsString("user_actor_id"))) {
      return;
    }

    int level = getLevel(cv);
    if (level == 0) {
      add(cv);
    } else {
      pending.add(cv);
    }
  }

  /**
   * Same filter as addComment, but rows of every level, 0 included, go to pending, so
   * insertPendingFrom can place them from any starting level.
   */
  public void addPending(ContentValues cv) {
    if (SettingsSingleton.getSettings().hide_piped && StringUtils
        .equals("https://feddit.rocks/u/PipedLinkBot", cv.getAsString("user_actor_id"))) {
      return;
    }

    pending.add(cv);
  }

  /**
   * With the flag set, a non-root row whose parent is missing is kept at the end instead of
   * dropped. For example, comment_path ".5" yields an empty parent path and is appended. Otherwise
   * level-0 rows are appended, and other rows go after the last row containing their parent path,
   * or nowhere if none matches.
   */
  public void addInOrder(ContentValues cv, boolean forceInsertIfMoreComments) {
    // Forced rows whose parent is not in the list are appended at the end.
    if (forceInsertIfMoreComments && getLevel(cv) != 0 && (StringUtils.isEmpty(getParentPath(cv))
        || findIndexByPath(getParentPath(cv)) == -1)) {
      add(cv);
      return;
    }

    if (getLevel(cv) == 0) {
      add(cv);
    } else {
      String parentPath = getParentPath(cv);

      if (StringUtils.isNotEmpty(parentPath)) {
        int index = findIndexByPath(parentPath);

        if (index != -1) {
          add(index + 1, cv);
        }
      }
    }
  }

  /**
   * For each row with sync_type 11 and a positive commentMoreCount, counts the following rows
   * whose comment_path contains that row's _id. A row with sync_type 12 counts as its own
   * commentMoreCount, any other row as 1. If the count falls short, a marker from
   * ContentParser.createMoreComments, with level + 1 and the shortfall, goes right after those
   * rows.
   */
  public void addViewMoreItems() {
    // Walks backwards so rows inserted after i do not shift rows still to be visited.
    for (int i = size() - 1; i >= 0; i--) {
      String cid = ((ContentValues) get(i)).getAsString("_id");
      String path = ((ContentValues) get(i)).getAsString("comment_path");
      int viewMoreLevel = ((ContentValues) get(i)).getAsInteger("level") + 1;
      int remaining = ((ContentValues) get(i)).getAsInteger("commentMoreCount");
      int syncType = ((ContentValues) get(i)).getAsInteger("sync_type");

      boolean insertViewMore = syncType == 11 && remaining > 0;

      if (insertViewMore) {
        int j = i + 1;
        if (j < size()) {
          int current = 0;
          for (; j < size(); j++) {
            String author = ((ContentValues) get(j)).getAsString("author");

            if (!StringUtils.contains(((ContentValues) get(j)).getAsString("comment_path"), cid)) {
              // Example: remaining 5, followed by two plain replies and one sync_type 12 row with
              // count 2, gives current 4, so a marker for 1 is inserted here.
              if (current < remaining) {
                add(j, ContentParser
                    .createMoreComments(cid, path, viewMoreLevel, remaining - current));
              }

              break;
            }

            int childSyncType = ((ContentValues) get(j)).getAsInteger("sync_type");

            if (childSyncType == 12) {
              current += ((ContentValues) get(j)).getAsInteger("commentMoreCount");
            } else {
              current++;
            }
          }

          // The scan ran off the end without meeting an unrelated row, so the marker is appended.
          if (j == size() && current < remaining) {
            add(j, ContentParser.createMoreComments(cid, path, viewMoreLevel, remaining - current));
          }
        } else {
          // The row is last in the list, so nothing follows and the marker carries the full count.
          add(j, ContentParser.createMoreComments(cid, path, viewMoreLevel, remaining));
        }
      }
    }
  }

  /**
   * Works like insertPending, but starts at level min and forces rows at exactly min through
   * addInOrder. The top rows of a subtree whose parent is absent are therefore appended in their
   * original order. Rows below min stay in pending.
   */
  public void insertPendingFrom(int min) {
    int max = 0;
    for (int i = 0; i < pending.size(); i++) {
      max = Math.max(max, getLevel((ContentValues) pending.get(i)));
    }

    LogUtils.logDebugTagged("COMMENT_LIST", "Lowest: " + min);
    LogUtils.logDebugTagged("COMMENT_LIST", "Highest: " + max);
    LogUtils.logDebugTagged("COMMENT_LIST", "View more size: " + pending.size());

    Collections.reverse(pending);

    for (int level = min; level <= max; level++) {
      LogUtils.logDebugTagged("COMMENT_LIST", "Checking level: " + level);
      for (int i = pending.size() - 1; i >= 0; i--) {
        LogUtils.logDebugTagged("COMMENT_LIST", "\tView more size: " + pending.size());
        LogUtils.logDebugTagged("COMMENT_LIST", "\tChecking comment at position: " + i);
        ContentValues actual = (ContentValues) pending.get(i);
        int l = getLevel(actual);
        if (l == level) {
          pending.remove(i);
          // Only level-min rows are forced; deeper rows rely on their parent being placed in an
          // earlier level pass.
          addInOrder(actual, l == min);
          LogUtils.logDebugTagged("COMMENT_LIST", "\tRemoved comment at level: " + l);
          LogUtils.logDebugTagged("COMMENT_LIST", "\tComment author: " + actual.getAsString("author"));
          LogUtils.logDebugTagged("COMMENT_LIST", "\tComment path: " + actual.getAsString("comment_path"));
          LogUtils.logDebugTagged("COMMENT_LIST", "\tForcing inserting: " + (l == min));
        }

        if (pending.size() == 0) {
          break;
        }
      }

      if (pending.size() == 0) {
        break;
      }
    }

    LogUtils.logDebug("all done");
  }
}
