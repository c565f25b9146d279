/*
 * Edit text styled from the current theme and settings. applyEditTextTheme sets the hint, text and
 * selection colors, clears the background and sizes the text from the font-size setting. It runs
 * at construction and on each onStateChanged call, so theme or setting changes appear only after
 * that callback.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import app.image.MarkdownUtils;

import app.support.ThemeModeHelper;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import androidx.core.graphics.ColorUtils;

public class CustomEditText extends AppCompatEditText implements VideoStateListener {
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyEditTextTheme();
    }

    public void applyEditTextTheme() {
        setHintTextColor(MonetColors.getSecondaryTextColor());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The value returned by MarkdownUtils.getIndentForLevel for the font-size setting is
        // applied as a size in dip.
        setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                MarkdownUtils.getIndentForLevel(
                        SettingsSingleton.getSettings().fontSize
                )
        );
        setTextColor(
                ThemeModeHelper.resolveMode(getContext(), false)
        );
        // The selection highlight is the link color at alpha 85 of 255, about one third opaque.
        setHighlightColor(
                ColorUtils.setAlphaComponent(
                        MonetColors.getLinkColor(),
                        85
                )
        );
    }

    @Override
    public void onStateChanged() {
        applyEditTextTheme();
    }
}
