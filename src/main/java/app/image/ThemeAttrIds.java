package app.image;

/**
 * These fields are static but not final, so callers read them at run time; assigning one changes
 * it for all later readers.
 */
public abstract class ThemeAttrIds {
    public static int themeAttr1 = 2130771992;
    public static int themeAttr2 = 2130771993;
    public static int themeAttr3 = 2130772016;
    public static int themeAttr4 = 2130772017;
    public static int themeAttr5 = 2130772019;
    public static int themeAttr6 = 2130772020;
    public static int themeAttr7 = 2130772021;
    public static int themeAttr8 = 2130772022;
    public static int themeAttr9 = 2130772024;
    public static int themeAttr10 = 2130772025;
    public static int themeAttr11 = 2130772027;
    public static int themeAttr12 = 2130772028;
}
