/*
 * Contract exposing a string subtitle plus integer color, title and summary.
 */
package app.navigation;

public interface TitledText {
    String getSubtitle();

    int getColor();

    int getTitle();

    int getSummary();
}
