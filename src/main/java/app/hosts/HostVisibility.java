package app.hosts;

import app.actor.Actor;

/**
 * Whether a name is followed by "@host": only for communities and users from other instances
 * than the account's own.
 */
public abstract class HostVisibility {

    public static boolean showCommunityHost(Actor actor) {
        return !actor.isOnHomeInstance();
    }

    public static boolean showUserHost(Actor actor) {
        return !actor.isOnHomeInstance();
    }
}
