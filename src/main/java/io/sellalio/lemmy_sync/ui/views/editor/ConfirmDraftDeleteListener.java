/*
 * Handles the confirm button of the draft removal prompt. It removes the draft at the captured row
 * position from the picker's list and from stored drafts, then closes or refreshes the picker.
 */
package io.sellalio.lemmy_sync.ui.views.editor;

import android.content.DialogInterface;

import app.drafts.DraftManager;

class ConfirmDraftDeleteListener implements DialogInterface.OnClickListener {
    final DraftDeleteClickListener deleteListener;
    ConfirmDraftDeleteListener(DraftDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DraftManager.removeDraft((String) deleteListener.adapter.drafts.remove(deleteListener.position));
        // An emptied list closes the picker instead of leaving an empty dialog open.
        if (deleteListener.adapter.drafts.size() == 0) {
            deleteListener.adapter.dialog.dismiss();
        } else {
            deleteListener.adapter.notifyDataSetChanged();
        }
    }
}
