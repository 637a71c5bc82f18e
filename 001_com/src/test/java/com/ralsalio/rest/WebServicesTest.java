/*
 * Drives two folder web services and the upload service through the app's RoboGuice injector after
 * a real sign-in, so they run with the app's own session. A folder is created, then the folder
 * list must include it. A temporary text file is then uploaded, and the returned URL must belong
 * to the test server and serve back the same bytes. Each result arrives through a callback or
 * subscription and is awaited with waitUntil.
 */
package com.ralsalio.rest;

import android.net.Uri;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.email.rest.entity.folders.EmailFolderData;
import com.ralsalio.email.rest.folders.CreateFolderWebService;
import com.ralsalio.email.rest.folders.GetFoldersListWebService;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.user.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/** The app's web-service classes, called as the program calls them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest extends AppTestSupport {

    @Test
    public void listsCreatesAFolderAndUploadsAFile() throws Exception {
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        // Signing in gives the injector the logged-in session the services need.
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        // The server's mailbox id, passed to both folder calls.
        String idccaa = server.idccaaOf("alice@mail.example");

        // an action, then a list that shows its effect
        CreateFolderWebService create = RoboGuice.getInjector(main).getInstance(CreateFolderWebService.class);
        // A one-element array lets the callback lambda set the flag. The error callback does
        // nothing, so a failure shows up as a waitUntil timeout.
        boolean[] created = new boolean[1];
        create.createFolder("Projects", idccaa, response -> created[0] = true, error -> { });
        waitUntil("the folder to be created", () -> created[0]);
        List<String> names = new ArrayList<>();
        // The observable emits folders one by one, and each name is collected.
        RoboGuice.getInjector(main).getInstance(GetFoldersListWebService.class).getFoldersListObservable(idccaa)
                .subscribe(folder -> names.add(folder.getFolderName()));
        // Uses contains because the list also holds the mailbox's other folders.
        waitUntil("the folder list", () -> names.contains("Projects"));

        // an upload, served back by the URL the server answers
        File file = File.createTempFile("note", ".txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // The upload is made for the logged-in account, as the app does it.
        String accountId = RoboGuice.getInjector(main).getInstance(UserService.class).getLoggedInAccountId();
        String[] url = new String[1];
        RoboGuice.getInjector(main).getInstance(UploadWebService.class).uploadAttachment(accountId, Uri.fromFile(file))
                .subscribe(response -> url[0] = response.getUrl());
        waitUntil("the upload", () -> url[0] != null);
        // The returned URL must point at the test server.
        assertTrue(url[0].startsWith(server.url()));
        // Fetching the URL must return exactly the five bytes written, and try-with-resources
        // closes the stream.
        try (InputStream in = new URL(url[0]).openStream()) {
            assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
        }
    }
}
