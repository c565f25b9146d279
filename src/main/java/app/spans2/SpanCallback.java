package app.spans2;

/**
 * Marks the spans that HtmlSpanner may defer and number as a list entry: links and the image
 * spans. Nothing is called through it; NumberedList.Key only carries the span back to the builder.
 */
public interface SpanCallback {
}
