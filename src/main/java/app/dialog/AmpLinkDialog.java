/*
 * Offers two ways to open an accelerated-page link from getUrl(). The primary action rebuilds the
 * direct address, the secondary opens the link unchanged, and both close the sheet afterwards.
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.links.LinkOpener;
import app.ui.sheet.BaseSheetFragment2;

public class AmpLinkDialog extends BaseSheetFragment2 {
    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.open_without_amp;
    }

    @Override
    public void onPrimaryAction() {
        LinkOpener.openLink(getContext(), "https://" + getUrl().split("/amp/s/")[1]);
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.amp_link_title;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.amp_link_message;
    }

    @Override
    public void onSecondaryAction() {
        LinkOpener.openLink(getContext(), getUrl());
        dismissSheet();
    }
}
