/*
 * Keeps an in-memory, most-recent-first list of at most 15 viewed posts, shared across the process
 * and not persisted.
 */
package app.util;

import java.util.ArrayList;

import app.db.entity.Thing;
import org.apache.commons.lang3.ObjectUtils;

public abstract class RecentlyViewedPosts {
  static ArrayList recentEntries = new ArrayList<Entry>();

  public static class Entry {
    public String community;
    public String permalink;
    public String id;
    public String title;

    public Entry(Thing thing) {
      this.id = thing.get_id();
      this.community = thing.getSubreddit2();
      this.title = thing.getTitleRaw();
      this.permalink = thing.getPermalink();
    }

    /**
     * Two entries match when their ids are equal, two null ids included; contains and remove rely
     * on this.
     */
    @Override
    public boolean equals(Object o) {
      if (o instanceof Entry) {
        return ObjectUtils.equals(id, ((Entry) o).id);
      } else {
        return super.equals(o);
      }
    }
  }

  public static void add(Thing thing) {
    if (thing == null) {
      return;
    }

    Entry entry = new Entry(thing);

    // A revisited post moves to the front instead of being duplicated. Example: with 15 entries, a
    // new post makes 16 and the last, oldest entry is dropped, while a repeat post keeps the count
    // at 15.
    if (recentEntries.contains(entry)) {
      recentEntries.remove(entry);
    }

    recentEntries.add(0, entry);

    if (recentEntries.size() > 15) {
      recentEntries.remove(recentEntries.size() - 1);
    }
  }

  public static void clear() {
    recentEntries.clear();
  }

  public static ArrayList<Entry> getEntries() {
    return recentEntries;
  }
}
