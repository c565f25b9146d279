/*
 * An adapter holding exactly one item, an empty View as wide as the parent and of fixed height, to
 * add blank space to a RecyclerView.
 */
package app.ui.holders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacerAdapter extends RecyclerView.Adapter<SpacerAdapter.SpacerViewHolder> {
    int spanHeight;

    class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SpacerAdapter(int height) {
        super();
        // Stable ids are consistent here because the single item always reports id 0.
        setHasStableIds(true);

        this.spanHeight = height;
    }

    /**
     * Does nothing; the empty view has no content to bind.
     */
    public void bindSpacer(SpacerViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(final SpacerViewHolder holder, int position) {
        bindSpacer(holder, position);
    }

    @NonNull
    @Override
    public SpacerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Empty view of the given height
        View view = new View(parent.getContext());
        // The height is read when the view is created, so later changes to spanHeight do not
        // resize a view that already exists.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spanHeight));
        return new SpacerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
