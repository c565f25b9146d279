/*
 * Contract exposing an integer title plus isAdmin and isAuthorCakeday members.
 */
package app.navigation;

public interface TitledAction {
    int getTitle();

    int isAdmin();

    void isAuthorCakeday();
}
