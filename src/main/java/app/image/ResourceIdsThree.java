package app.image;

/**
 * Follows the same rules as ResourceIdsOne: non-final static fields whose names repeat their
 * values. Values run from 2132148225 to 2132148269, and 2132148227 and 2132148261 through
 * 2132148266 are absent. Counting across the range would therefore produce numbers that no field
 * holds. The range sits above both other classes, so no value here matches one there.
 */
public abstract class ResourceIdsThree {
	public static int RESOURCE_2132148252 = 2132148252;
	public static int RESOURCE_2132148253 = 2132148253;
	public static int RESOURCE_2132148254 = 2132148254;
	public static int RESOURCE_2132148255 = 2132148255;
	public static int RESOURCE_2132148256 = 2132148256;
	public static int RESOURCE_2132148257 = 2132148257;
	public static int RESOURCE_2132148258 = 2132148258;
	public static int RESOURCE_2132148259 = 2132148259;
	public static int RESOURCE_2132148260 = 2132148260;
	public static int RESOURCE_2132148267 = 2132148267;
	public static int RESOURCE_2132148268 = 2132148268;
	public static int RESOURCE_2132148269 = 2132148269;
	/**
	 * The smallest value, 2132148225, is declared only after the run that ends at the largest
	 * value, 2132148269, so declaration order is not numeric order.
	 */
	public static int RESOURCE_2132148225 = 2132148225;
	public static int RESOURCE_2132148226 = 2132148226;
	public static int RESOURCE_2132148228 = 2132148228;
	public static int RESOURCE_2132148229 = 2132148229;
	public static int RESOURCE_2132148230 = 2132148230;
	public static int RESOURCE_2132148231 = 2132148231;
	public static int RESOURCE_2132148232 = 2132148232;
	public static int RESOURCE_2132148233 = 2132148233;
	public static int RESOURCE_2132148234 = 2132148234;
	public static int RESOURCE_2132148235 = 2132148235;
	public static int RESOURCE_2132148236 = 2132148236;
	public static int RESOURCE_2132148237 = 2132148237;
	public static int RESOURCE_2132148238 = 2132148238;
	public static int RESOURCE_2132148239 = 2132148239;
	public static int RESOURCE_2132148240 = 2132148240;
	public static int RESOURCE_2132148241 = 2132148241;
	public static int RESOURCE_2132148242 = 2132148242;
	public static int RESOURCE_2132148243 = 2132148243;
	public static int RESOURCE_2132148244 = 2132148244;
	public static int RESOURCE_2132148245 = 2132148245;
	public static int RESOURCE_2132148246 = 2132148246;
	public static int RESOURCE_2132148247 = 2132148247;
	public static int RESOURCE_2132148248 = 2132148248;
	public static int RESOURCE_2132148249 = 2132148249;
	public static int RESOURCE_2132148250 = 2132148250;
	public static int RESOURCE_2132148251 = 2132148251;
}
