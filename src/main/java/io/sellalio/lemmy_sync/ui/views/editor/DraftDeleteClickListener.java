/*
 * Asks the user to confirm removing one draft; the confirm handler receives this listener to reach
 * the adapter and the row position it was bound to.
 */
package io.sellalio.lemmy_sync.ui.views.editor;

import android.view.View;

import app.ui.common.ThemedDialogBuilder;

class DraftDeleteClickListener implements View.OnClickListener {
    final int position;
    final DraftListAdapter adapter;
    DraftDeleteClickListener(DraftListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ThemedDialogBuilder.createThemedDialogBuilder(adapter.editorView.getContext())
                .setTitle("Remove draft?")
                .setPositiveButton("Remove", new ConfirmDraftDeleteListener(this))
                .setNegativeButton("Cancel", null).show();
    }
}
