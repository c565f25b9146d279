/*
 * Inserts the tapped draft's text into the editor at the selection start and closes the draft
 * picker; the draft itself stays in the list and in the store.
 */
package io.sellalio.lemmy_sync.ui.views.editor;

import android.view.View;

class SubmitDraftClickListener implements View.OnClickListener {
    final SubmitDraftListAdapter adapter;
    final int position;

    SubmitDraftClickListener(SubmitDraftListAdapter draftListAdapter, int i) {
        this.adapter = draftListAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // position was captured at bind time and indexes the list that the adapter shares with the
        // remove listeners.
        SubmitEditorView.getEditText(this.adapter.editorView).getText().insert(SubmitEditorView.getEditText(this.adapter.editorView).getSelectionStart(), (CharSequence) this.adapter.drafts.get(this.position));
        this.adapter.dialog.dismiss();
    }
}
