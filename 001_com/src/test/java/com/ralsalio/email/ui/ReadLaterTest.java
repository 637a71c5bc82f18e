/*
 * Checks read later: scheduling through the schedule dialog's slide, choosing a date in its
 * picker, and a request that was kept after a timeout and sent again later. slide plays a touch on
 * the dialog's area at a height given as a fraction. readLaterOnServer reads the READLATERDATE of
 * the mail in the server's "read later" folder, and SERVER_DATE formats the expected value. The
 * retry test points the app at a server that never answers, counts the rows kept by
 * ReadLaterActionDao, and then sends connectivity broadcasts.
 */
package com.ralsalio.email.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.datatransformactions.db.ReadLaterActionDao;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import roboguice.RoboGuice;

import static com.ralsalio.email.ui.MailDriver.onServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Read later, through the schedule dialog's slide and its date picker; the kept and retried requests. */
@RunWith(RobolectricTestRunner.class)
public class ReadLaterTest extends AppTestSupport {

    /**
     * Matches how the server writes READLATERDATE: English month name, comma, two-digit day, year
     * and 24-hour time, in UTC.
     */
    private static final DateTimeFormatter SERVER_DATE =
            DateTimeFormatter.ofPattern("MMMM, dd yyyy HH:mm:ss", Locale.ENGLISH).withZone(ZoneOffset.UTC);

    /** Slides a finger up the schedule dialog to the given height (0 bottom .. 1 top), lifts it. */
    static void slide(Dialog schedule, double height) {
        View area = schedule.findViewById(R.id.shcheduling_layout);
        // The height is read for the y position, so the touch waits for layout; a height of 0
        // would put every slide at the top.
        AppDriver.waitUntil("the schedule dialog to be laid out", () -> area.getHeight() > 0);
        // The y position is measured from the top, so the height fraction is turned upside down:
        // with an area 400 pixels high, 0.25 gives y = 300.
        float y = (float) (area.getHeight() * (1 - height));
        long now = SystemClock.uptimeMillis();
        // Down, move and up all fall on the same point and time. Each event is recycled once it
        // has been dispatched.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, area.getWidth() / 2f, y, 0);
            area.dispatchTouchEvent(event);
            event.recycle();
        }
        AppDriver.runMainLooper();
    }

    static String readLaterOnServer(String me, String subject) {
        Map<String, Object> mail = onServer(server, me, "read later", subject);
        // Null when the mail is not in the "read later" folder.
        return mail == null ? null : (String) mail.get("READLATERDATE");
    }

    @Test
    public void schedulesTomorrowForSelectedEmailsAndAPickedDateForOne() {
        String me = "later@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two", "Three");

        MailDriver.select(main, "One", "Two");
        MailDriver.panel(main, R.id.email_list_read_later_button);
        Dialog schedule = MailDriver.dialog();
        slide(schedule, 0.25);
        schedule.findViewById(R.id.check_text).performClick();
        // The value expected for the quarter-height slide: tomorrow at 21:00 local time, written
        // in UTC.
        String tomorrow = SERVER_DATE.format(Instant.ofEpochMilli(new DateTime().plusDays(1).withTime(21, 0, 0, 0).getMillis()));
        AppDriver.waitUntil("One and Two to be read tomorrow", () -> tomorrow.equals(readLaterOnServer(me, "One"))
                && tomorrow.equals(readLaterOnServer(me, "Two")));
        AppDriver.waitUntil("the inbox to keep Three only", () -> MailDriver.subjects(main).equals(Arrays.asList("Three")));

        // from the row's own buttons: slide to the top, pick a date and time
        MailDriver.row(main, "Three").findViewById(R.id.email_list_read_later_button).performClick();
        // A slide to the top opens the date and time picker instead of a preset time.
        slide(MailDriver.dialog(), 0.95);
        Dialog picker = MailDriver.dialog();
        DateTime in3Days = new DateTime().plusDays(3).withTime(10, 30, 0, 0);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(in3Days.getYear(), in3Days.getMonthOfYear() - 1, in3Days.getDayOfMonth());
        TimePicker time = (TimePicker) picker.findViewById(R.id.time_picker);
        time.setHour(10);
        time.setMinute(30);
        picker.findViewById(R.id.valider_button).performClick();
        String picked = SERVER_DATE.format(Instant.ofEpochMilli(in3Days.getMillis()));
        AppDriver.waitUntil("Three to be read in three days", () -> readLaterOnServer(me, "Three") != null);
        // the picker keeps the seconds of the moment it opened
        assertEquals(picked.substring(0, picked.length() - 3), readLaterOnServer(me, "Three").substring(0, picked.length() - 3));
        AppDriver.waitUntil("the inbox to empty", () -> MailDriver.subjects(main).isEmpty());
        // Once scheduled, the mail leaves INBOX on the server too.
        assertNull(onServer(server, me, "INBOX", "Three"));
    }

    @Test
    public void keepsARequestThatTimedOutAndSendsItWhenTheNetworkComesBack() throws Exception {
        String me = "retry@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One");
        // The DAO is taken from the app's injector, so count sees the same table in which the app
        // keeps failed read-later requests.
        ReadLaterActionDao kept = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(CccDbHelper.class).getReadLaterActionDao();

        // the network stalls: connections open but nothing answers
        try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // Port 0 gives a free port. The socket accepts connections into its backlog of 50 but
            // is never read, so requests wait until they time out.
            System.setProperty("ccc.server", "http://127.0.0.1:" + stalled.getLocalPort());
            MailDriver.select(main, "One");
            MailDriver.panel(main, R.id.email_list_read_later_button);
            Dialog schedule = MailDriver.dialog();
            slide(schedule, 0.25);
            schedule.findViewById(R.id.check_text).performClick();
            // Exactly one request is kept for the single mail.
            AppDriver.waitUntil("the timed-out request to be kept", () -> count(kept) == 1);
        } finally {
            // Done in finally, so the later steps and the other tests use the real server even if
            // the wait fails.
            System.setProperty("ccc.server", server.url());
        }
        assertNull(readLaterOnServer(me, "One"));
        // The inbox still drops the mail on its own, although the server never got the request.
        AppDriver.waitUntil("One to leave the inbox", () -> MailDriver.subjects(main).isEmpty());

        // connectivity comes back: the first time the app syncs everything, the next time it replays kept actions
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Taken before the broadcast, so the wait counts only requests made after it.
        long before = System.currentTimeMillis();
        RuntimeEnvironment.getApplication().sendBroadcast(connected);
        // Waits for a request made after the broadcast and then 1.5 seconds of quiet, so the full
        // sync is over before the second broadcast.
        AppDriver.waitUntil("the sync to run and end", () -> server.lastRequestAt() > before
                && System.currentTimeMillis() - server.lastRequestAt() > 1500);
        RuntimeEnvironment.getApplication().sendBroadcast(connected);
        String tomorrow = SERVER_DATE.format(Instant.ofEpochMilli(new DateTime().plusDays(1).withTime(21, 0, 0, 0).getMillis()));
        AppDriver.waitUntil("the kept request to reach the server", () -> tomorrow.equals(readLaterOnServer(me, "One")));
        // Sending the request empties the kept table.
        assertEquals(0, count(kept));
    }

    /**
     * Turns the checked SQLException into an AssertionError, so count can be called inside the
     * waitUntil lambdas.
     */
    private static long count(ReadLaterActionDao dao) {
        try {
            return dao.countOf();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }
}
