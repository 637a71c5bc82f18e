package com.ralsalio.email.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.email.MailDriver;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.tordetra.cc.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadEmailTest extends AppTestSupport {

    private MainStartActivity signInWithMail() {
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        server.addUser("Bob", "Durand", "bob@mail.example", "bob");
        server.deliver("bob@mail.example", "alice@mail.example", "Hello there",
                "<p>Hi Alice, write to <a href=\"mailto:carol@mail.example?subject=Party\">Carol</a>"
                        + " or see <a href=\"http://www.example.org/party\">the page</a></p>");
        return AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
    }

    /** Job 30: the body comes from the server once, later opens read it from the cache; the mail is read. */
    @Test
    public void readsAnEmailFetchedOnceAndMarksItRead() {
        MainStartActivity main = signInWithMail();
        MailDriver.tapRow(main, "Hello there");
        AppDriver.waitUntil("the body", () -> MailDriver.webText(main.findViewById(R.id.email_body_webview)).contains("Hi Alice"));
        assertTrue(MailDriver.texts(main.findViewById(R.id.viewemail_frame)).contains("Bob Durand"));
        String idccaa = server.idccaaOf("alice@mail.example");
        AppDriver.waitUntil("the mail read on the server", () -> server.mails(idccaa, "INBOX").get(0).get("SEEN").equals(1));
        assertEquals(1, server.calls("getContentMessage"));

        main.findViewById(R.id.navigation_button).performClick();
        MailDriver.tapRow(main, "Hello there");
        AppDriver.waitUntil("the body again", () -> MailDriver.webText(main.findViewById(R.id.email_body_webview)).contains("Hi Alice"));
        assertEquals(1, server.calls("getContentMessage"));
    }

    /** Job 30: a mailto: link of the body opens the composer to that address, a web link the browser. */
    @Test
    public void linksOpenTheComposerOrTheBrowser() {
        MainStartActivity main = signInWithMail();
        MailDriver.tapRow(main, "Hello there");
        WebView body = (WebView) main.findViewById(R.id.email_body_webview);
        AppDriver.waitUntil("the body", () -> MailDriver.webText(body).contains("Hi Alice"));

        Shadows.shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://www.example.org/party");
        Intent browser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/party", browser.getDataString());

        Shadows.shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "mailto:carol@mail.example?subject=Party");
        AppDriver.waitUntil("the composer", () -> MailDriver.shown(main, ComposeEmailFragment.class) != null);
        List<String> composer = MailDriver.texts(MailDriver.shown(main, ComposeEmailFragment.class).getView());
        assertTrue(composer.toString(), composer.contains("carol@mail.example") && composer.contains("Party"));
    }
}
