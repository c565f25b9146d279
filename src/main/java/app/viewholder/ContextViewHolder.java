/*
 * Recycler view holder that keeps its construction context, so subclasses can reach it and the
 * fragment manager that ContextUtils resolves from it.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ContextUtils;

/**
 * View holder that keeps the context it was created with
 */
public abstract class ContextViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public ContextViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    protected Context getContext() {
        return this.context;
    }

    protected FragmentManager getFragmentManager() {
        return ContextUtils.getFragmentManager(this.context);
    }
}
