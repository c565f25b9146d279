package app.image;

/**
 * Not final, so values are read at run time.
 */
public abstract class DrawableResIds {
    public static int drawableRes1 = 2131165275;
    public static int drawableRes2 = 2131165284;
    public static int drawableRes3 = 2131165983;
    public static int drawableRes4 = 2131165984;
    public static int drawableRes5 = 2131165985;
    public static int drawableRes6 = 2131165986;
    public static int drawableRes7 = 2131166004;
}
