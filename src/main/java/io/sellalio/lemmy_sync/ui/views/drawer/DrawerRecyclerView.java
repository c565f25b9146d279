/*
 * Drawer recycler view that, when told a video state changed, drops its child views and recycled
 * pool and asks its adapter to rebind everything.
 */
package io.sellalio.lemmy_sync.ui.views.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.video.VideoStateListener;

public class DrawerRecyclerView extends RecyclerView implements VideoStateListener {

    @SuppressLint("RestrictedApi")
    public DrawerRecyclerView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void onStateChanged() {
        removeAllViewsInLayout();
        removeAllViews();

        // Clearing the pool as well means no old view holder is reused; each row is created and
        // bound again on the next layout.
        if (getRecycledViewPool() != null) {
            getRecycledViewPool().clear();
        }

        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
