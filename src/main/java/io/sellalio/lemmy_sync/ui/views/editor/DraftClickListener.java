/*
 * Inserts the tapped draft's text at the editor's selection start and closes the picker; the draft
 * stays stored.
 */
package io.sellalio.lemmy_sync.ui.views.editor;

import android.view.View;

class DraftClickListener implements View.OnClickListener {
    final int position;
    final DraftListAdapter adapter;

    DraftClickListener(DraftListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.editorView.binding.editText.getText().insert(adapter.editorView.binding.editText.getSelectionStart(), (CharSequence) adapter.drafts.get(position));
        adapter.dialog.dismiss();
    }
}
