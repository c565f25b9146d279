/*
 * Shows an about sheet with a fixed icon, title and build label. Its single action opens an
 * external post through LinkOpener and then closes the sheet.
 */
package app.dialog;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.links.LinkOpener;
import app.ui.sheet.DeviceSheetFragment;

public class AboutDialog extends DeviceSheetFragment {
    @Override
    public int getDeviceIconResId() {
        return ResourceIds.ic_about;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.open_post;
    }

    @Override
    public void onPrimaryAction() {
        // Uses the hosting activity as context. The link is opened before dismissSheet(), while
        // the fragment is still attached and getActivity() is non-null.
        LinkOpener.openLink(getActivity(), "https://lemmy.world/post/13313380");
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.about_title;
    }

    @Override
    public String getMessageText() {
        // The label is a literal string, so it changes only when this line is edited.
        return "v24.03.26-14:56 (122)";
    }
}
