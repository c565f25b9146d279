/*
 * Untyped serializer contract: it supplies a default value, and writes and reads values through
 * suspend-style methods that take a Kotlin continuation.
 */
package coroutines;

import java.io.InputStream;
import java.io.OutputStream;

import androidx.datastore.core.CorruptionException;

import kotlin.coroutines.Continuation;

public interface Serializer {
    Object getDefaultValue();
    
    Object writeTo(Object t, OutputStream outputStream, Continuation continuation);
    
    /**
     * Read failures are reported by throwing CorruptionException.
     */
    Object readFrom(InputStream inputStream, Continuation continuation)
        throws CorruptionException;
}
