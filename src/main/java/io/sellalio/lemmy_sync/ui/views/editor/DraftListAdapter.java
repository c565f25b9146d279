/*
 * Backs the draft picker's list: each row shows one draft string and gets new tap and delete
 * listeners bound to its current position. The draft list is shared with those listeners, which
 * remove entries from it in place. The dialog reference lets them close the picker.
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

class DraftListAdapter extends BaseAdapter {
    final EditorView editorView;
    final ArrayList drafts;
    final AlertDialog dialog;

    DraftListAdapter(EditorView editorView, ArrayList drafts, AlertDialog dialog) {
        this.editorView = editorView;
        this.drafts = drafts;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return drafts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the draft text's hash, so two identical drafts share an id.
        return drafts.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but both listeners are replaced on each bind, so a reused row
        // does not keep a stale position.
        if (convertView == null) {
            convertView = View.inflate(editorView.getContext(), AppResourceIdsM.draftListItem, null);
        }
        BaseTextView tv = convertView.findViewById(ViewIds.draftText);
        tv.setText((String) drafts.get(position));
        tv.setOnClickListener(new DraftClickListener(this, position));
        HideButton deleteButton = convertView.findViewById(ViewIds.deleteButton);
        deleteButton.setOnClickListener(new DraftDeleteClickListener(this, position));
        return convertView;
    }
}
