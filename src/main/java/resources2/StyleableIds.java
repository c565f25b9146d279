/*
 * Static attribute-id arrays, plus the index fields that locate entries within them.
 */
package resources2;

// Attribute arrays and the indices of entries inside them
public abstract class StyleableIds {
    /**
     * This field has no initializer, so it is 0, the first of the three entries in nameIdTagAttrs.
     * Together with the indices 1 and 2 below, it covers every slot.
     */
    public static int nameIdTagNameIndex;
    public static int nameIdTagIdIndex = 1;
    public static int nameIdTagTagIndex = 2;
    /**
     * This field is also 0 by default, and with nameTagTagIndex at 1 the two cover both entries of
     * nameTagAttrs.
     */
    public static int nameTagNameIndex;
    public static int nameTagTagIndex = 1;
    public static int[] colorAlphaAttrs = {16843173, 16843551, 16844359, 2130968629, 2130969250};
    public static int[] fontSourceAttrs = {2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146};
    public static int[] fontAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969138, 2130969147, 2130969148,
            2130969149, 2130969880};
    public static int[] nameIdTagAttrs = {16842755, 16842960, 16842961};
    public static int[] nameTagAttrs = {16842755, 16842961};
    public static int[] gradientAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static int[] colorOffsetAttrs = {16843173, 16844052};
}
