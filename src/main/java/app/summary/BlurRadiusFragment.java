/*
 * Shows a sheet that opens expanded and fills a container in its layout with one ColorSwatchView
 * per number in a fixed list from 0 to 1000, all built from the app's current palette.
 */
package app.summary;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.ui.common.MonetColors;
import monet.ColorPalette;
import app.ui.palette.ColorSwatchView;

public class BlurRadiusFragment extends BaseSheetFragment {
  @Override public void onViewCreated(View view,
      Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LinearLayout container = view.findViewById(ViewIds.swatch_container);
    // All thirteen swatches share the one palette fetched here. Each number is passed to
    // ColorSwatchView unchanged, and the views appear in the container in the order they are
    // added.
    ColorPalette palette = MonetColors.getPalette();

    container.addView(new ColorSwatchView(getContext(), palette, 0));
    container.addView(new ColorSwatchView(getContext(), palette, 10));
    container.addView(new ColorSwatchView(getContext(), palette, 50));
    container.addView(new ColorSwatchView(getContext(), palette, 100));
    container.addView(new ColorSwatchView(getContext(), palette, 200));
    container.addView(new ColorSwatchView(getContext(), palette, 300));
    container.addView(new ColorSwatchView(getContext(), palette, 400));
    container.addView(new ColorSwatchView(getContext(), palette, 500));
    container.addView(new ColorSwatchView(getContext(), palette, 600));
    container.addView(new ColorSwatchView(getContext(), palette, 700));
    container.addView(new ColorSwatchView(getContext(), palette, 800));
    container.addView(new ColorSwatchView(getContext(), palette, 900));
    container.addView(new ColorSwatchView(getContext(), palette, 1000));
  }
      
  /**
   * Because shouldFitToContents keeps its default of true, opening expanded also makes the show
   * listener skip the collapsed state.
   */
  @Override
  public boolean shouldExpandOnShow() {
    return true;
  }

  @Override
  public int getLayoutResId() {
    return AppResourceIdsM.sheet_color_palette;
  }
}
