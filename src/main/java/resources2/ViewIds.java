/*
 * Three static int view ids, each set to a fixed literal.
 */
package resources2;

public abstract class ViewIds {
    public static int res7f0901be = 2131296702;
    public static int res7f0903e5 = 2131297253;
    public static int res7f0904ac = 2131297452;
}
