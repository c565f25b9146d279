/*
 * Offers a found draft. The primary action posts DraftCheckedEvent and closes. onRetry() saves the
 * text through DraftManager when there is any, posts the same event and closes. newArguments() and
 * validateArguments() carry the text and editing flag, and getTitle() chooses between the editing
 * title and the plain title by that flag.
 */
package app.dialog;

import android.os.Bundle;

import org.apache.commons.lang3.StringUtils;

import drafts.DraftCheckedEvent;
import app.drafts.DraftManager;
import app.support.DefaultInstanceHolder;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.ui.sheet.DeviceSheetFragment;

public class DraftEditDialog extends DeviceSheetFragment {
    String draftText;
    boolean editing;

    public static Bundle newArguments(String draftText, boolean editing) {
        Bundle arguments = new Bundle();
        // Null or empty text stores neither key. validateArguments() then reads draftText as null
        // and editing as false, so the plain title is shown.
        if (StringUtils.isNotEmpty(draftText)) {
            arguments.putSerializable("draft_text", draftText);
            arguments.putSerializable("editing", editing);
        }
        return arguments;
    }

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.ic_draft;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.draft_continue;
    }

    @Override
    public void validateArguments() {
        draftText = getArguments().getString("draft_text");
        editing = getArguments().getBoolean("editing");
    }

    @Override
    public void onPrimaryAction() {
        DefaultInstanceHolder.getInstance().post(new DraftCheckedEvent());
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return editing ? ResourceIdsOne.draft_title_editing : ResourceIdsOne.draft_title;
    }

    @Override
    public int getRetryLabelResId() {
        return 0;
    }

    @Override
    public int getHeaderMenuResId() {
        // Offers the draft_save menu only when there is text to save; otherwise 0 is returned.
        if (StringUtils.isNotEmpty(draftText)) {
            return ResourceIdsOne.draft_save;
        }
        return 0;
    }

    @Override
    public void onRetry() {
        // With no text the sheet only closes: nothing is saved and no event is posted.
        if (StringUtils.isNotEmpty(draftText)) {
            DraftManager.addDraft(getActivity(), draftText);
            DefaultInstanceHolder.getInstance().post(new DraftCheckedEvent());
            dismissSheet();
        } else {
            dismissSheet();
        }
    }
}
