/*
 * Onboarding page where the user picks an expanded or a compact header using two chips. setup
 * looks up the two preview images and the description text, adds the chips to BaseViewHolder's
 * chip group, and draws the saved state. Each chip click writes the choice to the in-memory
 * settings and to the "toolbar_expanded" preference, then redraws the chips, preview and text from
 * the settings. setup must run before any click, because onChipClicked uses the chips it creates.
 */
package io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.responsive.chips.ContentChip;

import app.ui.holder.BaseViewHolder;

import app.util2.ResourceText;

public class HeaderModeViewHolder extends BaseViewHolder {
  ImageView previewExpanded;
  ImageView previewCompact;
  TextView headerDescription;

  ContentChip chipExpanded;
  ContentChip chipCompact;

  public HeaderModeViewHolder(ViewGroup parent) {
    super(parent);
  }

  @Override
  public int getInnerContentRes() {
    return AppResourceIdsM.headerModePage;
  }

  @Override
  public int getIconRes() {
    return ResourceIds.headerModePageIcon;
  }

  @Override
  public int getTitle() {
    // Title and description both return the empty resource; the chips, previews and description
    // text carry this page.
    return ResourceText.noResource;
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
   * Every update method reads this flag, so the in-memory settings decide what the page shows.
   */
  public static boolean isExpandedHeaderEnabled() {
    return SettingsSingleton.getSettings().toolbarExpanded;
  }

  public void onChipClicked(View view) {
    // A click on any other view changes nothing, but the redraw below still runs.
    if (chipExpanded.equals(view)) {
      // The in-memory flag and the stored preference are set together so both hold the same value.
      SettingsSingleton.getSettings().toolbarExpanded = true;
      SettingsSingleton.getInstance().putBooleanPref("toolbar_expanded", true);
    } else if (chipCompact.equals(view)) {
      SettingsSingleton.getSettings().toolbarExpanded = false;
      SettingsSingleton.getInstance().putBooleanPref("toolbar_expanded", false);
    }

    updateChipText();
    updatePreview();
    updateNavigationDescription();
  }

  private void updateChipText() {
    // The two chips get opposite values, so exactly one of them is selected.
    chipExpanded.setSelected(isExpandedHeaderEnabled());
    chipCompact.setSelected(!isExpandedHeaderEnabled());
  }

  @SuppressLint("SetTextI18n")
  private void updateNavigationDescription() {
    if (isExpandedHeaderEnabled()) {
      headerDescription.setText("Sync now uses a large expanded header at the top of posts. From here you can view the community icon, community features and more.");
    } else {
      headerDescription.setText("If the expanded header is too much, you might find compact a better size.\n\nYou can still access sub features from the overflow icon (three dots) top right.");
    }
  }

  private void updatePreview() {
    // Only one preview is visible at a time, matching the selected chip.
    if (isExpandedHeaderEnabled()) {
      previewExpanded.setVisibility(View.VISIBLE);
      previewCompact.setVisibility(View.GONE);
    } else {
      previewExpanded.setVisibility(View.GONE);
      previewCompact.setVisibility(View.VISIBLE);
    }
  }

  @SuppressLint("SetTextI18n")
  @Override
  protected void setup() {
    previewExpanded = itemView.findViewById(ViewIds.headerPreviewExpanded);
    previewCompact = itemView.findViewById(ViewIds.headerPreviewCompact);
    headerDescription = itemView.findViewById(ViewIds.headerDescription);

    chipExpanded = new ContentChip(itemView.getContext());
    chipExpanded.setText("Expanded");
    // Both chips share this handler, which tells them apart by comparing the clicked view with
    // each chip.
    chipExpanded.setOnClickListener(this::onChipClicked);
    chipGroup.addView(chipExpanded);

    chipCompact = new ContentChip(itemView.getContext());
    chipCompact.setText("Compact");
    chipCompact.setOnClickListener(this::onChipClicked);
    chipGroup.addView(chipCompact);

    // The first draw reads the current settings, so a choice made earlier is shown when the page
    // is set up again.
    updateChipText();
    updatePreview();
    updateNavigationDescription();
  }
}
