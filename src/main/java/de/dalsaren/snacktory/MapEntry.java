/*
 * Key/value pair implementing Map.Entry that stores both parts as Object and casts them back in
 * the getters. setValue returns the value passed in.
 */
package de.dalsaren.snacktory;

import java.io.Serializable;
import java.util.Map;

/**
 * An implementation of Map.Entry.
 */
public class MapEntry<K,V> implements Map.Entry<K,V>, Serializable {

    private Object c, t;


    public MapEntry (K key, V value) {
        this.c = key;
        this.t = value;
    }


    @Override
    public boolean equals (Object obj) {
        if (obj == null) return false;
        // Exact class match, so subclasses never compare equal.
        if (getClass() != obj.getClass()) return false;

        final MapEntry other = (MapEntry) obj;
        // Null-safe comparison: the parts match when they are the same reference or when a
        // non-null part equals the other.
        if (this.c != other.c && (this.c == null || !this.c.equals(other.c)))  return false;
        if (this.t != other.t && (this.t == null || !this.t.equals(other.t)))
            return false;
        return true;
    }


    @Override
    public K getKey () {
        return ((K) c);
    }

    @Override
    public V getValue () {
        return ((V) t);
    }


    @Override
    public int hashCode () {
        // A null part counts as 0, so a null/null entry hashes to 19 * 133 = 2527.
        return 19 * (133 + (c != null ? c.hashCode() : 0)) + (t != null ? t.hashCode() : 0);
    }


    @Override
    public V setValue (V value) {
        this.t = value;
        return value;
    }

    @Override
    public String toString () {
        return getKey() + ", " + getValue();
    }

}
