/*
 * Confirmation sheet whose open button opens one fixed video address outside the app and then
 * closes the sheet.
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.links.LinkHandler;

public class VideoLinkFragment extends app.ui.sheet.BaseSheetFragment2 {
    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.open;
    }

    @Override
    public void onPrimaryAction() {
        LinkHandler.openLinkExternally(getHostActivity(), "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.videoLinkTitle;
    }
}
