/*
 * Holds eight ascending int values in mutable static fields on an abstract class that declares
 * nothing else.
 */
package app.image;

public  abstract class ModelLoader {
	public static int resIda = 2131623936;
	public static int resIdb = 2131623940;
	public static int resIdc = 2131623941;
	public static int resIdd = 2131623942;
	public static int resIde = 2131623945;
	public static int resIdf = 2131623948;
	public static int resIdg = 2131623949;
	public static int resIdh = 2131623950;
			 
}
