package app.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's event bus: Otto's Bus, checked by the given EventHandler. Events posted off the main
 * thread are handed to the main looper, so handlers always run on the main thread.
 */
public class EventDispatcher extends Bus {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EventDispatcher(EventHandler handler) {
        super(bus -> handler.onEvent((EventDispatcher) bus));
    }

    @Override
    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(() -> super.post(event));
        }
    }
}
