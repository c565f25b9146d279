/*
 * Shows a post whose self text holds an HTML table. An unselected card binds a short self-text
 * preview, and a selected one binds the full table. create() accepts only card UI modes. If the
 * postsLongPress setting is on when the holder is built, a long press on the table opens a dialog
 * with the raw self text, and part of it can be copied.
 */
package postcards;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.comments2.MessageActions;
import app.db.entity.Thing;
import app.image.AppResourceIdsM;
import app.image.MarkdownUtils;
import app.image.ViewIds;
import app.util.DensityUtils;
import app.util.PaddingUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.views.posts.cards.CardSelftextPreviewTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTableView;

public class TableCardHolder extends BasePostCardHolder {
    CardSelftextPreviewTextView selftextPreview;
    HtmlTableView tableView;

    public TableCardHolder(Context context, MessageActions target, View card, int mode) {
        super(context, target, card, mode);

        // 10 dp horizontal, 0 vertical. This runs after the superclass constructor, so in
        // full-width mode it replaces the horizontal padding that applyCompactLayout set there;
        // select() applies the compact padding again.
        int p = DensityUtils.dpToPx(10);
        int p0 = DensityUtils.dpToPx(0);
        tableView.setPadding(p, p0, p, p0);

        // Long press opens a dialog for selecting and copying the raw self text
        if (SettingsSingleton.getSettings().postsLongPress) {
            // The setting is read once, at construction, so existing holders keep the behaviour
            // they were built with.
            tableView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    View layout = View.inflate(TableCardHolder.this.context, AppResourceIdsM.dialogSelectText, null);
                    TextView textView = layout.findViewById(ViewIds.selectableText);
                    // The raw text is read at press time, so it belongs to whichever Thing is
                    // bound then.
                    textView.setText(getState().getSelftextRaw());
                    new AlertDialog.Builder(TableCardHolder.this.context)
                            .setTitle("Select text...")
                            .setView(layout)
                            .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface produceActionDialog, int which) {
                                    // min and max order the ends because a backward selection has
                                    // start after end. For example, selection 8..3 copies
                                    // substring(3, 8). An empty selection, or no selection with
                                    // both ends equal, copies nothing.
                                    int start = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
                                    int end = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
                                    if (start != end) {
                                        String selectedText = textView.getText().toString().substring(start, end);
                                        MarkdownUtils.copyToClipboard(TableCardHolder.this.context, selectedText, true);
                                    }
                                }
                            })
                            .create()
                            .show();
                    return true;
                }
            });
        }
    }

    public static TableCardHolder create(Context context, ViewGroup parent, MessageActions target, int mode) {
        // Non-card modes are rejected before any view is inflated.
        if (!UiModeSingleton.isCardsMode(mode)) {
            throw new RuntimeException("This ViewHolder is not compatible with the current UI mode!");
        }

        View card = LayoutInflater.from(context).inflate(AppResourceIdsM.cardPostTable, parent, false);
        return new TableCardHolder(context, target, card, mode);
    }

    @Override
    protected void bindViews() {
        selftextPreview = itemView.findViewById(ViewIds.selftextPreview);
        tableView = itemView.findViewById(ViewIds.tableView);
    }

    @Override
    protected void applyCompactLayout() {
        super.applyCompactLayout();

        ((LinearLayout.LayoutParams) tableView.getLayoutParams()).leftMargin = DensityUtils.dpToPx(0);
        ((LinearLayout.LayoutParams) tableView.getLayoutParams()).rightMargin = DensityUtils.dpToPx(0);
        // Needed so the zeroed margins take effect, since changing LayoutParams fields alone does
        // not trigger a new layout.
        tableView.requestLayout();
        PaddingUtils.setHorizontalPadding(selftextPreview, 16, 16);
        PaddingUtils.setHorizontalPadding(tableView, 16, 16);
    }

    @Override
    public void cancelAllAnimations() {
        super.cancelAllAnimations();

        selftextPreview.setVisibility(View.GONE);
        tableView.setVisibility(View.GONE);
    }

    @Override
    public void bindState(Thing message, int pos) {
        super.bindState(message, pos);

        // Selected cards bind the full table, and all others bind only the short preview.
        if (isSelected()) {
            tableView.bindPost(getState());
        } else {
            selftextPreview.bindPreview(getState());
        }
    }
}
