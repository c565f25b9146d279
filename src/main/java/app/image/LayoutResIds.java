package app.image;

/**
 * These fields are not final, so callers never get a compiled-in copy of a value. Any reassignment
 * is seen by every later reader.
 */
public abstract class LayoutResIds {
    public static int layoutRes1 = 2130903041;
    public static int layoutRes2 = 2130903046;
    public static int layoutRes3 = 2130903050;
    public static int layoutRes4 = 2130903051;
    public static int layoutRes5 = 2130903066;
    public static int layoutRes6 = 2130903068;
    public static int layoutRes7 = 2130903073;
    public static int layoutRes8 = 2130903075;
    public static int layoutRes9 = 2130903077;
    public static int layoutRes10 = 2130903078;
    public static int layoutRes11 = 2130903080;
    public static int layoutRes12 = 2130903086;
    public static int layoutRes13 = 2130903087;
    public static int layoutRes14 = 2130903088;
    public static int layoutRes15 = 2130903089;
    public static int layoutRes16 = 2130903090;
    public static int layoutRes17 = 2130903091;
}
