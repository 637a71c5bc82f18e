/*
 * Tests the contacts menu's filter buttons and search against four contacts of Alice made on the
 * server in different ways. Each button press is followed by waitForNames, which waits for the
 * exact list shown. Pressing the same buttons back returns the all-contacts list; the search then
 * narrows it, and the floating menu goes back to the mails menu.
 */
package com.ralsalio.ui.menu;

import android.widget.EditText;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralsalio.AppDriver.waitUntil;
import static com.ralsalio.ui.menu.ContactsDriver.drawer;
import static com.ralsalio.ui.menu.ContactsDriver.openContactsMenu;
import static com.ralsalio.ui.menu.ContactsDriver.waitForNames;

@RunWith(RobolectricTestRunner.class)
public class ContactsMenuFragmentTest extends AppTestSupport {

    @Test
    public void eachFilterListsItsContactsAndTheSearchNarrowsThem() {
        String alice = server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        server.addUser("Bob", "Durand", "bob@mail.example", "bob");
        // Bob is both a server user and Alice's contact, so he is listed under the address-book
        // and the ccc contacts filters.
        server.addContact(alice, "Bob", "Durand", "bob@mail.example", true);
        // Carol is added with false, then edited with true, and she alone shows under favourites.
        server.editContact(alice, server.addContact(alice, "Carol", "Smith", "carol@else.example", false), true);
        // The GMAIL source puts Dave under the Google filter, and LINKEDIN puts Erin under the
        // LinkedIn filter.
        server.editContact(alice, server.addContact(alice, "Dave", "Green", "dave@else.example", false), false, "GMAIL");
        server.editContact(alice, server.addContact(alice, "Erin", "Blue", "erin@else.example", false), false, "LINKEDIN");
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");

        openContactsMenu(main);
        waitForNames(main, "Bob Durand", "Carol Smith", "Dave Green", "Erin Blue");
        main.findViewById(R.id.contacts_menu_favorites_button).performClick();
        waitForNames(main, "Carol Smith");
        main.findViewById(R.id.contacts_menu_address_book_button).performClick();
        waitForNames(main, "Bob Durand");
        main.findViewById(R.id.contacts_menu_ccc_contacts_button).performClick();
        waitForNames(main, "Bob Durand");
        main.findViewById(R.id.contacts_menu_google_button).performClick();
        waitForNames(main, "Dave Green");
        main.findViewById(R.id.contacts_menu_linkedin_button).performClick();
        waitForNames(main, "Erin Blue");
        main.findViewById(R.id.contacts_menu_all_contacts_button).performClick();
        waitForNames(main, "Bob Durand", "Carol Smith", "Dave Green", "Erin Blue");

        ((EditText) main.findViewById(R.id.search_edit)).setText("smi");
        // The search text "smi" leaves only Carol Smith on the list.
        waitForNames(main, "Carol Smith");

        // The first button opens the floating chooser, and the second picks mails, as the third
        // picked contacts.
        main.findViewById(R.id.first_button).performClick();
        main.findViewById(R.id.second_button).performClick();
        waitUntil("the mails menu again", () -> drawer(main).getFragmentOpened() instanceof MailsMenuFragment);
    }
}
