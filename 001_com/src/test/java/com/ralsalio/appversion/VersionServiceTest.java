/*
 * Checks how the app reacts to version information from the fake server and from the app store. A
 * server version that differs from the app's own forces an update through the store, and an equal
 * one lets the start go on. Update error codes on a call bring up the optional or the obligatory
 * update dialog, and a newer version in the store can be put off. Each test starts the app through
 * the splash screen or a sign-in, then waits for the dialog activity it expects to be started.
 * Because Robolectric only records that start, the test builds the activity itself from the
 * recorded intent.
 */
package com.ralsalio.appversion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.CccApplication;
import com.ralsalio.preferences.GeneralPreferencesService;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.startsplashscreen.StartSplashScreenActivity;
import com.ralsalio.ui.welcome.CarouselActivity;
import com.tordetra.cc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VersionServiceTest extends AppTestSupport {

    /**
     * Every test begins from a server that reports 1.0.0 and no update error; the equal-versions
     * test relies on this default as it stands, and the others override one or both values before
     * starting the app.
     */
    @Before
    public void serverWithTheAppsVersion() {
        server.setVersion("1.0.0");
        server.setUpdateErrorCode(0);
    }

    /**
     * Asks the application's RoboGuice injector on each call rather than keeping a reference, so
     * helpers and tests see the same object the app was given.
     */
    private static VersionService versionService() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(VersionService.class);
    }

    /**
     * The app store as it would answer if it held the app at this version (the store stand-in
     * holds no app): it takes the place of the resolver the dex library gave the version service.
     */
    private static void storeHolds(String version) {
        // Both fields must be set before the override: the dex library has to be loaded and its
        // resolver handed to the service, so the lambda below is the last one given to
        // onInstanceLoaded and stays in place.
        Object dexLibLoader = CccApplication.getApplication().getDexLibLoader();
        waitUntil("the dex libraries", () -> ReflectionHelpers.getField(dexLibLoader, "classLoader") != null);
        VersionService versionService = versionService();
        waitUntil("the store resolver", () -> ReflectionHelpers.getField(versionService, "marketSessionVersionResolver") != null);
        // The resolver answers at once with the given version for any app id, account and
        // password, so the store check never leaves the process.
        versionService.onInstanceLoaded((appId, account, password, listener) -> listener.onAppVersionResolved(version));
    }

    /** Lets a second pass, then returns the activities the app started meanwhile. */
    private static List<String> startedAfterAWhile() {
        // Wall-clock polling through waitUntil gives background work a full second; afterwards the
        // loop drains Robolectric's queue of started intents, taking from each one its component
        // class name, or its data URI as text when there is no component, as with a market link.
        List<String> started = new ArrayList<>();
        long end = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent.getComponent() == null ? String.valueOf(intent.getData()) : intent.getComponent().getClassName());
        }
        return started;
    }

    /**
     * setup runs the activity through create, start and resume; running the main looper afterwards
     * lets posted work show the dialog, which is then taken as the latest dialog Robolectric
     * recorded.
     */
    private static Dialog showDialogOf(Class<? extends Activity> activity, Intent intent) {
        Robolectric.buildActivity(activity, intent).setup();
        AppDriver.runMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static void choose(Dialog dialog, int option) {
        // getView builds a fresh row for the index rather than reading a laid-out child, so the
        // click reaches whatever listener the adapter puts on that row; index 0 is the first
        // option.
        ListView options = (ListView) dialog.findViewById(R.id.dialog_reply_list_view);
        options.getAdapter().getView(option, null, options).performClick();
    }

    @Test
    public void serverVersionOtherThanTheAppsForcesAnUpdateThroughTheStore() {
        // 2.0.0 differs from the 1.0.0 set before each test, and that is the case that forces an
        // update.
        server.setVersion("2.0.0");
        Robolectric.buildActivity(StartSplashScreenActivity.class).setup();
        Intent forced = waitForStartedActivity(ObligatoryVersionUpdateDialogActivity.class);
        Dialog dialog = showDialogOf(ObligatoryVersionUpdateDialogActivity.class, forced);
        // The obligatory dialog ignores the back button and stays showing; only its first option,
        // which opens the store, lets the user go on.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        choose(dialog, 0);
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The store is reached through an ACTION_VIEW intent on the market details URI of the
        // app's package.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.tordetra.cc", String.valueOf(store.getData()));
    }

    @Test
    public void serverVersionEqualToTheAppsLetsTheStartGoOn() {
        Robolectric.buildActivity(StartSplashScreenActivity.class).setup();
        waitForStartedActivity(CarouselActivity.class);
        // A second of waiting after the carousel appears gives a late version check time to start
        // the forced dialog; it must not appear.
        assertFalse(startedAfterAWhile().contains(ObligatoryVersionUpdateDialogActivity.class.getName()));
    }

    @Test
    public void updateCodesOnAnyCallPromptForTheStoresNewVersion() {
        // The store reports 2.0.0, so a prompt offering the store's new version has a version to
        // name.
        storeHolds("2.0.0");
        // The test expects code 68 to start the optional dialog and code 69, set further down, to
        // start the obligatory one.
        server.setUpdateErrorCode(68);
        Robolectric.buildActivity(StartSplashScreenActivity.class).setup();
        Intent optional = waitForStartedActivity(OptionalVersionUpdateDialogActivity.class);
        Dialog dialog = showDialogOf(OptionalVersionUpdateDialogActivity.class, optional);
        dialog.onBackPressed();
        // Unlike the obligatory dialog above, the optional one closes on back.
        assertFalse(dialog.isShowing());

        server.setUpdateErrorCode(69);
        // A second start of the splash screen, now with the other code, must lead to the
        // obligatory dialog.
        Robolectric.buildActivity(StartSplashScreenActivity.class).setup();
        waitForStartedActivity(ObligatoryVersionUpdateDialogActivity.class);
    }

    @Test
    public void storeCheckThroughTheDexLibraryFindsNoAppAndShowsNothing() {
        // No storeHolds here, so the resolver the dex library supplied asks the store itself. The
        // test waits for its log saying no app was found for the package query, then checks that
        // this resolver is still the one set on the service.
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        waitUntil("the store's answer", () -> ShadowLog.getLogsForTag("MarketSession").stream()
                .anyMatch(log -> log.msg.startsWith("No app found for AppsRequest{query=com.tordetra.cc,")));
        assertEquals("com.ralsalio.dexlibs.marketsession.MarketSessionAppVersionResolver",
                ReflectionHelpers.getField(versionService(), "marketSessionVersionResolver").getClass().getName());
        // With no app found, neither the store prompt nor the forced update may start within the
        // following second.
        List<String> started = startedAfterAWhile();
        assertFalse(started.contains(NewVersionOnPlayMarketDialogActivity.class.getName()));
        assertFalse(started.contains(ObligatoryVersionUpdateDialogActivity.class.getName()));
    }

    @Test
    public void newVersionInTheStoreCanBeSkipped() {
        // The store holds 2.0.0 while the server still reports the app's own 1.0.0, so only the
        // store prompt appears after sign-in, not the forced update.
        storeHolds("2.0.0");
        server.addUser("Bob", "Durand", "bob@mail.example", "secret");
        AppDriver.signInWithOtherMailbox("bob@mail.example", "secret");
        Dialog dialog = showDialogOf(NewVersionOnPlayMarketDialogActivity.class, waitForStartedActivity(NewVersionOnPlayMarketDialogActivity.class));
        // Option 1 puts the new version off; the version is stored as the postponed one in the
        // general preferences.
        choose(dialog, 1);
        GeneralPreferencesService preferences = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(GeneralPreferencesService.class);
        waitUntil("the skipped version", () -> "2.0.0".equals(preferences.getPostponedVersion()));
        // A fresh main screen must not offer the postponed version again.
        Robolectric.buildActivity(MainStartActivity.class).setup();
        assertFalse(startedAfterAWhile().contains(NewVersionOnPlayMarketDialogActivity.class.getName()));
    }
}
