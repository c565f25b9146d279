/*
 * Supplies the title, message and button label of a confirmation sheet, and closes the sheet once
 * the link has been handed to LinkHandler.
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.links.LinkHandler;

/**
 * Confirmation sheet that opens getUrl as a link through LinkHandler.
 */
public class ExternalLinkFragment extends app.ui.sheet.BaseSheetFragment2 {
    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.open;
    }

    @Override
    public void onPrimaryAction() {
        LinkHandler.openLink(getHostActivity(), getUrl());
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.openLink;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.openLinkMessage;
    }

    @Override
    public int getRetryLabelResId() {
        // 0 is not a valid Android resource id, so no retry label resource is given.
        return 0;
    }
}
