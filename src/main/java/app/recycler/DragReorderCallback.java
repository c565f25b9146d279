/*
 * Lets the user long-press and drag community rows of view type 1 up or down, and reports each
 * stage to a DragListener instead of moving data itself. Pick-up, each move between two such rows,
 * and the drop go to onSwiped, onItemMove and onDragClear in that order. Swiping is turned off.
 */
package app.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.actor.Actor;
import app.sidebar.CommunityViewHolder;

public class DragReorderCallback extends ItemTouchHelper.Callback {
    private final DragListener listener;
    public DragReorderCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(@NonNull RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state means a holder has just been picked up, and the listener hears of it
        // through onSwiped before the superclass handles the change.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            listener.onSwiped(viewHolder);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Called after a drop or cancel, once the superclass has reset the row's view.
        listener.onDragClear(viewHolder);
    }

    @Override
    public int getMovementFlags(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder) {
        // only community rows (type 1) can be dragged
        if (viewHolder instanceof CommunityViewHolder && ((CommunityViewHolder) viewHolder).getViewType() == 1) {
            // Drag flags cover up and down only, and the swipe flags are 0.
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        } else {
            return 0;
        }
    }

    @Override
    public boolean onMove(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        // A move is accepted only between two type-1 community rows. The listener gets the two
        // Actor objects, not positions, and must reorder the data itself, since returning true
        // only tells ItemTouchHelper the move happened.
        if (viewHolder instanceof CommunityViewHolder && target instanceof CommunityViewHolder && ((CommunityViewHolder) viewHolder).getViewType() == 1 && ((CommunityViewHolder) target).getViewType() == 1) {
            listener.onItemMove(((CommunityViewHolder) viewHolder).getCommunity(), ((CommunityViewHolder) target).getCommunity());
            return true;
        }
        return false;

    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }



    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public interface DragListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder);

        void onDragClear(RecyclerView.ViewHolder viewHolder);

        void onItemMove(Actor sub, Actor item);
    }
}
