/*
 * Gives the app's theme colours by picking tones from one shared colour palette, according to
 * night mode and the user's settings. Each short getter reads NightModeHelper and passes the
 * result to its ForTheme method, which chooses a palette tone or a blend of two tones, or returns
 * an override from settings. The palette is built once when the class loads, from either the
 * system palette or a manual seed colour. It is rebuilt only when reloadPalette is called, so
 * settings that feed createPalette take effect only after that call. getThemeHash condenses every
 * colour-related setting into one int that changes when any of them changes.
 */
package app.ui.common;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import app.color.ColorFilterCache;
import app.util.NightModeHelper;
import app.util2.LogUtils;

import monet.ColorPalette;
import monet.MonetPaletteFactory;
import monet.MonetSystemPalette;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import androidx.core.graphics.ColorUtils;

public abstract class MonetColors {
    /**
     * Read by every ForTheme method and replaced as a whole by reloadPalette.
     */
    static ColorPalette palette = createPalette();

    public static int getPrimaryAccentColor() {
        return getPrimaryAccentColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getContentTone() {
        return getContentToneForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getSurfaceColor() {
        return getSurfaceColorForTheme(NightModeHelper.isNightModeOn());
    }

    // theme amoled
    public static boolean isAmoledDark() {
        return SettingsSingleton.getSettings().monetForceAmoled && NightModeHelper.isNightModeOn();
    }

    public static int getBackgroundColor() {
        return getBackgroundColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getBorderColor() {
        return getBorderColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getDividerColor() {
        return getDividerColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getButtonColor() {
        return getButtonColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getHintColor() {
        return getHintColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getIconColor() {
        return getIconColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getFixedColor() {
        return getFixedColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getElevatedColor() {
        return getElevatedColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getAccentFill() {
        return getAccentFillForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getSubtleColor() {
        return getSubtleColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getHighlightColor() {
        return getHighlightColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getSurfaceTone50() {
        return getSurfaceTone50ForTheme(NightModeHelper.isNightModeOn());
    }

    /**
     * Returns 0 when the system-palette setting is off. getThemeHash includes this value, so a
     * change in the system accent changes the hash.
     */
    public static int getSystemAccentColor() {
        if (SettingsSingleton.getSettings().monet_system) {
            int systemColor = LemmyApplication.getAppContext().getColor(android.R.color.system_accent1_700);
            LogUtils.logDebug("Using monet system: " + systemColor);
            return systemColor;
        }
        return 0;
    }

    /**
     * The vote colours come straight from settings and ignore night mode and the palette.
     */
    public static int getUpvoteColor() {
        return SettingsSingleton.getSettings().monet_accessibility_upvote_color;
    }

    public static int getDownvoteColor() {
        return SettingsSingleton.getSettings().monet_accessibility_downvote_color;
    }

    public static int getContrastTone() {
        return getContrastToneForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getMutedColor() {
        return getMutedColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getPrimaryTextColor() {
        return getPrimaryTextColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getSecondaryTextColor() {
        return getSecondaryTextColorForTheme(NightModeHelper.isNightModeOn());
    }

    // link text color
    public static int getLinkColor() {
        return getLinkColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getOnPrimaryColor() {
        return getOnPrimaryColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getSurfaceTone50ForTheme(boolean isNightMode) {
        return isNightMode ? palette.accent3(50) : palette.accent2(50);
    }

    public static int getAccentFillForTheme(boolean isNightMode) {
        return isNightMode ? palette.neutral1(200) : palette.neutral1(700);
    }

    public static int getContrastToneForTheme(boolean isNightMode) {
        return isNightMode ? palette.accent3(100) : palette.accent3(800);
    }

    public static int getContentToneForTheme(boolean isNightMode) {
        return isNightMode ? palette.accent3(100) : palette.accent3(900);
    }

    /**
     * An override of 0 counts as unset, so a colour value of 0 can never be chosen as an override.
     */
    public static int getPrimaryTextColorForTheme(boolean isNightMode) {
        if (isNightMode) {
            if (SettingsSingleton.getSettings().monet_override_dark_primary_text_color != 0) {
                return SettingsSingleton.getSettings().monet_override_dark_primary_text_color;
            }
            return palette.neutral1(100);
        } else {
            if (SettingsSingleton.getSettings().monet_override_light_primary_text_color != 0) {
                return SettingsSingleton.getSettings().monet_override_light_primary_text_color;
            }
            return palette.neutral1(1000);
        }
    }

    /**
     * Checks run in a fixed order: custom palette, then AMOLED black, then the boosted accent3
     * blend, then the neutral1 blend. The custom palette therefore wins even when AMOLED is on.
     */
    public static int getSurfaceColorForTheme(boolean isNightMode) {
        if (isNightMode) {
            if (SettingsSingleton.getSettings().monet_custom_palette) {
                return palette.neutral1(700);
            }
            if (SettingsSingleton.getSettings().monetForceAmoled) {
                return Color.BLACK;
            }
            if (SettingsSingleton.getSettings().monet_boost_dark_color) {
                return blendColors(palette.accent3(800), palette.accent3(900), 0.3f);
            }
            return blendColors(palette.neutral1(800), palette.neutral1(900), 0.3f);
        }
        if (SettingsSingleton.getSettings().monet_custom_palette) {
            return palette.neutral1(25);
        }
        if (SettingsSingleton.getSettings().monet_boost_light_color) {
            return blendColors(palette.accent3(100), palette.accent3(200), 0.5f);
        }
        // A ratio of 0.95 keeps only 5% of accent1(50) and takes 95% of accent1(100).
        return blendColors(palette.accent1(50), palette.accent1(100), 0.95f);
    }

    public static int getFixedColorForTheme(boolean isNightMode) {
        return 0x55777777;
    }

    public static ColorPalette getPalette() {
        return palette;
    }

    /**
     * Each mode has its own override; when it is 0, the muted colour is used.
     */
    public static int getSecondaryTextColorForTheme(boolean isNightMode) {
        if (isNightMode) {
            if (SettingsSingleton.getSettings().monet_override_dark_secondary_text_color != 0) {
                return SettingsSingleton.getSettings().monet_override_dark_secondary_text_color;
            }
            return getMutedColorForTheme(isNightMode);
        } else {
            if (SettingsSingleton.getSettings().monet_override_light_secondary_text_color != 0) {
                return SettingsSingleton.getSettings().monet_override_light_secondary_text_color;
            }
            return getMutedColorForTheme(isNightMode);
        }
    }

    public static int getDividerColorForTheme(boolean isNightMode) {
        return isNightMode ? palette.accent3(700) : palette.accent3(200);
    }

    public static int getBorderColorForTheme(boolean isNightMode) {
        return isNightMode ? palette.accent2(700) : palette.accent2(600);
    }

    public static int getSubtleColorForTheme(boolean isNightMode) {
        return isNightMode ? blendColors(palette.accent1(800), palette.accent1(900), 0.3f) : blendColors(palette.neutral1(100), palette.neutral1(200), 0.5f);
    }

    /**
     * In AMOLED night mode this uses neutral1(900) rather than pure black, unlike the surface and
     * elevated colours.
     */
    public static int getBackgroundColorForTheme(boolean isNightMode) {
        if (isNightMode) {
            if (SettingsSingleton.getSettings().monetForceAmoled) {
                return palette.neutral1(900);
            }
            return blendColors(palette.neutral1(800), palette.accent3(800), 0.5f);
        }
        return palette.accent3(100);
    }

    public static int getElevatedColorForTheme(boolean isNightMode) {
        if (isNightMode) {
            if (SettingsSingleton.getSettings().monetForceAmoled) {
                return Color.BLACK;
            }
            return blendColors(palette.neutral1(800), palette.neutral2(800), 0.5f);
        }
        return palette.neutral2(100);
    }

    /**
     * Same order of checks as getSurfaceColorForTheme; in day mode without either setting it falls
     * back to neutral1(10) with no blend.
     */
    public static int getHighlightColorForTheme(boolean isNightMode) {
        if (isNightMode) {
            if (SettingsSingleton.getSettings().monet_custom_palette) {
                return palette.neutral1(800);
            }
            if (SettingsSingleton.getSettings().monetForceAmoled) {
                return Color.BLACK;
            }
            if (SettingsSingleton.getSettings().monet_boost_dark_color) {
                return blendColors(palette.accent3(900), palette.accent3(800), 0.1f);
            }
            return blendColors(palette.neutral1(900), palette.neutral1(800), 0.1f);
        }
        if (SettingsSingleton.getSettings().monet_custom_palette) {
            return palette.neutral1(50);
        }
        if (SettingsSingleton.getSettings().monet_boost_light_color) {
            return blendColors(palette.accent3(10), palette.accent3(50), 0.75f);
        }
        return palette.neutral1(10);
    }

    /**
     * In night mode the custom palette and AMOLED both give neutral1(900); otherwise the boost
     * setting decides whether an accent3 or a neutral1 blend is used.
     */
    public static int getOnPrimaryColorForTheme(boolean isNightMode) {
        if (isNightMode) {
            if (SettingsSingleton.getSettings().monet_custom_palette) {
                return palette.neutral1(900);
            }
            if (SettingsSingleton.getSettings().monetForceAmoled) {
                return palette.neutral1(900);
            }
            if (SettingsSingleton.getSettings().monet_boost_dark_color) {
                return blendColors(palette.accent3(800), palette.accent3(900), 0.25f);
            }
            return blendColors(palette.neutral1(800), palette.neutral1(900), 0.25f);
        }
        if (SettingsSingleton.getSettings().monet_custom_palette) {
            return palette.neutral1(100);
        }
        if (SettingsSingleton.getSettings().monet_boost_light_color) {
            return palette.accent3(100);
        }
        return palette.neutral1(50);
    }

    public static int getHintColorForTheme(boolean isNightMode) {
        return palette.accent2(800);
    }

    public static int getSurfaceVariantColorForTheme(boolean isNightMode) {
        return isNightMode
                ? blendColors(palette.neutral1(700), palette.neutral1(800), 0.8f)
                : blendColors(palette.neutral1(50), palette.neutral1(100), 0.9f);
    }

    public static int getButtonColorForTheme(boolean isNightMode) {
        if (isNightMode) {
            if (SettingsSingleton.getSettings().monet_boost_dark_color) {
                return palette.accent3(700);
            }
            return palette.accent3(800);
        }
        if (SettingsSingleton.getSettings().monet_boost_light_color) {
            return palette.accent3(200);
        }
        return palette.accent3(200);
    }

    public static int getIconColorForTheme(boolean isNightMode) {
        return isNightMode ? palette.neutral2(500) : palette.neutral2(600);
    }

    public static int getMutedColorForTheme(boolean isNightMode) {
        return isNightMode
                ? palette.neutral1(400)
                : palette.neutral1(400);
    }

    /**
     * In night mode the custom palette takes priority over the dark link override; in day mode the
     * light override is always checked first.
     */
    public static int getLinkColorForTheme(boolean isNightMode) {
        if (isNightMode) {
            if (SettingsSingleton.getSettings().monet_custom_palette) {
                return palette.accent2(400);
            }
            if (SettingsSingleton.getSettings().monet_override_dark_link_color != 0) {
                return SettingsSingleton.getSettings().monet_override_dark_link_color;
            }
            return palette.accent2(400);
        } else {
            if (SettingsSingleton.getSettings().monet_override_light_link_color != 0) {
                return SettingsSingleton.getSettings().monet_override_light_link_color;
            }
            return palette.accent2(400);
        }
    }

    /**
     * In night mode the boosted and plain branches both take 75% of the 900 tone and 25% of the
     * 1000 tone.
     */
    public static int getPrimaryAccentColorForTheme(boolean isNightMode) {
        if (isNightMode) {
            if (SettingsSingleton.getSettings().monet_custom_palette) {
                return palette.neutral1(900);
            }
            if (SettingsSingleton.getSettings().monetForceAmoled) {
                return Color.BLACK;
            }
            if (SettingsSingleton.getSettings().monet_boost_dark_color) {
                return blendColors(palette.accent3(1000), palette.accent3(900), 0.75f);
            }
            return blendColors(palette.neutral1(1000), palette.neutral1(900), 0.75f);
        }
        if (SettingsSingleton.getSettings().monet_custom_palette) {
            return palette.neutral1(100);
        }
        if (SettingsSingleton.getSettings().monet_boost_light_color) {
            return palette.accent3(100);
        }
        return blendColors(palette.neutral1(50), palette.neutral1(100), 0.15f);
    }

    /**
     * Callers have to call this after changing palette settings; getters called before it still
     * read the old palette.
     */
    public static void reloadPalette() {
        LogUtils.logDebug("Reloading monet");
        palette = createPalette();
    }

    /**
     * When the system palette cannot be built, the exception is logged and a palette made from a
     * fixed seed at full intensity is used, so the class can still load.
     */
    private static ColorPalette createPalette() {
        if (SettingsSingleton.getSettings().monet_system) {
            try {
                return new MonetSystemPalette(LemmyApplication.getAppContext());
            } catch (Exception e) {
                LogUtils.logException(e);
                return MonetPaletteFactory.create(0xFF24313E, 1f);
            }
        } else {
            return MonetPaletteFactory.create(SettingsSingleton.getSettings().monet_manual_theme_color, SettingsSingleton.getSettings().monet_color_intensity);
        }
    }

    /**
     * Colours and ratio pass unchanged to ColorUtils.blendARGB. Every blend in this class goes through here.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // blendARGB mixes each channel linearly: a ratio of 0 gives color1, 1 gives color2, and
        // 0.3 gives 70% color1 plus 30% color2.
        return ColorUtils.blendARGB(color1, color2, ratio);
    }

    public static void disableOverScroll(RecyclerView view) {
        // From API 31 on, the list's own over-scroll mode is left as it is.
        if (Build.VERSION.SDK_INT < 31) view.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    /**
     * Joins the settings with spaces and hashes the string, so any change to one of them gives a
     * new value in practice. Night mode is not part of it.
     */
    public static int getThemeHash() {
        return (SettingsSingleton.getSettings().monet_manual_theme_color + " "
                + SettingsSingleton.getSettings().monet_color_intensity + " "
                + SettingsSingleton.getSettings().monet_boost_light_color + " "
                + SettingsSingleton.getSettings().monet_boost_dark_color + " "
                + SettingsSingleton.getSettings().monetForceAmoled + " "
                + SettingsSingleton.getSettings().monet_system + " "
                + SettingsSingleton.getSettings().monet_override_dark_link_color + " "
                + SettingsSingleton.getSettings().monet_override_dark_primary_text_color + " "
                + SettingsSingleton.getSettings().monet_override_dark_secondary_text_color + " "
                + SettingsSingleton.getSettings().monet_override_light_link_color + " "
                + SettingsSingleton.getSettings().monet_override_light_primary_text_color + " "
                + SettingsSingleton.getSettings().monet_override_light_secondary_text_color + " "
                + MonetColors.getSystemAccentColor() + " "
                + SettingsSingleton.getSettings().monet_accessibility_upvote_color + " "
                + SettingsSingleton.getSettings().monet_accessibility_downvote_color + " "
                + SettingsSingleton.getSettings().monet_custom_palette
        ).hashCode();
    }

    public static void tintMenuIcons(Menu menu, int color) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                // Mutating first keeps the colour filter from reaching other drawables that share
                // this icon's state; items with no icon are skipped.
                Drawable wrapped = item.getIcon().mutate();
                wrapped.setColorFilter(ColorFilterCache.getColorFilter(color));
                item.setIcon(wrapped);
            }
        }
    }
}
