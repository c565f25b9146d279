/*
 * A one-row adapter that shows a full-width divider 1dp tall as a separator inside a concatenated
 * list. Its top and bottom margins are fixed when it is constructed. The row has a constant stable
 * id and view type.
 */
package app.drawer;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

import io.sellalio.lemmy_sync.ui.views.responsive.CustomSubtleDividerView;

public class DividerAdapter extends RecyclerView.Adapter {
    /**
     * The margins are in pixels and go straight into the layout params. The one-argument
     * constructor sets only the top margin, so the bottom margin stays 0.
     */
    int topMargin, bottomMargin;

    public DividerAdapter(int margin) {
        setHasStableIds(true);
        this.topMargin = margin;
    }

    public DividerAdapter(int topMargin, int bottomMargin) {
        setHasStableIds(true);
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDivider((DividerViewHolder) holder, position);
    }

    /**
     * The divider has no data, so there is nothing to bind.
     */
    public void bindDivider(DividerViewHolder holder, int position) {
    }

    @Override
    public DividerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomSubtleDividerView divider = new CustomSubtleDividerView(parent.getContext());
        // A width of -1 is MATCH_PARENT. The height is 1dp converted to pixels.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, DensityUtils.toPixels(1));
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        divider.setLayoutParams(params);
        return new DividerViewHolder(divider);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // A constant id is enough because the adapter only ever has one row.
        return 0L;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
