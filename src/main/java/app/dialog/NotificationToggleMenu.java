/*
 * Sheet that toggles whether getActor() is a favourite in FavouriteCommunityManager. isEnabled is
 * queried again on each call, so getTitle and isAdmin return the add texts when the actor is not a
 * favourite and the remove texts when it is. isAuthorCakeday calls toggleFavourite and dismisses.
 * The centred message is getActor().describe(false).
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.lists.FavouriteCommunityManager;
import app.ui.sheet.DeviceSheetFragment;

public class NotificationToggleMenu extends DeviceSheetFragment {

    private boolean isEnabled() {
        return FavouriteCommunityManager.getInstance().isFavourite(getActor());
    }

    @Override
    public int getTitle() {
        return !isEnabled() ? ResourceIdsOne.addFavouriteTitle : ResourceIdsOne.removeFavouriteTitle;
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
        return !isEnabled() ? ResourceIdsOne.addFavouriteLabel : ResourceIdsOne.removeFavouriteLabel;
    }

    @Override
    public void isAuthorCakeday() {
        FavouriteCommunityManager.getInstance().toggleFavourite(getActor());
        dismissAllowingStateLoss();
    }

}
