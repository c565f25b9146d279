package app.search;

import app.actor.Actor;

/**
 * Bus event. Asks for a search within the given actor.
 */
public class CommunityClickEvent {

    public Actor actor;

    public CommunityClickEvent(Actor actor) {
        this.actor = actor;
    }
}
