/*
 * Converts colors between packed ARGB ints, linear RGB and CIE XYZ on a 0–100 scale, and CIE L*
 * lightness. The forward path linearises each 8-bit channel and multiplies by rgbToXyzMatrix. The
 * reverse path multiplies by xyzToRgbMatrix, applies the sRGB curve again and packs the result
 * with alpha 255.
 */
package color;

public abstract class ColorUtils {
    public static int lstarToRgb(double lstar) {
        // Builds a neutral gray: x, y and z take the same relative value, scaled by the white
        // point. Example: L* 50 gives fy = 66/116 ≈ 0.569, cubed ≈ 0.184, so Y ≈ 18.4.
        double fy = (lstar + 16.0) / 116.0;
        int isLstarHigh = lstar > 8.0 ? 1 : 0;
        double y = isLstarHigh != 0 ?
                (fy * fy * fy) :
                (lstar / 903.2962962962963d);

        // fy now holds its own cube, tested against 216/24389; 903.2962962962963 equals 24389/27,
        // the divisor that lstarToY writes out.
        fy = (fy * fy * fy);
        isLstarHigh = fy > 0.008856451679035631 ? 1 : 0;
        double x = isLstarHigh != 0 ?
                fy :
                lstar / 903.2962962962963d;

        double z = isLstarHigh == 0 ?
                lstar / 903.2962962962963d :
                fy;

        double[] whitePoint = whitePoint();
        return xyzToRgb(x * whitePoint[0], y * whitePoint[1], z * whitePoint[2]);
    }

    public static int rgbToArgb(int r, int g, int b) {
        // Alpha is always 0xFF, and each channel is masked to its low 8 bits.
        return (r & 0xFF) << 16 | (0xFF << 24) | (g & 0xFF) << 8 | (b & 0xFF);
    }

    public static int xyzToRgb(double x, double y, double z) {
        double[] result = ColorMath.multiply(new double[]{x, y, z}, xyzToRgbMatrix());
        return ColorUtils.rgbToArgb(toSrgbChannel(result[0]),
                toSrgbChannel(result[1]),
                toSrgbChannel(result[2]));
    }

    public static int blue(int argb) {
        return argb & 0xFF;
    }

    public static int toSrgbChannel(double n) {
        // Input is on the 0–100 scale, and out-of-range results are clamped. Example: 18.42
        // becomes 0.1842, about 0.466 after the curve, then 119.
        double v = n / 100.0;
        double r = v <= 0.0031308 ?
                v * 12.92
                : 1.055 * Math.pow(v, 1.0 / 2.4) - 0.055;

        return ColorMath.clamp(0, 255, (int) Math.round(r * 255.0));
    }

    public static int green(int argb) {
        return argb >> 8 & 0xFF;
    }

    public static double toLinearChannel(int n) {
        double normalized = n / 255.0;
        return 100.0 * (normalized <= 0.040449936 ?
                normalized / 12.92 :
                Math.pow((normalized + 0.055) / 1.055, 2.4));
    }

    public static double argbToLstar(int argb) {
        double y = colorToXyz(argb)[1] / 100.0;
        double e = 216.0 / 24389.0;
        // Only Y is used: white gives y = 1 and L* = 116 − 16 = 100.
        return y <= e ? y * 903.2962962962963 :
                116.0 * Math.pow(y, 1.0 / 3.0) - 16.0;
    }

    public static int red(int argb) {
        return argb >> 16 & 0xFF;
    }

    public static double[][] rgbToXyzMatrix() {
        return new double[][] {
                {0.41233895, 0.35762064, 0.18051042},
                {0.2126, 0.7152, 0.0722},
                {0.01932141, 0.11916382, 0.95034478}
        };
    }

    public static double[] whitePoint() {
        // A new array is made on each call, so callers may change the result.
        return new double[]{95.047, 100.0, 108.883};
    }

    public static double[] colorToXyz(int argb) {
        double r = ColorUtils.toLinearChannel(ColorUtils.red(argb));
        double g = ColorUtils.toLinearChannel(ColorUtils.green(argb));
        double b = ColorUtils.toLinearChannel(ColorUtils.blue(argb));

        return ColorMath.multiply(new double[] {r, g, b}, rgbToXyzMatrix());
    }

    public static double[][] xyzToRgbMatrix() {
        return new double[][] {
                {3.2406, -1.5372, -0.4986},
                {-0.9689, 1.8758, 0.0415},
                {0.0557, -0.204, 1.057}
        };
    }

    public static double lstarToY(double lstar) {
        return 100.0 * (lstar > 8.0 ?
                Math.pow(((lstar + 16.0) / 116.0), 3.0) :
                lstar / (24389.0 / 27.0));
    }
}
