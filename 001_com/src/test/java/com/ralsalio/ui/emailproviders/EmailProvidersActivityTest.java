/*
 * Tests adding a second mailbox to a signed-in account through the provider list, by three routes:
 * an IMAP form reached from the My account screen, Gmail through its web sign-in page, and a wrong
 * password on the form. Robolectric only records the activities the app starts, so each test
 * builds the started activity from its intent. SignIn.returnResult then hands each finished
 * activity's result back to its starter, walking the chain form → provider list → settings. The
 * tap helper finds a provider row by the provider name of its adapter item.
 */
package com.ralsalio.ui.emailproviders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.AppTestSupport;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.rest.providers.entity.ListProvidersResponse;
import com.ralsalio.ui.AddOtherMailboxAccountActivity;
import com.ralsalio.ui.settings.SettingsActivity;
import com.ralsalio.ui.webview.WebLogin;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.ralsalio.ui.welcome.SignIn;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EmailProvidersActivityTest extends AppTestSupport {

    @Test
    public void addsAnImapMailboxFromMyAccount() {
        String customer = server.addUser("Nina", "Vidal", "nina@mail.example", "pw");
        SignIn.toMainScreen("nina@mail.example", "pw");
        SettingsActivity settings = openMyAccount();
        Intent request = tapAddEmailAccount(settings);
        // The provider list is built from the very intent the settings screen started, so its
        // result can later be returned to settings.
        EmailProvidersActivity providers = Robolectric.buildActivity(EmailProvidersActivity.class, request).setup().get();

        tap(providers, "PROVIDER_OTHER");
        Intent add = waitForStartedActivity(AddOtherMailboxAccountActivity.class);
        AddOtherMailboxAccountActivity form = SignIn.fillOtherMailboxForm(add, "nina@work.example", "pw2");
        form.findViewById(R.id.add_acc_btn).performClick();
        // The form closes once the server accepted the mailbox; only then is its result passed
        // back.
        waitUntil("the mailbox to be added", form::isFinishing);
        SignIn.returnResult(providers, add, form);
        waitUntil("the provider list to close", providers::isFinishing);
        SignIn.returnResult(settings, request, providers);

        waitUntil("the new mailbox on My account", () -> shownMailboxes(settings).contains("nina@work.example"));
        // The new mailbox is filed under the same customer as the signed-in user.
        assertEquals(customer, server.customerIdOf("nina@work.example"));
        // The account now holds two mailboxes: the one used to sign in and the one just added.
        assertEquals(2, SignIn.loggedInUser().getEmailProviders().size());
    }

    @Test
    public void addsAGmailMailboxThroughItsWebPage() {
        String customer = server.addUser("Omar", "Haddad", "omar@mail.example", "pw");
        SignIn.toMainScreen("omar@mail.example", "pw");
        EmailProvidersActivity providers = Robolectric.buildActivity(EmailProvidersActivity.class).setup().get();
        // The list is filled from the server's providers; the test waits until all six rows are
        // there before looking for gmail.
        waitUntil("the server's providers", () -> list(providers).getAdapter().getCount() == 6);
        tap(providers, "gmail");
        Intent web = waitForStartedActivity(WebViewCccDataActivity.class);
        // WebLogin.signIn stands in for the web page's sign-in, and its result goes straight back
        // to the provider list.
        SignIn.returnResult(providers, web, WebLogin.signIn(web, "omar@gmail.example"));

        waitUntil("the provider list to close", providers::isFinishing);
        // the caller reads RESULT_OK and the account now holding both mailboxes
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(providers).getResultCode());
        UserAccount account = (UserAccount) Shadows.shadowOf(providers).getResultIntent()
                .getSerializableExtra(EmailProvidersFragment.RESULT_EXTRA_NEW_MAILBOX_INFO);
        assertEquals(2, account.getEmailProviders().size());
        assertEquals(customer, server.customerIdOf("omar@gmail.example"));
    }

    @Test
    public void wrongPasswordOfAnotherMailboxShowsItsDialog() {
        server.addUser("Paul", "Simon", "paul@mail.example", "pw");
        // The mailbox belongs to another user whose password is "right", so the form's "wrong" is
        // refused.
        server.addUser("Other", "Owner", "shared@mail.example", "right");
        SignIn.toMainScreen("paul@mail.example", "pw");
        EmailProvidersActivity providers = Robolectric.buildActivity(EmailProvidersActivity.class).setup().get();
        tap(providers, "PROVIDER_OTHER");
        AddOtherMailboxAccountActivity form = SignIn.fillOtherMailboxForm(
                waitForStartedActivity(AddOtherMailboxAccountActivity.class), "shared@mail.example", "wrong");
        form.findViewById(R.id.add_acc_btn).performClick();
        // The refusal shows the incorrect-login text in the OK dialog, and no mailbox is added.
        assertEquals(form.getString(R.string.your_login_or_password_is_incorrect), SignIn.dialogText(R.id.ok_dialog_text));
        assertEquals(1, SignIn.loggedInUser().getEmailProviders().size());
    }

    private static SettingsActivity openMyAccount() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // the screen takes a tap only a second after the last one it took (at first, after boot)
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(R.id.settings_my_account_button).performClick();
        // My account is ready once its add-e-mail row exists.
        waitUntil("My account", () -> settings.findViewById(R.id.settings_my_account_add_email_account_layout) != null);
        return settings;
    }

    private static Intent tapAddEmailAccount(SettingsActivity settings) {
        settings.findViewById(R.id.settings_my_account_add_email_account_layout).performClick();
        // Returns the intent the tap started, for building the provider list from it.
        return waitForStartedActivity(EmailProvidersActivity.class);
    }

    /**
     * Joins the name of each mailbox row with a trailing space, so a contains check finds one
     * address among them.
     */
    private static String shownMailboxes(SettingsActivity settings) {
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.mail_list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.settings_my_name)).getText()).append(' ');
        }
        return shown.toString();
    }

    private static ListView list(EmailProvidersActivity providers) {
        return (ListView) providers.findViewById(R.id.email_providers_listview);
    }

    /**
     * Walks the adapter items, builds the view of the row whose provider matches and clicks it;
     * AssertionError if no row matches.
     */
    private static void tap(EmailProvidersActivity providers, String provider) {
        ListView list = list(providers);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ListProvidersResponse) list.getAdapter().getItem(i)).getProvider().equals(provider)) {
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError("no " + provider + " on the list");
    }
}
