/*
 * Auto-complete field whose constructor applies text, selection and link colors, 16dp padding on
 * every side and a one-character suggestion threshold. onCreateInputConnection copies the hint
 * from a TextInputLayout parent into the EditorInfo when the field has none.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.support.ThemeModeHelper;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.NightModeHelper;

import com.google.android.material.textfield.TextInputLayout;

import androidx.core.graphics.ColorUtils;

public class CustomTextInputEditText extends AppCompatAutoCompleteTextView {
    public CustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyInputTheme(
                NightModeHelper.isNightModeOn()
        );

        // dpToPx converts once at construction; for example, 16dp is 48px at density 3.
        int px = DensityUtils.dpToPx(16);
        setPadding(px, px, px, px);
        // With a threshold of 1, the suggestion list can open after the first typed character.
        setThreshold(1);
    }

    public void applyInputTheme(boolean nightMode) {
        setTextColor(
                ThemeModeHelper.resolveMode(getContext(), false)
        );
        // The selection highlight is the hint color at alpha 63 of 255.
        setHighlightColor(
                ColorUtils.setAlphaComponent(
                        MonetColors.getHintColor(),
                        63
                )
        );
        setLinkTextColor(
                ThemeModeHelper.resolveMode(getContext(), false)
        );
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection ic = super.onCreateInputConnection(editorInfo);

        // Needs a real connection, and a hint already present in editorInfo is left as it is.
        if (ic != null && editorInfo.hintText == null) {
            // If we don't have a hint and our parent is a TextInputLayout, use its hint for the
            // EditorInfo. This allows us to display a hint in 'extracted' mode.
            ViewParent parent = getParent();
            if (parent instanceof TextInputLayout) {
                editorInfo.hintText = ((TextInputLayout) parent).getHint();
            }
        }

        return ic;
    }
}
