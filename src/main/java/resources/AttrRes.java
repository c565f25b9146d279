/*
 * Static int constants for app attribute ids, resource type 0x04 in package 0x7f. Each value is
 * 0x7f040000 (2130968576) plus the entry number in the last four hex digits of the field name.
 * Many of these ids also appear as entries of StyleableRes.attrs_01010057_127.
 */
package resources;

// Field names carry the resource id in hex.
public abstract class AttrRes {
  /**
   * For example, 0x7f040002 is 2130968576 + 2 = 2130968578, and that same value sits at position 4
   * of StyleableRes.attrs_01010057_127.
   */
  public static int attr_7f040002 = 2130968578;

  public static int attr_7f040003 = 2130968579;

  /**
   * Entries are not contiguous: 0x03 is followed by 0x05. Check each value against its own name,
   * not against its neighbour plus one.
   */
  public static int attr_7f040005 = 2130968581;
  public static int attr_7f040009 = 2130968585;
  public static int attr_7f04000a = 2130968586;
  public static int attr_7f040018 = 2130968600;
  public static int attr_7f04001c = 2130968604;
  public static int attr_7f04001f = 2130968607;
  public static int attr_7f040020 = 2130968608;
  public static int attr_7f04002e = 2130968622;
  public static int attr_7f04002f = 2130968623;
  public static int attr_7f040030 = 2130968624;
  public static int attr_7f040046 = 2130968646;
  public static int attr_7f04009d = 2130968733;
  public static int attr_7f0400b5 = 2130968757;
  public static int attr_7f0400c0 = 2130968768;
  public static int attr_7f0400f2 = 2130968818;
  public static int attr_7f0400f4 = 2130968820;
  public static int attr_7f0400f6 = 2130968822;
  public static int attr_7f0400f7 = 2130968823;
  public static int attr_7f0400f8 = 2130968824;
  public static int attr_7f0400f9 = 2130968825;
  public static int attr_7f040112 = 2130968850;
  public static int attr_7f04012a = 2130968874;
  public static int attr_7f0401a1 = 2130968993;
  public static int attr_7f0401ba = 2130969018;
  public static int attr_7f0401be = 2130969022;
  public static int attr_7f0401c6 = 2130969030;
  public static int attr_7f04026c = 2130969196;
  public static int attr_7f0402fa = 2130969338;
  public static int attr_7f0402fb = 2130969339;
  public static int attr_7f0403a0 = 2130969504;
  public static int attr_7f0403b7 = 2130969527;
  public static int attr_7f0403d4 = 2130969556;
  public static int attr_7f0403d6 = 2130969558;
  public static int attr_7f0403ee = 2130969582;
  public static int attr_7f0403f3 = 2130969587;
  public static int attr_7f040431 = 2130969649;
  public static int attr_7f040469 = 2130969705;
  public static int attr_7f0404f4 = 2130969844;
  /**
   * This is the last entry: 0x4f5 is 1269, so the value is 2130968576 + 1269 = 2130969845, which
   * is position 113 of StyleableRes.attrs_01010057_127.
   */
  public static int attr_7f0404f5 = 2130969845;
}
