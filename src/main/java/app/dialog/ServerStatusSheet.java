/*
 * Shows a server status notice with an icon and a message. Its single action opens an external
 * status page through LinkHandler and then closes the sheet.
 */
package app.dialog;

import app.image.R;
import app.links.LinkHandler;
import app.ui.sheet.DeviceSheetFragment;

public class ServerStatusSheet extends DeviceSheetFragment {

    @Override
    public int getDeviceIconResId() {
        return R.drawable.ic_server;
    }

    @Override
    public int getTitle() {
        return R.string.lemmy_status_title;
    }

    @Override
    public int getMessageResId() {
        return R.string.lemmy_issue_messages;
    }

    @Override
    public int getPrimaryActionIcon() {
        return R.string.lemmy_status_open;
    }

    @Override
    public void onPrimaryAction() {
        LinkHandler.openLink(getContext(), "https://lemmy-world.statuspage.io");
        dismiss();
    }
}
