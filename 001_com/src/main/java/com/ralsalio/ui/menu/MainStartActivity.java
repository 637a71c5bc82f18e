/*
 * Hosts the main screen. It builds the slide-in menu drawer, two quick-profile drawers, the draft
 * container and the undo bar for delayed sending. It then routes notification intents and email
 * opens to the right fragment or activity. onCreate wires the views and drawer contents and holds
 * the launch intent until the menu drawer first opens; onNewIntent handles later intents at once.
 * Opening a new email goes through showNewEmail, which loads the body off the main thread and then
 * calls openViewEmailFragment to pick a screen by the kind of email. Fragments reach much of this
 * state through getters and setters, so swipeFragment has to be set before emails are opened.
 */
package com.ralsalio.ui.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.support.v8.renderscript.RenderScript;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.android.volley.Request;
import com.ralsalio.appversion.VersionService;
import com.ralsalio.data.DataLoader;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.effects.blur.BlurLibUtil;
import com.ralsalio.email.EmailDelayedSendingService;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.email.ui.AbstractEmailListFragment;
import com.ralsalio.email.ui.EmailConversationFragment;
import com.ralsalio.email.ui.EmailListFragment;
import com.ralsalio.email.ui.SwipeFragment;
import com.ralsalio.email.ui.ViewEmailFragment;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.log.Logger;
import com.ralsalio.notifications.NotificationService;
import com.ralsalio.passwordchanged.db.entity.PasswordChangedEntity;
import com.ralsalio.passwordchanged.ui.ChangePasswordActivity;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.message.AbstractComposeEmailFragment;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.ralsalio.ui.message.mail.ViewCccEmailActivity;
import com.ralsalio.ui.welcome.LoadingProgressBarDialog;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.inject.InjectView;

import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;

public class MainStartActivity extends CustomRoboFragmentActivity implements
        ContactListFragment.OnSelectedPositionsListener, AbstractComposeEmailFragment.OnEmailToSendListener, ViewEmailFragment.OnViewFragmentCloseListener, AbstractEmailListFragment.OnSelectedPositionsListener, BlurLibUtil.RenderScriptContainer {

    /**
     * Intent categories and extras read by executeIntentAction. Whoever builds the notification
     * intent must use these exact string values, since matching is by string equality.
     */
    public static final String CATEGORY_NEW_EMAIL = "CATEGORY_NEW_EMAIL";
    public static final String EXTRA_NEW_EMAIL = "EXTRA_NEW_EMAIL";
    public static final String CATEGORY_NEW_EMAILS = "CATEGORY_NEW_EMAILs";
    public static final String EXTRA_NEW_EMAILS = "EXTRA_NEW_EMAILS";

    public static final String CATEGORY_REPLY_NEW_EMAIL = "CATEGORY_REPLY_NEW_EMAIL";
    public static final String CATEGORY_DELETE_NEW_EMAIL = "CATEGORY_DELETE_NEW_EMAIL";
    /**
     * Length of the undo window that startEmailSending passes to the delayed sending service. The
     * progress bar maths in startEmailSending also depends on this value.
     */
    public static final long EMAIL_CANCELING_TIMEOUT_MILLISECONDS = 5000;

    @Inject
    protected EmailDelayedSendingService emailDelayedSendingService;
    @InjectView(R.id.email_list_cancel_email_layout)
    protected
    LinearLayout emailCancelLayout;
    @InjectView(R.id.email_list_cancel_email_seconds_view)
    protected
    ProximaNovaLightTextView emailCancelingSecondsView;
    @InjectView(R.id.email_list_email_cancel_progress_bar)
    private ProgressBar emailCancelingProgressBar;
    @InjectView(R.id.email_list_cancel_email_cancel_button_layout)
    protected
    LinearLayout emailCancelButtonLayout;
    private static final String TAG = MainStartActivity.class.getName();

    @InjectView(R.id.cancel_send_text)
    protected ProximaNovaLightTextView cancelSendText;

    @Inject
    private CccDbHelper cccDbHelper;

    private static final String INSTANCE_STATE_SELECTED_TAB = "INSTANCE_STATE_SELECTED_TAB";

    private static final String INSTANCE_STATE_WELCOME_PAGE_WAS_SHOWN = "INSTANCE_STATE_WELCOME_PAGE_WAS_SHOWN";

    private static final String INSTANCE_STATE_IS_DRAWER_MENU_OPEN = "INSTANCE_STATE_IS_DRAWER_MENU_OPEN";

    //setting main layout of the activity
    @InjectView(R.id.main_start_activity_layout)
    public FrameLayout mainStartActivityLayout;

    @InjectView(R.id.main_layout)
    private FrameLayout mainLayout;

    @InjectView(R.id.view_email_drawer_layout)
    private DrawerLayout viewEmailDrawerLayout;
    private FrameLayout contentViewEmail;

    /**
     * Id of the content frame in the quick drawer that was opened last. It stays 0 until one of
     * the quick-contact open methods runs.
     */
    private int idOpenedQuickViewDrawer = 0;

    private FrameLayout frameViewEmail;
    private FrameLayout leftFrameLayout;
    private ViewEmailQuickViewDrawerContent quickViewDrawerViewEmail;

    private FrameLayout contentViewViewEmail;
    private FrameLayout frame;
    private QuickContactDrawerContent quickContactDrawerContent;
    private MenuDrawerContent menuDrawerContent;
    private SwipeFragment swipeFragment;
    private FrameLayout frameComposeEmail;
    @Inject
    private NotificationService notificationService;
    @Inject
    private EmailService emailService;
    @Inject
    public
    MenuHelper menuHelper;
    /**
     * Starts as true and changes only through setEmailOpenedInRightFragment; nothing in this class
     * reads it.
     */
    private boolean emailOpenedInRightFragment = true;
    private com.ralsalio.ui.welcome.LoadingTextCancelProgressBarDialog loadingTextCancelProgressBarDialog;
    @InjectView(R.id.mail_menu_righ_tilted_fragment_overlay)
    private View rightTiltedFragmentOverlay;

    @InjectView(R.id.timer_icon)
    private CccIconTextView timerIcon;
    //boolean for shows when start first time or after new-login
    private boolean firstStartAfterLogin = true;

    @Inject
    private VersionService versionService;

    private Fragment currentRightTiltedFragment;

    /**
     * Null until openQuickContact or openViewEmailQuickContact runs. closeQuickContact
     * dereferences it, so it must be called only after one of those.
     */
    private AbstractQuickViewDrawerContent openedQuickDrawerContent;

    @InjectView(R.id.layout_for_draft_conteiner)
    private RelativeLayout layoutForDraftConteiner;
    /**
     * Created in onCreate and shared with the compose fragments. The send, cancel and exit paths
     * below all animate or close drafts through it, using the content frame id as the key.
     */
    private DraftContainerLayout draftContainerLayout;

    @InjectView(R.id.quick_profile_left_tilted_fragment_overlay)
    private View leftTiltedFragmentOverlayView;

    private FrameLayout composeEmailFrame;
    private QuickProfileFragment openedQuickProfileFragment;
    private RelativeLayout animationLayout;
    /**
     * Created lazily by getRenderScript and destroyed in onDestroy.
     */
    private RenderScript renderScript;
    @Inject
    private PreferenceService preferenceService;

    @InjectView(R.id.create_email_menuLL)
    public LinearLayout menuLayoutLL;
    @InjectView(R.id.create_email_menuFL)
    public FrameLayout menuLayoutFL;

    private LoadingProgressBarDialog loadingProgressBarDialog;

    /**
     * Returns the container straight away, but hands it the main layout size only after the next
     * global layout pass. Before that pass the size is not yet measured and would read as 0. The
     * listener removes itself, so the size is pushed once per call.
     */
    public DraftContainerLayout getDraftContainer(final Toolbar toolbar) {
        ViewTreeObserver observer = toolbar.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                int height = mainLayout.getHeight();
                int width = mainLayout.getWidth();
                draftContainerLayout.setMainLayoutWidthAndHeight(width, height);
                // removeOnGlobalLayoutListener exists only from API 16, which is why the method
                // carries the TargetApi annotation.
                toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return draftContainerLayout;

    }

    /**
     * Plain accessor with no size update, for callers that come after the toolbar-based overload
     * has already run.
     */
    public DraftContainerLayout getDraftContainer() {
        return draftContainerLayout;

    }

    public MobileAppTracker mobileAppTracker = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate");

        // A window feature has to be requested before content is added, so this line comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        // Uses a freshly built VersionService for the obligatory-update check. The injected
        // versionService runs the Google Play check further down.
        new VersionService().showObligatoryUpdateIfServerNotifyAboutNewVersion(this);
        setContentView(R.layout.activity_main_start);

        setStatusBarColor(Color.parseColor("#384268"));

        initMobileAppTracker();

        // The injected view fields below are used only after setContentView has inflated the
        // layout that holds them.
        cancelSendText.setTypeface(this);
        emailCancelingSecondsView.setTypeface(this);
        timerIcon.setTypeface(this);

        draftContainerLayout = new DraftContainerLayout(this, layoutForDraftConteiner);
        // Fills the host RelativeLayout. The one-pixel bottom padding set just below is part of
        // this setup.
        draftContainerLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) RelativeLayout.LayoutParams.MATCH_PARENT, (int) RelativeLayout.LayoutParams.MATCH_PARENT));
        draftContainerLayout.setDefaultHeaderView();
        draftContainerLayout.setPadding(0, 0, 0, 1);

        loadingProgressBarDialog = new LoadingProgressBarDialog(MainStartActivity.this);
        // Clicking cancel in the download dialog does nothing. The dialog closes only through
        // dismissLoadingDownloadDialog.
        loadingTextCancelProgressBarDialog = new com.ralsalio.ui.welcome.LoadingTextCancelProgressBarDialog(MainStartActivity.this, R.string.downloading_email) {
            @Override
            protected void onClickCancel() {
            }
        };

        Logger.i(TAG, "onCreate savedInstanceState = " + savedInstanceState);
        frame = (FrameLayout) findViewById(R.id.content_frame);

        // These drawer fragments are looked up from the inflated layout and cast without a null
        // check, so the layout must declare every one of them.
        menuDrawerContent = (MenuDrawerContent) getSupportFragmentManager().findFragmentById(R.id.menu_drawer_content);
        menuDrawerContent.setUp(R.id.menu_drawer_content, frame, (DrawerLayout) findViewById(R.id.drawer_layout));

        quickContactDrawerContent = (QuickContactDrawerContent) getSupportFragmentManager().findFragmentById(R.id.quick_contact_drawer_content);
        contentViewEmail = quickContactDrawerContent.getContentFrameLayout();

        quickViewDrawerViewEmail = (ViewEmailQuickViewDrawerContent) getSupportFragmentManager().findFragmentById(R.id.view_email_quick_view_drawer);
        frameViewEmail = (FrameLayout) findViewById(R.id.viewemail_frame);
        contentViewViewEmail = quickViewDrawerViewEmail.getContentFrameLayout();


        quickViewComposeEmailDrawer = (ComposeEmailQuickViewDrawerContent) getSupportFragmentManager().findFragmentById(R.id.compose_quick_view_drawer);
        composeEmailFrame = (FrameLayout) findViewById(R.id.compose_content_frame);

        // Shifts the main content frame to the right by a share of the screen width. Must run
        // after frame has been looked up.
        contantFrameModification();


        final Intent intent = getIntent();
        Logger.d(TAG, "intent = " + intent);

        versionService.showDialogIfNewVersionOnGooglePlay(this);
        // Reads the password-changed table on a background thread so the main thread is not
        // blocked. If any mailbox has a changed password, ChangePasswordActivity is started for
        // the first one.
        new Thread() {
            @Override
            public void run() {
                final PasswordChangedEntity passwordChangedEntity = cccDbHelper.getPasswordChangedDao().getFirstMailboxWithChangedPassword();
                Logger.d(TAG, "first got passwordChangedEntity = " + passwordChangedEntity);
                if (passwordChangedEntity != null) {
                    ChangePasswordActivity.startActivity(MainStartActivity.this,
                            passwordChangedEntity.getEmail(), passwordChangedEntity.getMailboxIdccaa());
                }
            }
        }.start();

        // The launch intent is handled only once the menu drawer has opened for the first time,
        // because executeIntentAction needs the drawer's view. The listener then clears itself, so
        // the intent is not handled again on later opens; onNewIntent takes care of later intents.
        menuDrawerContent.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                Logger.i(TAG, "onDrawerOpened...executeIntentAction");
                executeIntentAction(intent);
                menuDrawerContent.setOnDrawerOpenListener(null);
            }
        });
    }

    /**
     * Sets up the tracker with the app context and the two values passed to init.
     */
    private void initMobileAppTracker() {
        mobileAppTracker = MobileAppTracker.init(getApplicationContext(), "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY");

        // The existing-user flag is stored on the first run and read on later runs. On the very
        // first launch the tracker is therefore not marked as an existing user.
        if (preferenceService.isExistingUser()) {
            mobileAppTracker.setExistingUser(true);
        } else {
            preferenceService.saveExistingUser();
        }

        // Hands the tracker the Android ID, the telephony device id and, when it can be read, the
        // Wi-Fi MAC address.
        mobileAppTracker.setAndroidId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        mobileAppTracker.setDeviceId(deviceId);
        // The NPE catch covers a missing WifiManager or missing connection info. In that case only
        // the MAC address is skipped, and the log records the exception.
        try {
            WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
            mobileAppTracker.setMacAddress(wm.getConnectionInfo().getMacAddress());
        } catch (NullPointerException e) {
            Logger.d(TAG, "WifiManager Error {}", e);
        }
    }

    /**
     * Opens the quick profile for a contact in the drawer on the email-view screen. It records
     * which drawer and frame are open, swaps in a new QuickProfileFragment and then opens the
     * drawer. Other code reads that state through getIdOpenedQuickViewDrawer,
     * getOpenedQuickDrawerContent and getLeftFrameLayout.
     */
    public void openViewEmailQuickContact(EmailContact emailContact, String mailboxIdccaa) {

        // View.setBackground exists only from API 16. Older devices get a fully transparent ARGB
        // colour instead of the drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            viewEmailDrawerLayout.setBackground(getResources().getDrawable(R.drawable.backgraundb));
        } else {
            viewEmailDrawerLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }

        setIdOpenedQuickViewDrawerOrIdContactList(contentViewViewEmail.getId());
        openedQuickDrawerContent = quickViewDrawerViewEmail;
        quickViewDrawerViewEmail.setUp(R.id.view_email_quick_view_drawer, frameViewEmail, viewEmailDrawerLayout);

        QuickProfileFragment quickProfileFragment = QuickProfileFragment.newInstance(emailContact, mailboxIdccaa);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(contentViewViewEmail.getId(), quickProfileFragment)
                .commit();
        // The reference is kept right after commit. commit is asynchronous, so the fragment may
        // not be attached yet when this field is read.
        openedQuickProfileFragment = quickProfileFragment;
        setLeftFrameLayout(frameViewEmail);
        quickViewDrawerViewEmail.openDrawer();
    }

    /**
     * Same flow as the contact overload, but the profile is built from an Email instead of a
     * contact and mailbox id.
     */
    public void openViewEmailQuickContact(Email email) {
        if (Build.VERSION.SDK_INT >= 16) {
            viewEmailDrawerLayout.setBackground(getResources().getDrawable(R.drawable.backgraundb));
        } else {
            viewEmailDrawerLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }

        setIdOpenedQuickViewDrawerOrIdContactList(contentViewViewEmail.getId());
        openedQuickDrawerContent = quickViewDrawerViewEmail;
        quickViewDrawerViewEmail.setUp(R.id.view_email_quick_view_drawer, frameViewEmail, viewEmailDrawerLayout);

        QuickProfileFragment quickProfileFragment = QuickProfileFragment.newInstance(email);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(contentViewViewEmail.getId(), quickProfileFragment)
                .commit();
        openedQuickProfileFragment = quickProfileFragment;
        setLeftFrameLayout(frameViewEmail);
        quickViewDrawerViewEmail.openDrawer();
    }


    /**
     * Clears the drawer background set by the quick-contact openers. Devices below API 16 get a
     * transparent colour, since setBackground is missing there.
     */
    public void setViewEmailBackgroundNull() {
        if (Build.VERSION.SDK_INT >= 16) {
            viewEmailDrawerLayout.setBackground(null);
        } else {
            viewEmailDrawerLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }


    /**
     * Moves the content frame right by width divided by 1.22. For a 1080 px wide display that is
     * about 885 px, leaving roughly 18% of the width uncovered; count is fixed at 1.
     */
    private void contantFrameModification() {
        float count = 1f;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        frame.setTranslationX(width / 1.22f * count);
    }

    /**
     * Locks or unlocks every drawer in drawer_layout. A missing layout is logged with an exception
     * instead of being thrown.
     */
    public void lockDrawer(boolean lock) {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            if (lock) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        } else {
            Logger.e(TAG, "lockDrawer", new Exception("trying to lock drawer, but it is null"));
        }
    }

    /**
     * Locking keeps the start drawer open and the end drawer closed. Unlocking frees both sides.
     */
    public void lockOpenedDrawer(boolean lock) {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (lock) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.START);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
        }
    }


    /**
     * Only logs the restored welcome flag; no state is read back from the bundle.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        Logger.e(TAG, "onRestoreInstanceState.getBoolean(INSTANCE_STATE_WELCOME_PAGE_WAS_SHOWN) = "
                + savedInstanceState.getBoolean(INSTANCE_STATE_WELCOME_PAGE_WAS_SHOWN));

    }

    /**
     * Updates the tracker's referral sources and records a session on every resume.
     * mobileAppTracker must already be set up by onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();

        mobileAppTracker.setReferralSources(this);
        mobileAppTracker.measureSession();

    }

    /**
     * Writes fixed values: tab 0, welcome page shown true and drawer menu open true. The live UI
     * state is not consulted.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        int selectedTab = 0;
        boolean isDrawerMenuOpen = true;

        outState.putInt(INSTANCE_STATE_SELECTED_TAB, selectedTab);
        outState.putBoolean(INSTANCE_STATE_WELCOME_PAGE_WAS_SHOWN, true);
        outState.putBoolean(INSTANCE_STATE_IS_DRAWER_MENU_OPEN, isDrawerMenuOpen);
        super.onSaveInstanceState(outState);
    }

    /**
     * These open methods do nothing while menuDrawerContent is null and otherwise delegate to it.
     */
    public void openEmailListInTiltedRightFragment() {
        Logger.e(TAG, "openEmailsInTiltedRightFragment " + menuDrawerContent);
        if (menuDrawerContent != null) {
            menuDrawerContent.openEmailsInTiltedRightFragment();
        }
    }

    public void openChatsInRightTiltedFragment() {
        if (menuDrawerContent != null) {
            menuDrawerContent.openChatsInRightTiltedFragment();
        }
    }

    /**
     * Same drawer bookkeeping as openViewEmailQuickContact, but it uses the quick-contact drawer
     * over the main content frame.
     */
    public void openQuickContact(Email email) {
        setIdOpenedQuickViewDrawerOrIdContactList(contentViewEmail.getId());
        openedQuickDrawerContent = quickContactDrawerContent;
        quickContactDrawerContent.setUp(R.id.quick_contact_drawer_content, frame, (DrawerLayout) findViewById(R.id.drawer_layout));
        QuickProfileFragment quickProfileFragment = QuickProfileFragment.newInstance(email);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(contentViewEmail.getId(), quickProfileFragment)
                .commit();
        openedQuickProfileFragment = quickProfileFragment;
        setLeftFrameLayout(frame);
        quickContactDrawerContent.openDrawer();
    }

    public void closeQuickContact() {
        openedQuickDrawerContent.closeDrawer();
    }

    public void openLocationMapInRightTiltedFragment() {
        if (menuDrawerContent != null) {
            menuDrawerContent.openLocationMapInRightTiltedFragment();
        }
    }

    /**
     * Back handling goes entirely to the menu drawer content. super is not called, so the default
     * back action does not run here.
     */
    @Override
    public void onBackPressed() {
        menuDrawerContent.onBackPressed();
    }

    /**
     * Called when a compose fragment queues an email; it starts the undo countdown for that
     * draft's content frame.
     */
    @Override
    public void onEmailQueued(@Nonnull final EmailToSend emailToSend, int idContentFrame, AbstractComposeEmailFragment fragment) {
        startEmailSending(emailToSend, idContentFrame, fragment);
    }

    /**
     * Both dialogs are created in onCreate, so the show methods must not run before it.
     */
    public void showLoadingDialog() {
        loadingProgressBarDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingProgressBarDialog != null) {
            loadingProgressBarDialog.dismiss();
        }
    }

    public void showLoadingDownloadDialog() {
        loadingTextCancelProgressBarDialog.show();

    }

    public void dismissLoadingDownloadDialog() {
        if (loadingTextCancelProgressBarDialog != null) {
            loadingTextCancelProgressBarDialog.dismiss();
        }
    }

    /**
     * Sending was cancelled: the draft slides back off to the right and the container is made
     * transparent again.
     */
    @Override
    public void onEmailSendingCanceled(int idContentFrame) {
        Logger.e(TAG, "onEmailSendingCanceled()");

        closeComposeEmail(idContentFrame);
        draftContainerLayout.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Unlike the cancel path, this closes the draft layout and also removes its fragment, through
     * exitFromComposeEmail.
     */
    @Override
    public void onExitFromComposeEmail(int idContentFrame) {
        Logger.e(TAG, "onEmailSendingCanceled()");

        exitFromComposeEmail(idContentFrame);
        draftContainerLayout.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Hands the closed fragment to removeViewEmailFragment.
     */
    @Override
    public void onFragmentClose(final ViewEmailFragment fragment) {
        Logger.e(TAG, "onFragmentClose()");
        removeViewEmailFragment(fragment);
    }

    /**
     * Hides the email-view drawer but keeps it in layout. openViewEmailFragment makes it visible
     * again on its default path.
     */
    public void closeViewEmailDrawerLayout() {
        viewEmailDrawerLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the drawer up again before opening the menu, then shows the overlay that covers the
     * right tilted fragment.
     */
    public void openMenu() {
        Logger.i(TAG, "openMenu");
        setupMenuDrawerContent();
        menuDrawerContent.openMenu();
        //shows the overlay over the right tilted fragment
        getRightTiltedFragmentOverlay().setVisibility(View.VISIBLE);
    }

    public void setupMenuDrawerContent() {
        menuDrawerContent.setUp(R.id.menu_drawer_content, frame, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    public void closeMenu() {
        if (menuDrawerContent != null) {
            menuDrawerContent.closeMenu();
        }
    }


    public boolean isFirstStartAfterLogin() {
        return firstStartAfterLogin;
    }

    public void setFirstStartAfterLogin(boolean firstStartAfterLogin) {
        this.firstStartAfterLogin = firstStartAfterLogin;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i(TAG, "onNewIntent " + intent);

        executeIntentAction(intent);
    }

    /**
     * Picks one action from the intent's categories. The checks run as an else-if chain, so only
     * the first match counts, in the order single new email, all new emails, reply, then delete.
     * Nothing happens if the menu drawer has no view yet.
     */
    private void executeIntentAction(final Intent intent) {
        Logger.d(TAG, "executeIntentAction " + intent + " intent.getCategories() " +
                String.valueOf(Collections.singletonList(intent.getCategories())));

        View menuDrawerContentView = menuDrawerContent.getView();
        if (menuDrawerContentView == null) {
            Logger.e(TAG, new NullPointerException());
        }
        else {
            // The new-email branch clears that mailbox's pending notification entry before showing
            // the email.
            if (intent.hasCategory(CATEGORY_NEW_EMAIL)) {
                final Email newEmail = (Email) intent.getSerializableExtra(EXTRA_NEW_EMAIL);

                //実行すると参照Email削除
                notificationService.getEmailMap().remove(newEmail.getMailboxIdccaa());

                Logger.d(TAG, "executeIntentAction menuDrawerContent.isClosed() "
                        + menuDrawerContent.isClosed() +
                        " menuDrawerContent.isAdded = " + menuDrawerContent.isAdded() +
                        " menuDrawerContent detached = " + menuDrawerContent.isDetached());

                // If the menu is already closed the email is shown at once. Otherwise a one-shot
                // close listener shows it, and the menu is closed 500 ms later.
                if (menuDrawerContent.isClosed()) {
                    showNewEmail(newEmail);
                } else {
                    menuDrawerContent.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                        @Override
                        public void onDrawerClosed() {
                            Logger.d(TAG, "executeIntentAction menuDrawerContent closed");
                            showNewEmail(newEmail);
                            menuDrawerContent.removeOnDrawerCloseListener();
                        }
                    });
                    //close the menu after a delay
                    menuDrawerContentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainStartActivity.this.closeMenu();
                        }
                    }, 500);
                }
            }
            //show all mails
            else if (intent.hasCategory(CATEGORY_NEW_EMAILS)) {
                // Opening all mails drops every pending notification entry.
                notificationService.getEmailMap().clear();

                // When the mails menu is already open, only the folders menu is opened. Otherwise
                // the menu is opened if it was closed, and the all-mailbox view is selected in the
                // mails menu adapter. Both paths close the menu after 500 ms.
                if (menuDrawerContent.getFragmentOpened() instanceof MailsMenuFragment) {

                    menuDrawerContent.openFoldersMenu();
                    menuDrawerContentView.postDelayed(() -> closeMenu(), 500);

                } else {
                    if (menuDrawerContent.isClosed()) {
                        MainStartActivity.this.openMenu();
                    }

                    // getMailsMenuFragment may return null, so this branch relies on the mails
                    // menu fragment being present once the menu is open.
                    getMailsMenuFragment().getMailboxListAdapter().openMailbox(UserAccountProvider.allMailbox(), true);

                    menuDrawerContentView.postDelayed(() -> closeMenu(), 500);

                }
            }
            //REPLY_NEW_EMAIL
            else if (intent.hasCategory(CATEGORY_REPLY_NEW_EMAIL)) {

                // get reference email for reply
                Email replyEmail = (Email) intent.getSerializableExtra("EXTRA_REPLY");
                // Clears this mailbox's notification entry and its status-bar notification, then
                // opens a full-screen draft built as a reply. A CloneNotSupportedException is
                // logged, and in that case no draft opens.
                notificationService.getEmailMap().remove(replyEmail.getMailboxIdccaa());
                notificationService.cancelNotification(replyEmail.getMailboxIdccaa());

                // make reply email from reference email
                try {
                    openComposeEmailFragment(ComposeEmailFragment.newInstance(replyEmail.cloneEmailForReply(this), 0));
                } catch (CloneNotSupportedException e) {
                    Logger.e(TAG, "openComposeEmailFragment", e);
                }

            }
            //DELETE_NEW_EMAIL
            else if (intent.hasCategory(CATEGORY_DELETE_NEW_EMAIL)) {
                // Delete from a notification: clears the notification state for the mailbox, then
                // moves just this one email to trash through emailService.
                Email emailForDelete = (Email) intent.getSerializableExtra("EXTRA_DELETE");
                notificationService.getEmailMap().remove(emailForDelete.getMailboxIdccaa());
                notificationService.cancelNotification(emailForDelete.getMailboxIdccaa());

                List<Email> emailList = new ArrayList<>();
                emailList.add(emailForDelete);
                emailService.moveEmailsToTrash(emailList);

            }
        }
    }


    /**
     * Adds the compose fragment as a new full draft layout and makes the container background
     * transparent.
     */
    protected void openComposeEmailFragment(final ComposeEmailFragment composeEmailFragment) {
        draftContainerLayout.addNewFullDraftLayout(composeEmailFragment);
        draftContainerLayout.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Shows the undo bar and asks the service to send after the timeout, ticking every 10 ms.
     * fragmentTag is the draft's content frame id and is used to close or animate that draft.
     * Clicking the cancel area stops the send and returns the draft to the compose state.
     */
    public void startEmailSending(@Nonnull final EmailToSend emailToSend, final int fragmentTag, final AbstractComposeEmailFragment fragment) {
        Logger.i(TAG, "startEmailSending emailToSend = " + emailToSend);

        emailCancelLayout.setVisibility(View.VISIBLE);
        // The bar max of 470 pairs with progress = elapsed / 10, so the bar is full once 4700 of
        // the 5000 ms have passed.
        emailCancelingProgressBar.setMax(470);

        emailDelayedSendingService.startDelayedEmailSending(emailToSend,
                EMAIL_CANCELING_TIMEOUT_MILLISECONDS, 10, new Action1<Long>() {
                    @Override
                    public void call(Long millisUntilFinished) {
                        // Integer division plus one gives the seconds shown. For example, 2300 ms
                        // left gives 2300 / 1000 + 1 = 3, and progress (5000 - 2300) / 10 = 270 of
                        // 470.
                        emailCancelingSecondsView.setText(Integer.toString(Math.round(millisUntilFinished / 1000 + 1)));
                        int progress = (int) (EMAIL_CANCELING_TIMEOUT_MILLISECONDS - millisUntilFinished) / 10;
                        emailCancelingProgressBar.setProgress(progress);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Runs when the timeout ends without a cancel: the undo bar is hidden and
                        // the draft layout is closed.
                        emailCancelLayout.setVisibility(View.GONE);
                        draftContainerLayout.closeDraftLayout(fragmentTag);
                    }
                });

        // Window.setStatusBarColor exists only from API 21, so older devices keep their current
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor("#384268"));
        }
        // The listener is replaced on each send, so it always holds the latest email and fragment.
        emailCancelButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(@Nonnull View v) {
                Logger.i(TAG, "onclick 2 emailToSend = " + String.valueOf(emailToSend));
                emailDelayedSendingService.cancelSending(emailToSend);
                emailCancelLayout.setVisibility(View.GONE);

                // After cancelling, the draft slides back in from the left, and the fragment's
                // send flag and status bar colour are reset so the user can edit and send again.
                draftContainerLayout.animationLeftSideDraftLayout(fragmentTag);
                fragment.setSendButtonClicked(false);
                fragment.setStatusBarColor();
            }
        });

    }

    /**
     * Only animates the draft out to the right; the fragment stays in the fragment manager.
     */
    public void closeComposeEmail(int fragmentTag) {
        draftContainerLayout.animationRightSideDraftLayout(fragmentTag);
        draftContainerLayout.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Closes the draft layout, then removes the fragment found in that container id, but only if
     * it is still added, so a fragment that is already gone is skipped.
     */
    public void exitFromComposeEmail(int fragmentTag) {
        draftContainerLayout.closeDraftLayout(fragmentTag);
        draftContainerLayout.setBackgroundColor(Color.parseColor("#00000000"));
        Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentTag);
        if (fragment != null && fragment.isAdded()) {
            Logger.e(TAG, "composeEmailFragment fragment.isAdded() = " + fragment.isAdded());
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Only logs the fragment it is given; nothing is removed here.
     */
    public void removeViewEmailFragment(ViewEmailFragment fragment) {
        Logger.e(TAG, "viewEmailFragment= " + fragment);
    }


    public RelativeLayout getAnimationLayout() {
        return animationLayout;
    }

    public void setAnimationLayout(RelativeLayout animationLayout) {
        this.animationLayout = animationLayout;
    }

    public boolean isEmailOpenedInRightFragment() {
        return emailOpenedInRightFragment;
    }

    public void setEmailOpenedInRightFragment(boolean emailOpenedInRightFragment) {
        this.emailOpenedInRightFragment = emailOpenedInRightFragment;
    }

    /**
     * Returns null when menuDrawerContent is not set; otherwise it returns whatever the drawer
     * content holds.
     */
    public
    @Nullable
    MailsMenuFragment getMailsMenuFragment() {
        return menuDrawerContent != null ? menuDrawerContent.getMailsMenuFragment() : null;
    }

    public
    @Nullable
    ContactsMenuFragment getContactMenuFragment() {
        return menuDrawerContent != null ? menuDrawerContent.getContactsMenuFragment() : null;
    }

    public Fragment getCurrentRightTiltedFragment() {
        return currentRightTiltedFragment;
    }

    public void setCurrentRightTiltedFragment(Fragment currentRightTiltedFragment) {
        this.currentRightTiltedFragment = currentRightTiltedFragment;
    }


    /**
     * Passes the chosen contact provider filters to the contacts menu fragment, if the drawer
     * content exists.
     */
    @Override
    public void onSelectedPositions(HashSet<ContactListFragment.ContactProvidersFilter> contactProvidersFilterHashSet) {
        if (menuDrawerContent != null) {
            menuDrawerContent.getContactsMenuFragment().updateContactFilters(contactProvidersFilterHashSet);
        }

    }

    /**
     * Only the "INBOX" and "_CCC_UNREAD_" technical names select a folder; any other value is
     * ignored.
     */
    @Override
    public void onSelectedPositions(String folderTehnicalnameInbox) {
        if ("INBOX".equals(folderTehnicalnameInbox)) {
            menuDrawerContent.getMailsMenuFragment().getEmailFolderListAdapter().selectInboxFolder();
        } else if ("_CCC_UNREAD_".equals(folderTehnicalnameInbox)) {
            menuDrawerContent.getMailsMenuFragment().getEmailFolderListAdapter().selectUnreadFolder();
        }
    }

    private ComposeEmailQuickViewDrawerContent quickViewComposeEmailDrawer;

    /**
     * Uses commitAllowingStateLoss, so the removal does not throw if it happens after the activity
     * state has been saved. Requires swipeFragment to be set.
     */
    private void removeExistingViewEmailFragment() {
        final EmailListFragment emailListFragment = getSwipeFragment().getEmailListFragment();
        final ViewEmailFragment existingViewEmailFragment =
                emailListFragment != null ? emailListFragment.getViewEmailFragment() : null;
        if (existingViewEmailFragment != null && existingViewEmailFragment.isAdded() && !existingViewEmailFragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().remove(
                    existingViewEmailFragment
            ).commitAllowingStateLoss();
        }
    }

    /**
     * Removes any view-email fragment already shown, then opens the email by kind. A draft opens
     * as a full-screen draft. A ccc email opens in ViewCccEmailActivity. A conversation opens in
     * EmailConversationFragment. Any other email opens in ViewEmailFragment.
     */
    public void openViewEmailFragment(final Email email) {
        //removes existing fragment if it was added
        removeExistingViewEmailFragment();

        // The finally block dismisses the download dialog on every path, including when an
        // exception is thrown.
        try {
            Logger.i(TAG, "openViewEmailFragment " + email);
            if (email.isDraft()) {
                final

                ComposeEmailFragment composeEmailFragment =
                        ComposeEmailFragment.newInstanceFromDraft(email);
                draftContainerLayout.openNewDraftFullScreen(composeEmailFragment);

            } else if (email.isCcc()) {

                // The separate activity is started only when an email list fragment exists and a
                // network is available. Otherwise the call does nothing. The result comes back to
                // the list fragment with request code 1.
                if ((getSwipeFragment().getEmailListFragment() != null)
                        && isInternetConnectionAvailable()) {
                    Logger.d(TAG, "attachment = " + email.getAttachmentDetails());
                    Intent intent = new Intent(this, ViewCccEmailActivity.class);
                    intent.putExtra("EXTRA-EMAIL_DATA", email);
                    getSwipeFragment().getEmailListFragment().startActivityForResult(intent, 1);
                }

            } else if (email.isConversation()) {
                // Conversation fragments are added over content_frame and pushed on the back stack
                // under their class name, so back pops them.
                final FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .add(R.id.content_frame,
                                EmailConversationFragment.newInstance(email),
                                EmailConversationFragment.class.getCanonicalName())
                        .addToBackStack(EmailConversationFragment.class.getCanonicalName())
                        .commit();

            } else {

                // Default path: the email-view drawer is made visible and the email replaces
                // whatever is in viewemail_frame, with slide animations and a back-stack entry.
                viewEmailDrawerLayout.setVisibility(View.VISIBLE);
                final EmailListFragment emailListFragment = getSwipeFragment().getEmailListFragment();

                //  check if email list fragment
                if (emailListFragment != null && emailListFragment.isAdded()) {
                    // Inside the email list, the fragment gets the email's adapter position,
                    // presumably for moving between items. The three other branches pass -1
                    // instead of a position.
                    final AbstractEmailListAdapter emailListAdapter =
                            getSwipeFragment().getEmailListFragment().getEmailListAdapter();
                    final int position = emailListAdapter
                            .itemToPosition(email);
                    final ViewEmailFragment viewEmailFragment = getSwipeFragment().getEmailListFragment()
                            .getViewEmailFragment(
                                    email,
                                    position);

                    Logger.e(TAG, "openViewEmailFragment isViewEmailFragmentAdded()" +
                            getSwipeFragment().getEmailListFragment().isViewEmailFragmentAdded() + " position = " + position);

                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
                            .setCustomAnimations(R.anim.slide_in_from_right_100, R.anim.slide_out_to_right_100, R.anim.slide_in_from_right_100, R.anim.slide_out_to_right_100)
                            .replace(R.id.viewemail_frame, viewEmailFragment, ViewEmailFragment.class.getCanonicalName())
                            .addToBackStack(ViewEmailFragment.class.getCanonicalName())
                            .commit();
                    
                    //  check if attachments folder fragment
                } else if (getSwipeFragment().getAttachmentsFolderFragment() != null) {
                    // The attachments, contacts and fallback branches build the same fragment and
                    // transaction; they differ only in which context was found first.
                    final ViewEmailFragment viewEmailFragment = ViewEmailFragment.newInstance(email, -1);
                    Logger.e(TAG, "openViewEmailFragment getAttachmentsFragment()");

                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
                            .setCustomAnimations(R.anim.slide_in_from_right_100, R.anim.slide_out_to_right_100, R.anim.slide_in_from_right_100, R.anim.slide_out_to_right_100)
                            .replace(R.id.viewemail_frame, viewEmailFragment, ViewEmailFragment.class.getCanonicalName())
                            .addToBackStack(ViewEmailFragment.class.getCanonicalName())
                            .commit();

                    //  check if contact list fragment
                } else if (getSwipeFragment().getContactListFragment() != null) {

                    final ViewEmailFragment viewEmailFragment = ViewEmailFragment.newInstance(email, -1);
                    Logger.e(TAG, "openViewEmailFragment getAttachmentsFragment()");

                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
                            .setCustomAnimations(R.anim.slide_in_from_right_100, R.anim.slide_out_to_right_100, R.anim.slide_in_from_right_100, R.anim.slide_out_to_right_100)
                            .replace(R.id.viewemail_frame, viewEmailFragment, ViewEmailFragment.class.getCanonicalName())
                            .addToBackStack(ViewEmailFragment.class.getCanonicalName())
                            .commit();
                } else {
                    //  unknown context. any other than mails menu fragment
                    final ViewEmailFragment viewEmailFragment = ViewEmailFragment.newInstance(email, -1);
                    Logger.e(TAG, "openViewEmailFragment getAttachmentsFragment()");

                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
                            .setCustomAnimations(R.anim.slide_in_from_right_100, R.anim.slide_out_to_right_100, R.anim.slide_in_from_right_100, R.anim.slide_out_to_right_100)
                            .replace(R.id.viewemail_frame, viewEmailFragment, ViewEmailFragment.class.getCanonicalName())
                            .addToBackStack(ViewEmailFragment.class.getCanonicalName())
                            .commit();

                }

            }
        } finally {
            //dismiss progress dialog
            dismissLoadingDownloadDialog();
        }
    }

    /**
     * Shows the download dialog and fetches and saves the email content on the remote loading
     * scheduler, with results delivered on the main thread. On completion the email opens; on
     * error the dialog is closed and the email is not opened.
     */
    public void showNewEmail(final Email email) {
        Logger.e(TAG, "showNewEmail MainStartActivity email " + email);
        showLoadingDownloadDialog();
        emailService.getAndSaveEmailContentOnce(
                email, Request.Priority.NORMAL, false)
                .subscribeOn(DataLoader.getRemoteLoadingScheduler())
                .observeOn(DataLoader.mainThreadScheduler())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDownloadDialog();
                        Logger.e(TAG, "showNewEmail MainStartActivity onCompleted openViewEmailFragment " + email);
                        openViewEmailFragment(email);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "showNewEmail onError while resolving body in main start activity", e);
                        dismissLoadingDownloadDialog();
                    }

                    // The body string from onNext is not used; the email is opened only in
                    // onCompleted.
                    @Override
                    public void onNext(String body) {
                        Logger.e(TAG, "showNewEmail MainStartActivity onNext openViewEmailFragment " + email);
                    }
                });
    }

    /**
     * This method is used to check your internet connectivity.
     *
     * @return true if a connection is available, false if not.
     */


    private boolean isInternetConnectionAvailable() {
        // True only when there is an active network that is both connected and available. A null
        // NetworkInfo gives false.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.isAvailable() : false;
    }

    public FrameLayout getLeftFrameLayout() {
        return leftFrameLayout;
    }

    public void setLeftFrameLayout(FrameLayout leftFrameLayout) {
        this.leftFrameLayout = leftFrameLayout;
    }

    public int getIdOpenedQuickViewDrawer() {
        return idOpenedQuickViewDrawer;
    }

    /**
     * Despite its name, this setter is the only writer of idOpenedQuickViewDrawer; the
     * quick-drawer openers pass their content frame id to it.
     */
    public void setIdOpenedQuickViewDrawerOrIdContactList(int idOpenedQuickViewDrawer) {
        this.idOpenedQuickViewDrawer = idOpenedQuickViewDrawer;
    }

    /**
     * Null until setSwipeFragment is called. openViewEmailFragment and
     * removeExistingViewEmailFragment dereference it.
     */
    public SwipeFragment getSwipeFragment() {
        return swipeFragment;
    }

    public void setSwipeFragment(SwipeFragment swipeFragment) {
        this.swipeFragment = swipeFragment;
    }

    public View getLeftTiltedFragmentOverlayView() {
        return leftTiltedFragmentOverlayView;
    }

    public View getRightTiltedFragmentOverlay() {
        return rightTiltedFragmentOverlay;
    }

    /**
     * Created on first use and shared by later blur calls. After onDestroy nulls it, the next call
     * creates a new one.
     */
    @Override
    public RenderScript getRenderScript() {
        if (renderScript == null) {
            renderScript = RenderScript.create(this);
        }
        return renderScript;

    }

    /**
     * Releases the RenderScript context before the activity is destroyed and clears the field so
     * it is not destroyed twice.
     */
    @Override
    protected void onDestroy() {
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
        super.onDestroy();
    }

    /**
     * Draws mainStartActivityLayout into a blurred bitmap through BlurLibUtil and wraps it in a
     * BitmapDrawable scaled with the activity's resources.
     */
    public Drawable getBlurDrawable() {
        final Bitmap bitmap = new BlurLibUtil(this, this)
                .drawViewToBitmapBlurUtil(null, mainStartActivityLayout, 5);

        final Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        return drawable;
    }

    public QuickProfileFragment getOpenedQuickProfileFragment() {
        return openedQuickProfileFragment;
    }

    public void setOpenedQuickProfileFragment(QuickProfileFragment openedQuickProfileFragment) {
        this.openedQuickProfileFragment = openedQuickProfileFragment;
    }


    public AbstractQuickViewDrawerContent getOpenedQuickDrawerContent() {
        return openedQuickDrawerContent;
    }

    public void setOpenedQuickDrawerContent(AbstractQuickViewDrawerContent openedQuickDrawerContent) {
        this.openedQuickDrawerContent = openedQuickDrawerContent;
    }

    /**
     * Plain accessors for frames and drawer content that fragments use to attach their own views.
     */
    public FrameLayout getFrameViewEmail() {
        return frameViewEmail;
    }

    public FrameLayout getFrameComposeEmail() {
        return frameComposeEmail;
    }
    public void setFrameComposeEmail(FrameLayout frame) {
        this.frameComposeEmail = frame;
    }

    public FrameLayout getFrameLayout() {
        return frame;
    }

    public ComposeEmailQuickViewDrawerContent getQuickViewComposeEmailDrawer() {
        return quickViewComposeEmailDrawer;
    }

    public void setQuickViewComposeEmailDrawer(ComposeEmailQuickViewDrawerContent quickViewComposeEmailDrawer) {
        this.quickViewComposeEmailDrawer = quickViewComposeEmailDrawer;
    }

    public FrameLayout getComposeEmailFrame() {
        return composeEmailFrame;
    }

    public void setComposeEmailFrame(FrameLayout composeEmailFrame) {
        this.composeEmailFrame = composeEmailFrame;
    }

}
