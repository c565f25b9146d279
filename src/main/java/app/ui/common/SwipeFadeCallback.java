/*
 * Lets the user swipe a post card left to call the listener's editMessage, fading the card as it
 * moves. A card can be swiped only when it is in the standard sync mode and not hidden, the device
 * has a network connection and an account is logged in. onChildDraw sets the card's alpha and
 * translation directly each frame, and clearView restores full opacity once the gesture ends.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.comments2.PostActionListener;
import app.db.entity.Thing;
import app.media.SyncModes;
import app.events.ExoplayerStopEvent;
import app.support.DefaultInstanceHolder;
import app.ui.controllers.BaseCardController;
import app.util.NetworkUtils;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

public class SwipeFadeCallback extends ItemTouchHelper.Callback {
    private Context context;
    private PostActionListener listener;

    public SwipeFadeCallback(Context context, PostActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Posts an ExoplayerStopEvent on every selection change, when a card is picked up and again
     * when it is released.
     */
    @Override
    public void onSelectedChanged(@Nullable ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());
    }

    /**
     * Called once the card passes the swipe threshold or is flung far enough. Only
     * BaseCardController rows carry an item to pass on.
     */
    @Override
    public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof BaseCardController) {
            BaseCardController controller = (BaseCardController) viewHolder;
            Thing thing = controller.getState();
            listener.editMessage(thing);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Reset the view's alpha to its original state
        viewHolder.itemView.setAlpha(1.0f);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder current, @NonNull ViewHolder target) {
        return true;
    }

    @Override
    public float getMoveThreshold(@NonNull ViewHolder viewHolder) {
        return 0.75f;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
        // Only cards in the standard sync mode that are not hidden may move, with START as the
        // single swipe direction; all others get 0.
        if (viewHolder instanceof BaseCardController) {
            BaseCardController controller = (BaseCardController) viewHolder;
            Thing comment = controller.getState();

            boolean allowed = SyncModes.isStandardMode(comment.getSyncType());
            allowed = allowed && !comment.isHidden();

            if (allowed) {
                return ItemTouchHelper.Callback.makeMovementFlags(
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                        ItemTouchHelper.START);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return defaultValue * 5.0f;
    }

    /**
     * The card counts as swiped after moving 40% of its width, for example 432 px on a 1080 px
     * card.
     */
    @Override
    public float getSwipeThreshold(@NonNull ViewHolder viewHolder) {
        return 0.4f;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        return defaultValue * 0.8f;
    }

    /**
     * ItemTouchHelper checks this when a swipe could start, so losing the connection or logging
     * out disables swiping without rebuilding the helper.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        if (!NetworkUtils.isConnectedToNetwork(context)) return false;
        if (!AccountSingleton.getInstance().isLoggedIn()) return false;
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with distance: dX -540 on a 1080 px card gives 0.5. The
            // translation follows dX unscaled, bypassing super.
            final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();

            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drag and idle states keep the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
