/*
 * Hands out 1-based number strings for link keys, and gives a key the same number as an equal key
 * seen before. Two keys are equal when their styles resolve to the same URL.
 */
package app.html;

import java.util.ArrayList;
import java.util.Objects;

import app.spans2.SpanCallback;
import app.spans.LinkSpan;

public class NumberedList extends ArrayList {
  public NumberedList() {

  }

  public String numberFor(Key key) {

    // contains and indexOf both scan the list with Key.equals; for keys A, B, then a key equal to
    // A, the calls return "1", "2", "1".
    if (this.contains(key)) {
      return Integer.toString(this.indexOf(key) + 1);
    } else {
      this.add(key);
      return Integer.toString(this.size());
    }
  }

  public static class Key {
    public Key(SpanCallback source, LinkSpan style) {
      this.source = source;
      this.style = style;
    }

    public SpanCallback source;
    public LinkSpan style;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;

      if (o == null || getClass() != o.getClass()) return false;

      Key key = (Key) o;
      return Objects.equals(style.resolveUrl(), key.style.resolveUrl());
    }

    @Override
    public int hashCode() {
      return Objects.hash(style);
    }
  }
}
