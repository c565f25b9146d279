/*
 * Six static int resource ids, each set to a fixed literal and read by field name.
 */
package resources2;

public abstract class DrawableIds {
    public static int res7f020004 = 2130837508;
    public static int res7f020005 = 2130837509;
    public static int res7f020006 = 2130837510;
    public static int res7f020007 = 2130837511;
    public static int res7f020008 = 2130837512;
    public static int res7f020009 = 2130837513;
}
