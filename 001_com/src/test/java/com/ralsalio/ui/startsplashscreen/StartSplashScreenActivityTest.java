/*
 * Checks that the splash screen, started with no stored user, hands over to the welcome carousel.
 */
package com.ralsalio.ui.startsplashscreen;

import com.ralsalio.AppTestSupport;
import static com.ralsalio.AppDriver.waitForStartedActivity;
import com.ralsalio.CccApplication;
import com.ralsalio.ui.welcome.CarouselActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartSplashScreenActivityTest extends AppTestSupport {

    @Test
    public void withNoStoredUserOpensTheCarousel() {
        // Confirms the test runs under the app's own Application class rather than a default one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CccApplication);
        Robolectric.buildActivity(StartSplashScreenActivity.class).setup();
        waitForStartedActivity(CarouselActivity.class);
    }
}
