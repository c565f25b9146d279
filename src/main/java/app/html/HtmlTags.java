/*
 * Holds the HTML tag names abbr and samp as static strings.
 */
package app.html;

public abstract class HtmlTags {
  public static String tagAbbr = "abbr";

  public static String tagSamp = "samp";
}
