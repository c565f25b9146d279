package coroutines;

import coroutines.a_2;

import kotlin.coroutines.Continuation;

public interface ActionRunner {
    /**
     * Returns a result or a suspension marker, as Kotlin suspend functions do.
     */
    Object run(a_2 exception, Continuation continuation);
}
