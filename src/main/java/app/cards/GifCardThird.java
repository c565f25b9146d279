/*
 * Supplies an image sheet card with fixed values: two integers, an animated image address and a
 * title resource id. Every other hook comes from the base fragment.
 */
package app.cards;

import app.image.ResourceIdsOne;

import app.ui.sheet.ImageSheetFragment;

public class GifCardThird extends ImageSheetFragment {

    @Override
    public int getSummary() {
        return 365;
    }

    @Override
    public int getColor() {
        return 498;
    }

    @Override
    public String getSubtitle() {
        return "https://i.imgur.com/8sJ3QN2.gif";
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.gifCardThirdTitle;
    }
}
