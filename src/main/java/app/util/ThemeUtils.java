/*
 * Derives theme colors: a status bar color taken from MonetColors, with black as the fallback on
 * older systems, and a progress drawable tinted with a darker shade of the primary color.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.Gravity;

import app.ui.common.MonetColors;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public abstract class ThemeUtils {
  /**
   * Scales each channel by factor and returns an opaque color, dropping the input alpha. Example:
   * red 255, green 128, blue 64 at 0.6 give 153, 76 and 38, because the casts truncate. Math.max
   * keeps a negative factor from producing negative channels.
   */
  public static int darkenColor(int color, float factor) {
    return Color.rgb(
        Math.max(0, (int) (factor * Color.red(color))),
        Math.max(0, (int) (factor * Color.green(color))),
        Math.max(0, (int) (factor * Color.blue(color)))
    );
  }

  public static int getStatusBarColor() {
    int monetColor = MonetColors.getSurfaceColor();
    // MonetColors signals no color with -1. On SDK 26 and below that case becomes black; newer
    // versions get the value unchanged.
    if (monetColor != -1) {
      return monetColor;
    } else {
      if (Build.VERSION.SDK_INT > 26)
        return monetColor;
      else
        return Color.BLACK;
    }
  }

  public static int getStatusBarColorForTheme(boolean isDarkTheme) {
    int monetColor = MonetColors.getSurfaceColorForTheme(isDarkTheme);
    if (monetColor != -1) {
      return monetColor;
    } else {
      if (Build.VERSION.SDK_INT > 26)
        return monetColor;
      else
        return Color.BLACK;
    }
  }

  public static Drawable getProgressDrawable(Context context) {
    int trackColor = SettingsSingleton.getSettings().primaryColor;                                       // Get the current primary color for themeStyling
    // A factor of 0.6 keeps 60% of each channel.
    int progressColor = darkenColor(trackColor, 0.6f);

    ShapeDrawable shapeDrawable = new ShapeDrawable();
    shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
    shapeDrawable.getPaint().setColor(progressColor);
    // Clipping horizontally from the left makes the drawable's level, from 0 to 10000, set how
    // much of the width is filled.
    ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    return new LayerDrawable(new Drawable[]{clipDrawable});
  }
}
