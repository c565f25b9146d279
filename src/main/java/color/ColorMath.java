/*
 * Numeric helpers for the color code: clamping, 3×3 matrix products, interpolation and wrapping
 * angles into [0, 360).
 */
package color;

public abstract class ColorMath {
    public static int clamp(int min, int max, int v) {
        if (v < min) return min;
        else if (v > max) return max;
        return v;
    }

    /**
     * Multiplies matrix y by the column vector n: element i is row i of y dotted with n.
     */
    public static double[] multiply(double[] n, double[][] y) {
        return new double[]{ (n[0] * y[0][0]) + (n[1] * y[0][1]) + (n[2] * y[0][2]),
                             (n[0] * y[1][0]) + (n[1] * y[1][1]) + (n[2] * y[1][2]),
                             (n[0] * y[2][0]) + (n[1] * y[2][1]) + (n[2] * y[2][2])
        };
    }

    public static double lerp(double a, double b, double t) {
        return ((1.0 - t) * a) + (t * b);
    }

    public static double normalizeDegrees(double mod) {
        // Java's % keeps the sign of the dividend, so -30 stays -30 here and is then shifted to
        // 330.
        double m = mod % 360.0;
        return m < 0.0 ?
                m + 360.0 :
                m;
    }
}
