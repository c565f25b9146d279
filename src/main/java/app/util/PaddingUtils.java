package app.util;

import android.view.View;

/**
 * Utility class for methods to assist working with padding.
 */
public abstract class PaddingUtils {

    /**
     * Clear the padding (to 0dp on all sides).
     *
     * @param view to padding
     */
    public static void clearPadding(View view) {
        // The view must be non-null in every method here. Zero pixels is the same at any density.
        view.setPadding(0, 0, 0, 0);
    }

    /**
     * Replace or add padding around a view. You can use {@link #clearPadding(View)}.
     *
     * @param view        to add padding to.
     * @param bottomInDps bottom padding in DPs
     */
    public static void setBottomPadding(View view, int bottomInDps) {
        // Replaces the bottom rather than adding to it. Only the DP argument is converted; the
        // other sides keep their current pixel values.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), DensityUtils.dpToPx(bottomInDps));
    }

    /**
     * Replace or add padding around a view. You can use {@link #clearPadding(View)}.
     *
     * @param view       to add padding to.
     * @param leftInDps  left padding in DPs
     */
    public static void setLeftPadding(View view, int leftInDps) {
        // Replaces the left side only; the other sides keep their pixel values.
        view.setPadding(DensityUtils.dpToPx(leftInDps), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Replace or add padding around a view. You can use {@link #clearPadding(View)}.
     *
     * @param view        to add padding to.
     * @param paddingInDps padding in DPs
     */
    public static void setAllPadding(View view, int paddingInDps) {
        // A single conversion shared by all four sides.
        int padding = DensityUtils.dpToPx(paddingInDps);
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * Replace left and right padding for a view, without changing the top or bottom.
     *
     * @param view to set padding in
     * @param left  padding for left, in DPs
     * @param right padding for right, in DPs
     */
    public static void setHorizontalPadding(View view, int left, int right) {
        // Despite the names, these hold pixels after conversion.
        int leftDps = DensityUtils.dpToPx(left);
        int rightDps = DensityUtils.dpToPx(right);
        view.setPadding(leftDps, view.getPaddingTop(), rightDps, view.getPaddingBottom());
    }

    /**
     * Set padding in DPs, without changing the top, for a view.
     *
     * @param view to set padding in
     * @param left  padding for left, in DPs
     * @param right padding for right, in DPs
     * @param bottom padding for bottom, in DPs
     */
    public static void setPaddingNoTop(View view, int left, int right, int bottom) {
        int leftDps = DensityUtils.dpToPx(left);
        int rightDps = DensityUtils.dpToPx(right);
        int bottomDps = DensityUtils.dpToPx(bottom);
        // Top stays at its current pixel value.
        view.setPadding(leftDps, view.getPaddingTop(), rightDps, bottomDps);
    }

    /**
     * Set padding in DPs, without changing the bottom, for a view.
     *
     * @param view to set padding in
     * @param left  padding for left, in DPs
     * @param top padding for top, in DPs
     * @param right padding for right, in DPs
     */
    public static void setPaddingNoBottom(View view, int left, int top, int right) {
        int leftDps = DensityUtils.dpToPx(left);
        int topDps = DensityUtils.dpToPx(top);
        int rightDps = DensityUtils.dpToPx(right);
        // Bottom stays at its current pixel value.
        view.setPadding(leftDps, topDps, rightDps, view.getPaddingBottom());
    }

    /**
     * Set all padding values.
     *
     * @param view to set padding in
     * @param left  padding for left, in DPs
     * @param top padding for top, in DPs
     * @param right padding for right, in DPs
     * @param bottom padding for bottom, in DPs
     */
    public static void setPaddingAll4(View view, int left, int top, int right, int bottom) {
        int leftDps = DensityUtils.dpToPx(left);
        int topDps = DensityUtils.dpToPx(top);
        int rightDps = DensityUtils.dpToPx(right);
        int bottomDps = DensityUtils.dpToPx(bottom);
        // Replaces all four sides; with equal arguments this matches setAllPadding.
        view.setPadding(leftDps, topDps, rightDps, bottomDps);
    }

    /**
     * Replace or add padding around a view. You can use {@link #clearPadding(View)}.
     *
     * @param view        to add padding to.
     * @param rightInDps  right padding in DPs
     */
    public static void setRightPadding(View view, int rightInDps) {
        // Replaces the right side only.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), DensityUtils.dpToPx(rightInDps), view.getPaddingBottom());
    }

    /**
     * Replace vertical (top and bottom) padding for a view.
     *
     * @param view to set padding in
     * @param top  padding for top, in DPs
     * @param bottom padding for bottom, in DPs
     */
    public static void setVerticalPadding(View view, int top, int bottom) {
        int topDps = DensityUtils.dpToPx(top);
        int bottomDps = DensityUtils.dpToPx(bottom);
        // Left and right keep their current pixel values.
        view.setPadding(view.getPaddingLeft(), topDps, view.getPaddingRight(), bottomDps);
    }

    /**
     * Replace or add padding around a view. You can use {@link #clearPadding(View)}.
     *
     * @param view     to add padding to.
     * @param topInDps top padding in DPs
     */
    public static void setTopPadding(View view, int topInDps) {
        // Replaces the top side only.
        view.setPadding(view.getPaddingLeft(), DensityUtils.dpToPx(topInDps), view.getPaddingRight(), view.getPaddingBottom());
    }
}
