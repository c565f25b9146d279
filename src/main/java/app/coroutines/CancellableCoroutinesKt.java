/*
 * Starts or resumes coroutines through the kotlinx dispatched-continuation path, so they run on
 * their interceptor's dispatcher and can be cancelled. If starting or resuming throws, the given
 * completion continuation is resumed with that failure, and the same throwable is then rethrown
 * unchecked so the caller sees it as well.
 */
package app.coroutines;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class CancellableCoroutinesKt {
    /**
     * Reports the failure to the continuation first and then rethrows; the throw statement is
     * reached only because sneakyThrow never returns.
     */
    private static final void resumeWithFailure(Continuation continuation, Throwable th) {
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(ResultKt.createFailure(th));
        throw sneakyThrow(th);
    }

    public static final void resumeIntercepted(Continuation continuation, Continuation continuation2) {
        try {
            // Resumes the given continuation with Unit and no cancellation handler; a failure goes
            // to continuation2, not to the continuation being resumed.
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable th) {
            resumeWithFailure(continuation2, th);
        }
    }

    public static void startCancellableDefault$default(Function2 function2, Object obj, Continuation continuation, Function1 function1, int i, Object obj2) {
        // Bit 4 of the mask marks an omitted handler argument, which then defaults to null.
        if ((i & 4) != 0) {
            function1 = null;
        }
        startCancellable(function2, obj, continuation, function1);
    }

    public static final void startCancellable(Function2 function2, Object r10, Continuation continuation, Function1 function1) {
        try {
            // Builds the coroutine from function2 with r10 as its receiver and continuation as its
            // completion, then starts it cancellably, with function1 as the cancellation handler.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, r10, continuation));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, function1);
        } catch (Throwable th) {
            resumeWithFailure(continuation, th);
        }
    }

    // Rethrows any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write "throw sneakyThrow(th)"; it
        // always throws instead.
        throw (T) thrown;
    }
}
