package coroutines;

import java.io.InputStream;
import java.io.OutputStream;

import coroutines.a_2;

import kotlin.coroutines.Continuation;

public interface Serializer {
    Object getDefaultValue();
    
    Object writeTo(Object t, OutputStream outputStream, Continuation continuation);
    
    /**
     * Read failures are reported by throwing a_2.
     */
    Object readFrom(InputStream inputStream, Continuation continuation)
        throws a_2;
}
