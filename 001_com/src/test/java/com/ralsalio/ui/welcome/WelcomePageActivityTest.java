/*
 * Checks that linking LinkedIn on the contact-linking screen completes onboarding. The test signs
 * in with the "Other" mailbox form and builds the linking screen from the intent it was started
 * with. It picks the second contact source, completes the web login through WebLogin.signIn and
 * returns that result to the linking screen. Once the main screen starts, it checks the server
 * profile, the logged-in user and the stored preference.
 */
package com.ralsalio.ui.welcome;

import android.content.Intent;
import android.widget.GridView;

import com.ralsalio.AppTestSupport;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.webview.WebLogin;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageActivityTest extends AppTestSupport {

    @Test
    public void linkingLinkedInEndsTheStepOnTheMainScreen() {
        String customer = server.addUser("Lea", "Moreau", "lea@mail.example", "pw");
        SignIn.withOtherMailbox("lea@mail.example", "pw");
        WelcomePageActivity linking = Robolectric.buildActivity(WelcomePageActivity.class,
                waitForStartedActivity(WelcomePageActivity.class)).setup().get();
        GridView grid = (GridView) linking.findViewById(R.id.welcome_page_second_grid_view);
        // The grid's adapter is set only after the sources load, so clicking earlier would find no
        // adapter.
        waitUntil("the contact sources", () -> grid.getAdapter() != null);
        // Position 1 and id 1 select the second source, which the checks below expect to be
        // LinkedIn.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        Intent web = waitForStartedActivity(WebViewCccDataActivity.class);
        // The finished web activity from WebLogin.signIn supplies the result that the linking
        // screen receives for the web request.
        SignIn.returnResult(linking, web, WebLogin.signIn(web, "lea.moreau@linkedin.example"));
        waitForStartedActivity(MainStartActivity.class);

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> accounts = (List<Map<String, Object>>) ((Map<String, Object>)
                server.profile(customer).get("CUSTOMERINFORMATIONS")).get("ACCOUNT_DETAILS");
        // LinkedIn is expected as the second entry of ACCOUNT_DETAILS in the server's profile.
        assertEquals("linkedin", accounts.get(1).get("PROVIDER"));
        assertEquals(UserAccountProvider.Provider.LINKEDIN, SignIn.loggedInUser().getSocialProviders().get(0).getProvider());
        assertTrue(RoboGuice.getInjector(linking).getInstance(PreferenceService.class).isContactLinkStepPassed());
    }
}
