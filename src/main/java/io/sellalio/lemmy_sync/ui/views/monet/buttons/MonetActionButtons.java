/*
 * Row of three highlight buttons inflated through a view binding. It is used either in label mode,
 * with string labels and up to three click listeners, or in icon mode, through configure and
 * setClickListeners. The public names map crosswise onto the binding: first means
 * binding.thirdButton, third means binding.firstButton, and second stays secondButton. Every label
 * or icon change ends in updateVisibility, which collapses the whole row when no button is
 * visible.
 */
package io.sellalio.lemmy_sync.ui.views.monet.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.image.ViewIds;

import app.ui.binding.HighlightButtonsBinding;
import app.util2.ResourceText;

public class MonetActionButtons extends FrameLayout {
    /**
     * Holds the inflated children; it is set once in the constructor and used by every other
     * method.
     */
    HighlightButtonsBinding binding;
    
    public MonetActionButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(ViewIds.monetActionButtons);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the parent puts the button layout inside this frame.
        this.binding = HighlightButtonsBinding.inflate(inflater, this);
    }

    private void updateVisibility() {
        // Hide the button layout when all three buttons are hidden.
        binding.buttonLayout.setVisibility(binding.firstButton.getVisibility() == View.VISIBLE || binding.secondButton.getVisibility() == View.VISIBLE || binding.thirdButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets binding.firstButton, which is the button the public API calls third.
     */
    public void setThirdLabel(@StringRes int labelRes) {
        binding.firstButton.setLabel(labelRes);
        updateVisibility();
    }

    public void setSecondLabel(int labelRes) {
        binding.secondButton.setLabel(labelRes);
        updateVisibility();
    }

    public void setTwoClickListeners(View.OnClickListener firstClickListener, View.OnClickListener secondClickListener) {
        // Passing null for the middle listener clears any tap listener on the second button, and
        // the second argument goes to the button the API calls third.
        setThreeClickListeners(firstClickListener, null, secondClickListener);
    }

    public void setThreeClickListeners(View.OnClickListener firstClickListener, View.OnClickListener secondClickListener, View.OnClickListener thirdClickListener) {
        binding.thirdButton.setOnClickListener(firstClickListener);
        binding.secondButton.setOnClickListener(secondClickListener);
        binding.firstButton.setOnClickListener(thirdClickListener);
    }

    public void setFirstLabel(int labelRes){
        binding.thirdButton.setLabel(labelRes);
        updateVisibility();
    }

    /**
     * A 0 resource is passed for the other two buttons, and setLabel checks it with
     * ResourceText.isResourceValid before it shows or hides each button.
     */
    public void showFirstLabelOnly(@StringRes int firstLabelResource) {
        setFirstLabel(firstLabelResource);
        setSecondLabel(0);
        setThirdLabel(0);
    }

    public void showFirstAndThirdLabels(@StringRes int firstLabelResource, @StringRes int thirdLabelResource) {
        setFirstLabel(firstLabelResource);
        setSecondLabel(0);
        setThirdLabel(thirdLabelResource);
    }

    public void setAllLabels(@StringRes int firstLabelResource, @StringRes int secondLabelResource, @StringRes int thirdLabelResource) {
        setFirstLabel(firstLabelResource);
        setSecondLabel(secondLabelResource);
        setThirdLabel(thirdLabelResource);
    }

    /**
     * Icon mode for list sheets: the first button shows the primary icon and the second the
     * secondary icon; a 0 icon hides its button. The third button is not used. A positive height
     * becomes the row's minimum height.
     */
    public void configure(@DrawableRes int primaryIconRes, int minHeight, @DrawableRes int secondaryIconRes) {
        // The primary icon goes on binding.thirdButton, which label mode calls first, and the
        // binding's firstButton is always hidden in this mode.
        showIcon(binding.thirdButton, primaryIconRes);
        showIcon(binding.secondButton, secondaryIconRes);
        binding.firstButton.setVisibility(GONE);
        // A height of zero or less leaves the current minimum height unchanged.
        if (minHeight > 0) {
            setMinimumHeight(minHeight);
        }
        updateVisibility();
    }

    private static void showIcon(MonetContentHighlightButton button, int iconRes) {
        // The text is cleared so that only the icon shows; an id that fails ResourceText.isValid
        // hides the button instead.
        if (ResourceText.isValid(iconRes)) {
            button.setText("");
            button.setIconResource(iconRes);
            button.setVisibility(VISIBLE);
        } else {
            button.setVisibility(GONE);
        }
    }

    /**
     * Listeners for icon mode: a tap on the first button, and a long press and a tap on the
     * second.
     */
    public void setClickListeners(View.OnClickListener primaryClickListener, View.OnClickListener secondaryLongClickListener, View.OnClickListener secondaryClickListener) {
        binding.thirdButton.setOnClickListener(primaryClickListener);
        binding.secondButton.setOnClickListener(secondaryClickListener);
        // Returning true consumes the long press, so releasing it does not also fire the second
        // button's tap listener.
        binding.secondButton.setOnLongClickListener(v -> {
            secondaryLongClickListener.onClick(v);
            return true;
        });
    }

    public void refreshStyles(boolean nightMode) {
        // The flag is passed through as given, so all three buttons are restyled for that mode
        // rather than the one NightModeHelper reports.
        binding.firstButton.refreshStyle(nightMode);
        binding.secondButton.refreshStyle(nightMode);
        binding.thirdButton.refreshStyle(nightMode);
    }
}
