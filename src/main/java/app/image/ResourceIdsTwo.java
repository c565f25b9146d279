package app.image;

/**
 * Follows the same rules as ResourceIdsOne: non-final static fields whose names repeat their
 * values. Its range, 2131951617 to 2131952424, shares no value with the other two classes.
 */
public abstract class ResourceIdsTwo {
	public static int RESOURCE_2131951617 = 2131951617;
	public static int RESOURCE_2131951618 = 2131951618;
	public static int RESOURCE_2131951918 = 2131951918;
	public static int RESOURCE_2131951919 = 2131951919;
	public static int RESOURCE_2131951920 = 2131951920;
	public static int RESOURCE_2131951944 = 2131951944;
	public static int RESOURCE_2131951945 = 2131951945;
	public static int RESOURCE_2131951960 = 2131951960;
	public static int RESOURCE_2131951961 = 2131951961;
	public static int RESOURCE_2131952424 = 2131952424;
}
