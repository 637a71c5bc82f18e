package com.ralsalio;


import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;


import stubs.backend.BackendServer;

/**
 * Runs the app under Robolectric against the replacement backend server, started on this machine
 * for each test class and named by the ccc.server setting; {@link AppDriver} drives the app.
 */
public abstract class AppTestSupport {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(0);
        server.start();
        System.setProperty("ccc.server", server.url());
    }

    /**
     * The device is online (Wi-Fi). Frames run only when a test lets time pass (see
     * {@link AppDriver#runMainLooper}): the looping animations of several screens would otherwise
     * keep the main looper busy for ever.
     */
    @Before
    public void setUpDevice() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        ShadowChoreographer.setPaused(true);
        if (Boolean.getBoolean("ccc.log")) {
            ShadowLog.stream = System.out;
        }
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("ccc.server");
        server.stop();
    }
}
