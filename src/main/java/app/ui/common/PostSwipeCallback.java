/*
 * Turns a leftward swipe on a post card into one of three configurable actions, chosen by drag
 * distance, using a three-zone drawing and pending-flag scheme. The constructor resolves the three
 * post action codes from settings into colours and white-tinted icons. onChildDraw arms one zone
 * per frame, and clearView then runs the armed action directly: voting, hiding, launching the user
 * page, calling the PostActionListener or marking the post viewed. Every change of the selected
 * row posts an ExoplayerStopEvent, and only items in the standard sync mode can move.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.util.DensityUtils;
import app.util.PostsHelper;
import app.util2.HapticUtils;
import app.util2.ColorUtils;
import app.comments2.PostActionListener;
import app.db.entity.Thing;
import app.ui.controllers.BaseCardController;
import app.screens.ConfirmationPage;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.lists.SiteManager;
import app.format.PostHider;
import app.format.VoteUpdater;
import app.media.SyncModes;
import app.support.DefaultInstanceHolder;
import app.events.ExoplayerStopEvent;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

public class PostSwipeCallback extends ItemTouchHelper.Callback {
    /**
     * The context is used for resources, voting, hiding and launching activities. The listener
     * receives the retry and edit actions.
     */
    private Context context;
    private PostActionListener listener;

    /**
     * Reused for every background fill; onChildDraw only changes its colour.
     */
    Paint paint;
    /**
     * The icons and colours of the three zones are fixed at construction from settings, so a
     * settings change applies only to a new instance.
     */
    Drawable firstIcon;
    Drawable secondIcon;
    Drawable thirdIcon;
    int firstColor;
    int secondColor;
    int thirdColor;

    /**
     * Records which zone the current drag has armed; onChildDraw keeps at most one true, and
     * clearView acts on it and then clears all three.
     */
    boolean firstPending;
    boolean secondPending;
    boolean thirdPending;

    /**
     * A code outside 0 to 6 makes colorForAction throw here. mutate() gives each icon its own
     * state, so tinting with -1, which is opaque white as an ARGB int, leaves other users of the
     * same drawable resource untouched.
     */
    public PostSwipeCallback(Context context, PostActionListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        paint = new Paint();
        firstColor = colorForAction(SettingsSingleton.getSettings().postNavigationFirst);
        firstIcon = iconForAction(SettingsSingleton.getSettings().postNavigationFirst);
        firstIcon = firstIcon.mutate();
        firstIcon.setTint(-1);
        secondColor = colorForAction(SettingsSingleton.getSettings().postNavigationSecond);
        secondIcon = iconForAction(SettingsSingleton.getSettings().postNavigationSecond);
        secondIcon = secondIcon.mutate();
        secondIcon.setTint(-1);
        thirdColor = colorForAction(SettingsSingleton.getSettings().postNavigationThird);
        thirdIcon = iconForAction(SettingsSingleton.getSettings().postNavigationThird);
        thirdIcon = thirdIcon.mutate();
        thirdIcon.setTint(-1);
    }

    /**
     * Codes 0 to 6 line up with iconForAction and performAction. Codes 0 and 1 take
     * theme-dependent vote colours, and the other codes use fixed ARGB values.
     */
    private int colorForAction(int action) {
        if (action == 0) {
            return MonetColors.getUpvoteColor();
        } else if (action == 1) {
            return MonetColors.getDownvoteColor();
        } else if (action == 2) {
            return 0xffebca3f;
        } else if (action == 3) {
            return 0xff448aff;
        } else if (action == 4) {
            return 0xfff50057;
        } else if (action == 5) {
            return 0xff711111;
        } else if (action == 6) {
            return 0xffb71c1c;
        }else {
            throw new RuntimeException("Unsupported code: "+ action);
        }
    }

    /**
     * Loads the icon for an action code through the context's resources, using the same table and
     * the same exception as colorForAction.
     */
    private Drawable iconForAction(int action) {
        if (action == 0) {
            return context.getResources().getDrawable(ResourceIds.arrow_up);
        } else if (action == 1) {
            return context.getResources().getDrawable(ResourceIds.arrow_down);
        } else if (action == 2) {
            return context.getResources().getDrawable(ResourceIds.ic_hide_icon);
        } else if (action == 3) {
            return context.getResources().getDrawable(ResourceIds.ic_account_circle_white_24dp);
        } else if (action == 4) {
            return context.getResources().getDrawable(ResourceIds.phone_portrait);
        } else if (action == 5) {
            return context.getResources().getDrawable(ResourceIds.geography);
        } else if (action == 6) {
            return context.getResources().getDrawable(ResourceIds.sentiment_very_dissatisfied);
        } else {
            throw new RuntimeException("Unsupported code: "+ action);
        }
    }

    /**
     * If ConfirmationPage.openIfAvailable returns true for this item, no action runs. Otherwise
     * the code selects the operation; codes 4 and 5 call the listener, so those codes need a
     * non-null listener.
     */
    private void performAction(ViewHolder viewHolder, Thing comment, int action) {
        if (ConfirmationPage.openIfAvailable(context, comment)) {
            return;
        }

        if (action == 0) {
            VoteUpdater.applyVote(context, 0, comment, 1);
        } else if (action == 1) {
            // Downvotes depend on the site; when they are disabled, the user gets a toast and no
            // vote is sent.
            if (SiteManager.isDownvoteEnabled()) {
                VoteUpdater.applyVote(context, 0, comment, -1);
            } else {
                ToastUtils.showToast(ResourceIdsOne.downvotes_disabled);
            }
        } else if (action == 2) {
            PostHider.hidePost(context, comment);
        } else if (action == 3) {
            // Launches CasualActivity with the item's user link.
            CasualActivity.launch(context, comment.getUserLink());
        } else if (action == 4) {
            listener.retryMessage(comment);
        } else if (action == 5) {
            listener.editMessage(comment);
        } else if (action == 6) {
            PostsHelper.markAsViewed(context, comment);
        } else {
            throw new RuntimeException("Unsupported code: "+ action);
        }
    }

    /**
     * Runs when a row is picked up and again when it is released, with a null holder, and posts an
     * ExoplayerStopEvent each time.
     */
    @Override
    public void onSelectedChanged(@Nullable ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());
    }

    /**
     * When ItemTouchHelper reports a completed swipe, this runs the third configured action, the
     * same action the third zone arms.
     */
    @Override
    public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof BaseCardController) {
            BaseCardController controller = (BaseCardController) viewHolder;
            Thing comment = controller.getState();
            performAction(viewHolder, comment, SettingsSingleton.getSettings().postNavigationThird);
        }
    }

    /**
     * Runs once the gesture and its settle animation are over. Only BaseCardController rows carry
     * an item to act on. The checks go from third to first, although onChildDraw leaves at most
     * one flag set. The reset runs for any holder, so no flag carries over into the next gesture.
     */
    @Override
    public void clearView(RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof BaseCardController) {
            BaseCardController controller = (BaseCardController) viewHolder;
            Thing comment = controller.getState();

            if (thirdPending) {
                performAction(viewHolder, comment, SettingsSingleton.getSettings().postNavigationThird);
            } else if (secondPending) {
                performAction(viewHolder, comment, SettingsSingleton.getSettings().postNavigationSecond);
            } else if (firstPending) {
                performAction(viewHolder, comment, SettingsSingleton.getSettings().postNavigationFirst);
            }
        }

        firstPending = false;
        secondPending = false;
        thirdPending = false;
    }

    /**
     * With a default of 250 ms this gives 312, because the cast to long drops the fraction.
     */
    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Make the animation last a little longer than default
        long duration = (long) (super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy) * 1.25f);
        return duration;
    }

    /**
     * Accepts any move, but drags never start: long-press drag is off and the move threshold is
     * the full row.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder current, @NonNull ViewHolder target) {
        return true;
    }

    @Override
    public float getMoveThreshold(@NonNull ViewHolder viewHolder) {
        return 1f; // Effectively disable drag and drop
    }

    /**
     * Only BaseCardController rows whose item is in the standard sync mode may move, and START is
     * the only swipe direction. Every other row gets 0 and cannot be dragged or swiped.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
        if (viewHolder instanceof BaseCardController) {
            BaseCardController controller = (BaseCardController) viewHolder;
            Thing comment = controller.getState();

            boolean allowed = SyncModes.isStandardMode(comment.getSyncType());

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

    /**
     * Requires five times the default minimum fling speed, so a quick flick is much less likely to
     * count as a completed swipe.
     */
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return defaultValue * 5.0f;
    }

    /**
     * The card must travel its whole width before ItemTouchHelper treats it as swiped and calls
     * onSwiped.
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
     * Example with a 1080 px card and a buttonStartOffset of 200 px: widthEighth is 135, so the
     * zones are first 745 to 880, second 610 to 745, third 475 to 610 and fourth -65 to 475. A 450
     * px drag gives newDx -405 and drawWidth 675, which falls inside second.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A drag back to exactly zero disarms every zone.
        if (dX == 0) {
            firstPending = false;
            secondPending = false;
            thirdPending = false;
        }

        // Scales the drag by 0.9; every zone test and the translation below use this scaled value.
        float newDx = (float) (dX * 0.9);

        // After release, the card only animates with the scaled offset. No background is painted,
        // and the armed flags are left for clearView.
        if (!isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, newDx, dY, actionState, isCurrentlyActive);
            return;
        }

        Rect r = new Rect();
        int width = viewHolder.itemView.getWidth();
        viewHolder.itemView.getDrawingRect(r);
        // Zone edges are eighths of the card shifted left by buttonStartOffset. Rect.contains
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
        // Covers four eighths, the rest of the card beyond third.
        Rect fourth = new Rect(
                (widthEighth) - buttonStartOffset,
                r.top,
                (widthEighth * 5) - buttonStartOffset,
                r.bottom
        );

        int iconDim = DensityUtils.dpToPx(26);
        // Centres the icon vertically within the card's bounds in the parent.
        int iconTop = viewHolder.itemView.getTop() + ((viewHolder.itemView.getBottom() - viewHolder.itemView.getTop() - iconDim) / 2);

        // The part of the card width not covered by the scaled drag; it shrinks as the drag grows,
        // so the zones are reached from first to fourth.
        int drawWidth = (int) (r.width() - Math.abs(newDx));

        int color;
        Drawable actionDrawable;

        // The test point has y 0, so when the drawing rect starts at y 0 only the x position
        // decides. Entering a zone arms only that flag and vibrates once; further frames in the
        // same zone change nothing.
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
            // Beyond third, the card keeps the third zone's look and leaves the flags untouched,
            // so the zone armed last still fires on release.
            color = thirdColor;
            actionDrawable = thirdIcon;
        } else {
            // A drawWidth at or right of first.right, such as 972 from a 120 px drag, is too short
            // to act on. This branch draws the highlight colour with alpha 51 and disarms every
            // zone.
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

        // Fills the card's full bounds. ItemTouchHelper draws this in its decoration pass, before
        // the rows, so the card covers the fill and the colour shows only in the gap the swipe
        // opens.
        c.drawRect(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom(), paint);

        if (actionDrawable != null) {
            // This is the translation set on the previous frame, because super.onChildDraw below
            // applies this frame's.
            int margin = (int) Math.abs(viewHolder.itemView.getTranslationX());
            // The icon first trails 16 dp right of the card's trailing edge. Once that edge passes
            // the second term, the icon stays pinned iconDim plus 32 dp from the right edge;
            // first.right plus buttonStartOffset equals eight eighths.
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
            // Stops the card at third.left, which is 605 px in the example above. Zone tests still
            // use the unclamped drag, so the fourth zone can be reached after the card stops.
            int distanceToSecondSwipe = r.width() - third.left;
            // Swipe left
            super.onChildDraw(c, recyclerView, viewHolder, (float) (-Math.min(Math.abs(newDx), Math.abs(distanceToSecondSwipe))), dY, actionState, isCurrentlyActive);
        } else {
            // Other action states pass the scaled offset straight through.
            super.onChildDraw(c, recyclerView, viewHolder, newDx, dY, actionState, isCurrentlyActive);
        }
    }
}
