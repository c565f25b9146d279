package app.image;

/**
 * Not final, so the value is read at run time.
 */
public abstract class StyleResIds {
    public static int styleRes1 = 2130968579;
}
