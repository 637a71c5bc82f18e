/*
 * Signs in as one member of a two-person channel that already holds two messages, opens that chat
 * from the chats list, and checks that the server's messages show. It then sends a new message and
 * checks that it reaches the server's channel and the conversation, and that the input field is
 * emptied. Rows are matched by text in views built from each list's adapter, not by position.
 */
package com.ralsalio.chat.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static com.ralsalio.chat.ui.ChatsDriver.openChatsMenu;
import static com.ralsalio.chat.ui.ChatsDriver.showChats;
import static com.ralsalio.ui.menu.ContactsDriver.findText;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageListFragmentTest extends AppTestSupport {

    @Test
    public void showsTheServersMessagesAndSendsOne() {
        String alice = server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        String bob = server.addUser("Bob", "Durand", "bob@mail.example", "bob");
        String channel = server.addChannel(alice, bob);
        server.addChatMessage(channel, bob, "Hi Alice!");
        server.addChatMessage(channel, alice, "Hello Bob");
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        openChatsMenu(main, true);
        showChats(main);
        ListView chats = (ListView) main.findViewById(R.id.chat_list_list_view);
        // The adapter fills in asynchronously, so the wait needs both a non-empty adapter and a
        // row naming the other member.
        waitUntil("Bob's chat", () -> chats.getAdapter().getCount() > 0 && shows(chats, "Bob Durand"));
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            // performItemClick takes a null view and uses i for both position and id; this reaches
            // the list's item click listener, which starts ChatActivity.
            if (findText(chats.getAdapter().getView(i, null, chats), "Bob Durand") != null) chats.performItemClick(null, i, i);
        }
        Intent intent = waitForStartedActivity(ChatActivity.class);

        // Robolectric records the started activity without creating it, so the chat screen is
        // built from the recorded intent.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.chat_message_list);
        waitUntil("the server's messages", () -> shows(messages, "Hi Alice!") && shows(messages, "Hello Bob"));

        EditText text = (EditText) chat.findViewById(R.id.chat_message_list_message_edit_text);
        text.performClick();
        text.setText("See you at noon");
        chat.findViewById(R.id.chat_message_list_send_button).performClick();
        // The first channel returned for the user is the only one this test made; its MESSAGES
        // entry is a list of message texts on the server.
        waitUntil("the message on the server", () -> ((List<?>) server.channels(alice).get(0).get("MESSAGES")).contains("See you at noon"));
        waitUntil("the message in the conversation", () -> shows(messages, "See you at noon"));
        // Sending empties the input field once the message is out.
        assertEquals("", text.getText().toString());
    }

    /**
     * Rows are built from the adapter instead of read from the list's children, so rows that were
     * never laid out count too. While the adapter is still null the loop does not run and false
     * comes back, which lets waitUntil keep polling.
     */
    private static boolean shows(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (findText(list.getAdapter().getView(i, null, list), text) != null) return true;
        }
        return false;
    }
}
