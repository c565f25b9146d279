/*
 * Holds three ascending, mutable static int values; the abstract class declares nothing else.
 */
package app.image;

public abstract class ModelLoaderFactory {
    public static int resIda = 2131689472;
    public static int resIdb = 2131689473; 
    public static int resIdc = 2131689477;
}
