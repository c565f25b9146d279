package monet;

import com.google.android.material.color.utilities.TonalPalette;

/**
 * A Material You palette: three accent and two neutral tonal palettes. Colors are asked for by
 * shade on the platform's 0 to 1000 scale, where 0 is white, 1000 black and each step of 10 lowers
 * the tone by 1 (shade 100 is tone 90, shade 25 tone 97).
 */
public class ColorPalette {

    private final TonalPalette accent1;
    private final TonalPalette accent2;
    private final TonalPalette accent3;
    private final TonalPalette neutral1;
    private final TonalPalette neutral2;

    public ColorPalette(TonalPalette accent1, TonalPalette accent2, TonalPalette accent3, TonalPalette neutral1, TonalPalette neutral2) {
        this.accent1 = accent1;
        this.accent2 = accent2;
        this.accent3 = accent3;
        this.neutral1 = neutral1;
        this.neutral2 = neutral2;
    }

    static int toTone(int shade) {
        return Math.round(100 - shade / 10f);
    }

    public int accent1(int shade) {
        return accent1.tone(toTone(shade));
    }

    public int accent2(int shade) {
        return accent2.tone(toTone(shade));
    }

    public int accent3(int shade) {
        return accent3.tone(toTone(shade));
    }

    public int neutral1(int shade) {
        return neutral1.tone(toTone(shade));
    }

    public int neutral2(int shade) {
        return neutral2.tone(toTone(shade));
    }
}
