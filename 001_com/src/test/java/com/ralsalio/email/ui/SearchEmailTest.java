/*
 * Robolectric tests drive the signed-in mail list's search controls against the shared test server
 * and check which subjects end up listed. Each test seeds a mailbox with MailDriver.addPeople and
 * server.deliver, signs in through AppDriver and waits for the full list. It then delivers one
 * more mail after the list has loaded, so that mail can appear only if the search reached the
 * server and not just the stored list. waitForList is the common check, and searchByKeyword wraps
 * the more-options dialog. The last test instead searches inside one open e-mail and checks the
 * dialog that search opens.
 */
package com.ralsalio.email.ui;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Set;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchEmailTest extends AppTestSupport {

    /**
     * Polls until the list matches exactly, with order ignored. The size check catches duplicates
     * the set would hide: shown [A, A, B] against expected A, B fails on size. Called with no
     * subjects, it waits for an empty list.
     */
    private static void waitForList(MainStartActivity main, String... subjects) {
        AppDriver.waitUntil("the list " + List.of(subjects), () -> {
            List<String> shown = MailDriver.subjects(main);
            return shown.size() == subjects.length && new HashSet<>(shown).equals(Set.of(subjects));
        });
    }

    /** The search box by subject, then by sender, lists exactly the matching mail, stored and on the server. */
    @Test
    public void searchesTheListBySubjectAndSender() {
        // The first address is the mailbox signed into and the second is the other sender; both
        // sign in with the password "secret".
        String[] people = MailDriver.addPeople(server, "search");
        server.addUser("Carol", "Petit", "carol.search@mail.example", "carol");
        server.deliver(people[1], people[0], "Invoice March", "<p>1</p>");
        server.deliver("carol.search@mail.example", people[0], "Lunch", "<p>2</p>");
        server.deliver("carol.search@mail.example", people[0], "Invoice April", "<p>3</p>");
        MainStartActivity main = AppDriver.signInWithOtherMailbox(people[0], "secret");
        waitForList(main, "Invoice March", "Lunch", "Invoice April");
        // Delivered after the list loaded, so "Invoice May" can only show up through a server-side
        // search.
        server.deliver(people[1], people[0], "Invoice May", "<p>only on the server</p>");

        EditText box = (EditText) main.findViewById(R.id.input_search_query);
        // The box is focused and subject mode chosen before any text is set. No submit button is
        // pressed: the test expects the text change alone to refresh the list.
        box.requestFocus();
        main.findViewById(R.id.object_button).performClick();
        box.setText("Invoice");
        waitForList(main, "Invoice March", "Invoice April", "Invoice May");

        // Switches the same box to sender mode; "Carol" matches the two mails from the third user
        // and drops "Invoice March", which came from the second address.
        main.findViewById(R.id.from_button).performClick();
        box.setText("Carol");
        waitForList(main, "Lunch", "Invoice April");
    }

    /**
     * The more-options dialog's date range lists exactly the mail received between the two days,
     * stored and on the server, whole days: early on the first day and late on the last too.
     */
    @Test
    public void searchesTheListByDateRange() {
        String[] people = MailDriver.addPeople(server, "dates");
        // One day is 86,400,000 ms; the dates below are offsets from the moment the test runs.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        server.setReceiveDate(server.deliver(people[1], people[0], "Ten days ago", "<p>1</p>").get(0), now - 10 * day);
        server.setReceiveDate(server.deliver(people[1], people[0], "Five days ago", "<p>2</p>").get(0), now - 5 * day);
        server.setReceiveDate(server.deliver(people[1], people[0], "Yesterday", "<p>3</p>").get(0), now - day);
        // firstDay is local midnight seven days ago. afterLastDay is local midnight two days ago,
        // which is where the range's last picked day (three days ago) ends.
        long firstDay = LocalDate.now().minusDays(7).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long afterLastDay = LocalDate.now().minusDays(2).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // 120,000 ms is two minutes, so these two mails sit just inside each end of the range and
        // show that whole days are covered.
        server.setReceiveDate(server.deliver(people[1], people[0], "Early on the first day", "<p>4</p>").get(0), firstDay + 120_000);
        server.setReceiveDate(server.deliver(people[1], people[0], "Late on the last day", "<p>5</p>").get(0), afterLastDay - 120_000);
        MainStartActivity main = AppDriver.signInWithOtherMailbox(people[0], "secret");
        waitForList(main, "Ten days ago", "Five days ago", "Yesterday", "Early on the first day", "Late on the last day");
        // This mail is only on the server. At four days ago it falls inside the range, while "Ten
        // days ago" and "Yesterday" fall outside it.
        server.setReceiveDate(server.deliver(people[1], people[0], "Four days ago", "<p>on the server</p>").get(0), now - 4 * day);

        main.findViewById(R.id.more_search_options_button).performClick();
        // The latest dialog is the one this click just opened.
        Dialog options = ShadowDialog.getLatestDialog();
        MailDriver.pickDate(options.findViewById(R.id.first_picker_buttonButton), LocalDate.now().minusDays(7));
        MailDriver.pickDate(options.findViewById(R.id.second_picker_buttonButton), LocalDate.now().minusDays(3));
        options.findViewById(R.id.dialog_photo_library_validate_button).performClick();
        waitForList(main, "Five days ago", "Four days ago", "Early on the first day", "Late on the last day");
    }

    /**
     * The more-options dialog's keyword lists the mail whose text holds it, on the server too
     * with no dates picked, past the first 500 characters once the e-mail was opened, and none
     * when no text does.
     */
    @Test
    public void searchesTheListByAKeywordInTheText() {
        String[] people = MailDriver.addPeople(server, "keyword");
        server.deliver(people[1], people[0], "Dive trip", "<p>We meet at the harbour at nine</p>");
        server.deliver(people[1], people[0], "Lunch", "<p>At noon</p>");
        // "We walk along the coast. " is 25 characters and is repeated 25 times, which is 625
        // characters, so "lighthouse" starts well past the first 500 characters of the text.
        server.deliver(people[1], people[0], "Long walk", "<p>" + "We walk along the coast. ".repeat(25) + "Then the lighthouse.</p>");
        MainStartActivity main = AppDriver.signInWithOtherMailbox(people[0], "secret");
        waitForList(main, "Dive trip", "Lunch", "Long walk");
        // Opening this mail and waiting until its web view shows "lighthouse" is what later lets
        // the keyword search find a word past the first 500 characters.
        MailDriver.tapRow(main, "Long walk");
        AppDriver.waitUntil("the body", () -> MailDriver.webText(main.findViewById(R.id.email_body_webview)).contains("lighthouse"));

        // "harbour" is then expected to match the stored "Dive trip" and this server-only mail,
        // with no dates picked.
        server.deliver(people[1], people[0], "Ferry", "<p>The harbour is closed</p>"); // on the server only
        searchByKeyword(main, "harbour");
        waitForList(main, "Dive trip", "Ferry");
        searchByKeyword(main, "lighthouse");
        waitForList(main, "Long walk");
        // No mail holds this word, so the list is expected to become empty.
        searchByKeyword(main, "mountain");
        waitForList(main);
    }

    /**
     * Reopens the more-options dialog on every call and sets only the keyword, so no dates are
     * part of these searches.
     */
    private static void searchByKeyword(MainStartActivity main, String keyword) {
        main.findViewById(R.id.more_search_options_button).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((EditText) options.findViewById(R.id.inbox_mail_keywords_edit_text)).setText(keyword);
        options.findViewById(R.id.dialog_photo_library_validate_button).performClick();
    }

    /** A word searched inside an open e-mail is shown in its body on the search screen. */
    @Test
    public void searchesTextInsideAnEmail() {
        String[] people = MailDriver.addPeople(server, "inside");
        server.deliver(people[1], people[0], "Party", "<p>See you on Friday at eight</p>");
        MainStartActivity main = AppDriver.signInWithOtherMailbox(people[0], "secret");
        MailDriver.tapRow(main, "Party");
        AppDriver.waitUntil("the body", () -> MailDriver.webText(main.findViewById(R.id.email_body_webview)).contains("Friday"));
        // Focusing the body's search box opens a dialog; running the main looper lets it show
        // before it is fetched.
        main.findViewById(R.id.view_email_search_box).requestFocus();
        AppDriver.runMainLooper();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.dialog_search_edit_text)).setText("Friday");
        search.findViewById(R.id.search_button).performClick();
        Dialog found = ShadowDialog.getLatestDialog();
        AppDriver.runMainLooper();
        // The visible texts are read twice, the first time only to give the failure message.
        assertTrue(MailDriver.visibleTexts(found.getWindow().getDecorView()).toString(),
                MailDriver.visibleTexts(found.getWindow().getDecorView()).contains("Search : Friday"));
        WebView body = (WebView) found.findViewById(R.id.search_web_dialog_body_web_view);
        // The body is checked in the HTML handed to loadDataWithBaseURL, since the shadow WebView
        // renders nothing.
        assertTrue(Shadows.shadowOf(body).getLastLoadDataWithBaseURL().data.contains("See you on Friday"));
        // Runs the page-load client callbacks as a finished load would, so that code runs inside
        // the test too.
        Shadows.shadowOf(body).performSuccessfulPageLoadClientCallbacks();
    }
}
