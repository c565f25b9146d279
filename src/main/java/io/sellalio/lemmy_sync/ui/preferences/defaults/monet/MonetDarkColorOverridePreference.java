/*
 * Shows one Monet color override setting as a preference row and lets the user pick a new value.
 * On bind, the stored int for the row's key decides the state: 0 means no override, so the swatch
 * shows the theme's computed color from getOverrideColor and the summary shows the no-value
 * string, while any other value is shown as hex. Tapping the row opens a color picker seeded from
 * that color. A selection flows through saveColorSetting, which writes both the string and int
 * forms of the setting, reloads the palette and broadcasts the change.
 */
package io.sellalio.lemmy_sync.ui.preferences.defaults.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.util.ContextUtils;
import app.util.TypefaceCache;

import app.image.AppResourceIdsM;
import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.compose.ColorPickerFragment;

import io.sellalio.lemmy_sync.receiver.MonetThemeReceiver;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.preferences.ColorView;

import app.ui.common.MonetColors;

import app.util2.ColorUtils;

import org.apache.commons.lang3.StringUtils;

public class MonetDarkColorOverridePreference extends Preference {

  /**
   * Holds the row view from the most recent bind and is replaced on every onBindViewHolder call.
   */
  public View itemView;

  public MonetDarkColorOverridePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setLayoutResource(AppResourceIdsM.colorOverridePreferenceLayout);
  }

  /**
   * Returns the current theme color for a key.
   */
  public static int getOverrideColor(String key) {
    // Keys are matched case-insensitively, so "MONET_OVERRIDE_DARK_LINK_COLOR" resolves, like the
    // lower-case key, to the dark-theme link color.
    if (key.equalsIgnoreCase("monet_manual_theme_color")) {
      return SettingsSingleton.getSettings().monet_manual_theme_color;
    }
    if (key.equalsIgnoreCase("monet_override_dark_link_color")) {
      return MonetColors.getLinkColorForTheme(true);
    }
    if (key.equalsIgnoreCase("monet_override_dark_primary_text_color")) {
      return MonetColors.getPrimaryTextColorForTheme(true);
    }
    if (key.equalsIgnoreCase("monet_override_dark_secondary_text_color")) {
      return MonetColors.getSecondaryTextColorForTheme(true);
    }
    if (key.equalsIgnoreCase("monet_override_light_link_color")) {
      return MonetColors.getLinkColorForTheme(false);
    }
    if (key.equalsIgnoreCase("monet_override_light_primary_text_color")) {
      return MonetColors.getPrimaryTextColorForTheme(false);
    }
    if (key.equalsIgnoreCase("monet_override_light_secondary_text_color")) {
      return MonetColors.getSecondaryTextColorForTheme(false);
    }
    if (key.equalsIgnoreCase("monet_accessibility_upvote_color")) {
      return MonetColors.getUpvoteColor();
    }
    if (key.equalsIgnoreCase("monet_accessibility_downvote_color")) {
      return MonetColors.getDownvoteColor();
    }
    // Any key outside these nine has no computed color. A preference with such a key reaches this
    // throw when it is bound or its picker is opened while no override is stored.
    throw new RuntimeException("Unexpected color key: " + key);
  }

  /**
   * Updates the relevant setting with a new value.
   */
  private static void saveColorSetting(String key, int newValue) {
    // A value of 0 clears the override: the string form is stored as null while the int field is
    // set to 0, which onBindViewHolder reads as no override.
    if (newValue == 0) {
      SettingsSingleton.getInstance().putStringPref(key, null);
    } else {
      String hex = ColorUtils.toHex(newValue);
      SettingsSingleton.getInstance().putStringPref(key, hex);
    }
    SettingsSingleton.getInstance().setIntField(key, newValue);
    // The palette reload and the broadcast run on every save, including a clear, so both setting
    // and clearing refresh the colors.
    MonetColors.reloadPalette();
    MonetThemeReceiver.broadcastChange();
  }

  /**
   * Opens the color picker for a configuration.
   */
  private void showColorPicker(boolean hasOverride, int overridenColor, String key, View view) {
    // Without an override, the picker opens on the theme's current color for the key, so the user
    // adjusts from what is on screen rather than from 0.
    int colorToUse = !hasOverride ? getOverrideColor(key) : overridenColor;
    ColorPickerFragment colorPickerFragment = ColorPickerFragment
            .newInstance(colorToUse, "Auto", false);
    colorPickerFragment.setOnColorSelectedListener(newColor -> saveColorSetting(key, newColor));
    colorPickerFragment.show(ContextUtils.getFragmentManager(getContext()), ColorPickerFragment.TAG);
  }

  /**
   * Translucent highlight derived from the link color.
   */
  protected int getScrimColor() {
    // An alpha of 60 out of 255 gives roughly 24% opacity while keeping the hue; for example, a
    // link color of 0xFF2196F3 becomes 0x3C2196F3.
    int linkColor = MonetColors.getLinkColor();
    return Color.argb(60, Color.red(linkColor), Color.green(linkColor), Color.blue(linkColor));
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    itemView = holder.itemView;
    String key = getKey();
    // An int of 0 marks the key as having no override, and the rest of the bind branches on this
    // flag.
    int overriddenColor = SettingsSingleton.getInstance().getIntSetting(key);
    boolean hasOverride = overriddenColor != 0;

    TextView title = itemView.findViewById(android.R.id.title);
    title.setTextColor(MonetColors.getPrimaryTextColor());
    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin6(SettingsSingleton.getSettings().fontSize));
    title.setTypeface(TypefaceCache.getTypeface(11));
    title.setSingleLine(false);

    TextView summary = (TextView) itemView.findViewById(android.R.id.summary);
    summary.setTextColor(MonetColors.getSecondaryTextColor());
    summary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
    summary.setTypeface(TypefaceCache.getTypeface(9));

    if (hasOverride) {
      summary.setText(ColorUtils.toHex(overriddenColor));
    } else {
      summary.setText(ResourceIdsOne.noValueString);
    }

    // The selected key is read from a tag on the row view. A case-insensitive match paints a
    // translucent link-colored foreground. A mismatch, including a null tag, resets the foreground
    // to transparent, so a recycled row loses an earlier highlight.
    String selectedKey = (String) holder.itemView.getTag(ViewIds.tagSelectedKey);
    if (StringUtils.equalsIgnoreCase(getKey(), selectedKey)) {
      itemView.setForeground(new ColorDrawable(getScrimColor()));
    } else {
      itemView.setForeground(new ColorDrawable(0));
    }

    ColorView colorView = holder.itemView.findViewById(ViewIds.colorPreviewId);
    // The swatch falls back to the computed theme color, so for the supported keys it never shows
    // the 0 sentinel.
    colorView.setColor(overriddenColor != 0 ? overriddenColor : getOverrideColor(key));

    ImageView tintedIcon = holder.itemView.findViewById(ViewIds.tintedIconId);
    // The icon tint contrasts with the swatch, white over a dark color and black over a light one.
    // The icon is shown only while no override is set.
    tintedIcon.setImageTintList(ColorStateList.valueOf(ColorUtils.isDark(colorView.getColor()) ? Color.WHITE : Color.BLACK));
    holder.itemView.findViewById(ViewIds.tintedIconId).setVisibility(hasOverride ? View.GONE : View.VISIBLE);

    // Title and key are stored as view tags so that code holding only the row view can identify
    // the setting.
    holder.itemView.setTag(ViewIds.tagTypeId, getTitle());
    holder.itemView.setTag(ViewIds.tagKeyId, getKey());
    // The lambda captures hasOverride and overriddenColor at bind time, so the picker starts from
    // the values seen at the last bind.
    holder.itemView.setOnClickListener((view) -> showColorPicker(hasOverride, overriddenColor, key, view));
  }
}
