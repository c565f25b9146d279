/*
 * Contract exposing an integer count, icon and title from each implementation.
 */
package app.navigation;

public interface TitledCounter {
    int getCount();

    int getIcon();

    int getTitle();
}
