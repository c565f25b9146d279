/*
 * Carries parse settings: an index, an item and four flags, with three preset factories and
 * setters that return this so calls can be chained.
 */
package app.html;

import app.db.entity.Thing;

public class ParseOptions {
  public int index;
  public Thing item;
  public boolean enabled = true;
  public boolean visible = true;
  public boolean expanded = true;
  public boolean pinned = false;

  /**
   * Keeps the field defaults: enabled, visible and expanded true, pinned false, index 0 and item
   * null.
   */
  public ParseOptions() {
  }

  public ParseOptions(boolean enabled, boolean visible, boolean expanded, boolean pinned) {
    this.enabled = enabled;
    this.visible = visible;
    this.expanded = expanded;
    this.pinned = pinned;
  }

  public static ParseOptions empty() {
    return new ParseOptions(false, false, false, false);
  }

  /**
   * Of the presets, only standard() turns on enabled and expanded, and none of them turns on
   * visible.
   */
  public static ParseOptions standard() {
    return new ParseOptions(true, false, true, false);
  }

  public static ParseOptions pinnedOnly() {
    return new ParseOptions(false, false, false, true);
  }

  public ParseOptions setIndex(int index) {
    this.index = index;
    return this;
  }

  public ParseOptions setItem(Thing item) {
    this.item = item;
    return this;
  }
}
