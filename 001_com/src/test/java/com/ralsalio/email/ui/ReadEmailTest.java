package com.ralsalio.email.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each test has its own people: the server lives as long as the class. */
@RunWith(RobolectricTestRunner.class)
public class ReadEmailTest extends AppTestSupport {

    private static final String BODY = "<p>Hi Alice, write to <a href=\"mailto:carol@mail.example?subject=Party\">Carol</a>"
            + " or see <a href=\"http://www.example.org/party\">the page</a></p>";

    /** The body comes from the server once, later opens read it from the cache; the mail is read. */
    @Test
    public void readsAnEmailFetchedOnceAndMarksItRead() {
        String alice = MailDriver.addPeople(server, "read")[0];
        server.deliver("bob.read@mail.example", alice, "Hello there", BODY);
        MainStartActivity main = AppDriver.signInWithOtherMailbox(alice, "secret");
        MailDriver.tapRow(main, "Hello there");
        AppDriver.waitUntil("the body", () -> MailDriver.webText(main.findViewById(R.id.email_body_webview)).contains("Hi Alice"));
        assertTrue(MailDriver.visibleTexts(main.findViewById(R.id.viewemail_frame)).contains("Bob Durand"));
        AppDriver.waitUntil("the mail read on the server", () -> server.mails(server.idccaaOf(alice), "INBOX").get(0).get("SEEN").equals(1));
        int fetched = server.calls("getContentMessage", server.idccaaOf(alice));
        assertTrue(fetched > 0);

        main.findViewById(R.id.navigation_button).performClick();
        // opened again by the list's own item click: under this host the closed e-mail's slide-out never
        // ends (the drawing time stands still), so the layer it then hides still lies over the list
        ListView list = (ListView) main.findViewById(R.id.email_list_view);
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        AppDriver.waitUntil("the body again", () -> MailDriver.webText(main.findViewById(R.id.email_body_webview)).contains("Hi Alice"));
        assertEquals(fetched, server.calls("getContentMessage", server.idccaaOf(alice)));
    }

    /** A mail of a thread opens the conversation, which lists the thread's messages. */
    @Test
    public void opensAConversationWithItsMessages() {
        String[] people = MailDriver.addPeople(server, "thread");
        server.deliver(people[1], people[0], "Party", "<p>Party on Friday?</p>");
        server.deliver(people[0], people[1], "Re: Party", "<p>Yes!</p>");
        server.deliver(people[1], people[0], "Re: Party", "<p>Great</p>");
        MainStartActivity main = AppDriver.signInWithOtherMailbox(people[0], "secret");
        MailDriver.tapRow(main, "Re: Party");
        AppDriver.waitUntil("the conversation", () -> {
            EmailConversationFragment thread = MailDriver.shown(main, EmailConversationFragment.class);
            List<String> subjects = thread == null ? List.of() : MailDriver.subjects(thread.getEmailListAdapter());
            return subjects.size() == 3 && subjects.containsAll(List.of("Party", "Re: Party"));
        });
    }

    /** A mailto: link of the body opens the composer to that address, a web link the browser. */
    @Test
    public void linksOpenTheComposerOrTheBrowser() {
        String alice = MailDriver.addPeople(server, "links")[0];
        server.deliver("bob.links@mail.example", alice, "Hello there", BODY);
        MainStartActivity main = AppDriver.signInWithOtherMailbox(alice, "secret");
        MailDriver.tapRow(main, "Hello there");
        WebView body = (WebView) main.findViewById(R.id.email_body_webview);
        AppDriver.waitUntil("the body", () -> MailDriver.webText(body).contains("Hi Alice"));

        Shadows.shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://www.example.org/party");
        Intent browser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/party", browser.getDataString());

        Shadows.shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "mailto:carol@mail.example?subject=Party");
        AppDriver.waitUntil("the composer", () -> MailDriver.shown(main, ComposeEmailFragment.class) != null);
        List<String> composer = MailDriver.visibleTexts(MailDriver.shown(main, ComposeEmailFragment.class).getView());
        assertTrue(composer.toString(), composer.contains("carol@mail.example") && composer.contains("Party"));
    }
}
