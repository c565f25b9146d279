/*
 * Static int constants for string resource ids, resource type 0x12 in package 0x7f, each being
 * 0x7f120000 (2131886080) plus the entry number in the name.
 */
package resources;

// Field names carry the resource id in hex.
public abstract class StringRes {
  public static int string_7f120001 = 2131886081;
  public static int string_7f120004 = 2131886084;
  public static int string_7f120006 = 2131886086;
  public static int string_7f120007 = 2131886087;
  public static int string_7f120008 = 2131886088;
  public static int string_7f120009 = 2131886089;
  public static int string_7f12000a = 2131886090;
  public static int string_7f12000b = 2131886091;
  public static int string_7f12000c = 2131886092;
  public static int string_7f12000d = 2131886093;
  public static int string_7f12000e = 2131886094;
  public static int string_7f12000f = 2131886095;
  public static int string_7f120010 = 2131886096;
  public static int string_7f120011 = 2131886097;
  /**
   * 0x15 is 21, so the value is 2131886080 + 21 = 2131886101.
   */
  public static int string_7f120015 = 2131886101;
}
