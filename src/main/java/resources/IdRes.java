/*
 * Static int constants for view ids, resource type 0x09 in package 0x7f. Each value is 0x7f090000
 * (2131296256) plus the entry number in the last four hex digits of the field name.
 */
package resources;

// Field names carry the resource id in hex.
public abstract class IdRes {
  /**
   * 0x59 is 89, so the value is 2131296256 + 89 = 2131296345; the next two names step up by one,
   * and so do their values.
   */
  public static int id_7f090059 = 2131296345;

  public static int id_7f09005a = 2131296346;

  public static int id_7f09005b = 2131296347;

  public static int id_7f09005e = 2131296350;

  public static int id_7f09005f = 2131296351;

  public static int id_7f090061 = 2131296353;

  public static int id_7f090065 = 2131296357;

  public static int id_7f090067 = 2131296359;

  public static int id_7f090068 = 2131296360;

  public static int id_7f09006b = 2131296363;

  public static int id_7f090078 = 2131296376;

  /**
   * 0xa8 is 168, giving 2131296424; the name jumps from 0x78 to 0xa8, and the value jumps by the
   * same 48.
   */
  public static int id_7f0900a8 = 2131296424;

  public static int id_7f090119 = 2131296537;

  public static int id_7f09011a = 2131296538;

  public static int id_7f09013b = 2131296571;

  public static int id_7f09013c = 2131296572;

  public static int id_7f090144 = 2131296580;

  public static int id_7f090145 = 2131296581;

  public static int id_7f090192 = 2131296658;

  public static int id_7f0901f7 = 2131296759;

  public static int id_7f090236 = 2131296822;

  public static int id_7f09023e = 2131296830;

  public static int id_7f090293 = 2131296915;

  public static int id_7f090347 = 2131297095;

  /**
   * 0x3a7 is 935, giving 2131297191; this field and the next two form a run of consecutive ids.
   */
  public static int id_7f0903a7 = 2131297191;

  public static int id_7f0903a8 = 2131297192;

  public static int id_7f0903a9 = 2131297193;

  public static int id_7f0903b2 = 2131297202;

  public static int id_7f0903b3 = 2131297203;

  public static int id_7f0903b5 = 2131297205;

  public static int id_7f0903b7 = 2131297207;

  public static int id_7f0903b9 = 2131297209;

  public static int id_7f0903bb = 2131297211;

  public static int id_7f0903bc = 2131297212;

  public static int id_7f0903be = 2131297214;

  public static int id_7f0903d5 = 2131297237;

  public static int id_7f0903e4 = 2131297252;

  public static int id_7f0903e9 = 2131297257;

  public static int id_7f090409 = 2131297289;

  public static int id_7f09040b = 2131297291;

  public static int id_7f090438 = 2131297336;

  public static int id_7f090439 = 2131297337;

  public static int id_7f090450 = 2131297360;

  public static int id_7f090451 = 2131297361;

  public static int id_7f090452 = 2131297362;

  /**
   * This is the last entry: 0x46b is 1131, giving 2131297387. All these ids share the 0x7f09
   * prefix, so comparing two of them numerically compares their entry numbers.
   */
  public static int id_7f09046b = 2131297387;
}
