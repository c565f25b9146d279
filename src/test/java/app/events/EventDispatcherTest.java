/*
 * Checks that EventDispatcher delivers a ScrollToTopEvent only to handlers that are still
 * registered. It also checks that a post made from a worker thread reaches the handler on the main
 * looper once that looper has been idled.
 */
package app.events;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.scrolling.ScrollToTopEvent;
import app.support.DefaultInstanceHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventDispatcherTest {

    public static class Handler {
        /**
         * Counts deliveries and records the looper each one ran on, so the test can check the
         * thread as well as the count.
         */
        int received;
        Looper looper;

        @Subscribe
        public void onScrollToTopEvent(ScrollToTopEvent event) {
            received++;
            looper = Looper.myLooper();
        }
    }

    @Test
    public void postReachesRegisteredHandlersOnTheMainThreadOnly() throws Exception {
        EventDispatcher bus = DefaultInstanceHolder.getInstance();
        Handler registered = new Handler();
        Handler unregistered = new Handler();
        bus.register(registered);
        bus.register(unregistered);
        bus.unregister(unregistered);

        bus.post(new ScrollToTopEvent());
        assertEquals(1, registered.received);
        assertEquals(0, unregistered.received);

        Thread worker = new Thread(() -> bus.post(new ScrollToTopEvent()));
        worker.start();
        worker.join();
        // The count is checked only after the main looper has run its queued work, which is where
        // delivery of the worker's post is expected.
        ShadowLooper.idleMainLooper();
        assertEquals(2, registered.received);
        assertEquals(Looper.getMainLooper(), registered.looper);
        // Unregisters so the shared instance from DefaultInstanceHolder does not keep this handler
        // for other tests.
        bus.unregister(registered);
    }
}
