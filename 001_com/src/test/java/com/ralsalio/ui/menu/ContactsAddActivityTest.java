/*
 * Tests the contact picker activity in its two modes, built straight from an intent that asks for
 * CC contacts. In the default mode, taps add contacts until the Add button returns them all as a
 * list, along with the request context. With the single-select extra, one tap finishes the picker
 * and returns one contact. The tap helper waits for the contact's row and clicks it.
 */
package com.ralsalio.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static com.ralsalio.AppDriver.waitUntil;
import static com.ralsalio.ui.menu.ContactsDriver.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsAddActivityTest extends AppTestSupport {

    /** The picker keeps choosing until "Add", unless asked for a single contact, which it returns at once. */
    @Test
    public void picksSeveralContactsUntilAddOrOneAtOnceInSingleMode() {
        String alice = server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        server.addContact(alice, "Bob", "Durand", "bob@else.example", true);
        server.addContact(alice, "Carol", "Smith", "carol@else.example", true);
        AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");

        // The CC context goes in with the request and must come back unchanged in the result.
        Intent several = new Intent(RuntimeEnvironment.getApplication(), ContactsAddActivity.class)
                .putExtra(ContactsAddFragment.EXTRA_CONTACT_REQUEST_CONTEXT, ContactsAddFragment.ContactRequestContext.CC);
        ContactsAddActivity picker = Robolectric.buildActivity(ContactsAddActivity.class, several).setup().get();
        tap(picker, "bob@else.example");
        tap(picker, "carol@else.example");
        // Two taps leave the picker open: only Add ends the choice.
        assertFalse(picker.isFinishing());
        picker.findViewById(R.id.add_button).performClick();
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals(ContactsAddFragment.ContactRequestContext.CC, result.getSerializableExtra(ContactsAddFragment.EXTRA_CONTACT_REQUEST_CONTEXT));
        // Both chosen addresses come back as a list in this order.
        assertEquals(List.of("bob@else.example", "carol@else.example"),
                emails((List<ContactEmailAddress>) result.getSerializableExtra(ContactsAddFragment.EXTRA_CONTACTS_EMAIL_ADDRESS)));

        // The single-mode intent copies the CC intent, then adds the single-select extra.
        Intent single = new Intent(several).putExtra(ContactsAddAdapter.SINGLE_SELECT, ContactsAddFragment.ContactsAddMod.SINGLE);
        picker = Robolectric.buildActivity(ContactsAddActivity.class, single).setup().get();
        tap(picker, "carol@else.example");
        assertTrue(picker.isFinishing());
        // In single mode the extra holds one ContactEmailAddress, not a list.
        assertEquals("carol@else.example", ((ContactEmailAddress) Shadows.shadowOf(picker).getResultIntent()
                .getSerializableExtra(ContactsAddFragment.EXTRA_CONTACTS_EMAIL_ADDRESS)).getEmail().getEmail());
    }

    private static void tap(ContactsAddActivity picker, String email) {
        ListView list = (ListView) picker.findViewById(R.id.contact_list_add_to_chat_list);
        // A one-slot array lets the polling lambda hand the found row out.
        View[] row = new View[1];
        waitUntil("the contact " + email, () -> {
            // The loop does not stop at a match, so the last row showing the address is kept.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View view = list.getAdapter().getView(i, null, list);
                if (findText(view, email) != null) row[0] = view;
            }
            return row[0] != null;
        });
        // The click goes to the row's contact layout, not the row itself.
        row[0].findViewById(R.id.contact_layout).performClick();
    }

    private static List<String> emails(List<ContactEmailAddress> contacts) {
        List<String> emails = new ArrayList<>();
        for (ContactEmailAddress contact : contacts) emails.add(contact.getEmail().getEmail());
        return emails;
    }
}
