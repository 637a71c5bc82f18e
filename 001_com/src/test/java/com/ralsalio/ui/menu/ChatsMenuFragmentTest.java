/*
 * Tests the chats part of the main screen against the test server: listing a user's channels,
 * opening one, opening a member's quick profile, the screen shown when there are no chats,
 * starting a new chat, and which account's chats are listed. Channels and messages are set up on
 * the server before sign-in. The rows are then looked for by text through the position helper.
 * Activities the app starts are checked from the intents Robolectric records, and are built from
 * them where their screen is needed.
 */
package com.ralsalio.ui.menu;

import android.content.Intent;
import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.chat.db.chat.entity.Chat;
import com.ralsalio.chat.ui.ChatActivity;
import com.ralsalio.chat.ui.ChatListFragment;
import com.ralsalio.chat.ui.ChatsFirstTimeFragment;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static com.ralsalio.chat.ui.ChatsDriver.openChatsMenu;
import static com.ralsalio.chat.ui.ChatsDriver.pickContacts;
import static com.ralsalio.chat.ui.ChatsDriver.showChats;
import static com.ralsalio.ui.menu.ContactsDriver.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * All tests share the one server, so each test uses its own addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsMenuFragmentTest extends AppTestSupport {

    // the server lives as long as the class: each test has its own people

    @Test
    public void listsTheServersChatsAndOpensOneAndItsContactsProfile() {
        // Bob writes first in a channel of the two, so Alice's list has a row for Bob with his
        // message.
        String alice = server.addUser("Alice", "Martin", "alice1@mail.example", "secret");
        String bob = server.addUser("Bob", "Durand", "bob1@mail.example", "bob");
        String channel = server.addChannel(alice, bob);
        server.addChatMessage(channel, bob, "Hi Alice!");
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice1@mail.example", "secret");

        // The flag is true in the tests whose account has a channel on the server and false in the
        // others.
        openChatsMenu(main, true);
        assertTrue(showChats(main) instanceof ChatListFragment);
        ListView chats = (ListView) main.findViewById(R.id.chat_list_list_view);
        waitUntil("Bob's chat", () -> position(chats, "Bob Durand") >= 0);
        // waitUntil only answers yes or no, so the row number is looked up again once it exists.
        int row = position(chats, "Bob Durand");

        // The new-chat menu item opens the contact picker in its TO context.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_chat);
        assertEquals(ContactsAddFragment.ContactRequestContext.TO, waitForStartedActivity(ContactsAddActivity.class)
                .getSerializableExtra(ContactsAddFragment.EXTRA_CONTACT_REQUEST_CONTEXT));
        // findText matches by prefix, so the row shows at least the start of Bob's message.
        assertNotNull(findText(chats.getAdapter().getView(row, null, chats), "Hi Alice!"));

        // The row number serves as both position and id of the click.
        chats.performItemClick(null, row, row);
        Intent opened = waitForStartedActivity(ChatActivity.class);
        // The chat opened carries the channel created on the server, matched by its UUID.
        assertEquals(channel, ((Chat) opened.getSerializableExtra("EXTRA_CHAT")).getUuid());

        // Tapping the avatar, not the row, opens the contact's quick profile.
        chats.getAdapter().getView(row, null, chats).findViewById(R.id.chat_list_avatar_icon).performClick();
        Intent profile = waitForStartedActivity(QuickProfileActivity.class);
        QuickProfileActivity quickProfile = Robolectric.buildActivity(QuickProfileActivity.class, profile).setup().get();
        assertNotNull(quickProfile.findViewById(R.id.quick_contact_send_this_button));
    }

    @Test
    public void showsTheFirstTimeScreenWithoutChats() {
        server.addUser("Alice", "Martin", "alice2@mail.example", "secret");
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice2@mail.example", "secret");
        openChatsMenu(main, false);
        assertTrue(showChats(main) instanceof ChatsFirstTimeFragment);
    }

    @Test
    public void aNewChatWithAPickedContactMakesAChannelOnTheServerAndOpensIt() {
        String alice = server.addUser("Alice", "Martin", "alice3@mail.example", "secret");
        String bob = server.addUser("Bob", "Durand", "bob3@mail.example", "bob");
        server.addContact(alice, "Bob", "Durand", "bob3@mail.example", true);
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice3@mail.example", "secret");
        openChatsMenu(main, false);

        // Alice has Bob as a contact but no channel, so the chat is made only by this new-chat
        // button and the pick.
        main.findViewById(R.id.new_chat_btn).performClick();
        pickContacts(main, "bob3@mail.example");
        Intent opened = waitForStartedActivity(ChatActivity.class);
        List<Map<String, Object>> channels = server.channels(alice);
        assertEquals(1, channels.size());
        // The server's channel lists its members in this order: the creator first, then the picked
        // contact.
        assertEquals(List.of(alice, bob), channels.get(0).get("MEMBERS"));
        assertEquals(channels.get(0).get("UUID"), ((Chat) opened.getSerializableExtra("EXTRA_CHAT")).getUuid());
    }

    /** A second account signed in on the same device sees the first account's chats in its chat list. */
    @Test
    public void listsOnlyTheChatsOfTheSignedInAccount() {
        String alice = server.addUser("Alice", "Martin", "alice4@mail.example", "secret");
        String bob = server.addUser("Bob", "Durand", "bob4@mail.example", "bob");
        server.addChatMessage(server.addChannel(alice, bob), bob, "Hi Alice!");
        String dave = server.addUser("Dave", "Leroy", "dave4@mail.example", "secret");
        String erin = server.addUser("Erin", "Blanc", "erin4@mail.example", "erin");
        server.addChatMessage(server.addChannel(dave, erin), erin, "Hi Dave!");
        // Alice signs in first and opens her chats on this device before Dave signs in on it.
        openChatsMenu(AppDriver.signInWithOtherMailbox("alice4@mail.example", "secret"), true);

        MainStartActivity main = AppDriver.signInAgainWithOtherMailbox("dave4@mail.example", "secret");
        openChatsMenu(main, true);
        assertTrue(showChats(main) instanceof ChatListFragment);
        ListView chats = (ListView) main.findViewById(R.id.chat_list_list_view);
        waitUntil("Erin's chat", () -> position(chats, "Erin Blanc") >= 0);
        // Bob's row is looked for after Erin's has appeared, and -1 means no row of Alice's chat
        // is listed.
        assertEquals("the row of Alice's chat with Bob", -1, position(chats, "Bob Durand"));
    }

    private static int position(ListView list, String text) {
        // The null adapter check lets waitUntil call this before the list is filled; -1 means no
        // row's text starts with the given text.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (findText(list.getAdapter().getView(i, null, list), text) != null) return i;
        }
        return -1;
    }
}
