/*
 * Declares an owner-aware lock: lock takes an owner and a Kotlin Continuation and returns Object,
 * and MutexDefaults resolves the mask before forwarding to unlock.
 */
package semaphore;

import kotlin.coroutines.Continuation;

public interface Mutex {
  boolean isLocked();

  Object lock(Object owner, Continuation continuation);

  void unlock(Object owner);

  // Backs calls to unlock that leave out the owner argument.
  abstract class MutexDefaults {
    public static void unlockDefaults(Mutex mutex, Object owner, int mask, Object superCall) {
      if (superCall != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
      }
      // Bit 0 of mask marks an omitted owner: mask 1 calls unlock(null), while mask 0 passes the
      // given owner through.
      if ((mask & 1) != 0) {
        owner = null;
      }
      mutex.unlock(owner);
    }
  }
}
