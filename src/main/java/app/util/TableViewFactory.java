/*
 * Renders HTML tables as native Android views. Jsoup parses the markup, and each table row becomes
 * a TableRow of HtmlTextView cells rendered with the standard parse options for the given item.
 * The rows go into one TableLayout, which is wrapped in a horizontal scroll view so wide tables
 * scroll sideways.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.db.entity.Thing;
import app.html.ParseOptions;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTextView;
import io.sellalio.lemmy_sync.ui.views.util.ConsumingHorizontalScrollView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class TableViewFactory {

    public static View buildTableView(Context context, String html, Thing contentItem) {
        // 4 dp converted to pixels, applied on all sides of every cell.
        int padding = (int) DensityUtils.dpToPx(4);
        TableRow.LayoutParams trParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        TableLayout table = new TableLayout(context);
        TableLayout.LayoutParams tl = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        table.setLayoutParams(tl);

        long st = System.currentTimeMillis();

        Document html_table;
        html_table = Jsoup.parse(html);

        // Every table in the document adds its rows to the same TableLayout, so several tables
        // stack as one grid.
        for (Element table2: html_table.select("table")) {
            Elements tableRows = table2.select("tr");
            for(int i = 0; i<tableRows.size(); i++)
            {
                TableRow row = new TableRow(context);
                row.setLayoutParams(trParams);
                // The first row of each table reads only th cells and later rows only td cells. A
                // td in the first row or a th further down is skipped, and a row with no matching
                // cells is added empty.
                if (i == 0){
                    Elements tableHeader = tableRows.get(i).select("th");

                    for (int j = 0; j<tableHeader.size();j++) {
                        HtmlTextView headerTextView = new HtmlTextView(context, 3, 5, 1);

                        row.addView(headerTextView);
                        // Each cell's inner HTML, not just its text, is rendered, so markup such
                        // as links inside a cell reaches HtmlTextView.
                        headerTextView.render(ParseOptions.standard().setItem(contentItem), tableHeader.get(j).html());
                        headerTextView.setPadding(padding,padding,padding,padding);

                    }

                }
                else {
                    Elements tableBody = tableRows.get(i).select("td");

                    for (int j = 0; j<tableBody.size();j++)
                    {
                        HtmlTextView bodyTextView = new HtmlTextView(context, 9, 5, 1);

                        row.addView(bodyTextView);
                        bodyTextView.render(ParseOptions.standard().setItem(contentItem),tableBody.get(j).html());
                        bodyTextView.setPadding(padding,padding,padding,padding);
                    }

                }
                table.addView(row);
            }
        }
        // With clip-to-padding off, content can draw into the padding area; the scroll bar and
        // overscroll effect are turned off.
        ConsumingHorizontalScrollView outerScrollView = new ConsumingHorizontalScrollView(context);
        outerScrollView.setClipToPadding(false);
        outerScrollView.addView(table);
        outerScrollView.setHorizontalScrollBarEnabled(false);
        outerScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return outerScrollView;
    }

}
