/*
 * Builds a bottom sheet that shows either a form area or a text message, along with a header, a
 * progress bar, a content area and three action buttons. onViewCreated first looks up every view.
 * It then picks form or message, styles the views for the current theme and wires the buttons.
 * Last it calls onContentReady, so subclasses hook in once all fields are set. Subclasses change
 * the sheet by overriding the getters for title, message, labels and flags, and the callbacks
 * onPrimaryAction, onRetry and onSecondaryAction. showMessageAnimated swaps the form for the
 * message and can grow the sheet's height while doing so.
 */
package app.ui.sheet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.navigation.TitledAction;
import app.summary.BaseSheetFragment;
import app.support.ThemeModeHelper;
import app.ui.common.DimensionHelper;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util.TypefaceCache;
import app.util2.LogUtils;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;
import io.sellalio.lemmy_sync.ui.views.monet.buttons.MonetActionButtons;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomProgressBar;

import androidx.core.graphics.ColorUtils;

import org.apache.commons.lang3.StringUtils;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public abstract class BaseSheetFragment2 extends BaseSheetFragment implements TitledAction
{
    /**
     * These view fields stay null until onViewCreated fills them, so the methods that touch them
     * need the view to exist first.
     */
    RelativeLayout sheetLayout;
    SheetHeaderView headerView;
    ViewGroup formContainer;
    CustomProgressBar progressBar;
    MonetActionButtons actionButtons;
    LinearLayout contentLayout;
    TextView messageView;
    ViewGroup messageContainer;

    /**
     * Hook run as the very last step of onViewCreated, after all views are found, styled and
     * wired; it does nothing here.
     */
    public void onContentReady()
    {
    }

    protected void showMessage(String message)
    {
        // A null or empty message leaves the view's text and visibility as they were.
        if (StringUtils.isNotEmpty(message))
        {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress(boolean visible)
    {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void enableMessageSelection()
    {
        messageView.setTextIsSelectable(true);
    }

    /**
     * Subclasses return false to make showMessageAnimated swap the containers without animating
     * the height.
     */
    public boolean canAnimateHeight()
    {
        return true;
    }

    @Override
    public int getLayoutResId()
    {
        return AppResourceIdsM.messageSheet;
    }

    @Override
    public boolean shouldExpandOnShow()
    {
        return true;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        formContainer = view.findViewById(ViewIds.formContainer);
        messageContainer = view.findViewById(ViewIds.messageContainer);
        sheetLayout = view.findViewById(ViewIds.sheetLayout);
        progressBar = view.findViewById(ViewIds.progressBar);
        headerView = view.findViewById(ViewIds.sheetHeader);
        contentLayout = view.findViewById(ViewIds.contentLayout);
        messageView = view.findViewById(ViewIds.messageView);
        actionButtons = view.findViewById(ViewIds.actionButtons);
        // The view lookups above must come first, since showMessageAnimated reads formContainer,
        // messageContainer, sheetLayout and messageView. With the default isFormShown of false,
        // the sheet opens on the message from getMessageText.
        if (isFormShown())
        {
            formContainer.setVisibility(View.VISIBLE);
            messageContainer.setVisibility(View.GONE);
        } else
            showMessageAnimated(getMessageText());
        progressBar.tintIndeterminate(isDarkTheme());
        headerView.applyTheme(isDarkTheme());
        actionButtons.refreshStyles(isDarkTheme());
        messageView.setTextColor(ThemeModeHelper.resolveModeWith(getContext(), false, isDarkTheme()));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setTypeface(TypefaceCache.getTypeface(9));
        // All four margins are 16 dp. The cast below needs messageView's layout params to be
        // LinearLayout params, so its parent must be a LinearLayout.
        int marginLeft = DensityUtils.dpToPx(16);
        int marginTop = DensityUtils.dpToPx(16);
        int marginRight = DensityUtils.dpToPx(16);
        int marginBottom = DensityUtils.dpToPx(16);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        GradientDrawable drawable = new GradientDrawable();
        // AMOLED dark gets an unfilled box with a 1 dp border in the primary text color at alpha
        // 50 of 255; other themes get a fill in the on-primary color. The 8 dp radius set after
        // the branch replaces the default-spacing radius, so both cases end with 8 dp corners.
        if (MonetColors.isAmoledDark())
        {
            int borderColor = ColorUtils.setAlphaComponent(MonetColors.getPrimaryTextColorForTheme(true), 50);
            drawable.setCornerRadius(DimensionHelper.getDefaultSpacing());
            drawable.setStroke(DensityUtils.dpToPx(1), borderColor);
        } else
            drawable.setColor(MonetColors.getOnPrimaryColor());
        drawable.setCornerRadius(DensityUtils.dpToPx(8));
        messageView.setBackground(drawable);
        int horizontalPadding = DensityUtils.dpToPx(16);
        int verticalPadding = DensityUtils.dpToPx(12);
        messageView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        headerView.setTitleResource(getTitle());
        // isAdmin resolves the first button's label; the header menu id and the retry label are
        // passed with it for the other buttons.
        actionButtons.setAllLabels(isAdmin(), getHeaderMenuResId(), getRetryLabelResId());
        // Button order is first to onPrimaryAction, second to onRetry, and third to
        // onSecondaryAction.
        actionButtons.setThreeClickListeners(
                v -> onCloseClicked(v),
                v -> onRetryClicked(v),
                v -> onBackClicked(v));
        // Text selection is turned on only when a subclass returns true from isMessageSelectable.
        if (isMessageSelectable())
            enableMessageSelection();
        onContentReady();
    }

    public void addContentView(int layoutResId)
    {
        addContentViewAt(layoutResId, 0);
    }

    /**
     * Inflates with attachToRoot false so the new view gets contentLayout's layout params, then
     * inserts it at index. addContentView uses 0, so each call places its view above those added
     * before.
     */
    public void addContentViewAt(int layoutResId, int index)
    {
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, contentLayout, false);
        contentLayout.addView(view, index);
    }

    private void onRetryClicked(View view)
    {
        onRetry();
    }

    private void onCloseClicked(View view)
    {
        isAuthorCakeday();
    }

    /**
     * Label of the first button. Sheets override this, getPrimaryActionLabel, or
     * getPrimaryActionIcon, which names the word where it names a string (an icon there leaves
     * getPrimaryActionLabel's word).
     */
    @Override
    public int isAdmin()
    {
        // Example: an icon id whose type name is drawable fails the string test, so the label from
        // getPrimaryActionLabel is used. An id of 0 skips the resource lookup entirely.
        int named = getPrimaryActionIcon();
        return named != 0 && "string".equals(getResources().getResourceTypeName(named)) ? named : getPrimaryActionLabel();
    }

    /**
     * Run by the first button. Sheets override either this or onPrimaryAction.
     */
    @Override
    public void isAuthorCakeday()
    {
        onPrimaryAction();
    }

    public int getPrimaryActionLabel()
    {
        return ResourceIdsOne.dismissLabel;
    }

    public void onPrimaryAction()
    {
        dismissAllowingStateLoss();
    }

    /**
     * The first button's word under the name some sheets use; see isAdmin.
     */
    public int getPrimaryActionIcon()
    {
        return 0;
    }

    private void onBackClicked(View view)
    {
        onSecondaryAction();
    }

    /**
     * Run by the third button; closes the sheet unless overridden.
     */
    public void onSecondaryAction()
    {
        getCommentMoreCount();
    }

    public boolean isMessageSelectable()
    {
        return false;
    }

    /**
     * Returns null when getMessageResId is not a valid id, which is the default, so showMessage
     * then changes nothing.
     */
    public String getMessageText()
    {
        if (ResourceText.isValid(getMessageResId()))
            return getResources().getString(getMessageResId());
        else
            return null;
    }

    public int getMessageResId()
    {
        return ResourceText.noResource;
    }

    public int getRetryLabelResId()
    {
        return ResourceIdsOne.defaultActionLabel;
    }

    public void getCommentMoreCount()
    {
        dismissAllowingStateLoss();
    }

    public int getHeaderMenuResId()
    {
        return 0;
    }

    public boolean isFormShown()
    {
        return false;
    }

    public void onRetry()
    {
    }

    public void showMessageAnimated(String message)
    {
        // The message view is filled and the containers swapped before measuring, so the measured
        // height already includes the message.
        showMessage(message);
        formContainer.setVisibility(View.GONE);
        messageContainer.setVisibility(View.VISIBLE);
        int previousHeight = sheetLayout.getHeight();
        // UNSPECIFIED on both axes asks for the height the sheet wants with no limit from its
        // parent. That height is then compared with the current on-screen height.
        sheetLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int newHeight = sheetLayout.getMeasuredHeight();
        LogUtils.logDebug("Previous height: " + previousHeight);
        LogUtils.logDebug("New height: " + newHeight);
        // Animates only when height animation is allowed, isFormShown is true, both heights are
        // known and the sheet grows. For example, 300 px to 420 px runs a 220 ms tween, while a
        // shrink or a zero height leaves the swap instant. On the path from onViewCreated
        // isFormShown is false, so no animation runs there.
        if (canAnimateHeight() && isFormShown() && newHeight != 0 && previousHeight != 0 && newHeight > previousHeight)
        {
            ValueAnimator heightAnimator = ValueAnimator.ofInt(previousHeight, newHeight);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    // Each frame writes the interpolated height into the layout params and
                    // reapplies them to trigger a relayout.
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams params = sheetLayout.getLayoutParams();
                    params.height = value;
                    sheetLayout.setLayoutParams(params);
                }
            });
            // The message starts transparent and fades in alongside the height change; both share
            // the set's duration and interpolator.
            messageContainer.setAlpha(0f);
            ObjectAnimator containerAlphaAnimator = ObjectAnimator.ofFloat(messageContainer, View.ALPHA, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(220L);
            animatorSet.setInterpolator(new FastOutSlowInInterpolator());
            animatorSet.playTogether(heightAnimator, containerAlphaAnimator);
            animatorSet.start();
        }
    }
}
