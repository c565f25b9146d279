package semaphore;

import kotlinx.coroutines.internal.SystemPropsKt;
import kotlinx.coroutines.internal.Symbol;

/**
 * Shared values of the semaphore segments: the slot count of each segment and the marker left in
 * a cancelled slot. The slot count is read once, from the same system property that
 * kotlinx.coroutines uses, with the same default.
 */
final class e_2 {
  private static final int SEGMENT_SIZE = SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.segmentSize", 16, 1, Integer.MAX_VALUE);
  private static final Symbol CANCELLED = new Symbol("CANCELLED");

  private e_2() {
  }

  static int f() {
    return SEGMENT_SIZE;
  }

  static Symbol c() {
    return CANCELLED;
  }
}
