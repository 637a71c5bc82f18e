/*
 * Shows one ccc email as a three-page pager that moves forward one page per swipe, while the email
 * body and attachments load in the background. onCreate resolves the email through getEmail and
 * starts a content request that feeds the last page's fragment, calls deleteCccEmail and requests
 * each attachment file. The window is marked secure, and a screenshot observer runs between
 * onStart and onStop. On leaving, finishActivityAndRemoveCccEmail deletes the local attachment
 * files, and finish returns the read flag, the reply email and the email to the caller.
 */
package com.ralsalio.ui.message.mail;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.Request;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.rest.ListAttachmentsWebService;
import com.ralsalio.email.screenshot.OnScreenshotTakenListener;
import com.ralsalio.email.screenshot.ScreenshotObserver;
import com.ralsalio.email.ui.attachments.AttachmentService;
import com.ralsalio.log.Logger;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.tordetra.cc.R;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

import rx.Observable;
import rx.Subscription;
import rx.util.async.Async;

@ContentView(R.layout.view_ccc_email_activity)
public class ViewCccEmailActivity extends CustomRoboFragmentActivity {

    private final static String TAG = ViewCccEmailActivity.class.getName();
    public static final String EXTRA_READ_EMAIL_ID = "EXTRA_READ_EMAIL_ID";
    public static final String EXTRA_EMAIL_ID = "EXTRA_EMAIL_ID";
    public static final String EXTRA_EMAIL_DATA = "EXTRA-EMAIL_DATA";
    private static final int LAST_PAGE = 3;

    @InjectView(R.id.content_viewPager)
    private JazzyViewPager viewPager;

    @Inject
    private AttachmentService attachmentService;

    @com.google.inject.Inject
    public CccDbHelper cccDbHelper;

    @com.google.inject.Inject
    private EmailService emailService;

    @com.google.inject.Inject
    ListAttachmentsWebService listAttachmentsWebService;

    private ScreenshotObserver screenshotObserver;
    private ViewEmailReadCccBlurFragment readMessageBlurFragment;
    private Email email;
    private Email emailFromResponse;
    private AbstractOkDialog serverErrorDialog;
    private Subscription emailContentSubscription;

    /**
     * Page index the touch listener last moved to, kept apart from the pager's own current item
     * and starting at 0.
     */
    private int position = 0;
    private float lastX;
    /**
     * Set on ACTION_DOWN and cleared after one advance, so each touch gesture moves at most one
     * page.
     */
    private boolean firstClick = false;
    /**
     * This and emailReply are only read by finish, which puts them into the result intent.
     */
    private boolean emailCccIsRead = false;
    private Email emailReply = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setStatusBarColor(Color.parseColor("#121729"));

        // The listener only logs the path of each screenshot reported while the observer runs.
        screenshotObserver = new ScreenshotObserver(this, new OnScreenshotTakenListener() {
                    @Override
                    public void onScreenshotTaken(Uri contentUri) {
                        Logger.d(TAG, "onScreenshotTaken uri path = " + contentUri.getPath());
                    }
                }
        );

        // Kept in a field so the subscription callbacks below can push the body and attachment
        // list into this page.
        readMessageBlurFragment = ViewEmailReadCccBlurFragment.newInstance();

        final List<? extends Fragment> fragments = Arrays.asList(
                new ViewEmailReadCccStepOneFragment(),
                new ViewEmailReadCccStepTwoFragment(),
                readMessageBlurFragment
        );

        final Email email = getEmail();
        // Starts as the resolved email; finishActivityAndRemoveCccEmail reads its attachment list
        // to find the files to delete.
        emailFromResponse = email;
        Logger.d(TAG, "attachment = " + email.getAttachmentDetails());
        // Results are moved to the main thread before they touch the fragment. Then the body is
        // set, the ccc email is deleted, the attachment list is set, and each attachment file is
        // requested. The files themselves are ignored, and an error at any step, including a
        // single attachment, goes to the error handler.
        emailContentSubscription = emailService.getAndSaveEmailContent(email, Request.Priority.HIGH)
                .observeOn(DataLoader.mainThreadScheduler())
                .doOnNext((Email mail) -> readMessageBlurFragment.setMessageContent(mail.getBody()))
                .doOnNext(emailService::deleteCccEmail)
                .doOnNext((Email mail) -> readMessageBlurFragment.setAttachments(mail.getAttachmentDetailsList()))
                .flatMap((Email mail) ->
                        Observable.from(mail.getAttachmentDetailsList())
                                .flatMap(listAttachmentsWebService::getAttachmentFile)
                ).subscribe(
                attachmentFile -> {
                },
                (Throwable throwable) -> {
                    // The body shown here comes from the locally held email, not from the
                    // response, and pressing OK on the dialog closes the activity.
                    Logger.e(TAG, "onError", throwable);
                    // if cannot retrieve ccc attachments, show content
                    readMessageBlurFragment.setMessageContent(email.getBody());
                    serverErrorDialog = new AbstractOkDialog(this, R.string.error_retrieving_ccc_email) {
                        @Override
                        protected void onClickOk() {
                            ViewCccEmailActivity.this.finish();
                        }
                    };
                    serverErrorDialog.show();
                }
        );


        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        // getItem returns the fragments built above rather than new instances for each call.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int i) {
                Fragment fragment = fragments.get(i);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object obj = super.instantiateItem(container, position);
                // Registers each page object with the JazzyViewPager so its transition effect can
                // find the page's view.
                viewPager.setObjectForPosition(obj, position);
                return obj;
            }

        });
        // Built-in swiping is off; the touch listener below decides when the page changes.
        viewPager.setPagingEnabled(false);
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: down at x=300, then a move to x=250 is a forward swipe. With firstClick
                // true and position 0, position becomes 1 and the pager shows page 1. firstClick
                // is cleared, so later moves in the same gesture do nothing until the next
                // ACTION_DOWN.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = event.getX();
                    firstClick = true;

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Logger.v(TAG, "position1 = {}", position);
                    // A move to a larger x counts as a back swipe; it is consumed but changes
                    // nothing.
                    if (lastX < event.getX()) {
                        // swiping back is ignored
                    } else if ((firstClick) && (position != LAST_PAGE)) {
                        Logger.v(TAG, "position2 = {}", position);
                        position++;
                        viewPager.setCurrentItem(position);
                        firstClick = false;
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Logger.d(TAG, "MotionEvent.ACTION_UP");
                    }
                    // Actions other than down and move, ACTION_UP included, are not consumed.
                    return false;
                }

                return true;
            }
        });

        // With three pages, a limit of 3 keeps every page's fragment alive instead of letting it
        // be destroyed as the user moves forward.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Stores the flags for finish, then starts deleting the files and calls finish without waiting
     * for them. Deletion results are only logged, and errors go to LogErrorAction.
     */
    public void finishActivityAndRemoveCccEmail(boolean emailCccIsRead, Email emailReply) {
        this.emailCccIsRead = emailCccIsRead;
        this.emailReply = emailReply;

        final List<AttachmentDetails> attachmentDetailsList = emailFromResponse.getAttachmentDetailsList();
        Observable.from(attachmentDetailsList)
                .flatMap((AttachmentDetails attachmentDetails) -> Async.fromCallable(() -> attachmentService.getAttachmentFile(new Attachment(attachmentDetails))))
                .map(File::delete)
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .subscribe(
                        (isDeleted -> Logger.d(TAG, "ccc files isDeleted = " + isDeleted)),
                        new LogErrorAction(TAG)
                );

        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        screenshotObserver.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        screenshotObserver.stop();
        // Closes the error dialog if one was shown, since the activity is no longer visible.
        if (serverErrorDialog != null) serverErrorDialog.dismiss();
    }

    @Override
    public void finish() {
        // EXTRA_EMAIL comes from getEmail, which returns the cached email once it has been
        // resolved.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_EMAIL_IS_READ", emailCccIsRead);
        Logger.d(TAG, "previousEmail getCcContactList2 " + emailReply);
        intent.putExtra("EXTRA_REPLY_ON_CCC_EMAIL", emailReply);
        intent.putExtra("EXTRA_EMAIL", getEmail());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Every destruction runs attachment deletion again and overwrites the stored flags with
        // read = true and no reply before cancelling the content request.
        finishActivityAndRemoveCccEmail(true, null);
        if (emailContentSubscription != null) emailContentSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Returns the cached email if there is one. Otherwise it reads the serialized email from
     * EXTRA_EMAIL_DATA and swaps in the database copy when the DAO finds one. It returns null only
     * when the intent has no extras.
     */
    public Email getEmail() {
        if (email != null) {
            return email;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return null;
        this.email = (Email) bundle.getSerializable(EXTRA_EMAIL_DATA);
        final Email localEmail = cccDbHelper.getEmailDao().getEmail(this.email);
        if (localEmail != null) {
            this.email = localEmail;
        }
        return email;
    }

    public Email getEmailFromResponse() {
        return emailFromResponse;
    }

    /**
     * Replacing this changes which attachment list finishActivityAndRemoveCccEmail deletes files
     * for.
     */
    public void setEmailFromResponse(Email emailFromResponse) {
        this.emailFromResponse = emailFromResponse;
    }
}
