/*
 * Lets the user swipe a comment row toward the start edge to pick one of three actions and runs
 * the chosen one when the gesture ends. Each frame, onChildDraw turns the swipe distance into a
 * zone, sets exactly one of the three armed flags, vibrates when a new zone is entered, paints the
 * zone's colour and icon behind the row, and caps how far the row slides. When the row is
 * released, clearView reads the flags, runs the matching action through runAction and clears them.
 * The colours and icons for the three slots are resolved once, in the constructor.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ResourceIds;
import app.refs.ManagerHolder;
import app.support.DefaultInstanceHolder;
import app.util.DensityUtils;
import app.util2.HapticUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

import androidx.core.graphics.ColorUtils;
import app.model.Message;
import app.feedholders.CommentTextViewHolder;

public class CommentSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Shared by all rows; the armed flags and the paint carry state between onChildDraw calls and
     * the clearView call that ends the same gesture.
     */
    private Context context;
    Paint backgroundPaint;
    boolean firstActionArmed, secondActionArmed, thirdActionArmed;

    int firstActionColor;
    Drawable firstActionIcon;

    int secondActionColor;
    Drawable secondActionIcon;

    int thirdActionColor;
    Drawable thirdActionIcon;

    public CommentSwipeCallback(Context context) {
        this.context = context;
        backgroundPaint = new Paint();

        // All three slot-type methods return 0, so every slot gets the colour and icon of type 0;
        // changing one of those methods changes that slot here and in clearView.
        firstActionColor = actionColor(firstActionType());
        firstActionIcon = actionIcon(firstActionType());
        // Drawable.mutate gives this icon its own state, so the white tint does not change other
        // drawables loaded from the same resource.
        firstActionIcon = firstActionIcon.mutate();
        firstActionIcon.setTint(Color.WHITE);

        secondActionColor = actionColor(secondActionType());
        secondActionIcon = actionIcon(secondActionType());
        secondActionIcon = secondActionIcon.mutate();
        secondActionIcon.setTint(Color.WHITE);

        thirdActionColor = actionColor(thirdActionType());
        thirdActionIcon = actionIcon(thirdActionType());
        thirdActionIcon = thirdActionIcon.mutate();
        thirdActionIcon.setTint(Color.WHITE);
    }

    /**
     * Types 0 to 5 map to fixed colours or to the vote colours from settings; any other code
     * throws, so the slot-type methods must return a value in that range.
     */
    private int actionColor(int type) {
        if (type == 0) {
            return 0xFF3ABF6D;
        } else if (type == 1) {
            return MonetColors.getUpvoteColor();
        } else if (type == 2) {
            return MonetColors.getDownvoteColor();
        } else if (type == 3) {
            return 0xFFEBCA3F;
        } else if (type == 4) {
            return 0xFF448AFF;
        } else if (type == 5) {
            return 0xFFF50057;
        } else {
            throw new RuntimeException("Unsupported code: " + type);
        }
    }

    /**
     * Uses the same type codes as actionColor and also throws on any other code, which would fail
     * the constructor.
     */
    private Drawable actionIcon(int type) {
        if (type == 0) {
            return context.getResources().getDrawable(ResourceIds.commentEventIcon);
        } else if (type == 1) {
            return context.getResources().getDrawable(ResourceIds.upvoteIcon);
        } else if (type == 2) {
            return context.getResources().getDrawable(ResourceIds.downvoteIcon);
        } else if (type == 3) {
            return context.getResources().getDrawable(ResourceIds.yellowActionIcon);
        } else if (type == 4) {
            return context.getResources().getDrawable(ResourceIds.casualActivityIcon);
        } else if (type == 5) {
            return context.getResources().getDrawable(ResourceIds.redActionIcon);
        } else {
            throw new RuntimeException("Unsupported code: " + type);
        }
    }

    private int firstActionType() {
        return 0;
    }

    private int secondActionType() {
        return 0;
    }

    private int thirdActionType() {
        return 0;
    }

    private boolean isSwipeable(@NonNull RecyclerView.ViewHolder viewHolder) {
        return viewHolder instanceof CommentTextViewHolder;
    }

    /**
     * Only types 0 and 4 do anything; the other codes still get a colour and an icon but run no
     * action.
     */
    private void runAction(Message message, int actionType) {
        if (actionType == 0) {
            DefaultInstanceHolder.getInstance().post(new ManagerHolder(message));
        } else if (actionType == 4) {
            CasualActivity.launch(context, message.getNavigationTarget());
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return true;
    }

    /**
     * Left empty because actions run from clearView using the armed flags.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Called when the user releases the row; the third flag is checked first, though onChildDraw
     * only ever leaves one flag set.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (isSwipeable(viewHolder)) {
            // do a custom action
            CommentTextViewHolder commentViewHolder = (CommentTextViewHolder) viewHolder;
            Message message = commentViewHolder.getMessage();

            if (thirdActionArmed) {
                // do third action
                runAction(message, thirdActionType());
            } else if (secondActionArmed) {
                // do second action
                runAction(message, secondActionType());
            } else if (firstActionArmed) {
                // do first action
                runAction(message, firstActionType());
            }
        }
        // Cleared for every holder, so a later gesture cannot run an action armed by an earlier
        // one.
        firstActionArmed = secondActionArmed = thirdActionArmed = false;
    }

    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Stretches ItemTouchHelper's own duration by a quarter; a base of 200 ms becomes 250 ms.
        return (long) (super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy) * 1.25f);
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // At 1f the row must be dragged its whole width to count as a swipe.
        return 1f;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows that are not comment text rows get no flags, so they can be neither dragged nor
        // swiped.
        int dragFlags = 0;
        int swipeFlags = 0;

        if (isSwipeable(viewHolder)) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START;
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // Makes a fling five times as fast as the default before it counts as a swipe.
        return defaultValue * 5f;
    }

    @Override
    public float getMoveThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return 1f;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        return defaultValue * 0.5f;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A zero offset means the row is at rest, so no zone stays armed.
        if (dX == 0f) {
            firstActionArmed = secondActionArmed = thirdActionArmed = false;
        }

        // Both the zone test and the drawn translation use 90% of the finger's offset.
        dX = (float) (dX * 0.9);

        int color;
        Drawable icon;
        int textMarginLeft;

        if (isCurrentlyActive) {
            Rect visibleRect = new Rect();

            int width = viewHolder.itemView.getWidth();

            viewHolder.itemView.getDrawingRect(visibleRect);

            // The row is cut into eighths, with every zone moved 68dp toward the start. With a
            // width of 1080 px and 3 px per dp (margin 204), rect1 is 741 to 876, rect2 606 to
            // 741, rect3 471 to 606 and rect4 -69 to 471.
            int one8th = visibleRect.width() / 8;

            int horizontalMargin = DensityUtils.dpToPx(68);

            Rect rect1 = new Rect(one8th * 7 - horizontalMargin, visibleRect.top, one8th * 8 - horizontalMargin, visibleRect.bottom);
            Rect rect2 = new Rect(one8th * 6 - horizontalMargin, visibleRect.top, one8th * 7 - horizontalMargin, visibleRect.bottom);
            Rect rect3 = new Rect(one8th * 5 - horizontalMargin, visibleRect.top, one8th * 6 - horizontalMargin, visibleRect.bottom);
            Rect rect4 = new Rect(one8th - horizontalMargin, visibleRect.top, one8th * 5 - horizontalMargin, visibleRect.bottom);

            int intrinsicWidth = DensityUtils.dpToPx(26);
            int intrinsicHeight = intrinsicWidth;

            int top = viewHolder.itemView.getTop() + ((viewHolder.itemView.getBottom() - viewHolder.itemView.getTop()) - intrinsicHeight) / 2;

            // The x position of the row's trailing edge once it has moved by the scaled offset;
            // with width 1080 and a scaled offset of 300 it is 780, which lands in rect2.
            int checkLeft = (int) (visibleRect.width() - Math.abs(dX));

            // Rect.contains counts the left edge and not the right one, so a checkLeft of exactly
            // 876 falls into no zone.
            if (rect1.contains(checkLeft, 0)) {
                color = firstActionColor;
                icon = firstActionIcon;

                if (!firstActionArmed) {
                    // on arm
                    firstActionArmed = true;
                    secondActionArmed = thirdActionArmed = false;

                    // Vibrates only when the zone changes, not on every frame spent inside it.
                    HapticUtils.vibrate(SettingsSingleton.getSettings().commentSwipeActionsVibrate);
                }

            } else if (rect2.contains(checkLeft, 0)) {
                color = secondActionColor;
                icon = secondActionIcon;

                if (!secondActionArmed) {
                    // on arm
                    firstActionArmed = thirdActionArmed = false;
                    secondActionArmed = true;

                    HapticUtils.vibrate(SettingsSingleton.getSettings().commentSwipeActionsVibrate);
                }

            } else if (rect3.contains(checkLeft, 0)) {
                color = thirdActionColor;
                icon = thirdActionIcon;

                if (!thirdActionArmed) {
                    // on arm
                    firstActionArmed = secondActionArmed = false;
                    thirdActionArmed = true;

                    HapticUtils.vibrate(SettingsSingleton.getSettings().commentSwipeActionsVibrate);
                }

            } else if (rect4.contains(checkLeft, 0)) {
                color = thirdActionColor;
                icon = thirdActionIcon;

            } else {
                // A short drag that has not reached rect1 shows the highlight colour at alpha 51
                // of 255 and disarms everything, so releasing there runs nothing.
                color = ColorUtils.setAlphaComponent(MonetColors.getHighlightColor(), 51);
                icon = firstActionIcon;

                firstActionArmed = secondActionArmed = thirdActionArmed = false;
            }

            backgroundPaint.setColor(color);
            c.drawRect(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom(), backgroundPaint);

            if (icon != null) {
                // draw action
                textMarginLeft = (int) Math.abs(viewHolder.itemView.getTranslationX());
                // The icon sits 16dp beyond the row's trailing edge but never further toward the
                // start than 58dp inside the right edge. With width 1080, 3 px per dp and a
                // translation of -300, this is max(828, 906) = 906.
                textMarginLeft = (int) Math.max(viewHolder.itemView.getWidth() - textMarginLeft + DensityUtils.dpToPx(16), rect1.right - intrinsicWidth - DensityUtils.dpToPx(32) + horizontalMargin);

                icon.setBounds(textMarginLeft, top, textMarginLeft + intrinsicWidth, top + intrinsicHeight);

                icon.draw(c);
            }

            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // The row may slide only as far as rect3's left edge; with the numbers above that
                // is 1080 - 471 = 609 px.
                int remainingIconSpace = visibleRect.width() - rect3.left;

                float clampedDx = Math.min(Math.abs(dX), Math.abs(remainingIconSpace));

                // limit the translation so the view stops at the third action's zone
                super.onChildDraw(c, recyclerView, viewHolder, -clampedDx, dY, actionState, isCurrentlyActive);
                return;
            }
        }

        // Reached when the finger is lifted or the row is being dragged, so no background is
        // painted and only the 0.9 scaling applies.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
