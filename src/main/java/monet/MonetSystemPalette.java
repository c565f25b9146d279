package monet;

import android.content.Context;
import android.os.Build;

import com.google.android.material.color.utilities.TonalPalette;

/**
 * The device's own Material You palette (Android 12 and later), rebuilt from the hue and chroma of
 * each system palette's middle shade (system_accent1_500 ...), so that every shade is available.
 * Older versions have no system palette and throw.
 */
public class MonetSystemPalette extends ColorPalette {

    public MonetSystemPalette(Context context) {
        super(fromSystem(context, android.R.color.system_accent1_500),
                fromSystem(context, android.R.color.system_accent2_500),
                fromSystem(context, android.R.color.system_accent3_500),
                fromSystem(context, android.R.color.system_neutral1_500),
                fromSystem(context, android.R.color.system_neutral2_500));
    }

    static TonalPalette fromSystem(Context context, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            throw new UnsupportedOperationException("No system palette before Android 12");
        }
        return TonalPalette.fromInt(context.getColor(colorRes));
    }
}
