/*
 * Measures drawer views once at construction by inflating them and measuring their natural size.
 * It then computes how tall a footer must be to fill the space left under the rows.
 * DrawerListManager supplies the header and row counts and the footer flag, and a caller supplies
 * the visible height. computeFooterHeight uses whatever values are set when it runs.
 */
package app.drawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.ui.sidebar.NavigationDrawerViewHolder;
import app.util.DensityUtils;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

public final class DrawerMeasurements {
    int headerHeight;
    int footerHeight;
    int searchBoxHeight;
    int headerRowHeight;
    int rowHeight;
    int headerCount;
    int rowCount;
    int visibleHeight;
    boolean footerRequired;

    public DrawerMeasurements(Context context) {
        measureViews(context);
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec in both directions, so each view reports its
     * natural size.
     */
    private void measureViews(Context context) {
        RecyclerView.ViewHolder footerViewHolder = HeaderAdapter.HeaderViewHolder.create(context, null);
        footerViewHolder.itemView.measure(0, 0);
        footerHeight = footerViewHolder.itemView.getMeasuredHeight();

        RecyclerView.ViewHolder headerViewHolder = NavigationDrawerViewHolder.create(context, null);
        headerViewHolder.itemView.measure(0, 0);
        headerHeight = headerViewHolder.itemView.getMeasuredHeight();
        LogUtils.logDebugTagged("DRAWER", "Header height: " + headerHeight);

        // The search box is read from the header view measured just above, so this must follow
        // that measure call.
        searchBoxHeight = ((ViewGroup) headerViewHolder.itemView.findViewById(ViewIds.searchBox)).getMeasuredHeight();
        LogUtils.logDebugTagged("DRAWER", "Search box height: " + searchBoxHeight);

        ViewGroup headerContainer = (ViewGroup) View.inflate(context, AppResourceIdsM.drawerHeaderRowLayout, null);
        BaseTextView labelText = headerContainer.findViewById(ViewIds.headerTitle);
        // Sample text gives the title a line of text, so the row is measured at its real height.
        labelText.setText("Test");
        headerContainer.measure(0, 0);
        LogUtils.logDebugTagged("DRAWER", "Header row height: " + headerContainer.getMeasuredHeight());
        headerRowHeight = headerContainer.getMeasuredHeight();

        ViewGroup rowContainer = (ViewGroup) View.inflate(context, AppResourceIdsM.drawerRowLayout, null);
        rowContainer.measure(0, 0);
        LogUtils.logDebugTagged("DRAWER", "Row height: " + rowContainer.getMeasuredHeight());
        rowHeight = rowContainer.getMeasuredHeight();

        // visibleHeight is still 0 here, since only setVisibleHeight assigns it.
        LogUtils.logDebugTagged("DRAWER", "Visible height: " + visibleHeight);
    }

    public int getHeaderExtent() {
        return headerHeight - searchBoxHeight;
    }

    /**
     * For example, visible height 2000, search box 100, 3 headers at 50, and 20 rows at 80 leave
     * 2000 - 100 - 150 - 1600 = 150. A required footer of 120 leaves 30. A negative result is
     * clamped to 0, and only an exact 0 is replaced by 92dp; small positive values such as 30 are
     * returned unchanged.
     */
    public int computeFooterHeight() {
        int availableHeight = visibleHeight - searchBoxHeight;

        LogUtils.logDebugTagged("DRAWER", "Total headers: " + headerCount);
        LogUtils.logDebugTagged("DRAWER", "Total rows: " + rowCount);

        availableHeight -= headerCount * headerRowHeight;
        availableHeight -= rowCount * rowHeight;
        availableHeight = Math.max(0, footerRequired ? availableHeight - footerHeight : availableHeight);

        // Set minimum height
        if(availableHeight == 0) {
            LogUtils.logDebugTagged("DRAWER", "No footer required");
            availableHeight = DensityUtils.toPixels(92);
        }
        return availableHeight;
    }

    public void setFooterRequired(boolean required) {
        this.footerRequired = required;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setVisibleHeight(int visibleHeight) {
        this.visibleHeight = visibleHeight;
    }
}
