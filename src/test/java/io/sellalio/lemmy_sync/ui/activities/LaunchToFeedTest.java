package io.sellalio.lemmy_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import start.StartApp;

/**
 * Launch: on a first run HomeActivity opens the onboarding, whose Next/Finish button leads to
 * MainActivity with the stand-in's posts in the feed; a later run goes straight to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring: the feed precomputes its texts
public class LaunchToFeedTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void firstRunGoesThroughOnboardingToTheFeed() {
        StartApp.pointInstanceAtStandIn();
        OnboardingActivity onboarding = (OnboardingActivity) StartApp.launch();
        for (int page = 0; page < 10 && shadowOf(onboarding).peekNextStartedActivity() == null; page++) {
            onboarding.binding.nextButton.performClick();
            StartApp.settle(() -> false, 200);
        }
        Activity main = StartApp.follow(onboarding);
        assertEquals(MainActivity.class, main.getClass());
        boolean shown = StartApp.settle(() -> StartApp.texts(main.getWindow().getDecorView()).contains("Welcome to the stand-in")
                && StartApp.texts(main.getWindow().getDecorView()).contains("A link post"), 60000);
        assertTrue(StartApp.texts(main.getWindow().getDecorView()), shown);

        assertEquals(MainActivity.class, StartApp.launch().getClass());
    }
}
