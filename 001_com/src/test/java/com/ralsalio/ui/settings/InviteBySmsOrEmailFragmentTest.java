/*
 * Drives the app from sign-in to one contact's full profile and then opens that contact's
 * invitation screen. It checks that the screen names the contact and offers exactly two options.
 * It taps the SMS option first and checks the intent it starts. It then taps the mail option and
 * waits for the e-mail composer to start. The `server` fixture from `AppTestSupport` seeds the
 * user, the contact and the phone number before anything is shown.
 */
package com.ralsalio.ui.settings;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeEmailSettingsActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static com.ralsalio.ui.menu.ContactsDriver.findText;
import static com.ralsalio.ui.menu.ContactsDriver.openContactsMenu;
import static com.ralsalio.ui.menu.ContactsDriver.tapContact;
import static com.ralsalio.ui.menu.ContactsDriver.waitForFullProfile;
import static com.ralsalio.ui.menu.ContactsDriver.waitForNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class InviteBySmsOrEmailFragmentTest extends AppTestSupport {

    @Test
    public void invitesAContactBySmsWithTheInvitationTextOrByMailInTheComposer() {
        String alice = server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        // The contact is added to Alice's address book, and its id is passed on so the phone
        // number is attached to that same contact; the SMS check below depends on this number.
        server.addContactPhone(alice, server.addContact(alice, "Carol", "Smith", "carol@else.example", true), "+33612345678");
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        openContactsMenu(main);
        waitForNames(main, "Carol Smith");
        tapContact(main, "Carol Smith");
        waitForFullProfile(main);

        main.findViewById(R.id.invite_to_ccc_button).performClick();
        // Polls until the invitation list exists, so the view lookups below never run against the
        // profile screen.
        waitUntil("the invitation screen", () -> main.findViewById(R.id.settings_invite_list) != null);
        assertNotNull(findText(main.findViewById(R.id.invitez_vos_amis_text), "Invite Carol Smith to use Confidential CC"));
        ListView options = (ListView) main.findViewById(R.id.settings_invite_list);
        // Position 0 is the mail option and position 1 is the SMS option, as the two clicks below
        // rely on.
        assertEquals(2, options.getAdapter().getCount());

        // No row view is passed, only position 1 and id 1; the app's startActivity is recorded by
        // Robolectric, and getNextStartedActivity takes the oldest recorded intent off the
        // application shadow.
        options.performItemClick(null, 1, 1);
        Intent sms = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:+33612345678", sms.getDataString());
        // The message text travels in the `sms_body` extra and must equal the app's own invitation
        // string.
        assertEquals(main.getString(R.string.invite_by_sms_text), sms.getStringExtra("sms_body"));

        // Mail is tapped second, so the SMS intent has already been taken off the queue before the
        // composer is awaited.
        options.performItemClick(null, 0, 0);
        waitForStartedActivity(ComposeEmailSettingsActivity.class);
    }
}
