package monet;

import com.google.android.material.color.utilities.Hct;
import com.google.android.material.color.utilities.TonalPalette;

/**
 * Builds a palette from one seed color the way Material You does: the accents keep the seed's
 * hue (the third turned by 60 degrees) with chroma 48 or more, 16 and 24, the neutrals chroma 4
 * and 8. intensity scales every chroma; 1 keeps them, 0 gives greys.
 */
public abstract class MonetPaletteFactory {

    public static ColorPalette create(int seedColor, float intensity) {
        Hct seed = Hct.fromInt(seedColor);
        double hue = seed.getHue();
        return new ColorPalette(
                TonalPalette.fromHueAndChroma(hue, Math.max(48, seed.getChroma()) * intensity),
                TonalPalette.fromHueAndChroma(hue, 16 * intensity),
                TonalPalette.fromHueAndChroma(hue + 60, 24 * intensity),
                TonalPalette.fromHueAndChroma(hue, 4 * intensity),
                TonalPalette.fromHueAndChroma(hue, 8 * intensity));
    }
}
