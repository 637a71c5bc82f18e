/*
 * Covers the ways into the app from the login list: web logins through WebLogin, the other-mailbox
 * form with its own IMAP and SMTP servers, a wrong password, account statuses that end in a
 * refusal dialog, and the footer links to the PDF documents. Each screen is built on its own, so
 * SignIn.returnResult hands every child screen's result back to the login activity. The fake
 * server supplies the ids that are compared with the stored UserAccount.
 */
package com.ralsalio.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.ui.AddOtherMailboxAccountActivity;
import com.ralsalio.ui.LoginActivity;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.pdf.ViewPdfActivity;
import com.ralsalio.ui.pdf.ViewPdfFragment;
import com.ralsalio.ui.webview.WebLogin;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginEmailFragmentTest extends AppTestSupport {

    @Test
    public void signsInWithGmailThroughItsWebPage() {
        LoginActivity login = SignIn.openSignInList();
        SignIn.tap(login, "gmail");
        Intent web = waitForStartedActivity(WebViewCccDataActivity.class);
        // WebLogin fills the provider's page and waits until the web screen finishes; only then is
        // its result given to the login screen.
        SignIn.returnResult(login, web, WebLogin.signIn(web, "carol@gmail.example"));

        waitForStartedActivity(WelcomePageActivity.class);
        UserAccount user = SignIn.loggedInUser();
        // The stored user's id must be the server's customer id, and its first provider entry must
        // carry the address that signed in.
        assertEquals(server.customerIdOf("carol@gmail.example"), user.getUserId());
        assertEquals("carol@gmail.example", user.getEmailProviders().get(0).getEmail());
    }

    @Test
    public void webLoginTheServerRefusesLeavesTheUserSignedOut() {
        LoginActivity login = SignIn.openSignInList();
        SignIn.tap(login, "outlook");
        Intent web = waitForStartedActivity(WebViewCccDataActivity.class);
        // An empty address makes the server refuse, and the web screen finishes with
        // RESULT_CANCELED.
        WebViewCccDataActivity page = WebLogin.signIn(web, "");
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        SignIn.returnResult(login, web, page);
        // Ten looper runs give any follow-up of the cancelled result time to act before checking
        // that nobody is signed in and nothing was started.
        for (int frame = 0; frame < 10; frame++) {
            AppDriver.runMainLooper();
        }
        assertNull(SignIn.loggedInUser());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signsInWithAnImapMailboxAndItsServers() {
        LoginActivity login = SignIn.openSignInList();
        SignIn.tap(login, "PROVIDER_OTHER");
        Intent request = waitForStartedActivity(AddOtherMailboxAccountActivity.class);
        AddOtherMailboxAccountActivity form = SignIn.fillOtherMailboxForm(request, "erin@post.example", "s3cret");
        // The server fields are filled only after this tap on the IMAP/SMTP check box label.
        form.findViewById(R.id.add_other_mailbox_imap_smtp_check_box_text_view).performClick();
        ((EditText) form.findViewById(R.id.imap_server_text)).setText("imap.post.example");
        ((EditText) form.findViewById(R.id.smtp_server_text)).setText("smtp.post.example");
        form.findViewById(R.id.add_acc_btn).performClick();
        // The form finishes once the mailbox is added; its result goes back to the login screen.
        waitUntil("the mailbox to be added", form::isFinishing);
        SignIn.returnResult(login, request, form);

        WelcomePageActivity linking = Robolectric.buildActivity(WelcomePageActivity.class,
                waitForStartedActivity(WelcomePageActivity.class)).setup().get();
        assertEquals(server.customerIdOf("erin@post.example"), SignIn.loggedInUser().getUserId());
        // The server keeps the IMAP host exactly as typed into the form.
        assertEquals("imap.post.example", server.mailbox(server.idccaaOf("erin@post.example")).get("IMAP"));
        // Skipping the linking step must lead on to the main screen.
        linking.findViewById(R.id.ignore_this_step_button).performClick();
        waitForStartedActivity(MainStartActivity.class);
    }

    @Test
    public void wrongMailboxPasswordKeepsTheFormOpen() {
        // Fred exists with password "right", so "wrong" is refused.
        server.addUser("Fred", "Roux", "fred@mail.example", "right");
        LoginActivity login = SignIn.openSignInList();
        SignIn.tap(login, "PROVIDER_OTHER");
        AddOtherMailboxAccountActivity form = SignIn.fillOtherMailboxForm(
                waitForStartedActivity(AddOtherMailboxAccountActivity.class), "fred@mail.example", "wrong");
        form.findViewById(R.id.add_acc_btn).performClick();
        // Waits for any toast, then checks that it is the connection-problem text, with the form
        // still open and no user stored.
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(form.getString(R.string.problems_connecting_email), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(SignIn.loggedInUser());
    }

    @Test
    public void waitListedAccountSeesTheRefusalAndStaysSignedOut() {
        // Status 2 makes this sign-in end in the overwhelming-demand dialog rather than a session.
        server.setAccountStatus(server.addUser("Gina", "Blanc", "gina@mail.example", "pw"), 2);
        LoginActivity login = SignIn.withOtherMailbox("gina@mail.example", "pw");
        assertEquals(login.getString(R.string.ccc_has_received_an_overwhelming), SignIn.dialogText(R.id.white_list_big_text));
        assertNull(SignIn.loggedInUser());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unsupportedProviderIsRefusedButDevelopersGetIn() {
        // Status 3 shows the we-are-currently dialog and stores no user.
        server.setAccountStatus(server.addUser("Hugo", "Noir", "hugo@mail.example", "pw"), 3);
        LoginActivity login = SignIn.withOtherMailbox("hugo@mail.example", "pw");
        assertEquals(login.getString(R.string.we_are_currently), SignIn.dialogText(R.id.white_list_big_text));
        assertNull(SignIn.loggedInUser());

        // The same status 2 that refused Gina is expected to let this address through to the
        // welcome page.
        server.setAccountStatus(server.addUser("Dev", "Two", "dev02@mail.example", "pw"), 2);
        SignIn.withOtherMailbox("dev02@mail.example", "pw");
        waitForStartedActivity(WelcomePageActivity.class);
        assertEquals(server.customerIdOf("dev02@mail.example"), SignIn.loggedInUser().getUserId());
    }

    @Test
    public void footerLinksOpenTheTermsAndThePrivacyPolicy() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView footer = (TextView) login.findViewById(R.id.by_signing_text);
        // The footer text must hold exactly two clickable spans, in the order of the titles below.
        ClickableSpan[] links = ((Spanned) footer.getText()).getSpans(0, footer.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        int[] titles = {R.string.terms_of_service, R.string.privacy_policy};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(footer);
            Intent intent = waitForStartedActivity(ViewPdfActivity.class);
            ViewPdfActivity pdf = Robolectric.buildActivity(ViewPdfActivity.class, intent).setup().get();
            assertEquals(login.getString(titles[i]), ((TextView) pdf.findViewById(R.id.title_text)).getText().toString());
            // The asset named in the intent is opened from the app's assets; its first four bytes
            // must be "%PDF", the PDF file signature.
            String asset = intent.getStringExtra(ViewPdfFragment.EXTRA_ASSET_FILE_TO_LOAD);
            try (InputStream in = pdf.getAssets().open(asset)) {
                assertEquals("%PDF", new String(in.readNBytes(4), StandardCharsets.US_ASCII));
            }
            // The done button must close the PDF screen before the next link is tried.
            pdf.findViewById(R.id.done_text).performClick();
            assertTrue(pdf.isFinishing());
        }
    }
}
