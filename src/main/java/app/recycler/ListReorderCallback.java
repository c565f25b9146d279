/*
 * Allows long-press dragging in any direction for every row. When the dragged row and the row
 * under it are both MoreActionsFragment action holders, their action ids go to
 * OnItemMoveListener.onMove. Swiping is disabled, and onSwiped does nothing.
 */
package app.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.summary.MoreActionsFragment;

public class ListReorderCallback extends ItemTouchHelper.Callback {
    private final OnItemMoveListener listener;
    public ListReorderCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }


    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // All four drag directions are allowed for every holder, and no swipe; the holder type is
        // checked only in onMove.
        int dragFlags = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        return dragFlags;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if (viewHolder instanceof MoreActionsFragment.ActionViewHolder && target instanceof MoreActionsFragment.ActionViewHolder) {

            // The ints passed are the holders' getActionId() values. Returning true lets
            // ItemTouchHelper treat the drag as a completed move, while any other pair is refused.
            listener.onMove(((MoreActionsFragment.ActionViewHolder) viewHolder).getActionId() ,((MoreActionsFragment.ActionViewHolder) target).getActionId()) ;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;

    }


    public interface OnItemMoveListener {
        void onMove(int fromPosition, int toPosition);

    }
}
