package app.spans;

import android.text.style.UnderlineSpan;

/**
 * Underlines a clickable label, such as a link's source or "View table", that LinkSpan only
 * colours.
 */
public class ClickSpan extends UnderlineSpan {
}
