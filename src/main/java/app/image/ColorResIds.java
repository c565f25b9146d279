package app.image;

/**
 * Not final, so callers read current values.
 */
public abstract class ColorResIds {
    public static int colorRes1 = 2131034118;
    public static int colorRes2 = 2131034121;
    public static int colorRes3 = 2131034124;
}
