/*
 * Lets a section header ask its content adapter for its section type and whether it holds any
 * items.
 */
package app.drawer;

public interface SectionAdapter {

    int getSectionType();

    boolean hasItems();

}
