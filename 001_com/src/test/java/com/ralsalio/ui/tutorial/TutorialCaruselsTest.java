/*
 * Tests that each tutorial carousel appears on the first use of its feature, is marked seen once
 * paged through, and is not started again, and that the settings tutorial list reopens carousels.
 * Carousels are never opened by Robolectric itself: pageThrough takes the intent the app queued,
 * builds that activity and clicks through it. assertNoneStarted drains the queue of started
 * activities, seen reads the flag through the activity's RoboGuice injector, and inboxHas looks up
 * delivered mail on the fake server.
 */
package com.ralsalio.ui.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.db.users.entity.Tutorial;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.settings.SettingsActivity;
import com.ralsalio.ui.settings.SettingsTutorialFragment;
import com.ralsalio.ui.tutorial.cancel.CancelTutorialCaruselActivity;
import com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialCaruselActivity;
import com.ralsalio.ui.tutorial.inbox.InboxTutorialCaruselActivity;
import com.ralsalio.ui.tutorial.menu.MenuTutorialCaruselActivity;
import com.tordetra.cc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import roboguice.RoboGuice;

import static com.ralsalio.ui.message.ComposeDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TutorialCaruselsTest extends AppTestSupport {

    static final String ALICE = "alice@mail.example", BOB = "bob@mail.example";

    @Before
    public void seedUsers() {
        // Adds Alice and Bob only when the server does not yet know Alice, so running this before
        // each test never adds them twice.
        if (server.idccaaOf(ALICE) == null) {
            server.addUser("Alice", "Martin", ALICE, "secret");
            server.addUser("Bob", "Durand", BOB, "b");
        }
    }

    @Test
    public void theFirstDrawerOpeningShowsTheInboxTutorialOnce() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        passTime(1000);
        main.openMenu();
        passFrames(main, 1000);
        pageThrough(InboxTutorialCaruselActivity.class);
        assertTrue(seen(main, Tutorial.EMAIL_LIST));
        main.closeMenu();
        passFrames(main, 1000);
        // Reopening the menu after closing it is the case under test: the seen flag must stop the
        // inbox carousel this time.
        main.openMenu();
        passFrames(main, 1000);
        // Every intent queued since the carousel was taken is inspected, so an inbox tutorial
        // started by either opening after that fails here.
        assertNoneStarted(InboxTutorialCaruselActivity.class);
    }

    @Test
    public void theFirstComposeShowsTheComposeTutorialOnce() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        openFromNewEmailMenu(main, "New Email");
        passTime(800);
        pageThrough(ComposeEmailTutorialCaruselActivity.class);
        assertTrue(seen(main, Tutorial.COMPOSE_EMAIL));
        // A second compose must find the flag set and start no tutorial.
        openFromNewEmailMenu(main, "New Email");
        passTime(800);
        assertNoneStarted(ComposeEmailTutorialCaruselActivity.class);
    }

    @Test
    public void theFirstSendShowsTheSendCancelTutorialOnceThenSends() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");
        write(composer, BOB + " ", "After the tutorial", "Hello");
        AppDriver.tapOn(composer.getView().findViewById(R.id.send_button));
        // Sending is held up by the tutorial: the app starts this carousel, and the test builds it
        // from the exact intent it queued.
        Intent shown = AppDriver.waitForStartedActivity(CancelTutorialCaruselActivity.class);
        Activity onePage = Robolectric.buildActivity(CancelTutorialCaruselActivity.class, shown).setup().get();
        passTime(500);
        AppDriver.tapOn(onePage.findViewById(R.id.menu_tutorial_orange_button));
        // This carousel has a single page, so one orange tap finishes it.
        assertTrue("the orange button closes the one-page tutorial", onePage.isFinishing());
        ShadowActivity tutorial = Shadows.shadowOf(onePage);
        // The finished tutorial's result code and intent are handed back to the main screen by
        // hand, because each activity here is built separately and nothing routes the result.
        Shadows.shadowOf(main).receiveResult(shown, tutorial.getResultCode(), tutorial.getResultIntent());
        // Advances the clock 5.1 seconds before polling the server for Bob's copy.
        passTime(5100);
        AppDriver.waitUntil("delivery", () -> inboxHas(BOB, "After the tutorial"));
        AppDriver.waitUntil("the tutorial marked seen", () -> seen(main, Tutorial.SEND_CANCEL));

        ComposeEmailFragment second = openFromNewEmailMenu(main, "New Email");
        write(second, BOB + " ", "No tutorial now", "Hello again");
        AppDriver.tapOn(second.getView().findViewById(R.id.send_button));
        // Runs queued main-thread work so that a tutorial start, if the app made one, is already
        // in the queue that assertNoneStarted drains.
        AppDriver.runMainLooper();
        assertNoneStarted(CancelTutorialCaruselActivity.class);
        passTime(5100);
        AppDriver.waitUntil("delivery", () -> inboxHas(BOB, "No tutorial now"));
    }

    @Test
    public void settingsTutorialsOpenTheMenuAndInboxCarousels() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        // Builds the settings screen directly and swaps the tutorial list into content_frame,
        // skipping the navigation from the main screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, SettingsTutorialFragment.newInstance()).commit();
        // A fragment commit is asynchronous; running the looper makes the settings list exist
        // before it is looked up.
        AppDriver.runMainLooper();
        ListView topics = (ListView) settings.findViewById(R.id.settings_list);
        // Drops earlier queued starts, so the carousel taken next is the one this tap starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Clicks are made by position with no row view: position 0 opens the menu tutorial,
        // position 1 the inbox tutorial.
        topics.performItemClick(null, 0, 0);
        pageThrough(MenuTutorialCaruselActivity.class);
        assertTrue(seen(main, Tutorial.MENU_TUTORIAL));
        topics.performItemClick(null, 1, 1);
        assertEquals(InboxTutorialCaruselActivity.class.getName(),
                AppDriver.waitForStartedActivity(InboxTutorialCaruselActivity.class).getComponent().getClassName());
    }

    /**
     * Waits for the app to queue an intent for this carousel class, then pages through that
     * carousel.
     */
    private static Activity pageThrough(Class<? extends Activity> carousel) {
        return pageThrough(AppDriver.waitForStartedActivity(carousel), carousel);
    }

    /** Opens the carousel the app asked for and taps its orange button to the last page, which closes it. */
    private static Activity pageThrough(Intent intent, Class<? extends Activity> carousel) {
        Activity shown = Robolectric.buildActivity(carousel, intent).setup().get();
        ViewPager pages = (ViewPager) shown.findViewById(R.id.view_pager);
        // At most eight rounds: each waits half a second, then taps orange; if that neither
        // finished the activity nor changed the page (say it stays on page 2), the close button is
        // tapped instead.
        for (int page = 0; page < 8 && !shown.isFinishing(); page++) {
            passTime(500);
            int before = pages.getCurrentItem();
            shown.findViewById(R.id.menu_tutorial_orange_button).performClick();
            if (!shown.isFinishing() && pages.getCurrentItem() == before) {
                shown.findViewById(R.id.menu_tutorial_close_button).performClick();
            }
        }
        // Fails when eight rounds did not finish the carousel.
        assertTrue(shown.isFinishing());
        return shown;
    }

    /**
     * Consumes the whole queue, so it is empty afterwards; intents with no component never fail
     * the check.
     */
    private static void assertNoneStarted(Class<? extends Activity> carousel) {
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent() != null && next.getComponent().getClassName().equals(carousel.getName()));
        }
    }

    /**
     * Reads the flag from the PreferenceService that this activity's RoboGuice injector supplies.
     */
    private static boolean seen(Activity activity, Tutorial tutorial) {
        return RoboGuice.getInjector(activity).getInstance(PreferenceService.class).isTutorialSeen(tutorial);
    }

    /**
     * Scans the fake server's INBOX rows for the address, matching the SUBJECT entry; returns
     * false when no row matches.
     */
    private static boolean inboxHas(String email, String subject) {
        for (Map<String, Object> m : server.mails(server.idccaaOf(email), "INBOX")) {
            if (subject.equals(m.get("SUBJECT"))) return true;
        }
        return false;
    }
}
