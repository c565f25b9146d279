/*
 * Callback run with an event dispatcher, plus two ready-made handlers: one does nothing, and the
 * other throws IllegalStateException when called off Android's main thread.
 */
package app.events;

import android.os.Looper;

public interface EventHandler {

    static EventHandler NO_OP = new EventHandler() {
        @Override
        public void onEvent(EventDispatcher event) { }
    };

    static EventHandler MAIN_THREAD_CHECK = new EventHandler() {
        @Override
        public void onEvent(EventDispatcher event) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException(
                        "Event bus " + event + " accessed from non-main thread " + Looper.myLooper());
            }
        }
    };

    void onEvent(EventDispatcher event);

}
