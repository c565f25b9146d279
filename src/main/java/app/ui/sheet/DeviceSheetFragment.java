/*
 * Extends the message sheet with a device icon placed at the top of the content area. What the
 * icon shows is chosen from subclass overrides and getActor().
 */
package app.ui.sheet;

import android.view.Gravity;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.ui.views.onboarding.OnboardingDeviceIconView;

import org.apache.commons.lang3.StringUtils;

public abstract class DeviceSheetFragment extends BaseSheetFragment2
{
    public OnboardingDeviceIconView deviceIconView;

    @Override
    public void onContentReady()
    {
        // This runs from the base onViewCreated, so getView() is already set and the inflated icon
        // layout can be found in it.
        addContentView(AppResourceIdsM.deviceIconContent);
        deviceIconView = getView().findViewById(ViewIds.deviceIconView);
        if (showsDeviceIcon())
            deviceIconView.tintOverlayWhite();
        // A nonzero icon id wins. Otherwise, when getActor() is not null, communities and
        // instances show the label as a name and users show it as a description. Other kinds leave
        // the icon view as it is.
        if (getDeviceIconResId() != 0)
        {
            deviceIconView.showOverlayIcon(getDeviceIconResId());
        } else if (getActor() != null)
        {
            if (getActor().isCommunity())
            {
                deviceIconView.showActorName(getActor().getLabel());
            } else if (getActor().isInstance())
            {
                deviceIconView.showActorName(getActor().getLabel());
            } else if (getActor().isUser())
            {
                deviceIconView.showActorDescription(getActor().getLabel());
            }
        }
        if (StringUtils.isNotEmpty(getMessageText()))
            deviceIconView.removeBottomMargin();
        if (isMessageCentered())
            messageView.setGravity(Gravity.CENTER);
    }

    public int getDeviceIconResId()
    {
        return 0;
    }

    public boolean isMessageCentered()
    {
        return false;
    }

    public boolean showsDeviceIcon()
    {
        return true;
    }
}
