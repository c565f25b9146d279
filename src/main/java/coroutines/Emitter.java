/*
 * Suspend-style emitter taking a two-argument transform function and a continuation.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface Emitter {
    Object emit(Function2 transform, Continuation continuation);
}
