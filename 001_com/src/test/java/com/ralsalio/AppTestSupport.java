package com.ralsalio;


import org.junit.AfterClass;
import org.junit.BeforeClass;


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

    @AfterClass
    public static void stopServer() {
        System.clearProperty("ccc.server");
        server.stop();
    }
}
