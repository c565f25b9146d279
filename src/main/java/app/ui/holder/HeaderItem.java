/*
 * Declares the icon and title resource ids a header row shows.
 */
package app.ui.holder;

public interface HeaderItem {
    int getIconRes();

    int getTitle();
}
