/*
 * Confirmation sheet about a user given by name, instance and actor id, all passed as arguments.
 * The message shows the handle as @name@instance, the icon view shows the actor description for
 * the id, and confirming posts a LabelHolder with the actor id before closing.
 */
package app.dialog;

import android.os.Bundle;

import app.support.DefaultInstanceHolder;
import app.image.ResourceIdsOne;
import app.model2.LabelHolder;
import app.ui.sheet.DeviceSheetFragment;

public class UserActionDialog extends DeviceSheetFragment {
    private String username;
    private String instance;
    private String actorId;


    public static Bundle newArguments(String username, String instance, String actorId) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("username", username);
        arguments.putSerializable("instance", instance);
        arguments.putSerializable("actor_id", actorId);
        return arguments;
    }

    @Override
    public boolean isMessageCentered() {
        return true;
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Runs after super.onContentReady() has finished the base setup, and relies on actorId
        // having been read in validateArguments().
        deviceIconView.showActorDescription(actorId);
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.user_action_confirm;
    }

    @Override
    public void validateArguments() {
        username = getArguments().getString("username");
        instance = getArguments().getString("instance");
        actorId = getArguments().getString("actor_id");
    }

    @Override
    public void onPrimaryAction() {
        DefaultInstanceHolder.getInstance().post(new LabelHolder(actorId));
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.user_action_title;
    }

    @Override
    public String getMessageText() {
        return "@" + username + "@" + instance;
    }
}
