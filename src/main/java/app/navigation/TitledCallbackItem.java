/*
 * Contract for an item with an integer title that accepts a sheet-item callback.
 */
package app.navigation;

import app.ui.sheet.BaseSheetFragment;

public interface TitledCallbackItem {
    int getTitle();

    void setCallback(BaseSheetFragment.SheetItem item);
}
