// Stand-in for the indicator-fast-scroll library, which the package registry does not serve.
// Only the members that the app calls are here. An indicator is one entry of the fast scroller's
// strip; the app only uses text indicators.
package com.reddit.indicatorfastscroll;

import java.util.Objects;

public abstract class FastScrollItemIndicator {

    FastScrollItemIndicator() {
    }

    /** A letter or short text shown in the strip. Equal texts make one entry. */
    public static final class Text extends FastScrollItemIndicator {
        public final String text;

        public Text(String text) {
            this.text = text;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Text && Objects.equals(text, ((Text) o).text);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(text);
        }
    }
}
