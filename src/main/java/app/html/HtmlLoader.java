/*
 * Turns an HTML string into styled text in a SpanBuilder: parse() builds a new TagSoup Parser on
 * each call, gives it the one shared HTMLSchema and runs an HtmlSpanner over it. On any exception
 * it logs the error, calls builder.clear(), then appends a notice, a bold link-coloured line and
 * the raw HTML.
 */
package app.html;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;

import text.spans.SpanBuilder;
import app.ui.common.MonetColors;
import app.util2.LogUtils;

public abstract class HtmlLoader {
  private static final HTMLSchema schema = new HTMLSchema();

  public static void parse(SpanBuilder builder, ParseOptions parseOptions, String html) {
    Parser reader = new Parser();
    try {
      reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", schema);
      new HtmlSpanner(builder, parseOptions, html, reader).parse();
    } catch (Exception e) {
      LogUtils.logException(e);
      builder.clear();
      builder.append("Sync failed to parse this content\n");
      builder.appendWithSpans("Please show this to developer@mail.example\n\n",
        new ForegroundColorSpan(MonetColors.getLinkColor()), new StyleSpan(Typeface.BOLD));
      builder.append(html);
    }
  }
}
