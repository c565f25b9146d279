/*
 * Shows a progress sheet with a circular indicator tinted in the theme's border color and an
 * optional message line. The sheet dismisses itself whenever the fragment stops. onViewCreated
 * sets the indicator mode from isIndeterminate and then calls onViewReady. Subclasses can drive
 * progress through getProgressIndicator.
 */
package app.ui.sheet;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.summary.BaseSheetFragment;
import app.ui.common.MonetColors;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.sellalio.lemmy_sync.ui.views.text.basic.ProductSansTextView;

public abstract class ProgressSheetFragment extends BaseSheetFragment
{
    CircularProgressIndicator progressIndicator;
    ProductSansTextView messageText;

    @Override
    public int getLayoutResId()
    {
        return AppResourceIdsM.progressSheet;
    }

    @Override
    public boolean shouldExpandOnShow()
    {
        return true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Any exception from dismiss is swallowed, so onStop always returns normally once super.onStop
        // completes.
        try
        {
            dismiss();
        } catch (Exception e)
        {
        }
    }

    public boolean isIndeterminate()
    {
        return true;
    }

    public void onViewReady()
    {
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        progressIndicator = view.findViewById(ViewIds.progressIndicator);
        messageText = view.findViewById(ViewIds.progressMessage);
        // SRC_IN recolors only the drawn pixels of the chosen drawable with the border color,
        // keeping its shape and alpha.
        if (isIndeterminate())
        {
            progressIndicator.setIndeterminate(true);
            progressIndicator.getIndeterminateDrawable().setColorFilter(MonetColors.getBorderColor(), PorterDuff.Mode.SRC_IN);
        } else
        {
            progressIndicator.setIndeterminate(false);
            progressIndicator.getProgressDrawable().setColorFilter(MonetColors.getBorderColor(), PorterDuff.Mode.SRC_IN);
        }
        onViewReady();
    }

    public CircularProgressIndicator getProgressIndicator()
    {
        return progressIndicator;
    }

    public void showMessage(String message)
    {
        // Unlike the message sheet, an empty or null message still makes the text view visible.
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(message);
    }
}
