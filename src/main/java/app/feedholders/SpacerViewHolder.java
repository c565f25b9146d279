/*
 * Supplies a blank full-width row whose height comes from DensityUtils.dpToPx(80). The view is
 * built in code, with no layout file.
 */
package app.feedholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Message;
import app.util.DensityUtils;

/**
 * An empty row of fixed height for a message flagged as a spacer.
 */
public class SpacerViewHolder extends RecyclerView.ViewHolder {

    SpacerViewHolder(View itemView) {
        super(itemView);
    }

    public static SpacerViewHolder create(Context context, ViewGroup parent) {
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(80)));
        return new SpacerViewHolder(view);
    }

    /**
     * There is nothing to bind because the row has no content, so any message leaves it unchanged.
     */
    public void bind(Message message) {
    }
}
