/*
 * Score chip for a post that shows its compact score with an upvote icon, plus a downvote icon
 * when the site enables downvotes, and applies a vote when tapped. onTouchEvent decides from the
 * touch position which vote a tap means and stores it in voteState before the framework's click
 * handling runs. The click listener then calls upvote or downvote. bind restyles text color, fill
 * and icon tints from the item's vote state, and initView reapplies theme styling whenever the
 * video state listener fires.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.db.entity.Thing;
import app.format.VoteUpdater;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.lists.SiteManager;
import app.screens.ConfirmationPage;
import app.ui.common.DimensionHelper;
import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;
import app.util.DensityUtils;
import app.util.NetworkUtils;
import app.util.PaddingUtils;
import app.util.PointsFormatter;
import app.util.TypefaceCache;
import app.util2.DrawableUtils;
import app.video.VideoStateListener;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import androidx.core.graphics.ColorUtils;

public class VotingChip extends AppCompatTextView implements VideoStateListener {

    /**
     * Vote chosen by the last ACTION_UP: 1 for upvote, -1 for downvote. It starts at 0, and a
     * click does nothing in that state.
     */
    private int voteState = 0;
    /**
     * Kept so bind can recolor the same drawable instead of building a new one.
     */
    private GradientDrawable background;
    private Thing item;
    /**
     * Fill color currently on the background. bind compares against it to skip restyling when the
     * fill would not change.
     */
    private int fillColor;

    @SuppressLint("UseCompatTextViewDrawableApis")
    public VotingChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

        setOnClickListener((v) -> {
            onChipClick(v);
        });
    }

    /**
     * Relies on onTouchEvent having set voteState on ACTION_UP before super.onTouchEvent
     * dispatches the click.
     */
    private void onChipClick(View v) {
        if (voteState == -1) {
            downvote();
        } else if (voteState == 1) {
            upvote();
        }
    }

    /**
     * Puts the upvote icon on the left and the downvote icon on the right. bind tests the right
     * drawable slot to know which layout is active.
     */
    private void setBothIcons() {
        PaddingUtils.setHorizontalPadding(this, 6, 6);
        setCompoundDrawablePadding(DensityUtils.dpToPx(8));
        setCompoundDrawablesWithIntrinsicBounds(androidx.core.content.ContextCompat.getDrawable(getContext(), ResourceIds.vect_upvote_new), null, androidx.core.content.ContextCompat.getDrawable(getContext(), ResourceIds.vect_downvote_new), null);
    }

    private void setSingleIcon() {
        PaddingUtils.setHorizontalPadding(this, 6, 10);
        setCompoundDrawablePadding(DensityUtils.dpToPx(4));
        setCompoundDrawablesWithIntrinsicBounds(androidx.core.content.ContextCompat.getDrawable(getContext(), ResourceIds.vect_upvote_new), null, null, null);
    }

    /**
     * AMOLED dark gets a transparent fill with a 1dp outline at alpha 50 of 255; other themes get
     * a solid on-primary fill. fillColor is reset to that base fill, so after a rerun the next
     * bind restyles only if the item is voted.
     */
    private void initView() {

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseTextView.textSizeForLevel(SettingsSingleton.getSettings().slide_size_description));
        setTextColor(MonetColors.getAccentFill());
        setTypeface(TypefaceCache.getTypeface(13));

        // At creation the icon layout follows the site's downvote setting, and bind checks it
        // again on every call.
        if (SiteManager.isDownvoteEnabled()) {
            setBothIcons();
        } else {
            setSingleIcon();
        }

        setCompoundDrawableTintList(ColorStateList.valueOf(MonetColors.getAccentFill()));

        background = new GradientDrawable();
        background.setCornerRadius(DimensionHelper.getDefaultSpacing());

        if(MonetColors.isAmoledDark()) {
            final int color = ColorUtils.setAlphaComponent(MonetColors.getPrimaryTextColorForTheme(true), 50);

            fillColor = Color.TRANSPARENT;
            background.setColor(Color.TRANSPARENT);
            background.setCornerRadius(DimensionHelper.getDefaultSpacing());
            background.setStroke(DensityUtils.dpToPx(1), color);
        } else {
            final int color = MonetColors.getOnPrimaryColor();

            fillColor = color;
            background.setColor(color);
        }

        setBackground(background);
        setForeground(DrawableUtils.rippleDrawableFor(getContext()));
    }

    /**
     * Re-reads the downvote setting and swaps between one and two icons when the right drawable
     * slot does not match it.
     */
    public void  bind(Thing item) {
        this.item = item;

        if (SiteManager.isDownvoteEnabled()) {
            if (getCompoundDrawables()[2] == null) {
                setBothIcons();
            }
        } else {
            if (getCompoundDrawables()[2] != null) {
                setSingleIcon();
            }
        }

        // Text layout is precomputed on the background executor
        setTextFuture(androidx.core.text.PrecomputedTextCompat.getTextFuture(
                PointsFormatter.formatCompactPoints(item.getScore()),
                androidx.core.widget.TextViewCompat.getTextMetricsParams(this), LemmyApplication.executorService));

        final int accentColor = MonetColors.getAccentFill();

        // Target fill is the theme base for no vote. For an up or down vote it blends the vote
        // color with the surface color at ratio 0.75, giving 25% vote color and 75% surface.
        int targetFillColor;

        if(MonetColors.isAmoledDark()) {
            targetFillColor = Color.TRANSPARENT;
        } else {
            targetFillColor = MonetColors.getOnPrimaryColor();
        }

        int textColor = accentColor;

        if (item.isUpvoted()) {
            textColor = MonetColors.getUpvoteColor();
            targetFillColor = ColorUtils.blendARGB(MonetColors.getUpvoteColor(), MonetColors.getSurfaceColor(), 0.75F);

        } else if (item.isDownvoted()) {
            textColor = MonetColors.getDownvoteColor();
            targetFillColor = ColorUtils.blendARGB(MonetColors.getDownvoteColor(), MonetColors.getSurfaceColor(), 0.75F);
        }

        // Text color and icon tints are rewritten only when the fill changes, so binding the same
        // vote state again leaves them as they are. For example, an unvoted item on a light theme
        // gets a target equal to the on-primary fill set in initView, and nothing is touched.
        if(targetFillColor != fillColor) {
            setTextColor(textColor);
            background.setColor(targetFillColor);
            fillColor = targetFillColor;

            // Both layouts have a left icon, but the right one exists only when downvotes are
            // enabled, hence the null checks. The active vote's arrow takes its vote color and the
            // other arrow takes the accent.
            if(item.isUpvoted()) {
                getCompoundDrawables()[0].setTint(MonetColors.getUpvoteColor());

                if(getCompoundDrawables()[2] != null) {
                    getCompoundDrawables()[2].setTint(MonetColors.getAccentFill());
                }
            } else if (item.isDownvoted()) {
                getCompoundDrawables()[0].setTint(MonetColors.getAccentFill());

                if(getCompoundDrawables()[2] != null) {
                    getCompoundDrawables()[2].setTint(MonetColors.getDownvoteColor());
                }

            } else {
                getCompoundDrawables()[0].setTint(MonetColors.getAccentFill());

                if(getCompoundDrawables()[2] != null) {
                    getCompoundDrawables()[2].setTint(MonetColors.getAccentFill());
                }
            }
        }
    }

    /**
     * Guards run in order and each one ends the call: logged-out users are redirected, a
     * confirmation page may open instead, and archived items or a missing network show a toast.
     * Only then is a +1 vote passed to VoteUpdater, so an item must already be bound.
     */
    public void upvote() {

        if(AccountSingleton.redirectIfLoggedOut(getContext())) {
            return;
        }

        if (ConfirmationPage.openIfAvailable(getContext(), item)) {
            return;
        }

        if (item.isArchived()) {
            ToastUtils.showToast(ResourceIdsOne.archivedMessage);
            return;
        }

        if (!NetworkUtils.isConnectedToNetwork(getContext())) {
            ToastUtils.showToast(ResourceIdsOne.offlineMessage);
            return;
        }

        VoteUpdater.applyVote(getContext(), 0, item, 1);
    }

    @Override
    public void onStateChanged() {
        initView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Vote selection happens only when the foreground is a RippleDrawable; otherwise voteState
        // keeps its previous value.
        if (getForeground() instanceof RippleDrawable) {
            RippleDrawable rippleDrawable = (RippleDrawable) getForeground();

            rippleDrawable.setHotspot(event.getX(), event.getY());

            // Right half downvotes when downvotes are enabled, otherwise the chip upvotes
            if (event.getX() > getWidth() / 2 && SiteManager.isDownvoteEnabled()) {
                // The ripple shows the downvote color when a downvote would be added, and a fixed
                // color when the item is already downvoted or no item is bound.
                if (item != null && !item.isDownvoted()) {
                    rippleDrawable.setColor(ColorStateList.valueOf(MonetColors.getDownvoteColor()));
                } else {
                    rippleDrawable.setColor(ColorStateList.valueOf(MonetColors.getFixedColor()));
                }

                // voteState is committed only on ACTION_UP, the event on which super.onTouchEvent
                // performs the click. For a 200px wide chip with downvotes on, a tap at x 150 sets
                // -1, while a tap at x 100 sets 1 because the test is strictly greater than half.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    voteState = -1;
                }
            } else {
                // Upvote side: the left half, or the whole chip when downvotes are disabled.
                rippleDrawable.setHotspot(event.getX(), event.getY());

                if (item != null && !item.isUpvoted()) {
                    rippleDrawable.setColor(ColorStateList.valueOf(MonetColors.getUpvoteColor()));
                } else {
                    rippleDrawable.setColor(ColorStateList.valueOf(MonetColors.getFixedColor()));
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    voteState = 1;
                }
            }

        }

        // Called last so the click listener sees the voteState just set.
        return super.onTouchEvent(event);
    }

    /**
     * Same guard sequence as upvote, then passes -1 to VoteUpdater.
     */
    public void downvote() {

        if(AccountSingleton.redirectIfLoggedOut(getContext())) {
            return;
        }

        if (ConfirmationPage.openIfAvailable(getContext(), item)) {
            return;
        }

        if (item.isArchived()) {
            ToastUtils.showToast(ResourceIdsOne.archivedMessage);
            return;
        }

        if (!NetworkUtils.isConnectedToNetwork(getContext())) {
            ToastUtils.showToast(ResourceIdsOne.offlineMessage);
            return;
        }

        VoteUpdater.applyVote(getContext(), 0, item, -1);
    }

}
