/*
 * Feeds the draft-selection dialog's ListView from a list of draft strings. Each bound row gets a
 * text listener that inserts the draft and a remove-button listener that deletes it, and both
 * reach back into this adapter's package-private editor, list and dialog. The list is the one
 * created by the editor view, and removals edit it in place.
 */
package io.sellalio.lemmy_sync.ui.views.editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AlertDialog;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.ui.views.buttons.HideButton;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import java.util.ArrayList;

class SubmitDraftListAdapter extends BaseAdapter {
    final SubmitEditorView editorView;
    final ArrayList drafts;
    final AlertDialog dialog;

    SubmitDraftListAdapter(SubmitEditorView submitEditorView, ArrayList arrayList, AlertDialog alertDialog) {
        this.editorView = submitEditorView;
        this.drafts = arrayList;
        this.dialog = alertDialog;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.drafts.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // Ids come from the draft string's hash, so two identical drafts get the same id.
        return ((String) this.drafts.get(i)).hashCode();
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows are reused as they are, so both listeners below are set again on every
        // bind to carry the current index i rather than the index the row last showed.
        if (view == null) {
            view = View.inflate(this.editorView.getContext(), AppResourceIdsM.draftItemLayout, null);
        }
        BaseTextView draftText = view.findViewById(ViewIds.draftText);
        draftText.setText((CharSequence) this.drafts.get(i));
        draftText.setOnClickListener(new SubmitDraftClickListener(this, i));
        ((HideButton) view.findViewById(ViewIds.removeDraftButton)).setOnClickListener(new DraftRemoveClickListener(this, i));
        return view;
    }
}
