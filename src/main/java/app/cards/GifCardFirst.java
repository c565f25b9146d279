/*
 * Supplies an image sheet card with fixed values: two integers, an animated image address and a
 * title resource id. Every other hook comes from the base fragment.
 */
package app.cards;

import app.image.ResourceIdsOne;

import app.ui.sheet.ImageSheetFragment;

public class GifCardFirst extends ImageSheetFragment {

    @Override
    public int getSummary() {
        return 211;
    }

    @Override
    public int getColor() {
        return 500;
    }

    @Override
    public String getSubtitle() {
        return "https://i.imgur.com/6WWiqsW.gif";
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.gifCardFirstTitle;
    }
}
