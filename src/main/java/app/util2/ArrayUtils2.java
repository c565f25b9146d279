/*
 * Null-tolerant array length: a null array counts as length 0, and so as empty.
 */
package app.util2;

import java.lang.reflect.Array;

public abstract class ArrayUtils2 {

    public static boolean isEmpty(Object[] array) {
        return length(array) == 0;
    }

    public static int length(Object array) {
        if (array == null) {
            return 0;
        }
        // Array.getLength also handles primitive arrays and throws IllegalArgumentException for a
        // non-array.
        return Array.getLength(array);
    }
}
