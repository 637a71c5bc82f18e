/*
 * Covers the My Account screen in six tests: sign-out, account deletion, deletion refused by the
 * server, new name and avatar, removing a mailbox, and unlinking a social network. `dbHelper` and
 * `userService` fetch app objects from the application's RoboGuice injector, so checks see the
 * state the app left. Failure cases point the `ccc.server` system property at loopback port 1 and
 * restore it in a `finally` block, so requests made later in the test reach the test server again.
 * `choosePhoto`, `pickedPhoto` and the `Gallery` provider together stand in for the gallery
 * returning a picture. `info` and `images` read the server profile.
 */
package com.ralsalio.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.ui.menu.MainStartActivity;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.email.ui.MailDriver;
import com.ralsalio.ui.LoginActivity;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import roboguice.RoboGuice;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsMyAccountFragmentTest extends AppTestSupport {

    /**
     * Uses the application's injector rather than an activity's, so it still works after sign-out
     * has finished the screens.
     */
    private static CccDbHelper dbHelper() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CccDbHelper.class);
    }

    private static UserService userService() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(UserService.class);
    }

    /** On a 411×891 dp phone too: the menu's settings button, the log-out row and the dialog's button take a finger's tap. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void signOutClearsTheLocalAccountAndReturnsToSignIn() throws Exception {
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        SettingsMyAccountFragment account = SettingsScreens.myAccount(AppDriver.signInWithOtherMailbox("alice@mail.example", "secret"));
        assertTrue(dbHelper().getEmailFolderDao().countOf() > 0);
        MailDriver.waitForSyncToEnd(server); // a folder sync still under way would store its folders again

        // a person taps the words
        AppDriver.tapOn(account.getView().findViewById(R.id.log_out_text));
        // `SettingsScreens.confirm` answers the confirmation dialog that the log-out tap opened.
        SettingsScreens.confirm();

        Intent login = waitForStartedActivity(LoginActivity.class);
        // The sign-in screen must start with CLEAR_TASK set, so the screens of the signed-out
        // account are removed from the task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(userService().getLoggedInAccount());
        // Folders were stored after sign-in, and the sync was allowed to end, so 0 here shows that
        // sign-out cleared them.
        assertEquals(0, dbHelper().getEmailFolderDao().countOf());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndSignsOut() {
        server.addUser("Bruno", "Petit", "bruno@mail.example", "secret");
        SettingsMyAccountFragment account = SettingsScreens.myAccount(AppDriver.signInWithOtherMailbox("bruno@mail.example", "secret"));

        account.getView().findViewById(R.id.settings_my_account_delete).performClick();
        SettingsScreens.confirm();

        waitForStartedActivity(LoginActivity.class);
        // A null customer id means the server no longer knows the address.
        assertNull(server.customerIdOf("bruno@mail.example"));
        assertNull(userService().getLoggedInAccount());
    }

    @Test
    public void aDeleteTheServerCannotTakeShowsWhyAndKeepsTheUserSignedIn() {
        server.addUser("Chloe", "Roux", "chloe@mail.example", "secret");
        SettingsMyAccountFragment account = SettingsScreens.myAccount(AppDriver.signInWithOtherMailbox("chloe@mail.example", "secret"));
        // Keeps the real server address so the `finally` block can put it back.
        String serverUrl = System.getProperty("ccc.server");
        // Loopback port 1 makes the delete request fail, so the app has to take its error path.
        System.setProperty("ccc.server", "http://127.0.0.1:1");
        try {
            account.getView().findViewById(R.id.settings_my_account_delete).performClick();
            SettingsScreens.confirm();
            // The toast is awaited inside the `try` block, while the server is still unreachable.
            waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("ccc.server", serverUrl);
        }
        assertEquals(account.getString(R.string.cannot_delete_account), ShadowToast.getTextOfLatestToast());
        // The refused delete leaves both the local account and the server account in place.
        assertNotNull(userService().getLoggedInAccount());
        assertNotNull(server.customerIdOf("chloe@mail.example"));
    }

    /** A photo the server cannot take leaves the account's own avatar shown. */
    @Test
    public void aNewNameAndAvatarReachTheServer() throws Exception {
        String denis = server.addUser("Denis", "Moreau", "denis@mail.example", "secret");
        SettingsMyAccountFragment account = SettingsScreens.myAccount(AppDriver.signInWithOtherMailbox("denis@mail.example", "secret"));
        View screen = account.getView();
        ((EditText) screen.findViewById(R.id.settings_profile_firstname_edit_text)).setText("Denise");
        ((EditText) screen.findViewById(R.id.settings_profile_lastname_edit_text)).setText("Morel");

        ImageView avatar = (ImageView) screen.findViewById(R.id.setting_my_account_avatar);
        String serverUrl = System.getProperty("ccc.server");
        System.setProperty("ccc.server", "http://127.0.0.1:1");
        try {
            // The first pick happens while the server is unreachable, and the avatar must return
            // to the placeholder resource.
            choosePhoto(account);
            waitUntil("the avatar back", () -> Shadows.shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.placeholder_image);
        } finally {
            System.setProperty("ccc.server", serverUrl);
        }

        // The second pick reaches the server. Its URL list must gain a `.png` entry, and the
        // logged-in account's main picture URL must become that first entry.
        choosePhoto(account);
        waitUntil("the avatar upload", () -> !images(denis).isEmpty());
        assertTrue(images(denis).get(0).toString().endsWith(".png"));
        waitUntil("the avatar on the account", () -> images(denis).get(0).equals(userService().getLoggedInAccount().getMainProfilePictureUrl()));

        // The names typed above are only checked once the screen is left with the navigation
        // button.
        screen.findViewById(R.id.navigation_button).performClick();
        waitUntil("the new name on the server", () -> "Denise".equals(info(denis).get("FIRSTNAME")));
        assertEquals("Morel", info(denis).get("LASTNAME"));
    }

    @Test
    public void removingAMailboxTakesItOffTheAccountAndTheDrawer() {
        String emma = server.addUser("Emma", "Blanc", "emma@mail.example", "secret");
        // Gives Emma a second mailbox, so the account lists two rows with the work one second.
        server.addMailbox(emma, "emma@work.example", "secret2");
        MainStartActivity main = AppDriver.signInWithOtherMailbox("emma@mail.example", "secret");
        RecyclerView drawerMailboxes = (RecyclerView) main.findViewById(R.id.mail_menu_mailbox_list);
        // The drawer's item count is 3 before the removal and must fall to 2 after it.
        assertEquals(3, drawerMailboxes.getAdapter().getItemCount());
        SettingsMyAccountFragment account = SettingsScreens.myAccount(main);
        ViewGroup rows = (ViewGroup) account.getView().findViewById(R.id.mail_list);
        View work = rows.getChildAt(1);
        assertEquals("emma@work.example", ((TextView) work.findViewById(R.id.settings_my_name)).getText().toString());

        AppDriver.tapOn(work.findViewById(R.id.delete_button));

        // The row list shrinks to one, and the server's EMAILS list keeps only the sign-in
        // address.
        waitUntil("the row to go", () -> rows.getChildCount() == 1);
        assertEquals(List.of("emma@mail.example"), info(emma).get("EMAILS"));
        waitUntil("the drawer to drop it", () -> drawerMailboxes.getAdapter().getItemCount() == 2);
    }

    @Test
    public void turningASocialSwitchOffUnlinksThatNetwork() {
        String farid = server.addUser("Farid", "Haddad", "farid@mail.example", "secret");
        server.addSocialAccount(farid, "linkedin", "farid@linkedin.example");
        server.addSocialAccount(farid, "facebook", "farid@facebook.example");
        SettingsMyAccountFragment account = SettingsScreens.myAccount(AppDriver.signInWithOtherMailbox("farid@mail.example", "secret"));
        Switch linkedin = (Switch) account.getView().findViewById(R.id.settings_my_account_linkedin_switch);
        assertTrue(linkedin.isChecked());
        ViewGroup rows = (ViewGroup) account.getView().findViewById(R.id.mail_list);
        // Keeps the first row object, so its replacement proves that the list was rebuilt.
        View row = rows.getChildAt(0);

        linkedin.performClick();

        waitUntil("the rows to be rebuilt", () -> rows.getChildAt(0) != row);
        // No dialog may still be showing once the unlink has finished.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // LinkedIn is gone, so Facebook is now the first and only social provider on the account.
        assertEquals(UserAccountProvider.Provider.FACEBOOK, userService().getLoggedInAccount().getSocialProviders().get(0).getProvider());
        List<?> accounts = (List<?>) info(farid).get("ACCOUNT_DETAILS");
        // The server keeps one email entry and one social entry, and the social entry is Facebook.
        assertEquals(List.of("email", "social"), accounts.stream().map(details -> ((Map<?, ?>) details).get("TYPE")).toList());
        assertEquals("facebook", ((Map<?, ?>) accounts.get(1)).get("PROVIDER"));
    }

    /**
     * Taps the avatar and runs the looper so the choice dialog is shown. It then taps choice 1,
     * which picks from the library. Finally it answers the chooser intent the fragment started
     * with `RESULT_OK` and the fake gallery address.
     */
    private static void choosePhoto(SettingsMyAccountFragment account) throws IOException {
        account.getView().findViewById(R.id.setting_my_account_avatar).performClick();
        AppDriver.runMainLooper();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reply_list_view);
        choices.getAdapter().getView(1, null, choices).performClick(); // choose in library
        ShadowActivity activity = Shadows.shadowOf(account.getActivity());
        Intent chooser = activity.getNextStartedActivityForResult().intent;
        activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(pickedPhoto(account.getActivity())));
    }

    /** A photo the gallery hands out: a content address whose provider names the file. */
    private static Uri pickedPhoto(Context context) throws IOException {
        // Each call writes a 4×4 RGB PNG named `me.png` into the cache folder; a later call
        // overwrites the same file.
        File photo = new File(context.getCacheDir(), "me.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo);
        Uri uri = Uri.parse("content://gallery.test/photos/1");
        // Registers `Gallery` under the address's authority, so the app's query on the address
        // gets a file path back.
        Robolectric.setupContentProvider(Gallery.class, uri.getAuthority());
        // Opening the address as a stream reads the PNG that was just written. A failure to open
        // it is rethrown unchecked, because the supplier cannot throw a checked exception.
        Shadows.shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(photo);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /**
     * Returns one row whose DATA column holds the path of `me.png`, whatever the query asks for.
     * Every write operation changes nothing and returns null or 0.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), "me.png").getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Returns the server profile's customer-information map, read the same way as in the mail
     * settings test.
     */
    private static Map<?, ?> info(String customerId) {
        return (Map<?, ?>) server.profile(customerId).get("CUSTOMERINFORMATIONS");
    }

    /**
     * The server keeps the profile image URLs as a list, and an empty list means no upload has
     * arrived yet.
     */
    private static List<?> images(String customerId) {
        return (List<?>) info(customerId).get("PROFILE_IMAGE_URL");
    }
}
