/*
 * Deletes a confirmed draft from both the adapter's in-memory list and the draft store, then
 * either closes the draft dialog or redraws the remaining rows.
 */
package io.sellalio.lemmy_sync.ui.views.editor;

import android.content.DialogInterface;

import app.drafts.DraftManager;

class DraftRemoveConfirmListener implements DialogInterface.OnClickListener {
    final DraftRemoveClickListener clickListener;

    DraftRemoveConfirmListener(DraftRemoveClickListener draftRemoveClickListener) {
        this.clickListener = draftRemoveClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The entry removed from the list is the string handed to DraftManager, so the list and
        // the store drop the same draft.
        DraftManager.removeDraft((String) this.clickListener.adapter.drafts.remove(this.clickListener.position));
        if (this.clickListener.adapter.drafts.size() == 0) {
            this.clickListener.adapter.dialog.dismiss();
        } else {
            // Rebinding makes getView build fresh listeners, so each row's captured position
            // follows the shifted indices; removing index 0 of three moves the old index 2 to
            // index 1.
            this.clickListener.adapter.notifyDataSetChanged();
        }
    }
}
