/*
 * A one-row adapter that inflates a NavigationDrawerViewHolder with nothing bound, under view type
 * 12, and so takes up that view's height in the list.
 */
package app.drawer;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.sidebar.NavigationDrawerViewHolder;

public class EmptySpaceAdapter extends RecyclerView.Adapter {

    public EmptySpaceAdapter() {
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NavigationDrawerViewHolder) holder, position);
    }

    /**
     * Nothing is bound, so the row shows the view as inflated.
     */
    public void bindItem(NavigationDrawerViewHolder holder, int position) {
    }

    @Override
    public NavigationDrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return NavigationDrawerViewHolder.create(parent.getContext(), parent);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 12;
    }
}
