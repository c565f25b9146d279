package app.model2;

import app.actor.Actor;

/**
 * Actor plus enabled flag; the one-argument constructor leaves enabled false.
 */
public class ItemRequest {

    public Actor target;
    public boolean enabled;

    public ItemRequest(Actor target) {
        this.target = target;
        enabled = false;
    }

    public ItemRequest(Actor target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }

}
