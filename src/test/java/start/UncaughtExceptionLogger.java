package start;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Gives the test JVM a default handler for uncaught exceptions, as a device always has one.
 * Without it, Crashlytics (collecting in this release-like host) ends the whole JVM with
 * System.exit when a library thread throws, e.g. firebase-sessions, which Robolectric binds to its
 * service with a null binder. The handler prints the error, as the JVM does for a thread without one.
 * Registered as a surefire listener in pom.xml.
 */
public class UncaughtExceptionLogger extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            error.printStackTrace();
        });
    }
}
