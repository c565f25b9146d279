/*
 * Static int constants for layout resource ids, resource type 0x0c in package 0x7f; each value is
 * 0x7f0c0000 (2131492864) plus the entry number in the last four hex digits of the name.
 */
package resources;

// Field names carry the resource id in hex.
public abstract class LayoutRes {
  /**
   * This is entry 0, so the value is the type base itself.
   */
  public static int layout_7f0c0000 = 2131492864;

  public static int layout_7f0c0002 = 2131492866;

  public static int layout_7f0c0003 = 2131492867;

  public static int layout_7f0c0005 = 2131492869;

  public static int layout_7f0c0006 = 2131492870;

  public static int layout_7f0c0007 = 2131492871;

  public static int layout_7f0c000b = 2131492875;

  public static int layout_7f0c000c = 2131492876;

  public static int layout_7f0c000d = 2131492877;

  public static int layout_7f0c000e = 2131492878;

  public static int layout_7f0c000f = 2131492879;

  public static int layout_7f0c0010 = 2131492880;

  public static int layout_7f0c0011 = 2131492881;

  public static int layout_7f0c0012 = 2131492882;

  public static int layout_7f0c0013 = 2131492883;

  public static int layout_7f0c0015 = 2131492885;

  public static int layout_7f0c0016 = 2131492886;

  public static int layout_7f0c0017 = 2131492887;

  public static int layout_7f0c0018 = 2131492888;

  public static int layout_7f0c0019 = 2131492889;

  /**
   * 0x113 is 275, so the value is 2131492864 + 275 = 2131493139, well past the run from 0x0000 to
   * 0x0019 above.
   */
  public static int layout_7f0c0113 = 2131493139;
}
