/*
 * Checks that the welcome carousel has four pages and that its sign-in button opens the login
 * screen, whose provider list then grows with entries from the server.
 */
package com.ralsalio.ui.welcome;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ralsalio.AppTestSupport;
import com.ralsalio.rest.providers.entity.ListProvidersResponse;
import com.ralsalio.ui.LoginActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CarouselActivityTest extends AppTestSupport {

    @Test
    public void showsFourPagesAndSignsInToTheServersProviderList() {
        CarouselActivity carousel = Robolectric.buildActivity(CarouselActivity.class).setup().get();
        ViewPager pager = (ViewPager) carousel.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages, where the sign-in button is tapped.
        pager.setCurrentItem(3);

        carousel.findViewById(R.id.welcome_view_pager_sign_in_button).performClick();
        Intent intent = waitForStartedActivity(LoginActivity.class);
        // The login screen is built from the intent the carousel queued, so it gets the same
        // extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ListView providers = (ListView) login.findViewById(R.id.welcome_page_first_list_view);
        // the built-in five first, then the server's five with "other" always last
        waitUntil("the server's providers", () -> providers.getAdapter().getCount() == 6);
        // With six rows, indexes 4 and 5 are the last two: "exchange" just before the "other"
        // entry.
        assertEquals("exchange", ((ListProvidersResponse) providers.getAdapter().getItem(4)).getProvider());
        assertEquals("PROVIDER_OTHER", ((ListProvidersResponse) providers.getAdapter().getItem(5)).getProvider());
    }
}
