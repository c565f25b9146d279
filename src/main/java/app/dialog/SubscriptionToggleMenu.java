/*
 * Sheet that toggles whether getActor() is among CommunityManager's communities. isEnabled is
 * queried again on each call, so getTitle and isAdmin return the subscribe text when the actor is
 * absent and the unsubscribe text when it is present. isAuthorCakeday calls toggleCommunity and
 * dismisses.
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.lists.CommunityManager;
import app.ui.sheet.DeviceSheetFragment;

public class SubscriptionToggleMenu extends DeviceSheetFragment {

    private boolean isEnabled() {
        return CommunityManager.getInstance().containsCommunity(getActor());
    }

    @Override
    public int getTitle() {
        return !isEnabled() ? ResourceIdsOne.subscribeTitle : ResourceIdsOne.unsubscribeTitle;
    }

    @Override
    public String getMessageText() {
        return getActor().describe(false);
    }

    @Override
    public boolean isMessageCentered() {
        return true;
    }

    @Override
    public int isAdmin() {
        return !isEnabled() ? ResourceIdsOne.subscribeTitle : ResourceIdsOne.unsubscribeTitle;
    }

    @Override
    public void isAuthorCakeday() {
        CommunityManager.getInstance().toggleCommunity(getActor());
        dismissAllowingStateLoss();
    }

}
