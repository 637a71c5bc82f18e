/*
 * Opens, one after another, a fixed list of activities that nothing else in the app starts, for a
 * signed-in user. Each must stay open after the main looper drains and must have put something
 * into its content view. Failures are collected rather than thrown at once, so a single run
 * reports every screen that breaks.
 */
package com.ralsalio.ui;

import android.app.Activity;
import android.view.ViewGroup;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.developer.TextViewTest;
import com.ralsalio.ui.menu.QuickProfeliAttachmentActivity;
import com.ralsalio.ui.menu.QuickProfeliSendThisCardActivity;
import com.ralsalio.ui.message.ComposeEmailCccModActivity;
import com.ralsalio.ui.message.chat.MessageChatCameraActivity;
import com.ralsalio.ui.message.mail.ViewEmailSearchActivity;
import com.ralsalio.ui.message.mail.recu.FoldingPaneLayoutActivity;
import com.ralsalio.ui.webview.SimpleFullScreenWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screens no code starts: each opens on its own, for a signed-in user, and
 * shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest extends AppTestSupport {

    /**
     * The screens to check. Adding an activity here is enough to cover it.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
            MenuInteractionsActivity.class, MenuInviterSurCCCActivity.class,
            MenuSupprimerBloquerActivity.class, MessageAjouterActivity.class,
            MessageImprimerActivity.class, MessageListDetailsActivity.class,
            FoldingPaneLayoutActivity.class, QuickProfeliAttachmentActivity.class,
            QuickProfeliSendThisCardActivity.class, ComposeEmailCccModActivity.class,
            ViewEmailSearchActivity.class, SimpleFullScreenWebViewActivity.class,
            MessageChatCameraActivity.class, TextViewTest.class);

    @Test
    public void eachOpensAndShowsItsLayout() {
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        // Signing in first gives the screens a logged-in account to work with.
        AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        // Collects one line per failing screen, so a failure does not stop the remaining screens.
        StringBuilder failed = new StringBuilder();
        for (Class<? extends Activity> screen : SCREENS) {
            try {
                // setup takes the activity through create, start and resume, and makes it visible.
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                // Runs posted work, which may finish the activity or fill its layout after setup.
                AppDriver.runMainLooper();
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                assertFalse(screen.getSimpleName(), activity.isFinishing());
                assertTrue(screen.getSimpleName(), content.getChildCount() > 0);
            } catch (Throwable t) {
                failed.append(screen.getSimpleName()).append(": ").append(t).append('\n');
            }
        }
        // Passes only when nothing was collected; otherwise the message lists every failed screen.
        assertTrue(failed.toString(), failed.length() == 0);
    }
}
