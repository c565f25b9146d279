package semaphore;

import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

import semaphore.e_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {
  private final AtomicReferenceArray slots;

  @Override
  public int getNumberOfSlots() {
    return e_2.f();
  }

  @Override
  public void onCancellation(int index, Throwable throwable, CoroutineContext coroutineContext) {
    Symbol marker = e_2.c();
    // The marker overwrites whatever the slot held, and onSlotCleaned() runs only after the write.
    this.getSlots().set(index, marker);
    this.onSlotCleaned();
  }

  public final AtomicReferenceArray getSlots() {
    return this.slots;
  }

  public SemaphoreSegment(long id, SemaphoreSegment prev, int pinCnt) {
    super(id, prev, pinCnt);
    // Sized by the same e_2.f() that getNumberOfSlots() returns, so valid slot indexes run from 0 to getNumberOfSlots() - 1.
    this.slots = new AtomicReferenceArray(e_2.f());
  }

  public String toString() {
    return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + ']';
  }
}
