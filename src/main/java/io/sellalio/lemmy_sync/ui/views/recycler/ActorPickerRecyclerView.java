/*
 * Recycler view that keeps a running total of its vertical scroll offset in a public field, fed by
 * its scroll listener. The save and restore overrides only pass through to the superclass.
 */
package io.sellalio.lemmy_sync.ui.views.recycler;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ActorPickerRecyclerView extends RecyclerView {

    /**
     * Sum of every dy reported since construction. It is not part of the saved state, so a
     * recreated view starts counting again from 0.
     */
    public int totalScrollY = 0;

    public ActorPickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setOnScrollListener keeps a single listener, so another call to it would replace this
        // counter.
        setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalScrollY += dy;
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }
}
