/*
 * Creates a group chat from the chats menu: the group is named on NewGroupActivity, whose Next
 * action is enabled only once a name is present. Two contacts are then picked, and the test checks
 * the channel that appears on the server and the chat that opens. The signed-in user has both
 * others as contacts but no channel yet, which is why the chats menu is opened expecting no chats.
 */
package com.ralsalio.chat.ui.newgrope;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.chat.db.chat.entity.Chat;
import com.ralsalio.chat.ui.ChatActivity;
import com.ralsalio.ui.menu.MainStartActivity;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewGroupChatOneFragmentTest extends AppTestSupport {

    @Test
    public void aNamedGroupWithTwoPickedContactsIsMadeOnTheServerAndOpens() {
        String alice = server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        String bob = server.addUser("Bob", "Durand", "bob@mail.example", "bob");
        String carol = server.addUser("Carol", "Smith", "carol@mail.example", "carol");
        server.addContact(alice, "Bob", "Durand", "bob@mail.example", true);
        server.addContact(alice, "Carol", "Smith", "carol@mail.example", true);
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        openChatsMenu(main, false);

        main.findViewById(R.id.nouveau_groupe_btn).performClick();
        NewGroupActivity newGroup = Robolectric.buildActivity(NewGroupActivity.class, waitForStartedActivity(NewGroupActivity.class)).setup().get();
        // The options menu is created after setup through posted work, so the test waits for it
        // before reading any item.
        waitUntil("the action bar's menu", () -> Shadows.shadowOf(newGroup).getOptionsMenu() != null);
        Menu menu = Shadows.shadowOf(newGroup).getOptionsMenu();
        // Next stays disabled while the group name is empty, and typing a name enables it at once.
        assertFalse(menu.findItem(R.id.action_next).isEnabled());
        ((EditText) newGroup.findViewById(R.id.groupe_name_edit_text)).setText("Lunch");
        assertTrue(menu.findItem(R.id.action_next).isEnabled());
        // performIdentifierAction runs the item's action as if it had been tapped, and that action
        // starts the contact picker.
        menu.performIdentifierAction(R.id.action_next, 0);

        pickContacts(newGroup, "bob@mail.example", "carol@mail.example");
        Intent opened = waitForStartedActivity(ChatActivity.class);
        // Exactly one channel exists afterwards. It carries the typed name, and its members are
        // listed with the creator first and then the picked contacts in the order they were
        // picked.
        List<Map<String, Object>> channels = server.channels(alice);
        assertEquals(1, channels.size());
        assertEquals("Lunch", channels.get(0).get("NAME"));
        assertEquals(List.of(alice, bob, carol), channels.get(0).get("MEMBERS"));
        // The chat that opens is the one the server created: the UUID of the Chat in EXTRA_CHAT
        // matches the channel's UUID.
        assertEquals(channels.get(0).get("UUID"), ((Chat) opened.getSerializableExtra("EXTRA_CHAT")).getUuid());
        // NewGroupActivity finishes once the chat opens, leaving no group screen behind it.
        assertTrue(newGroup.isFinishing());
    }
}
