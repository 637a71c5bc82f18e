/*
 * Checks that sending a contact's card uploads a vCard and attaches it to a new e-mail. The test
 * gives Alice one contact, Carol, signs in and opens Carol's full profile from the contacts menu.
 * It then presses the send-card button and picks the first option. It waits for Carol_Smith.vcf
 * among Alice's uploads on the server and checks its vCard 3.0 layout. Last, it waits until the
 * compose view shows the file name.
 */
package com.ralsalio.vcard.ui.menu;

import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static com.ralsalio.AppDriver.waitUntil;
import static com.ralsalio.ui.menu.ContactsDriver.findText;
import static com.ralsalio.ui.menu.ContactsDriver.openContactsMenu;
import static com.ralsalio.ui.menu.ContactsDriver.tapContact;
import static com.ralsalio.ui.menu.ContactsDriver.waitForFullProfile;
import static com.ralsalio.ui.menu.ContactsDriver.waitForNames;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuSendThisCardFragmentTest extends AppTestSupport {

    @Test
    public void sendsTheContactsCardMadeByTheDexLibraryAsAnAttachment() {
        String alice = server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        server.addContact(alice, "Carol", "Smith", "carol@else.example", true);
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        openContactsMenu(main);
        waitForNames(main, "Carol Smith");
        tapContact(main, "Carol Smith");
        waitForFullProfile(main);

        main.findViewById(R.id.send_contact_card_button).performClick();
        // The send-this-card menu appears only after the click, so the list is looked up only once
        // it exists.
        waitUntil("the send-this-card menu", () -> main.findViewById(R.id.inviter_list) != null);
        ListView options = (ListView) main.findViewById(R.id.inviter_list);
        // The first option is clicked on a freshly built row view; the checks below expect it to
        // upload and attach the card.
        options.getAdapter().getView(0, null, options).performClick();

        // The expected file name joins first and last name with an underscore: "Carol" and "Smith"
        // give Carol_Smith.vcf.
        waitUntil("the card on the server", () -> server.uploads(alice).containsKey("Carol_Smith.vcf"));
        String card = new String(server.uploads(alice).get("Carol_Smith.vcf"), StandardCharsets.UTF_8);
        // (?s) lets the dot cross line breaks; the card must open with BEGIN:VCARD and VERSION:3.0
        // and close with END:VCARD, each line ending in CRLF. The card is the failure message, so
        // a mismatch prints it.
        assertTrue(card, card.matches("(?s)BEGIN:VCARD\r\nVERSION:3\\.0\r\n.*END:VCARD\r\n"));
        assertTrue(card, card.contains("\r\nN:Smith;Carol\r\n"));
        // [^:\r\n]* allows parameters between EMAIL and the colon, such as a type, as long as they
        // stay on the same line.
        assertTrue(card, card.matches("(?s).*\r\nEMAIL[^:\r\n]*:carol@else\\.example\r\n.*"));
        // Both null checks are needed because the attachment view may not exist yet, and then may
        // not yet hold the file name.
        waitUntil("the new e-mail with the card", () -> main.findViewById(R.id.compose_email_attachment_view) != null
                && findText(main.findViewById(R.id.compose_email_attachment_view), "Carol_Smith.vcf") != null);
    }
}
