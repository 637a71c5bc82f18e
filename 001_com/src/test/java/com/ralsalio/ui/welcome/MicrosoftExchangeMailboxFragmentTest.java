/*
 * Drives the Exchange sign-in form as a person would and checks what it leaves on the server and
 * in the app. Each test opens the sign-in list and taps the "exchange" entry. It then builds the
 * form from the intent the login screen started, fills it in and submits it. On success the form
 * must finish before its result is handed back to the login screen, which then starts the welcome
 * page. On a wrong password the form stays open behind a dialog and no one is logged in.
 */
package com.ralsalio.ui.welcome;

import android.content.Intent;
import android.widget.EditText;

import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.LoginActivity;
import com.ralsalio.ui.MicrosoftExchangeMailboxActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MicrosoftExchangeMailboxFragmentTest extends AppTestSupport {

    @Test
    public void signsInWithAnExchangeMailbox() {
        LoginActivity login = SignIn.openSignInList();
        // The returned intent is the request the login screen started; it is used both to build
        // the form and, in returnResult, to match the result to that request.
        Intent request = openExchangeForm(login);
        MicrosoftExchangeMailboxActivity form = fillAndSend(request, "jack@corp.example", "pw", "mail.corp.example", "CORP");
        // The form's result code and intent are read only after it is finishing, so the login
        // screen gets what the form set on completion.
        waitUntil("the mailbox to be added", form::isFinishing);
        SignIn.returnResult(login, request, form);

        waitForStartedActivity(WelcomePageActivity.class);
        // The server keys its mailbox record by the idccaa it holds for the e-mail; the last check
        // expects that same value on the logged-in user's first e-mail provider.
        String idccaa = server.idccaaOf("jack@corp.example");
        Map<String, Object> mailbox = server.mailbox(idccaa);
        assertEquals("exchange", mailbox.get("PROVIDER"));
        assertEquals("mail.corp.example", mailbox.get("EXCHANGE_HOST"));
        assertEquals("CORP", mailbox.get("EXCHANGE_DOMAIN"));
        assertEquals(idccaa, SignIn.loggedInUser().getEmailProviders().get(0).getIdccaa());
    }

    @Test
    public void wrongPasswordShowsItsDialog() {
        // The server knows this user with the password "right", so sending "wrong" must be
        // refused.
        server.addUser("Kim", "Lac", "kim@corp.example", "right");
        MicrosoftExchangeMailboxActivity form = fillAndSend(openExchangeForm(SignIn.openSignInList()),
                "kim@corp.example", "wrong", "mail.corp.example", "CORP");
        // dialogText waits until a shown dialog holds ok_dialog_text, so the check does not race
        // the failed sign-in.
        assertEquals(form.getString(R.string.your_login_or_password_is_incorrect), SignIn.dialogText(R.id.ok_dialog_text));
        assertFalse(form.isFinishing());
        assertNull(SignIn.loggedInUser());
    }

    private static Intent openExchangeForm(LoginActivity login) {
        SignIn.tap(login, "exchange");
        return waitForStartedActivity(MicrosoftExchangeMailboxActivity.class);
    }

    private static MicrosoftExchangeMailboxActivity fillAndSend(Intent request, String email, String password, String host, String domain) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are set.
        MicrosoftExchangeMailboxActivity form = Robolectric.buildActivity(MicrosoftExchangeMailboxActivity.class, request).setup().get();
        ((EditText) form.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) form.findViewById(R.id.edit_text_pw)).setText(password);
        // The check-box label is clicked after the credentials and before the host and domain
        // fields are filled.
        form.findViewById(R.id.add_other_mailbox_imap_smtp_check_box_text_view).performClick();
        ((EditText) form.findViewById(R.id.host_text)).setText(host);
        ((EditText) form.findViewById(R.id.domain_text)).setText(domain);
        form.findViewById(R.id.add_acc_btn).performClick();
        return form;
    }
}
