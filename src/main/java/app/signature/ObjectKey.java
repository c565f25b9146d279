package app.signature;

import java.security.MessageDigest;

import p4.k_2;

import image.options.f_2;

/**
 * A key based on an object.
 */
public final class ObjectKey implements f_2 {

    private final Object object;

    /**
     * Constructor for a key based on an object.
     *
     * @param object the object whose string form is hashed.
     */
    public ObjectKey(Object object) {
        this.object = k_2.d(object);
    }

    @Override
    public void b(MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(f_2.a));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
