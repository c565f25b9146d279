/*
 * Suspend-style callback given a CorruptionException and a continuation, returning an untyped
 * result.
 */
package coroutines;

import androidx.datastore.core.CorruptionException;

import kotlin.coroutines.Continuation;

public interface ActionRunner {
    Object run(CorruptionException exception, Continuation continuation);
}
