/*
 * HashMap from actor handles to Integer values in which every overridden access passes its key
 * through Actor.toActorHandle, so keys that normalize to the same handle share one entry.
 */
package app.store;

import app.actor.Actor;

import java.util.HashMap;

// Keys are normalized to actor handles before every lookup or write.
public class NormalizedIntMap extends HashMap {

    @Override
    public boolean remove(Object key, Object value) {
        return super.remove(Actor.toActorHandle((String) key), value);
    }

    @Override
    public Integer get(Object key) {
        return (Integer) super.get(Actor.toActorHandle((String) key));
    }

    public Integer putNormalized(String key, Integer value) {
        return (Integer) super.put(Actor.toActorHandle(key), value);
    }

    @Override
    public Integer remove(Object key) {
        return (Integer) super.remove(Actor.toActorHandle((String) key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(Actor.toActorHandle((String) key));
    }

    @Override
    public Object put(Object key, Object value) {
        // Because put goes through putNormalized, a non-String key or a non-Integer value throws
        // ClassCastException.
        return putNormalized((String) key, (Integer) value);
    }
}
