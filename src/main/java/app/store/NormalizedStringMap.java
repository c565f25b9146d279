/*
 * TreeMap from actor handles to strings, ordered by the comparator given at construction. Each
 * overridden lookup and write converts the key with Actor.toActorHandle first, so the comparator
 * only ever compares normalized handles.
 */
package app.store;

import java.util.Comparator;
import java.util.TreeMap;

import app.actor.Actor;

import org.apache.commons.lang3.StringUtils;

// Keys are normalized to actor handles; empty handles are ignored.
public class NormalizedStringMap extends TreeMap {
    public NormalizedStringMap(Comparator comparator) {
        super(comparator);
    }

    @Override
    public boolean remove(Object key, Object value) {
        String actorHandle = Actor.toActorHandle((String) key);
        // A key whose handle is empty or null counts as absent: this returns false, get and remove
        // return null, and containsKey returns false.
        if (StringUtils.isNotEmpty(actorHandle)) {
            return super.remove(actorHandle, value);
        }
        return false;
    }

    @Override
    public String get(Object key) {
        String actorHandle = Actor.toActorHandle((String) key);
        if (StringUtils.isNotEmpty(actorHandle)) {
            return (String) super.get(actorHandle);
        }
        return null;
    }

    public String putNormalized(String key, String value) {
        String normalizedKey = Actor.toActorHandle(key);
        // A write with an empty handle is dropped and returns null, which is the same result as
        // adding a new key.
        if (StringUtils.isNotEmpty(normalizedKey)) {
            return (String) super.put(normalizedKey, value);
        }
        return null;
    }

    @Override
    public String remove(Object key) {
        String actorHandle = Actor.toActorHandle((String) key);
        if (StringUtils.isNotEmpty(actorHandle)) {
            return (String) super.remove(actorHandle);
        }
        return null;
    }

    @Override
    public boolean containsKey(Object key) {
        String actorHandle = Actor.toActorHandle((String) key);
        if (StringUtils.isNotEmpty(actorHandle)) {
            return super.containsKey(actorHandle);
        }
        return false;
    }

    @Override
    public Object put(Object key, Object value) {
        // A non-String key or value fails the cast with ClassCastException before anything is
        // written.
        return putNormalized((String) key, (String) value);
    }
}
