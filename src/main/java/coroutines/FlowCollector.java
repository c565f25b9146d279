/*
 * Collects with a two-argument transform and continuation, and exposes its Kotlin Flow.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface FlowCollector {
    Object collect(Function2 transform, Continuation continuation);
    
    kotlinx.coroutines.flow.Flow getFlow();
}
