/*
 * Checks the two ways into a sender's quick profile: the sender bubble of an open e-mail, and the
 * avatar on a list row. From the avatar, the first option of the profile narrows the list to that
 * sender's mail. addPeople gives a pair of addresses. Each test delivers to people[0] from
 * people[1], signs in as people[0], and polls with waitUntil until the profile fragment is shown.
 */
package com.ralsalio.email.ui;

import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.menu.QuickProfileFragment;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuickProfileTest extends AppTestSupport {

    /** The sender's bubble of an open e-mail opens the sender's quick profile. */
    @Test
    public void opensTheSendersQuickProfileFromAnEmail() {
        // people[0] is the mailbox signed in; people[1] is the sender whose profile is opened.
        String[] people = MailDriver.addPeople(server, "profile");
        server.deliver(people[1], people[0], "Hello there", "<p>Hi</p>");
        MainStartActivity main = AppDriver.signInWithOtherMailbox(people[0], "secret");
        MailDriver.tapRow(main, "Hello there");
        AppDriver.waitUntil("the e-mail", () -> main.findViewById(R.id.email_view_from_contact) != null);
        main.findViewById(R.id.email_view_from_contact).performClick();
        AppDriver.waitUntil("the quick profile", () -> MailDriver.shown(main, QuickProfileFragment.class) != null);
        List<String> profile = MailDriver.visibleTexts(MailDriver.shown(main, QuickProfileFragment.class).getView());
        // The profile must show both the sender's display name and address; the list is printed if
        // the check fails.
        assertTrue(profile.toString(), profile.contains("Bob Durand") && profile.contains(people[1]));
    }

    /** "See e-mails" of a sender's quick profile (opened from the list row) lists that sender's mail only. */
    @Test
    public void listsTheMailOfOneContact() {
        String[] people = MailDriver.addPeople(server, "contact");
        server.addUser("Carol", "Petit", "carol.contact@mail.example", "carol");
        server.deliver(people[1], people[0], "From Bob", "<p>1</p>");
        server.deliver("carol.contact@mail.example", people[0], "From Carol", "<p>2</p>");
        server.deliver(people[1], people[0], "Bob again", "<p>3</p>");
        MainStartActivity main = AppDriver.signInWithOtherMailbox(people[0], "secret");
        // All three mails must be listed before a row is looked up, since row finds it by subject.
        AppDriver.waitUntil("the list", () -> MailDriver.subjects(main).size() == 3);
        // The row's avatar with no contact behind it is what opens the profile here.
        MailDriver.row(main, "From Bob").findViewById(R.id.avatar_no_contact_icon).performClick();
        AppDriver.waitUntil("the quick profile", () -> MailDriver.shown(main, QuickProfileFragment.class) != null);
        ListView options = (ListView) MailDriver.shown(main, QuickProfileFragment.class).getView().findViewById(R.id.quick_profile_list);
        // Only the position is given; the view is null and the id is 0.
        options.performItemClick(null, 0, 0);
        AppDriver.waitUntil("Bob's mail", () -> {
            // The size check rules out Carol's mail staying in the list, which containsAll alone
            // would not catch.
            return MailDriver.subjects(main).size() == 2 && MailDriver.subjects(main).containsAll(List.of("From Bob", "Bob again"));
        });
    }
}
