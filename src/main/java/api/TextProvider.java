/*
 * Declares read-only accessors for a key, a label and a value.
 */
package api;

public interface TextProvider {

    String getKey();

    String getLabel();

    String getValue();
}
