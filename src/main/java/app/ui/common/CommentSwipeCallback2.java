/*
 * Turns a leftward swipe on a comment row into one of three configurable actions, chosen by how
 * far the row is dragged. The constructor reads the three action codes from settings and resolves
 * each one to a colour and a white-tinted icon. onChildDraw runs every frame: it maps the drag
 * distance to a zone, paints that zone's colour and icon behind the row, and arms at most one of
 * the three pending flags. When ItemTouchHelper is done with the row, clearView posts the event
 * for the armed action and clears all flags, so the flags hold state only across a single gesture.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.util.DensityUtils;
import app.util2.HapticUtils;
import app.util2.ColorUtils;
import app.db.entity.Thing;
import app.holders.CommentDownvoteEvent;
import app.holders.CommentProfileEvent;
import app.holders.CommentReplyEvent;
import app.holders.CommentHideEvent;
import app.holders.CommentExtraActionEvent;
import app.holders.CommentUpvoteEvent;
import app.image.ResourceIds;
import app.support.DefaultInstanceHolder;
import app.ui.holders.CommentHolder;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public class CommentSwipeCallback2 extends ItemTouchHelper.Callback {
    /**
     * Reused for every background fill; onChildDraw only changes its colour.
     */
    Paint paint;
    /**
     * The icons and colours of the three zones are fixed at construction from settings, so a later
     * settings change applies only to a new instance.
     */
    Drawable firstIcon;
    Drawable secondIcon;
    Drawable thirdIcon;
    int firstColor;
    int secondColor;
    int thirdColor;
    private Context context;

    /**
     * Records which zone the current drag has armed; onChildDraw keeps at most one of these true,
     * and clearView acts on it and then clears all three.
     */
    boolean firstPending;
    boolean secondPending;
    boolean thirdPending;

    /**
     * An action code outside 0 to 5 makes colorForAction throw, so a bad setting fails here rather
     * than mid-gesture. mutate() gives each icon its own state, so setTint(-1) does not tint other
     * users of the same drawable resource; -1 has all bits set, which is opaque white as an ARGB
     * int.
     */
    public CommentSwipeCallback2(Context context) {
        super();
        this.context = context;
        paint = new Paint();
        firstColor = colorForAction(SettingsSingleton.getSettings().commentNavigationFirst);
        firstIcon = iconForAction(SettingsSingleton.getSettings().commentNavigationFirst);
        firstIcon = firstIcon.mutate();
        firstIcon.setTint(-1);
        secondColor = colorForAction(SettingsSingleton.getSettings().commentNavigationSecond);
        secondIcon = iconForAction(SettingsSingleton.getSettings().commentNavigationSecond);
        secondIcon = secondIcon.mutate();
        secondIcon.setTint(-1);
        thirdColor = colorForAction(SettingsSingleton.getSettings().commentNavigationThird);
        thirdIcon = iconForAction(SettingsSingleton.getSettings().commentNavigationThird);
        thirdIcon = thirdIcon.mutate();
        thirdIcon.setTint(-1);
    }

    /**
     * Codes 0 to 5 line up with iconForAction and performAction. Codes 1 and 2 take the
     * theme-dependent vote colours from MonetColors, and the other codes use fixed ARGB values.
     */
    private int colorForAction(int action) {
        if (action == 0) {
            return 0xff3abf6d;
        } else if (action == 1) {
            return MonetColors.getUpvoteColor();
        } else if (action == 2) {
            return MonetColors.getDownvoteColor();
        } else if (action == 3) {
            return 0xffebca3f;
        } else if (action == 4) {
            return 0xff448aff;
        } else if (action == 5) {
            return 0xfff50057;
        } else {
            throw new RuntimeException("Unsupported code: "+ action);
        }
    }

    /**
     * Loads the icon for an action code through the context's resources, using the same code table
     * as colorForAction and throwing the same exception for unknown codes.
     */
    private Drawable iconForAction(int action) {
        if (action == 0) {
            return context.getResources().getDrawable(ResourceIds.ic_reply_icon);
        } else if (action == 1) {
            return context.getResources().getDrawable(ResourceIds.arrow_up);
        } else if (action == 2) {
            return context.getResources().getDrawable(ResourceIds.arrow_down);
        } else if (action == 3) {
            return context.getResources().getDrawable(ResourceIds.ic_hide_icon);
        } else if (action == 4) {
            return context.getResources().getDrawable(ResourceIds.ic_account_circle_white_24dp);
        } else if (action == 5) {
            return context.getResources().getDrawable(ResourceIds.phone_portrait);
        } else {
            throw new RuntimeException("Unsupported code: "+ action);
        }
    }

    /**
     * Wraps the comment in the event type for its action code and posts it; the work happens
     * wherever those events are handled. For example, code 1 posts a CommentUpvoteEvent.
     */
    private void performAction(Thing comment, int action) {
        if (action == 0) {
            DefaultInstanceHolder.getInstance().post(new CommentReplyEvent(comment));
        } else if (action == 1) {
            DefaultInstanceHolder.getInstance().post(new CommentUpvoteEvent(comment));
        } else if (action == 2) {
            DefaultInstanceHolder.getInstance().post(new CommentDownvoteEvent(comment));
        } else if (action == 3) {
            DefaultInstanceHolder.getInstance().post(new CommentHideEvent(comment));
        } else if (action == 4) {
            DefaultInstanceHolder.getInstance().post(new CommentProfileEvent(comment));
        } else if (action == 5) {
            DefaultInstanceHolder.getInstance().post(new CommentExtraActionEvent(comment));
        } else {
            throw new RuntimeException("Unsupported code: "+ action);
        }
    }

    /**
     * A completed swipe does nothing here; actions fire from clearView, based on the armed zone.
     */
    @Override
    public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
    }

    /**
     * Runs once the gesture and its settle animation are over. Only CommentHolder rows carry a
     * comment to act on. The checks go from third to first, although onChildDraw leaves at most
     * one flag set. The reset below runs for any holder, so a flag never carries over into the
     * next gesture.
     */
    @Override
    public void clearView(RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof CommentHolder) {
            CommentHolder holder = (CommentHolder) viewHolder;
            Thing comment = holder.getState();

            if (thirdPending) {
                performAction(comment, SettingsSingleton.getSettings().commentNavigationThird);
            } else if (secondPending) {
                performAction(comment, SettingsSingleton.getSettings().commentNavigationSecond);
            } else if (firstPending) {
                performAction(comment, SettingsSingleton.getSettings().commentNavigationFirst);
            }
        }

        firstPending = false;
        secondPending = false;
        thirdPending = false;
    }

    /**
     * Accepts any move, but drags never start: long-press drag is off and the move threshold is
     * the full row.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder current, @NonNull ViewHolder target) {
        return true;
    }

    /**
     * With a default of 250 ms this gives 312, because the cast to long drops the half
     * millisecond.
     */
    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Make the animation last a little longer than default
        long duration = (long) (super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy) * 1.25f);
        return duration;
    }

    @Override
    public float getMoveThreshold(@NonNull ViewHolder viewHolder) {
        return 1f; // Effectively disable drag and drop
    }

    /**
     * Only comment rows can move. START is the only swipe direction, which is leftward in a
     * left-to-right layout.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
        if (viewHolder instanceof CommentHolder) {
            return ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    ItemTouchHelper.START);
        } else {
            return 0;
        }
    }

    /**
     * Requires five times the default minimum fling speed, so a quick flick is much less likely to
     * count as a completed swipe.
     */
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return defaultValue * 5.0f;
    }

    /**
     * The row must travel its whole width before ItemTouchHelper treats it as swiped.
     */
    @Override
    public float getSwipeThreshold(@NonNull ViewHolder viewHolder) {
        return 1f;
    }

    /**
     * Halves the cap on the fling velocity that ItemTouchHelper computes, which lowers further the
     * chance that a fling counts as a swipe.
     */
    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        return defaultValue * 0.5f;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Example with a 1080 px row and a buttonStartOffset of 200 px: widthEighth is 135, so the
     * zones are first 745 to 880, second 610 to 745, third 475 to 610 and fourth -65 to 475. A 300
     * px drag gives newDx -270 and drawWidth 810, which falls inside first.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A drag back to exactly zero disarms every zone.
        if (dX == 0) {
            firstPending = false;
            secondPending = false;
            thirdPending = false;
        }
        // Scales the drag by 0.9 so the row lags slightly behind the finger; every zone test and
        // the translation below use this scaled value.
        float newDx = (float) (dX * 0.9);

        // After the finger lifts, the row only animates with the scaled offset. No background is
        // painted, and the armed flags stay as they are for clearView.
        if (!isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, newDx, dY, actionState, isCurrentlyActive);
            return;
        }

        Rect r = new Rect();
        int width = viewHolder.itemView.getWidth();
        viewHolder.itemView.getDrawingRect(r);
        // Zone edges are eighths of the row shifted left by buttonStartOffset. Rect.contains
        // includes the left edge and excludes the right one, so a point on a shared edge belongs
        // to the zone on its right.
        int widthEighth = r.width() / 8;
        int buttonStartOffset = (int) (DensityUtils.dpToPx(60 + 8));
        Rect first = new Rect(
                (widthEighth * 7) - buttonStartOffset,
                r.top,
                (widthEighth * 8) - buttonStartOffset,
                r.bottom
        );
        Rect second = new Rect(
                (widthEighth * 6) - buttonStartOffset,
                r.top,
                (widthEighth * 7) - buttonStartOffset,
                r.bottom
        );
        Rect third = new Rect(
                (widthEighth * 5) - buttonStartOffset,
                r.top,
                (widthEighth * 6) - buttonStartOffset,
                r.bottom
        );
        // Covers four eighths, the rest of the row beyond third.
        Rect fourth = new Rect(
                (widthEighth) - buttonStartOffset,
                r.top,
                (widthEighth * 5) - buttonStartOffset,
                r.bottom
        );

        int iconDim = DensityUtils.dpToPx(26);
        // Centres the icon vertically within the row's bounds in the parent.
        int iconTop = viewHolder.itemView.getTop() + ((viewHolder.itemView.getBottom() - viewHolder.itemView.getTop() - iconDim) / 2);

        // The part of the row width not covered by the scaled drag; a longer drag makes it
        // smaller, so the zones are reached from first to fourth as the drag grows.
        int drawWidth = (int) (r.width() - Math.abs(newDx));

        int color;
        Drawable actionDrawable;

        // The test point has y 0, so when the drawing rect starts at y 0 only the x test decides.
        // Entering a zone arms only that zone's flag and vibrates once; staying in it on later
        // frames changes nothing.
        if (first.contains(drawWidth, 0)) {
            color = firstColor;
            actionDrawable = firstIcon;
            if (!firstPending) {
                firstPending = true;
                secondPending = false;
                thirdPending = false;
                // The user reached a new threshold, give them a little buzz
                HapticUtils.vibrate(SettingsSingleton.getSettings().commentSwipeActionsVibrate);
            }
        } else if (second.contains(drawWidth, 0)) {
            color = secondColor;
            actionDrawable = secondIcon;
            if (!secondPending) {
                firstPending = false;
                secondPending = true;
                thirdPending = false;
                // The user reached a new threshold, give them a little buzz
                HapticUtils.vibrate(SettingsSingleton.getSettings().commentSwipeActionsVibrate);
            }
        } else if (third.contains(drawWidth, 0)) {
            color = thirdColor;
            actionDrawable = thirdIcon;
            if (!thirdPending) {
                firstPending = false;
                secondPending = false;
                thirdPending = true;
                // The user reached a new threshold, give them a little buzz
                HapticUtils.vibrate(SettingsSingleton.getSettings().commentSwipeActionsVibrate);
            }
        } else if (fourth.contains(drawWidth, 0)) {
            // Beyond third, the background keeps the third zone's look and leaves the flags alone,
            // so whichever zone was armed last still fires on release.
            color = thirdColor;
            actionDrawable = thirdIcon;
        } else {
            // A drawWidth at or right of first.right is too short to act on, for example 972 from
            // a 120 px drag. This branch draws the highlight colour with alpha 51 and disarms all
            // zones.
            color = ColorUtils.withAlpha(
                    MonetColors.getHighlightColor(),
                    51
            );
            actionDrawable = firstIcon;
            firstPending = false;
            secondPending = false;
            thirdPending = false;
        }

        paint.setColor(color);

        // Fills the row's full bounds. ItemTouchHelper calls this from its decoration pass, which
        // draws before the rows, so the row paints over the fill and the colour shows only in the
        // gap the swipe opens.
        c.drawRect(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom(), paint);

        if (actionDrawable != null) {
            // Reads the translation left by the previous frame, because super.onChildDraw below
            // sets this frame's translation.
            int margin = (int) Math.abs(viewHolder.itemView.getTranslationX());
            // While little of the row has moved, the first term wins and the icon sits 16 dp right
            // of the row's trailing edge. Once that edge passes the second term, the icon stays
            // pinned iconDim plus 32 dp from the right; first.right plus buttonStartOffset is
            // eight eighths, about the row width.
            int innerLeft = Math.max(
                    viewHolder.itemView.getWidth() - margin + DensityUtils.dpToPx(16),
                    (first.right - iconDim - DensityUtils.dpToPx(32) + buttonStartOffset));
            actionDrawable.setBounds(
                    innerLeft,
                    iconTop,
                    innerLeft + iconDim,
                    iconTop + iconDim
            );
            actionDrawable.draw(c);
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The row never moves further left than third.left, which is 605 px in the example
            // above. drawWidth still uses the unclamped drag, so the fourth zone stays reachable
            // while the row itself stops.
            int distanceToSecondSwipe = r.width() - third.left;
            // Swipe left
            super.onChildDraw(c, recyclerView, viewHolder, (float) (-Math.min(Math.abs(newDx), Math.abs(distanceToSecondSwipe))), dY, actionState, isCurrentlyActive);
        } else {
            // Other action states pass the scaled offset straight through.
            super.onChildDraw(c, recyclerView, viewHolder, newDx, dY, actionState, isCurrentlyActive);
        }
    }
}
