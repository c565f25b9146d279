/*
 * Confirmation sheet for one actor. Its title depends on whether the actor is a user or a
 * community, and its primary action queues a BlockActorRequest with false and then closes the
 * sheet.
 */
package app.ui.community;

import app.api.request.BlockActorRequest;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.ui.sheet.DeviceSheetFragment;

public class UnsubscribeActionFragment extends DeviceSheetFragment {
    @Override
    public int getTitle() {
        if (getActor().isUser()) {
            return ResourceIdsOne.unsubscribeUserTitleRes;
        } else if (getActor().isCommunity()) {
            return ResourceIdsOne.unsubscribeCommunityTitleRes;
        }

        // Reached for an actor that is neither a user nor a community.
        throw new RuntimeException("Unsupported actor type");
    }

    @Override
    public String getMessageText() {
        // describe(true) supplies the body text, whereas SubscribeActionFragment passes false.
        return getActor().describe(true);
    }

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.resId2131231373;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.unsubscribeLabelRes;
    }

    @Override
    public void onPrimaryAction() {
        // The request is only queued, and the sheet closes without waiting for a reply.
        RedditRequestHelper.addRequest(new BlockActorRequest(getActor(), false));
        dismissSheet();
    }
}
