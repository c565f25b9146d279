package resources;

// Field names carry the resource id in hex.
public abstract class StyleRes {
  public static int style_7f1300de = 2131951838;

  public static int style_7f1301f2 = 2131952114;

  public static int style_7f1302b9 = 2131952313;

  /**
   * Source order differs from id order here; each value still matches its name.
   */
  public static int style_7f13024c = 2131952204;

  public static int style_7f130258 = 2131952216;

  public static int style_7f130259 = 2131952217;
}
