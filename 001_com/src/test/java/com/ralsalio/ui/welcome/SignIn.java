/*
 * Sign-in steps that the welcome tests chain together. openSignInList builds the login screen and
 * waits for the server's providers, and tap clicks one of them. A form is then built from the
 * intent the login screen started, and returnResult hands the form's result back once the form is
 * finishing. withOtherMailbox runs that whole path for the "Other" form, and toMainScreen carries
 * on past the contact-linking step. loggedInUser and database fetch singletons from RoboGuice's
 * application injector.
 */
package com.ralsalio.ui.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.rest.providers.entity.ListProvidersResponse;
import com.ralsalio.ui.AddOtherMailboxAccountActivity;
import com.ralsalio.ui.LoginActivity;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;

/** Steps of signing in, as a person takes them, for the tests of sign-in and onboarding. */
public final class SignIn {

    private SignIn() {
    }

    /** The sign-in screen once the server's provider list is shown. */
    public static LoginActivity openSignInList() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ListView providers = (ListView) login.findViewById(R.id.welcome_page_first_list_view);
        // The wait ends only when the list holds exactly six providers, so a server that sends
        // another count keeps it waiting.
        waitUntil("the server's providers", () -> providers.getAdapter().getCount() == 6);
        return login;
    }

    /**
     * Scans the adapter for the first item whose provider string equals the argument and clicks
     * that row. Items must be ListProvidersResponse or the cast fails, and no match throws an
     * AssertionError naming the provider.
     */
    public static void tap(LoginActivity login, String provider) {
        ListView providers = (ListView) login.findViewById(R.id.welcome_page_first_list_view);
        for (int i = 0; i < providers.getAdapter().getCount(); i++) {
            if (((ListProvidersResponse) providers.getAdapter().getItem(i)).getProvider().equals(provider)) {
                // The row view is built fresh (null convertView) and clicked directly, rather than
                // through the list's item-click path.
                providers.getAdapter().getView(i, null, providers).performClick();
                return;
            }
        }
        throw new AssertionError("no " + provider + " on the list");
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    public static void returnResult(Activity caller, Intent request, Activity finished) {
        // Reads the result code and intent the finished activity set through its Robolectric
        // shadow; receiveResult then delivers them to the caller as the answer to the request.
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Only builds the form and fills the credentials; the caller decides when to press
     * add_acc_btn, so it can first set more fields.
     */
    public static AddOtherMailboxAccountActivity fillOtherMailboxForm(Intent request, String email, String password) {
        AddOtherMailboxAccountActivity form = Robolectric.buildActivity(AddOtherMailboxAccountActivity.class, request).setup().get();
        ((EditText) form.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) form.findViewById(R.id.edit_text_pw)).setText(password);
        return form;
    }

    /** Signs in on the "Other" form and hands the form's result to the sign-in screen, which it returns. */
    public static LoginActivity withOtherMailbox(String email, String password) {
        LoginActivity login = openSignInList();
        // "PROVIDER_OTHER" must equal the provider string of the list entry exactly.
        tap(login, "PROVIDER_OTHER");
        Intent request = waitForStartedActivity(AddOtherMailboxAccountActivity.class);
        AddOtherMailboxAccountActivity form = fillOtherMailboxForm(request, email, password);
        form.findViewById(R.id.add_acc_btn).performClick();
        // The result is handed back only once the form is finishing, as in the Exchange test.
        waitUntil("the mailbox to be added", form::isFinishing);
        returnResult(login, request, form);
        return login;
    }

    /** Signs in with the "Other" form, skips the contact-linking step and returns the main screen's intent. */
    public static Intent toMainScreen(String email, String password) {
        // The returned login screen is not needed; after the result it starts the welcome page
        // this method waits for.
        withOtherMailbox(email, password);
        WelcomePageActivity linking = Robolectric.buildActivity(WelcomePageActivity.class,
                waitForStartedActivity(WelcomePageActivity.class)).setup().get();
        // Skipping linking must start the main screen, whose intent the next line waits for and
        // returns.
        linking.findViewById(R.id.ignore_this_step_button).performClick();
        return waitForStartedActivity(MainStartActivity.class);
    }

    public static UserAccount loggedInUser() {
        // Can be null when no one is signed in, which the wrong-password test asserts.
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(UserService.class).getLoggedInAccount();
    }

    public static CccDbHelper database() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CccDbHelper.class);
    }

    /** Waits for a dialog showing the view and returns the view's text. */
    public static String dialogText(int id) {
        // Only the latest dialog counts, and only once it is showing and holds the view, so an
        // older dialog without that view does not end the wait.
        waitUntil("a dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
