/*
 * Lays out one row of five coloured text cells for a single lightness level of a `ColorPalette`.
 * Each cell shows one palette tone as its background and a label of tone name plus lightness. Its
 * text colour switches to white from lightness 600 up so the label stays readable.
 */
package app.ui.palette;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import monet.ColorPalette;

import app.ui.binding.StatsTextBinding;

public class ColorSwatchView extends LinearLayout {

    StatsTextBinding binding;

    public ColorSwatchView(Context context, ColorPalette colorPalette, int lightness) {
        super(context);

        // Passing true attaches the inflated layout to this `LinearLayout` as its content.
        binding = StatsTextBinding.inflate(LayoutInflater.from(context), this, true);

        binding.fourthText.setBackgroundColor(colorPalette.neutral1(lightness));
        binding.fourthText.setText("N1-" + lightness);
        // The threshold is checked per cell: lightness 500 gives black text, while 600 and above
        // give white.
        binding.fourthText.setTextColor(lightness < 600 ? Color.BLACK : Color.WHITE);

        binding.fifthText.setBackgroundColor(colorPalette.neutral2(lightness));
        binding.fifthText.setText("N2-" + lightness);
        binding.fifthText.setTextColor(lightness < 600 ? Color.BLACK : Color.WHITE);

        binding.firstText.setBackgroundColor(colorPalette.accent1(lightness));
        binding.firstText.setText("A1-" + lightness);
        binding.firstText.setTextColor(lightness < 600 ? Color.BLACK : Color.WHITE);

        binding.secondText.setBackgroundColor(colorPalette.accent2(lightness));
        binding.secondText.setText("A2-" + lightness);
        binding.secondText.setTextColor(lightness < 600 ? Color.BLACK : Color.WHITE);

        binding.thirdText.setBackgroundColor(colorPalette.accent3(lightness));
        binding.thirdText.setText("A3-" + lightness);
        // Written as the reverse comparison, but it yields the same colour as the other cells for
        // every lightness.
        binding.thirdText.setTextColor(lightness >= 600 ? Color.WHITE : Color.BLACK);

    }

}
