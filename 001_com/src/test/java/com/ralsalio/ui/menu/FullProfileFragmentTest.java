/*
 * Tests the full profile reached from the contacts list. Its heart button marks and unmarks the
 * contact as a favourite on the server, checked through the favourite helper. Its send button
 * opens a composer already addressed to the contact, whose mail then reaches the contact's server
 * inbox. Each test opens the contacts menu, waits for the row and taps it before using the
 * profile.
 */
package com.ralsalio.ui.menu;

import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.email.ui.MailDriver;
import com.ralsalio.ui.message.ComposeDriver;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralsalio.AppDriver.waitUntil;
import static com.ralsalio.ui.menu.ContactsDriver.findText;
import static com.ralsalio.ui.menu.ContactsDriver.openContactsMenu;
import static com.ralsalio.ui.menu.ContactsDriver.tapContact;
import static com.ralsalio.ui.menu.ContactsDriver.waitForFullProfile;
import static com.ralsalio.ui.menu.ContactsDriver.waitForNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FullProfileFragmentTest extends AppTestSupport {

    @Test
    public void showsTheContactAndItsHeartMarksAndUnmarksAFavouriteOnTheServer() {
        String alice = server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        String carol = server.addContact(alice, "Carol", "Smith", "carol@else.example", true);
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        openContactsMenu(main);
        waitForNames(main, "Carol Smith");

        tapContact(main, "Carol Smith");
        waitForFullProfile(main);
        assertEquals("Carol Smith", ((TextView) main.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("carol@else.example", ((TextView) main.findViewById(R.id.full_profile_email_subject)).getText().toString());

        // Each tap of the heart flips the server's ISFAVORIS value, first to 1, then back to 0.
        main.findViewById(R.id.hearth_button).performClick();
        waitUntil("the favourite on the server", () -> favourite(alice, carol) == 1);
        main.findViewById(R.id.hearth_button).performClick();
        waitUntil("the favourite taken back on the server", () -> favourite(alice, carol) == 0);
    }

    /** Send e-mail from a profile opened from the contact list opens a composer to the contact, and sends. */
    @Test
    public void sendEmailFromTheContactListProfileWritesToTheContact() {
        String alice = server.addUser("Alice", "Martin", "alice.fp@mail.example", "secret");
        server.addUser("Carol", "Smith", "carol.fp@mail.example", "c");
        server.addContact(alice, "Carol", "Smith", "carol.fp@mail.example", true);
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice.fp@mail.example", "secret");
        openContactsMenu(main);
        waitForNames(main, "Carol Smith");
        tapContact(main, "Carol Smith");
        waitForFullProfile(main);

        ComposeEmailFragment composer = ComposeDriver.newComposer(main,
                main.findViewById(R.id.full_profile_send_email_button)::performClick);
        // The composer opens with the contact already in its To flow.
        assertNotNull(findText(composer.getView().findViewById(R.id.contact_to_flow), "Carol Smith"));
        // The To text is left empty, since the profile's contact is already there.
        ComposeDriver.write(composer, "", "From the profile", "Hello Carol");
        ComposeDriver.send(main, composer);
        // The clock is moved on before the server's INBOX is polled for the mail.
        ComposeDriver.passTime(5100);
        waitUntil("delivery", () -> MailDriver.onServer(server, "carol.fp@mail.example", "INBOX", "From the profile") != null);
    }

    /**
     * Reads the ISFAVORIS number of the contact with this ID from the server; getAsInt throws if
     * no contact has it.
     */
    private static int favourite(String customerId, String contactId) {
        return server.contacts(customerId).stream().filter(c -> contactId.equals(c.get("ID")))
                .mapToInt(c -> ((Number) c.get("ISFAVORIS")).intValue()).findFirst().getAsInt();
    }
}
