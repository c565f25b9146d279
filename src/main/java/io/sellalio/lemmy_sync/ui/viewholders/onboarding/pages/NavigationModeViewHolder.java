/*
 * Onboarding page for choosing bottom navigation, a drawer, or both, using three chips. Two
 * settings flags, useDrawer and navigationBottom, hold the mode, and the three static checks read
 * it back from them. A chip click writes both flags to memory and to stored preferences, then
 * redraws the chips, previews and description. A NavigationModeEvent triggers the same redraw, so
 * changes made elsewhere show up here. setup must run before any click or event, because it
 * creates the chips and looks up the views.
 */
package io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.responsive.chips.ContentChip;

import app.util2.ResourceText;

import app.model2.NavigationModeEvent;

import app.ui.holder.BaseViewHolder;

public class NavigationModeViewHolder extends BaseViewHolder {
  ImageView previewDrawer;
  ImageView previewBottom;
  TextView navigationDescription;

  ContentChip chipBottom;
  ContentChip chipDrawer;
  ContentChip chipBoth;

  public NavigationModeViewHolder(ViewGroup parent) {
    super(parent);
  }

  @Override
  public int getInnerContentRes() {
    return AppResourceIdsM.navigationModePage;
  }

  @Override
  public int getIconRes() {
    return ResourceIds.navigationModePageIcon;
  }

  @Override
  public int getTitle() {
    return ResourceIdsOne.navigationTitle;
  }

  @Override
  public int getDescription() {
    return ResourceText.noResource;
  }

  @Override
  public boolean showChipGroup() {
    // Tells BaseViewHolder to show the chip group that setup fills.
    return true;
  }

  /**
   * Drawer on with bottom on means both, bottom alone means bottom, drawer alone means drawer. If
   * both flags are false, none of the three checks is true.
   */
  public static boolean isBothNavigationEnabled() {
    return SettingsSingleton.getSettings().useDrawer && SettingsSingleton.getSettings().navigationBottom;
  }

  public static boolean isBottomNavigationEnabled() {
    return !SettingsSingleton.getSettings().useDrawer && SettingsSingleton.getSettings().navigationBottom;
  }

  public static boolean isDrawerNavigationEnabled() {
    return SettingsSingleton.getSettings().useDrawer && !SettingsSingleton.getSettings().navigationBottom;
  }

  public void onChipClicked(View view) {
    // Every branch sets both flags, so after a chip click the pair always matches one of the three
    // modes.
    if (chipBottom.equals(view)) {
      SettingsSingleton.getSettings().useDrawer = false;
      // For each key, the in-memory flag and its stored preference are written side by side with
      // the same value.
      SettingsSingleton.getInstance().putBooleanPref("use_drawer", false);
      SettingsSingleton.getSettings().navigationBottom = true;
      SettingsSingleton.getInstance().putBooleanPref("navigation_bottom", true);
    } else if (chipDrawer.equals(view)) {
      SettingsSingleton.getSettings().useDrawer = true;
      SettingsSingleton.getInstance().putBooleanPref("use_drawer", true);
      SettingsSingleton.getSettings().navigationBottom = false;
      SettingsSingleton.getInstance().putBooleanPref("navigation_bottom", false);
    } else if (chipBoth.equals(view)) {
      SettingsSingleton.getSettings().useDrawer = true;
      SettingsSingleton.getInstance().putBooleanPref("use_drawer", true);
      SettingsSingleton.getSettings().navigationBottom = true;
      SettingsSingleton.getInstance().putBooleanPref("navigation_bottom", true);
    }

    // These run after any click, including on a view that matches no chip.
    updateChipText();
    updatePreview();
    updateNavigationDescription();
  }

  private void updateChipText() {
    // The three modes exclude each other, so at most one chip is selected; if both flags are
    // false, none is.
    chipBottom.setSelected(isBottomNavigationEnabled());
    chipDrawer.setSelected(isDrawerNavigationEnabled());
    chipBoth.setSelected(isBothNavigationEnabled());
  }

  private void updateNavigationDescription() {
    // If both flags are false, no branch runs and the description keeps its previous text.
    if (isBottomNavigationEnabled()) {
      navigationDescription.setText(ResourceIdsOne.bottomNavigationDescription);
    } else if (isDrawerNavigationEnabled()) {
      navigationDescription.setText(ResourceIdsOne.drawerNavigationDescription);
    } else if (isBothNavigationEnabled()) {
      navigationDescription.setText(ResourceIdsOne.bothNavigationDescription);
    }
  }

  private void updatePreview() {
    // If both flags are false, no branch runs and both previews keep their last visibility.
    if (isBottomNavigationEnabled()) {
      previewDrawer.setVisibility(View.GONE);
      previewBottom.setVisibility(View.VISIBLE);
    } else if (isDrawerNavigationEnabled()) {
      previewDrawer.setVisibility(View.VISIBLE);
      previewBottom.setVisibility(View.GONE);
    } else if (isBothNavigationEnabled()) {
      previewDrawer.setVisibility(View.VISIBLE);
      previewBottom.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Otto calls this for each posted NavigationModeEvent while this object is registered with the
   * bus. It ignores the event's contents and rereads the settings.
   */
  @Subscribe
  public void onNavigationModeSelected(NavigationModeEvent event) {
    updateChipText();
    updatePreview();
    updateNavigationDescription();
  }

  @Override
  protected void setup() {
    previewDrawer = itemView.findViewById(ViewIds.navigationPreviewDrawer);
    previewBottom = itemView.findViewById(ViewIds.navigationPreviewBottom);
    navigationDescription = itemView.findViewById(ViewIds.navigationDescription);

    chipBottom = new ContentChip(itemView.getContext());
    chipBottom.setText(ResourceIdsOne.bottomChipLabel);
    chipBottom.setOnClickListener(this::onChipClicked);
    chipGroup.addView(chipBottom);

    chipDrawer = new ContentChip(itemView.getContext());
    chipDrawer.setText(ResourceIdsOne.drawerChipLabel);
    chipDrawer.setOnClickListener(this::onChipClicked);
    chipGroup.addView(chipDrawer);

    chipBoth = new ContentChip(itemView.getContext());
    chipBoth.setText(ResourceIdsOne.bothChipLabel);
    chipBoth.setOnClickListener(this::onChipClicked);
    chipGroup.addView(chipBoth);

    // Draws the saved mode before any click.
    updateChipText();
    updatePreview();
    updateNavigationDescription();
  }
}
