/*
 * Handles a tap on a draft row's remove button by asking for confirmation in a themed dialog; only
 * the Remove button passes work on, to a DraftRemoveConfirmListener that reads this object's
 * adapter and position.
 */
package io.sellalio.lemmy_sync.ui.views.editor;

import android.content.DialogInterface;
import android.view.View;

import app.ui.common.ThemedDialogBuilder;

class DraftRemoveClickListener implements View.OnClickListener {
    final SubmitDraftListAdapter adapter;
    /**
     * Row index captured when the row was bound; the confirm listener removes the adapter's list
     * entry at this index.
     */
    final int position;

    DraftRemoveClickListener(SubmitDraftListAdapter draftListAdapter, int i) {
        this.adapter = draftListAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ThemedDialogBuilder.createThemedDialogBuilder(this.adapter.editorView.getContext()).setTitle("Remove draft?").setPositiveButton("Remove", new DraftRemoveConfirmListener(this)).setNegativeButton("Cancel", (DialogInterface.OnClickListener) null).show();
    }
}
