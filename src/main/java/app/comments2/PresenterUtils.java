/*
 * Offers a static check that is true when BuildChecks.isBlocked() is false.
 */
package app.comments2;

import app.util2.BuildChecks;

public abstract class PresenterUtils {

    public static boolean isEnabled() {
        return !BuildChecks.isBlocked();
    }

}
