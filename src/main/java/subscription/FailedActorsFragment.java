/*
 * Summary sheet that lists the actor URLs whose resolution failed, read from its arguments under
 * the same key createArguments writes; its primary action only dismisses it.
 */
package subscription;

import android.os.Bundle;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import java.util.ArrayList;

import app.ui.sheet.DeviceSheetFragment;

public class FailedActorsFragment extends DeviceSheetFragment {
    private ArrayList failedActors;

    public static Bundle createArguments(ArrayList failedActors) {
        Bundle arguments = new Bundle();

        arguments.putSerializable("failed_actors", failedActors);

        return arguments;
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
    }

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.sheet_icon;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public int getPrimaryActionIcon() {
        return ResourceIds.close;
    }

    @Override
    public void validateArguments() {
        failedActors = (ArrayList) getArguments().getSerializable("failed_actors");
    }

    @Override
    public void onPrimaryAction() {
        dismiss();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.import_finished;
    }

    @Override
    public String getMessageText() {
        // Builds the failure header, then each URL on its own line indented by two tabs, so two
        // failures give header, newline, tab, tab, first URL, newline, tab, tab, second URL. With
        // no failures the message is empty, and trim drops only the outer whitespace.
        StringBuilder builder = new StringBuilder();

        if (failedActors.size() > 0) {
            builder.append(getString(ResourceIdsOne.failed_to_subscribe));

            for (int i = 0; i < failedActors.size(); i++) {
                builder.append("\n\t\t");
                builder.append((String) failedActors.get(i));
            }
        }

        return builder.toString().trim();
    }

    @Override
    public int getRetryLabelResId() {
        return 0;
    }
}
