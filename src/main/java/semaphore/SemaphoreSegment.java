package semaphore;

import ag.e0_2;
import ag.h0_2;

import semaphore.e_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

final class SemaphoreSegment extends e0_2 {
  private final AtomicReferenceArray slots;

  @Override
  public int n() {
    return e_2.f();
  }

  @Override
  public void o(int index, Throwable throwable, CoroutineContext coroutineContext) {
    h0_2 marker = e_2.c();
    // The marker overwrites whatever the slot held, and p() runs only after the write.
    this.getSlots().set(index, marker);
    this.p();
  }

  public final AtomicReferenceArray getSlots() {
    return this.slots;
  }

  public SemaphoreSegment(long id, SemaphoreSegment prev, int pinCnt) {
    super(id, prev, pinCnt);
    // Sized by the same e_2.f() that n() returns, so valid slot indexes run from 0 to n() - 1.
    this.slots = new AtomicReferenceArray(e_2.f());
  }

  public String toString() {
    return "SemaphoreSegment[id=" + this.u + ", hashCode=" + this.hashCode() + ']';
  }
}
