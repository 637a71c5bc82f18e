/*
 * Robolectric check that signing in with a seeded user, through the other-mailbox flow, leaves the
 * main activity open rather than finishing.
 */
package com.ralsalio.ui.menu;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MainStartActivityTest extends AppTestSupport {

    @Test
    public void opensAfterSigningIn() {
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        assertFalse(main.isFinishing());
    }
}
