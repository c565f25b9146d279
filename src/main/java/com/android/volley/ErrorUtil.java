/*
 * Builds a scrollable two-column table that describes a Volley error, logging each detail as it
 * goes. Rows cover the error class, message, network time and cause. When a network response
 * exists, they also cover its body, status code, not-modified flag and each header. A row with an
 * empty value acts as a bold section heading. Tapping a row that has a value opens a dialog: HTML
 * values render in a WebView, and other values are shown as text with a copy button.
 */
package com.android.volley;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.DensityUtils;
import app.image.ResourceIdsOne;
import app.ui.common.ToastUtils;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import java.util.Map;

public final class ErrorUtil {

    private ErrorUtil() {}

    static final String TAG = "ErrorUtil";

    public static ScrollView getErrorView(final Context context, VolleyError error) {
        LogUtils.logDebugTagged(TAG, "Error: " + error);
        ScrollView scrollView = new ScrollView(context);
        TableLayout tableLayout = new TableLayout(context);
        // Column 1 holds the values; making it shrinkable lets long values narrow instead of
        // pushing the table past the screen width.
        tableLayout.setColumnShrinkable(1, true);
        tableLayout.setPadding(
                (int) DensityUtils.dp(24), (int) DensityUtils.dp(10),
                (int) DensityUtils.dp(24), (int) DensityUtils.dp(20)
        );
        // A null value makes this a bold heading row with no click handler.
        tableLayout.addView(getRow(context, error, "Volley Error", null));
        tableLayout.addView(getRow(context, error, "Error class", error.getClass().getSimpleName()));
        // The message row appears only for a non-empty message; the network time row below is
        // always added.
        if (!StringChecks2.isEmpty(error.getMessage())) {
            LogUtils.logDebugTagged(TAG, "Message: " + error.getMessage());
            tableLayout.addView(getRow(context, error, "Message", error.getMessage()));
        }
        LogUtils.logDebugTagged(TAG, "Network time: " + error.getNetworkTimeMs() + " ms");
        tableLayout.addView(getRow(context, error, "Network time", error.getNetworkTimeMs() + " ms"));
        if (error.getCause() != null) {
            LogUtils.logDebugTagged(TAG, "Error cause" + error.getCause().getClass().getSimpleName());
            tableLayout.addView(getRow(context, error, "Error cause", error.getCause().getClass().getSimpleName()));
        }
        if (error.networkResponse != null) {
            LogUtils.logDebugTagged(TAG, "Network response");
            LogUtils.logDebugTagged(TAG, "Message" + new String(error.networkResponse.data));
            LogUtils.logDebugTagged(TAG, "Status code" + Integer.toString(error.networkResponse.statusCode));
            LogUtils.logDebugTagged(TAG, "Not modified" + Boolean.toString(error.networkResponse.notModified));
            tableLayout.addView(getRow(context, error, "Network response", null));
            // The body bytes are decoded with the platform default charset.
            tableLayout.addView(getRow(context, error, "Message", new String(error.networkResponse.data)));
            tableLayout.addView(getRow(context, error, "Status code", Integer.toString(error.networkResponse.statusCode)));
            tableLayout.addView(getRow(context, error, "Not modified", Boolean.toString(error.networkResponse.notModified)));
            if (error.networkResponse.headers != null) {
                tableLayout.addView(getRow(context, error, "Headers", null));
                Map<String, String> headers = error.networkResponse.headers;
                // Adds one row per header in the map's iteration order, reading each value back by
                // its key.
                for (String s : headers.keySet()) {
                    tableLayout.addView(getRow(context, error, s, headers.get(s)));
                }
            }
        }
        scrollView.addView(tableLayout);
        return scrollView;
    }

    private static TableRow getRow(final Context context, VolleyError error,
                                   final String first, final String second) {
        TableRow tableRow = new TableRow(context);
        tableRow.setPadding(0, (int) DensityUtils.dp(8), 0, 0);
        TextView textView1 = new TextView(context);
        // Both cells use 10dip text.
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView1.setText(first);
        tableRow.addView(textView1, 0);
        // A null or empty value marks a heading: the label turns bold and the row's top padding
        // becomes 16dp, replacing the 8dp set above.
        if (StringChecks2.isEmpty(second)) {
            textView1.setTypeface(Typeface.DEFAULT_BOLD);
            tableRow.setPadding(0, (int) DensityUtils.dp(16), 0, 0);
        }
        // The value cell is added even for headings, just without text.
        TextView textView2 = new TextView(context);
        // Single line with an end ellipsis, so the full value is only visible in the dialog.
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView2.setHorizontallyScrolling(false);
        textView2.setSingleLine();
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView2.setText(second);
        textView2.setPadding((int) DensityUtils.dp(20), 0, 0, 0);
        // Only rows with a value get a click listener.
        if (!StringChecks2.isEmpty(second)) {
            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Any value that contains "<html" anywhere is rendered as a page; the match is
                    // case-sensitive.
                    if (second.contains("<html")) {
                        WebView webView = new WebView(context);
                        webView.loadData(second, "text/html; charset=UTF-8", null);
                        new AlertDialog.Builder(context)
                                .setTitle(first + ": Webpage detected")
                                .setView(webView)
                                .setNegativeButton("Dismiss", null)
                                .create().show();
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle(first)
                                .setMessage(second)
                                .setNegativeButton("Dismiss", null)
                                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        // Copies the raw value as plain text, then confirms with a
                                        // toast.
                                        ClipboardManager clipboardManager = (ClipboardManager)
                                                context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        clipboardManager.setPrimaryClip(ClipData.newPlainText("reddit sync link", second));
                                        ToastUtils.showToast(ResourceIdsOne.COPIED_TO_CLIPBOARD);
                                    }
                                }).create().show();
                    }
                }
            });
        }
        tableRow.addView(textView2, 1);
        return tableRow;
    }

}
