/*
 * A TextView whose typeface, size and color come from three integer ids. These are resolved
 * through TypefaceCache, through MarkdownUtils with the font size setting, and through MonetColors
 * or ThemeModeHelper. The ids come from constructor arguments, from a named style key that reads
 * them from the settings, or from XML attributes. applyTextStyle turns the ids into a style once,
 * at construction. After that only the color is recomputed, by refreshTextColor, when a color
 * setter changes a value or onStateChanged fires.
 */
package io.sellalio.lemmy_sync.ui.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.TypefaceCache;

import app.support.ThemeModeHelper;

import app.image.MarkdownUtils;
import app.image.AttrIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class BaseTextView extends AppCompatTextView implements VideoStateListener {

    /**
     * These defaults apply unless a constructor, style key or attribute replaces them.
     * textSizeForLevel and resolveTextColor throw for ids they do not handle, so any replacement
     * must be one they accept, or construction fails.
     */
    private int textSizeId = 5;
    private int typefaceId = 9;
    private int textColorId = 4;

    /**
     * dimmed reaches resolveTextColor as usePreferredColor. brandColor and surfaceColor take
     * priority over the color id, and colorEnabled affects only color id 1.
     */
    private boolean dimmed;
    private boolean brandColor;
    private boolean surfaceColor;
    private boolean colorEnabled;

    public BaseTextView(Context context, int typefaceId, int textSize, int textColor){
        super(context);
        this.typefaceId = typefaceId;
        this.textSizeId = textSize;
        this.textColorId = textColor;
        applyTextStyle();
    }

    public BaseTextView(Context context, String styleKey){
        super(context);
        // The style key is applied before the style itself. An unknown key leaves the default ids
        // in place.
        applyStyleKey(styleKey);
        applyTextStyle();
    }

    public BaseTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.BaseTextView);

        // The style key is read first, so the explicit typeface, size and color attributes below
        // override it. Each getInt falls back to the value already set, so a missing attribute
        // keeps the style key's value or the default. Example: styleKey "card_title" with a
        // textColor attribute of 2 gives the card title font and size but color id 2.
        if(ta.hasValue(AttrIds.BaseTextView_styleKey)) {
            applyStyleKey(ta.getString(AttrIds.BaseTextView_styleKey));
        }
        typefaceId = ta.getInt(AttrIds.BaseTextView_typeface, typefaceId);
        textSizeId = ta.getInt(AttrIds.BaseTextView_textSize, textSizeId);
        textColorId = ta.getInt(AttrIds.BaseTextView_textColor, textColorId);
        ta.recycle();

        applyTextStyle();
    }

    private int defaultTextColor(){
        return MonetColors.getLinkColor();
    }
    /**
     * Every call to scroll the text does nothing, including calls TextView makes itself, so the
     * content always stays at its origin.
     */
    @Override
    public void scrollTo(int x, int y) { }

    /**
     * Maps a size id to a dip value. Ids 1 to 5 scale with the fontSize setting through
     * MarkdownUtils, while 6 gives a fixed base value, and any other value such as 0 or 7 throws.
     * Example: the default id 5 returns getIndentForLevel(fontSize).
     */
    public static int textSizeForLevel(int textSizeId){
        if(textSizeId == 5){
            return MarkdownUtils.getIndentForLevel(SettingsSingleton.getSettings().fontSize);
        } else if(textSizeId == 1){
            return MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize);
        } else if(textSizeId == 2){
            return MarkdownUtils.getIndentMargin4(SettingsSingleton.getSettings().fontSize);
        } else if(textSizeId == 3){
            return MarkdownUtils.getIndentMargin5(SettingsSingleton.getSettings().fontSize);
        } else if(textSizeId == 4){
            return MarkdownUtils.getIndentMargin8(SettingsSingleton.getSettings().fontSize);
        } else if(textSizeId == 6){
            return MarkdownUtils.getIndentBase();
        } else {
            throw new IllegalArgumentException("Unsupported text size");
        }
    }

    private void applyTextStyle(){
        setTypeface(loadTypeface(typefaceId));
        // The size is given in dip, not sp, so it follows the fontSize setting rather than the
        // system font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeForLevel(textSizeId));
        setLinkTextColor(defaultTextColor());
        // The color is set last. With id 4 it reads the view's current text color, which at
        // construction is whatever the super constructor set.
        refreshTextColor();
    }

    private void applyStyleKey(String key){
        // A null or empty key, or a key that matches no branch, leaves all three ids unchanged.
        if(!TextUtils.isEmpty(key)) {
            if (key.equals("slide_title")) {
                typefaceId = SettingsSingleton.getSettings().slide_font_title;
                textSizeId = SettingsSingleton.getSettings().slide_size_title;
                // Titles, selftext and bodies use color id 1, and descriptions use color id 2.
                textColorId = 1;
            } else if (key.equals("slide_desc")) {
                typefaceId = SettingsSingleton.getSettings().slide_font_description;
                textSizeId = SettingsSingleton.getSettings().slide_size_description;
                textColorId = 2;
            } else if (key.equals("slide_selftext")) {
                typefaceId = SettingsSingleton.getSettings().slide_font_selftext;
                textSizeId = SettingsSingleton.getSettings().slide_size_selftext;
                textColorId = 1;
            }

            else if (key.equals("card_title")) {
                typefaceId = SettingsSingleton.getSettings().card_font_title;
                textSizeId = SettingsSingleton.getSettings().card_size_title;
                textColorId = 1;
            } else if (key.equals("card_desc")) {
                typefaceId = SettingsSingleton.getSettings().card_font_description;
                textSizeId = SettingsSingleton.getSettings().card_size_description;
                textColorId = 2;
            } else if (key.equals("card_selftext")) {
                typefaceId = SettingsSingleton.getSettings().card_font_selftext;
                textSizeId = SettingsSingleton.getSettings().card_size_selftext;
                textColorId = 1;
            }

            else if (key.equals("small_card_title")) {
                typefaceId = SettingsSingleton.getSettings().small_card_font_title;
                textSizeId = SettingsSingleton.getSettings().small_card_size_title;
                textColorId = 1;
            } else if (key.equals("small_card_desc")) {
                typefaceId = SettingsSingleton.getSettings().small_card_font_description;
                textSizeId = SettingsSingleton.getSettings().small_card_size_description;
                textColorId = 2;
            }

            else if (key.equals("smaller_card_title")) {
                typefaceId = SettingsSingleton.getSettings().smaller_card_font_title;
                textSizeId = SettingsSingleton.getSettings().smaller_card_size_title;
                textColorId = 1;
            } else if (key.equals("smaller_card_desc")) {
                typefaceId = SettingsSingleton.getSettings().smaller_card_font_description;
                textSizeId = SettingsSingleton.getSettings().smaller_card_size_description;
                textColorId = 2;
            }

            else if (key.equals("compact_title")) {
                typefaceId = SettingsSingleton.getSettings().compact_font_title;
                textSizeId = SettingsSingleton.getSettings().compact_size_title;
                textColorId = 1;
            } else if (key.equals("compact_desc")) {
                typefaceId = SettingsSingleton.getSettings().compact_font_description;
                textSizeId = SettingsSingleton.getSettings().compact_size_description;
                textColorId = 2;
            }

            else if (key.equals("list_title")) {
                typefaceId = SettingsSingleton.getSettings().list_font_title;
                textSizeId = SettingsSingleton.getSettings().list_size_title;
                textColorId = 1;
            } else if (key.equals("list_desc")) {
                typefaceId = SettingsSingleton.getSettings().list_font_description;
                textSizeId = SettingsSingleton.getSettings().list_size_description;
                textColorId = 2;
            }

            else if (key.equals("comments_description")) {
                typefaceId = SettingsSingleton.getSettings().comments_description_typeface;
                textSizeId = SettingsSingleton.getSettings().comments_description_size;
                textColorId = 2;
            } else if (key.equals("comments_body")) {
                typefaceId = SettingsSingleton.getSettings().comments_body_typeface;
                textSizeId = SettingsSingleton.getSettings().comments_body_size;

                // Only comments_body changes line spacing. The setting becomes the spacing
                // multiplier, with no extra spacing added.
                setLineSpacing(0, SettingsSingleton.getSettings().comments_body_space);

                textColorId = 1;
            }

            else if (key.equals("sidebar") || key.equals("wiki")) {
                // Sidebar and wiki text reuse the card selftext font and size settings.
                typefaceId = SettingsSingleton.getSettings().card_font_selftext;
                textSizeId = SettingsSingleton.getSettings().card_size_selftext;
                textColorId = 1;
            }

            // MESSAGES
            else if (key.equals("message_title")) {
                typefaceId = SettingsSingleton.getSettings().messaging_title_typeface;
                textSizeId = SettingsSingleton.getSettings().messaging_title_size;
                textColorId = 1;
            } else if (key.equals("message_description")) {
                typefaceId = SettingsSingleton.getSettings().messaging_description_typeface;
                textSizeId = SettingsSingleton.getSettings().messaging_description_size;
                textColorId = 2;
            } else if (key.equals("message_body")) {
                typefaceId = SettingsSingleton.getSettings().messaging_body_typeface;
                textSizeId = SettingsSingleton.getSettings().messaging_body_size;
                textColorId = 1;
            }
        }
    }

    private int resolveTextColor(int id, boolean usePreferredColor){
        // The order of precedence is the brand flag, then the surface flag, then the id. The first
        // two ignore both the id and the dimmed state.
        if(brandColor){
            return MonetColors.getIconColor();
        } else if(surfaceColor){
            return MonetColors.getLinkColor();
        } else {
            if(id == 4){
                // Id 4 returns the color the view has at that moment, so a refresh leaves it as it
                // is.
                return getCurrentTextColor();
            } else if(id == 1){
                // primaryColor is true only when the view is not dimmed and color is enabled.
                // Example: if dimmed is true, it is false whatever colorEnabled holds.
                boolean primaryColor = !usePreferredColor && isColorEnabled();
                return ThemeModeHelper.resolveMode(getContext(), primaryColor);
            } else if(id == 2){
                return MonetColors.getSecondaryTextColor();
            } else if(id == 3){
                return defaultTextColor();
            } else {
                // Any id outside 1 to 4 throws, including an id that came from the settings
                // through a style key.
                throw new IllegalArgumentException("Unsupported text color: " + id);
            }
        }
    }

    private Typeface loadTypeface(int typefaceId){
        return TypefaceCache.getTypeface(typefaceId);
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public boolean isColorEnabled(){
        return colorEnabled;
    }

    public void refreshTextColor(){
        // The dimmed state becomes the usePreferredColor argument.
        setTextColor(resolveTextColor(textColorId, isDimmed()));
    }

    public void setDimmed(boolean dimmed){
        // This only stores the flag; the color changes at the next refreshTextColor, such as one
        // from onStateChanged or from a color setter whose value changes.
        this.dimmed = dimmed;
    }

    public void setSurfaceColor(boolean surfaceColor){
        // The color is refreshed only when the value actually changes, so repeated calls with the
        // same value do nothing.
        if(this.surfaceColor != surfaceColor){
            this.surfaceColor = surfaceColor;
            refreshTextColor();
        }
    }

    public void setColorEnabled(boolean colorEnabled){
        if(this.colorEnabled != colorEnabled) {
            this.colorEnabled = colorEnabled;
            refreshTextColor();
        }
    }

    @Override
    public void onStateChanged() {
        refreshTextColor();
    }
}
