package io.sellalio.lemmy_sync.ui.views.editor;

import android.content.DialogInterface;
import android.view.View;

import app.ui.common.ThemedDialogBuilder;

/**
 * Row remove button. The draft is only deleted by DraftRemoveConfirmListener, attached under the
 * "Remove" label. "Cancel" gets no listener.
 */
class DraftRemoveClickListener implements View.OnClickListener {
    final DraftListAdapter adapter;
    final int position;

    DraftRemoveClickListener(DraftListAdapter draftListAdapter, int i) {
        this.adapter = draftListAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ThemedDialogBuilder.createThemedDialogBuilder(this.adapter.editorView.getContext()).s("Remove draft?").o("Remove", new DraftRemoveConfirmListener(this)).k("Cancel", (DialogInterface.OnClickListener) null).u();
    }
}
