/*
 * Base fragment behind the compose-email screen. It fills the To, Cc, Bcc and CCC bubble fields,
 * subject, body and attachments from its arguments: a saved draft, a list of emails whose senders
 * become recipients, or a previous email for reply or forward. It also runs a From-mailbox picker
 * whose rows slide in and out with translation animations, and a CCC mode that changes the
 * background and folds CCC recipients into To. On send it folds every field into one reusable
 * Email draft wrapped in an EmailToSend and hands it to the hosting activity through
 * OnEmailToSendListener. onCreate must run before onViewCreated, and inside onViewCreated the four
 * ContactBubbleHandler instances are built before autocomplete, argument mapping and mode redraws
 * use them; subclasses supply exitFragment and wire the toolbar buttons through initButtons.
 */
package com.ralsalio.ui.message;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.ralsalio.CccGeneralException;
import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.ui.ContactsAutocompleteAdapter;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.Tup2;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.db.users.entity.Tutorial;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.FromEmailAddress;
import com.ralsalio.email.sending.SendEmailService;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.email.ui.attachments.AttachmentService;
import com.ralsalio.email.ui.attachments.FileType;
import com.ralsalio.email.ui.attachments.ShowFileService;
import com.ralsalio.email.ui.contactbubble.ContactBubbleHandler;
import com.ralsalio.email.ui.contactbubble.ContactBubbleListener;
import com.ralsalio.email.ui.contactbubble.DeleteListenerEditText;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.rest.UploadResponse;
import com.ralsalio.rest.UploadWebService;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.CccFragment;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.CustomScrollView;
import com.ralsalio.ui.common.SwitchAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.draganddrop.ContactDragListener;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.ralsalio.ui.dialog.AbstractYesNoCancelDialog;
import com.ralsalio.ui.dialog.AbstractYesNoDialog;
import com.ralsalio.ui.dialog.ComposeEmailAttachmentDialog;
import com.ralsalio.ui.dialog.ScheduleDialog;
import com.ralsalio.ui.menu.ComposeEmailQuickViewDrawerContent;
import com.ralsalio.ui.menu.ContactsAddFragment;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.menu.QuickProfileFragment;
import com.ralsalio.ui.tutorial.cancel.CancelTutorialCaruselActivity;
import com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialCaruselActivity;
import com.ralsalio.ui.welcome.LoadingProgressBarDialog;
import com.ralsalio.user.UserService;
import com.ralsalio.util.CccObservables;
import com.ralsalio.util.DateTimeUtils;
import com.ralsalio.util.ErrorsDisplay;
import com.ralsalio.util.files.FileUtils;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nonnull;

import org.apmem.tools.layouts.FlowLayout;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

import roboguice.inject.InjectView;

import rx.Observable;
import rx.Subscription;
import rx.util.async.Async;

/**
 * Abstract compose screen; concrete subclasses decide how the fragment leaves the screen through
 * exitFragment. The SwitchAdapter callback is implemented only to log the attempted state, while
 * the real CCC toggling goes through getOnClickListenerSwitchCccEmail.
 */
public abstract class AbstractComposeEmailFragment extends CccFragment implements TitleFragment, SwitchAdapter.OnChangeAttemptListener {

    /**
     * Screen modes read from EXTRA_MOD_EMAIL. SIMPLE is the normal editor. REPLY_CCC locks the
     * recipient fields and the From picker and answers taps with an info dialog. CCC starts with
     * cccMod applied in onViewCreated.
     */
    public enum ComposeEmailMod {
        SIMPLE,
        REPLY_CCC,
        CCC
    }

    public final static String EXTRA_ATTACHMENTS_DETAILS = "EXTRA_ATTACHMENTS_DETAILS";
    /**
     * REPLY_EMAIL, FORWARD_EMAIL and MAIL_TO are the integer values stored under
     * EXTRA_PREVIOUS_EMAIL_FORWARD and copied into previousEmailMod; only MAIL_TO is tested here,
     * to skip quoting the previous body in fillReplyToMail.
     */
    public static final int REPLY_EMAIL = 0;
    public static final int FORWARD_EMAIL = 1;
    public static final int MAIL_TO = 2;
    public static final String TAG = AbstractComposeEmailFragment.class.getSimpleName();
    /**
     * Argument key for the mailbox id to send from; the literal "_ALL_" is resolved to the first
     * configured provider, and a missing value falls back to the default sending mailbox.
     */
    public static final String EXTRA_IDCCAA = "EXTRA_IDCCAA";
    public static final String EXTRA_MOD_EMAIL = "EXTRA_MOD_EMAIL";
    public static final String EXTRA_PREVIOUS_EMAIL = "EXTRA_PREVIOUS_EMAIL";
    protected static final String EXTRA_PREVIOUS_EMAIL_FORWARD = "EXTRA_PREVIOUS_EMAIL_FORWARD";
    public static final String EXTRA_NEW_EMAIL_TO = "EXTRA_NEW_EMAIL_TO";
    protected static final String EXTRA_EMAIL_DRAFT = "EXTRA_EMAIL_DRAFT";
    protected static final String EXTRA_CONTACT_EMAIL_ADDRESS = "EXTRA_CONTACT_EMAIL_ADDRESS";

    private static final float TOP_ALPHA_FOR_SIMPLE = 0.23f;
    private static final float TOP_ALPHA_FOR_CCC = 1.0F;
    /**
     * Bundle key under which onSaveInstanceState stores currentEmailSendingDraft and onCreate
     * reads it back, so a recreated fragment keeps updating the same Email object.
     */
    private static final String INSTANCE_STATE_LOCAL_EMAIL_DRAFT = "INSTANCE_STATE_LOCAL_EMAIL_DRAFT";
    /**
     * Upper bound checked with a strict less-than in downloadThenUploadAttachmentObservable: a
     * file of 49,999,999 bytes is uploaded, one of exactly 50,000,000 bytes is refused with the
     * max-size dialog.
     */
    public static final int MAX_FILE_SIZE_BYTES = 50_000_000;


    @InjectView(R.id.first_relative_layout)
    protected LinearLayout firstTopCccLayout;
    @InjectView(R.id.second_relative_layout)
    protected LinearLayout secondTopCccLayout;
    @InjectView(R.id.compose_email_cc_bcc_from_button)
    private LinearLayout ccBccFromLayoutButton;
    @InjectView(R.id.compose_ccc_layout)
    private LinearLayout composeCccLayout;
    @InjectView(R.id.to_layout) private LinearLayout toLayout;
    @InjectView(R.id.ccc_mode_on_off_button)
    private View cccModeOnOffButton;
    @InjectView(R.id.navigation_button)
    protected CccIconButton navigationButton;
    @InjectView(R.id.schedule_menu_item_calendar_icon)
    protected CccIconTextView calendarIcon;
    @InjectView(R.id.schedule_menu_item)
    protected LinearLayout menuItemScheduleCancel;
    @InjectView(R.id.schedule_menu_item_close_button)
    protected CccIconTextView scheduleCancelImage;
    @InjectView(R.id.schedule_button)
    protected CccIconButton scheduleButton;
    @InjectView(R.id.send_button)
    protected CccIconButton sendButton;
    @InjectView(R.id.title_text) private ProximaNovaLightTextView titleText;
    /**
     * Visibility of the activity's tilted overlay, captured in initButtons just before the overlay
     * is hidden, so subclasses can restore it later.
     */
    protected int leftTitledFragmentOverlayState;

    /**
     * Send time chosen in the schedule dialog; null means send immediately, and this value goes
     * straight into the EmailToSend built by getEmailToSend.
     */
    protected DateTime scheduleDateTime;

    @Inject private EmailService emailService;
    @Inject protected SendEmailService sendEmailService;
    @Inject private UserService userService;
    @Inject private InputMethodManager inputMethodManager;
    @Inject private LayoutInflater inflater;
    @Inject private AttachmentService attachmentService;
    @Inject private UploadWebService uploadWebService;
    @Inject EmailFolderService emailFolderService;
    @Inject private ContactsService contactsService;
    @Inject private ImageLoaderProvider imageLoaderProvider;
    @Inject private CccDbHelper cccDbHelper;
    @Inject
    private PreferenceService preferenceService;
    @Inject private ShowFileService showFileService;

    /**
     * Main fields from "message" layout
     */
    @InjectView(R.id.compose_email_from_button)
    private LinearLayout composeEmailFromButton;
    @InjectView(R.id.bottom_layout) private LinearLayout bottomLayout;
    @InjectView(R.id.divider_layout) private ImageView dividerLayout;
    @InjectView(R.id.mailbox_choose_list) private LinearLayout mailboxList;
    @InjectView(R.id.draft_minimization_button) private CccIconButton draftMinimizationButton;
    @InjectView(R.id.compose_email_from_text_view) private ProximaNovaLightTextView fromText;
    @InjectView(R.id.cc_cci_de_text) ProximaNovaLightTextView fromCccBcc;
    @InjectView(R.id.date_text) private ProximaNovaLightTextView subjectText;
    @InjectView(R.id.subject_layout) private LinearLayout subjectLayout;
    @InjectView(R.id.a_dat_text) private ProximaNovaLightTextView toText;
    @InjectView(R.id.cc_text) ProximaNovaLightTextView ccText;
    @InjectView(R.id.bcc_text) ProximaNovaLightTextView bccText;
    @InjectView(R.id.ccc_text) ProximaNovaLightTextView cccText;
    @InjectView(R.id.ccc_mode_on_off_switch) private CccIconTextView cccModeOnOffSwitch;
    @InjectView(R.id.cc_layout) private LinearLayout ccLayout;
    @InjectView(R.id.bcc_layout) private LinearLayout bccLayout;
    @InjectView(R.id.message_body_edit_text) protected ProximaNovaLightEditText emailBodyEditText;
    @InjectView(R.id.compose_email_subject_edit_text) private ProximaNovaLightEditText emailSubjectEditText;
    @InjectView(R.id.compose_email_to_edit_text) private DeleteListenerEditText emailToEditText;
    @InjectView(R.id.compose_email_web_view) private WebView emailWebView;
    @InjectView(R.id.email_compose_add_to_contactB) private CccIconButton toAddContactButton;
    @InjectView(R.id.cc_add_contact) private CccIconButton ccAddContactButton;
    @InjectView(R.id.bcc_add_contact) private CccIconButton bccAddContactButton;
    @InjectView(R.id.ccc_add_contact) private CccIconButton cccAddContactButton;
    @InjectView(R.id.bcc_edit_text) private DeleteListenerEditText bccEditText;
    @InjectView(R.id.cc_edit_text) private DeleteListenerEditText ccEditText;
    @InjectView(R.id.ccc_edit_text) private DeleteListenerEditText cccEditText;
    @InjectView(R.id.email_compose_attachments_button)
    private CccIconButton attachmentsButton;
    @InjectView(R.id.email_compose_calendar_button) private CccIconButton calendarButton;
    @InjectView(R.id.compose_email_attachment_view) ComposeAttachmentsListView attachmentListView;
    @InjectView(R.id.contact_to_flow) private FlowLayout contactToFlow;
    @InjectView(R.id.contact_cc_flow) private FlowLayout contactCcFlow;
    @InjectView(R.id.contact_bcc_flow) private FlowLayout contactBccFlow;
    @InjectView(R.id.contact_ccc_flow) protected FlowLayout contactCccFlow;
    @InjectView(R.id.compose_email_from_contact_minimized) private View fromMinimizedLayout;
    @InjectView(R.id.compose_email_from_contact_maximized) private View fromMaximizedLayout;
    @InjectView(R.id.dropdown_compose_email_cc_bcc_from_layout) private LinearLayout dropdownComposeEmailCcBccFromLayout;
    @InjectView(R.id.compose_mail_scroll_view) private CustomScrollView scrollView;
    @InjectView(R.id.toolbar) public Toolbar toolbar;


    /**
     * True while CCC mode is on; flipped by the switch and top layouts, forced true by cccMod and
     * replyCccMod and false by simpleMod, and copied into every draft built by
     * getCurrentEmailDraftOrCreateNew.
     */
    private boolean cccModeOnOff;
    /**
     * Quoted header of the previous email, appended after the user's text inside the html body by
     * getEmailBody; stays empty for new mails and is emptied again by replyCccMod.
     */
    private String textAboveEmailText;
    /**
     * Raw html body of the email being answered; getEmailBody appends it after the closing body
     * and html tags, so the quote travels with every draft.
     */
    private String replyEmailBody;
    private ArrayList<RelativeLayout> mailBoxItemList;
    private ProximaNovaLightTextView fromMinimizedTextView;
    private ProximaNovaLightTextView fromMaximizedTextView;
    /**
     * Prefix that setEmailSubject puts before the subject; in this class it is only ever assigned
     * the empty string.
     */
    private String reText;
    /**
     * True while the From-mailbox list is closed; starts true in onCreate so the first click on
     * the From button opens the list.
     */
    private boolean hide;
    protected int previousEmailMod;
    /**
     * Guard against queuing the same email twice; set when sending starts and reset in
     * sendEmailAction's finally block or when the CCC warning dialog appears.
     */
    protected boolean sendButtonClicked = false;
    /**
     * Last row or subject animation started by expandList or expandSubject. It is static, so it is
     * shared by every instance; the From button ignores clicks until it has ended, and
     * onDestroyView clears it.
     */
    private static Animation animation;
    /**
     * Progress dialog that dismissLoadingDialog closes; it is dismissed on pause and when a local
     * attachment upload finishes.
     */
    private LoadingProgressBarDialog loadingProgressBarDialog;
    /**
     * Parent passed to onCreateView, kept so addMailbox can inflate picker rows with correct
     * layout params.
     */
    private ViewGroup container;
    /**
     * Status bar color remembered by setStatusBarColor(String) and reapplied by
     * setStatusBarColor().
     */
    private int lastColor;
    /**
     * Address marked with the check icon in the mailbox picker; written whenever a From address is
     * chosen.
     */
    private String checkedEmail;
    private AbstractOkDialog abstractOkDialog;
    private AbstractOkDialog cccInfoDialog;
    private int textForInfo;
    /**
     * Contact and handler set from outside through the long-click setters, so other components can
     * act on the bubble that was long-pressed.
     */
    private EmailContact longClickedEmailContact;
    private ComposeEmailQuickViewDrawerContent quickViewDrawer;
    @Nullable
    private Email previousEmail;
    private FrameLayout frame;
    protected FrameLayout previousLeftFrameLayout;
    protected int appBackground;
    protected OnEmailToSendListener onEmailToSendListener;
    ComposeEmailAttachmentDialog composeEmailAttachmentDialog;
    /**
     * Body-loading source observable kept next to its subscription so setupEmailBodyWebView can
     * tell whether loading is still running.
     */
    private Observable<String> resolveBodyObservable;
    private Subscription resolveBodySubscription;
    /**
     * Single draft object reused across sends and draft saves: created or loaded once in
     * getCurrentEmailDraftOrCreateNew and updated in place afterwards.
     */
    private Email currentEmailSendingDraft;


    /**
     * One bubble handler per recipient field; each owns its FlowLayout of bubbles and its edit
     * text, and all four share one listener that enables or disables the send button.
     */
    protected ContactBubbleHandler toContactHandler;
    protected ContactBubbleHandler ccContactHandler;
    protected ContactBubbleHandler bccContactHandler;
    protected ContactBubbleHandler cccContactHandler;

    private ComposeEmailMod composeEmailMod;
    private boolean keyBoardHidden;
    private ContactBubbleHandler longClickedContactBubbleHandler;

    /**
     * Listeners offered every onActivityResult in insertion order; the first that returns true
     * consumes the result.
     */
    private List<PreferenceManager.OnActivityResultListener> onActivityResultListeners;
    protected AbstractYesNoCancelDialog saveDraftDialog;
    /**
     * From address currently picked; lazily filled with the default sending mailbox by
     * getFromMailboxAddress when nothing was picked yet.
     */
    private FromEmailAddress currentlyPickedFromEmailAddress;

    /**
     * Resets per-screen state before any view exists. Because setAppBackground and the dialogs use
     * getActivity(), the fragment must already be attached here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        composeEmailMod = ComposeEmailMod.SIMPLE;
        cccModeOnOff = false;
        reText = "";
        replyEmailBody = "";
        textAboveEmailText = "";
        checkedEmail = "";
        hide = true;
        previousEmailMod = 0;
        textForInfo = 0;
        setAppBackground(R.drawable.white);
        keyBoardHidden = true;

        mailBoxItemList = new ArrayList<>();
        // Restoring the in-progress draft means a later send or draft save maps the fields onto
        // the same Email instead of creating a second one.
        if (savedInstanceState != null) {
            currentEmailSendingDraft = (Email) savedInstanceState.getSerializable(INSTANCE_STATE_LOCAL_EMAIL_DRAFT);
            Logger.d(TAG, "onCreate savedInstanceState currentEmailSendingDraft = " + currentEmailSendingDraft);
        }
        abstractOkDialog = new AbstractOkDialog(getActivity(), R.string.you_can_add_recepients_when) {
            @Override
            protected void onClickOk() {

            }
        };
        onActivityResultListeners = new ArrayList<>();
        loadingProgressBarDialog = new LoadingProgressBarDialog(getActivity());
        // The attachment dialog is registered as a result listener so file-picker results reach it
        // before the fragment's default handling.
        composeEmailAttachmentDialog = new ComposeEmailAttachmentDialog(this, new AttachmentListener(this));
        addOnActivityResultListener(composeEmailAttachmentDialog);

        Logger.i(TAG, "emailService.getEmailProviders() = " + emailService.userService.getEmailProviders());

    }

    /**
     * Sets the activity window background and records the drawable id in appBackground so
     * subclasses know which background is showing.
     */
    private void setAppBackground(int drawable) {
        getActivity().getWindow().setBackgroundDrawableResource(drawable);
        appBackground = drawable;
    }

    public void addOnActivityResultListener(PreferenceManager.OnActivityResultListener onActivityResultListener) {
        onActivityResultListeners.add(onActivityResultListener);
    }

    protected void sendEmailAndShowTutorial() {
        // The first send shows the send-cancel tutorial; its result sends the email.
        if (!preferenceService.isTutorialSeen(Tutorial.SEND_CANCEL)) {
            startActivityForResult(new Intent(getActivity(), CancelTutorialCaruselActivity.class), CancelTutorialCaruselActivity.REQUEST_CODE);
        } else {
            sendEmail();
        }
    }

    /**
     * When the keyboard is open it is hidden first and sending waits 450 ms for it to close; the
     * isAdded check skips sending if the fragment was removed during that delay.
     */
    protected void sendEmail() {
        Logger.d(TAG, "sendEmail keyboard hiddeN? = " + isKeyBoardHidden());
        if (!isKeyBoardHidden()) {
            hideKeyboard();
            getView().postDelayed(() -> {
                if (isAdded()) {
                    sendEmailAction();
                }
            }, 450);
        } else {
            sendEmailAction();
        }
    }

    /**
     * The finally block clears sendButtonClicked even when building the email throws, so the send
     * button never stays locked. The parent view's id identifies the content frame that the
     * activity must close.
     */
    protected void sendEmailAction() {
        sendButtonClicked = true;
        try {
            Logger.i(TAG, "sendEmail()");
            EmailToSend emailToSend = getEmailToSend();
            int idContentFrame = ((ViewGroup) getView().getParent()).getId();
            onEmailQueued(emailToSend, idContentFrame, this);
        } finally {
            sendButtonClicked = false;
        }
    }

    /**
     * The listener first receives the queued email, then closeWindows reports
     * onEmailSendingCanceled for the same frame id; with no listener attached only closeWindows
     * runs, and it then does nothing.
     */
    protected void onEmailQueued(EmailToSend emailToSend, int idContentFrame, AbstractComposeEmailFragment fragment) {
        if (onEmailToSendListener != null) {
            onEmailToSendListener.onEmailQueued(emailToSend, idContentFrame, fragment);
        }
        closeWindows();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for addMailbox, which inflates picker rows against this parent.
        this.container = container;

        return getActivity().getLayoutInflater().inflate(R.layout.fragment_compose_email, container, false);
    }

    /**
     * Attaches generated VCard to opened email
     */
    public void addVCardAttachments(List<Uri> vCardLocalUris) {
        // Each vCard is shown at once as a local attachment with its size, then uploaded; only a
        // response with a non-empty URL attaches that URL to the row found by file name, and
        // errors are only logged, leaving the row without a URL.
        for (Uri vcardFileUri : vCardLocalUris) {
            final String fileName = vcardFileUri.getLastPathSegment();
            FileType fileType = FileType.OTHER;
            Logger.e(TAG, "addVCardAttachments fileName = " + fileName);
            File file = new File(vcardFileUri.getPath());
            attachmentListView.createLocalAttachment(file, fileName, fileType, FileUtils.byteCountToDisplaySize(file.length()));
            uploadWebService.uploadAttachment(userService.getLoggedInAccountId(), vcardFileUri,
                    (response) -> {
                        Logger.d(TAG, "uploadAttachment onResponse response = " + response);
                        if(response != null && !TextUtils.isEmpty(response.getUrl())) {
                            attachmentListView.updateItemFile(fileName, response.getUrl());
                        }
                    },
                    (error) -> {
                        Logger.e(TAG, "addVCardAttachments uploadAttachment onErrorResponse", error);
                    });
        }
    }


    /**
     * Starts a closing animation for every row, numbered from 1. The row with position 1 also
     * slides the bottom layout, and the row whose position equals the list size clears the rows at
     * animation end. With three rows, row 3's end removes all views and empties mailBoxItemList.
     */
    public void hideMailboxChooseList() {
        if (!isHiddenMailboxList()) {
            for (RelativeLayout mailBoxItem : mailBoxItemList) {
                expandList(mailBoxItem, mailBoxItemList.indexOf(mailBoxItem) + 1, bottomLayout, mailBoxItemList.size(), 0, mailboxList, mailBoxItemList);
            }
            setMailboxIsHide(true);
            composeEmailFromButton.setSelected(false);
        }
    }

    private void setMailboxIsHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * Reads the hide flag; true means the picker is closed or closing.
     */
    private boolean isHiddenMailboxList() {
        return hide;
    }

    /**
     * Rows are rebuilt on every open, since closing removes them all. If the service returns null,
     * no rows are added but the list is still marked as shown.
     */
    private void showMailboxChooseList() {
        final List<FromEmailAddress> fromEmailAddressList = emailService.getFromEmailAddresses();
        if(fromEmailAddressList != null) {
            for (FromEmailAddress fromEmailAddress : fromEmailAddressList) {
                addMailbox(fromEmailAddress, fromEmailAddressList.indexOf(fromEmailAddress), fromEmailAddressList.size());
            }
        }
        setMailboxIsHide(false);
    }

    /**
     * Setup order matters. initComposeMail runs before the mode is read from the arguments. The
     * bubble handlers are created before autocomplete, argument mapping and the CCC redraw, all of
     * which dereference them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        if (getActivity() instanceof MainStartActivity) {
            MainStartActivity activity = ((MainStartActivity) getActivity());
            previousLeftFrameLayout = activity.getLeftFrameLayout();
        }
        // Initial value for lastColor; it is the same fixed color
        // showMainStartActivityStatusBarColor restores.
        lastColor = Color.parseColor("#384268");
        scrollView.setAbstractComposeEmailFragment(this);

        if (getActivity() instanceof MainStartActivity) {
            ((MainStartActivity) getActivity()).getDraftContainer().animationLeftSideDraftLayoutNewComposeEmail();
        }

        // Send stays disabled until the shared bubble listener reports a first added contact.
        sendButton.setEnabled(false);
        sendButton.setClickable(false);

        if (getActivity() instanceof MainStartActivity) {
            quickViewDrawer = ((MainStartActivity) getActivity()).getQuickViewComposeEmailDrawer();
            frame = ((MainStartActivity) getActivity()).getComposeEmailFrame();
        }

        firstTopCccLayout.setBackgroundResource(R.drawable.message_ccc_bg);
        secondTopCccLayout.setBackgroundResource(R.drawable.message_ccc_bg);
        textForInfo = R.string.ccc_info_dialog_text;
        draftMinimizationButton.setTypeface(getActivity());
        Logger.e(TAG, getActivity().getClass().getName());
        initComposeMail();

        cccModeOnOffSwitch.setOnClickListener(getOnClickListenerSwitchCccEmail());
        firstTopCccLayout.setOnClickListener(getOnClickListenerSwitchCccEmail());
        secondTopCccLayout.setOnClickListener(getOnClickListenerSwitchCccEmail());

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without this key yields null, which matches none of the mode checks below,
            // so handlers are built as SIMPLE and redrawCccModeChange applies the plain or CCC
            // look from cccModeOnOff.
            composeEmailMod = (ComposeEmailMod) bundle.getSerializable(EXTRA_MOD_EMAIL);
            Logger.d(TAG, "previousEmail1 = " + previousEmail);
            previousEmail = (Email) bundle.getSerializable(EXTRA_PREVIOUS_EMAIL);
            Logger.d(TAG, "previousEmail2 = " + previousEmail);
        }
        Logger.d(TAG, "onViewCreated");
        // Opens the Cc/Bcc/From dropdown with height animations; the CCC row is expanded only
        // outside CCC mode, because cccMod hides that row.
        ccBccFromLayoutButton.setOnClickListener(v -> {
            emailToEditText.clearFocus();
            emailSubjectEditText.clearFocus();
            emailBodyEditText.clearFocus();
            ccBccFromLayoutButton.setVisibility(View.GONE);
            dropdownComposeEmailCcBccFromLayout.setVisibility(View.VISIBLE);
            expand(ccLayout);
            expand(bccLayout);
            if (composeEmailMod == ComposeEmailMod.SIMPLE || cccModeOnOff == false) {
                expand(composeCccLayout);
            }
        });
        // In REPLY_CCC the To label cannot start editing and instead shows the fixed info dialog,
        // after the keyboard is hidden.
        toText.setOnClickListener(v -> {
            clearFocusCccBcCc();
            if (composeEmailMod == ComposeEmailMod.REPLY_CCC) {
                hideKeyboard();
                abstractOkDialog.show();
            }
        });
        subjectText.setOnClickListener(v -> clearFocusCccBcCc());

        // REPLY_CCC builds handlers in that mode and locks the form. Every other mode builds
        // SIMPLE handlers, and CCC also switches on CCC mode right away.
        if (composeEmailMod == ComposeEmailMod.REPLY_CCC) {
            Logger.d(TAG, "REPLY MOD ACTIVATED");
            setContactBubbleHandler(ComposeEmailMod.REPLY_CCC);
            replyCccMod();
        } else {
            setContactBubbleHandler(ComposeEmailMod.SIMPLE);
            if (composeEmailMod == ComposeEmailMod.CCC) {
                cccMod();
            }
        }

        // The minimized and maximized From views share one row layout, so the same ids are looked
        // up inside each container.
        fromMinimizedTextView = (ProximaNovaLightTextView) fromMinimizedLayout.findViewById(R.id.email_view_contact_name);
        fromMaximizedTextView = (ProximaNovaLightTextView) fromMaximizedLayout.findViewById(R.id.email_view_contact_name);
        AvatarView fromMinimizedAvatar = (AvatarView) fromMinimizedLayout.findViewById(R.id.avatar_icon);
        AvatarView fromMaximizedAvatar = (AvatarView) fromMaximizedLayout.findViewById(R.id.avatar_icon);
        fromMinimizedTextView.setTypeface(getActivity());
        fromMaximizedTextView.setTypeface(getActivity());

        // The picker is disabled in REPLY_CCC. While a previous row animation is still running,
        // clicks are ignored so open and close animations cannot overlap. Otherwise the selected
        // state of the button decides whether to close or open.
        composeEmailFromButton.setOnClickListener(v -> {
            if (composeEmailMod != ComposeEmailMod.REPLY_CCC) {
                if (animation != null) {
                    if (animation.hasEnded()) {
                        if (composeEmailFromButton.isSelected()) {
                            fromText.setSelected(false);
                            fromMaximizedTextView.setSelected(false);
                            hideMailboxChooseList();
                        } else {
                            composeEmailFromButton.setSelected(true);
                            fromText.setSelected(true);
                            fromMaximizedTextView.setSelected(true);
                            showMailboxChooseList();
                        }
                    }
                } else {
                    if (composeEmailFromButton.isSelected()) {
                        fromText.setSelected(false);
                        fromMaximizedTextView.setSelected(false);
                        hideMailboxChooseList();
                    } else {
                        composeEmailFromButton.setSelected(true);
                        fromText.setSelected(true);
                        fromMaximizedTextView.setSelected(true);
                        showMailboxChooseList();
                    }
                }
            }

        });

        attachmentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeEmailAttachmentDialog.show();
            }
        });




        // Both From avatars show the default provider's image; if that lookup throws, an error is
        // displayed and the avatars are left unset.
        try {
            UserAccountProvider userAccountProvider = emailService.getDefaultEmailProvider();
            fromMinimizedAvatar.setAvatar(userAccountProvider.getUserImage(), userAccountProvider.getEmail(), 16, 0, 2);
            fromMaximizedAvatar.setAvatar(userAccountProvider.getUserImage(), userAccountProvider.getEmail(), 16, 0, 2);
        } catch (CccGeneralException e) {
            ErrorsDisplay.showError(getActivity(), e);
        }

        // The contact-address id defaults to -1 when absent, and that value is filtered out. A
        // valid id is loaded on the database scheduler and added as a To bubble on the main
        // thread; failures are only logged.
        if (bundle != null) {
            Observable.just(bundle.getLong(EXTRA_CONTACT_EMAIL_ADDRESS, -1))
                    .filter(l -> l != null)
                    .filter(l -> l != -1)
                    .flatMap(ceaId -> Async.fromCallable(() -> cccDbHelper.getContactEmailAddressDao().queryForId(String.valueOf(ceaId)))
                            .subscribeOn(DataLoader.getDbScheduler()))
                    .observeOn(DataLoader.mainThreadScheduler())
                    .subscribe(
                            cea -> {
                                String contactName = cea.getContact().getDisplayName();
                                EmailContact emailContact = new EmailContact(null, contactName, cea.getEmail().getEmail());
                                emailContact.setUserId(userService.getLoggedInAccountId());
                                toContactHandler.addContact(emailContact);
                            },
                            new LogErrorAction(TAG)
                    );
        }

        // Needs the handlers created above and a non-null From address, since each adapter's
        // filter is scoped to that mailbox id.
        initContactAutocomplete(emailToEditText, toContactHandler);
        initContactAutocomplete(ccEditText, ccContactHandler);
        initContactAutocomplete(bccEditText, bccContactHandler);
        initContactAutocomplete(cccEditText, cccContactHandler);
        // Argument mapping may change cccModeOnOff (for example from a draft), so the redraw comes
        // last to bring the look in line with the final flag.
        mapPreviousMailDataToViews();
        redrawCccModeChange();
    }

    @NonNull
    private View.OnClickListener getOnClickListenerSwitchCccEmail() {
        return buttonView -> {
            cccModeOnOff = !cccModeOnOff;
            Log.d("@@@", "onChechedChanged(checked = " + cccModeOnOff + ")");
            redrawCccModeChange();
        };
    }

    /**
     * REPLY_CCC keeps its locked layout whatever the flag says; otherwise the flag picks cccMod or
     * simpleMod.
     */
    private void redrawCccModeChange() {
        if (composeEmailMod != ComposeEmailMod.REPLY_CCC) {
            if (cccModeOnOff == true) {
                cccMod();
            } else {
                simpleMod();
            }
        }
    }

    /**
     * Leaves CCC mode: the reveal layer is hidden, the CCC row is shown again, and the To, Cc and
     * Bcc handlers return to normal bubbles. The CCC handler's mode is not touched. The window
     * background goes back to white.
     */
    private void simpleMod() {
        cccModeOnOff = false;
        exitReveal();
        ccEditText.setSelected(false);
        bccEditText.setSelected(false);
        cccEditText.setSelected(false);
        emailToEditText.setSelected(false);
        emailSubjectEditText.setSelected(false);
        emailBodyEditText.setSelected(false);

        composeCccLayout.setVisibility(View.VISIBLE);

        toContactHandler.setModeCcc(false);
        ccContactHandler.setModeCcc(false);
        bccContactHandler.setModeCcc(false);
        titleText.setVisibility(View.VISIBLE);
        textForInfo = R.string.ccc_info_dialog_text;
        dividerLayout.setVisibility(View.INVISIBLE);
        setAppBackground(R.drawable.white);
        Logger.i(TAG, "fragment.getEmailToEditText().isSelected()3 = " + getEmailToEditText().isSelected());
    }

    /**
     * Only works inside MainStartActivity. The drawer is registered and set up before its content
     * is replaced with a QuickProfileFragment, then the compose frame becomes the left frame and
     * the drawer opens.
     */
    public void openQuickContact(EmailContact contact, String mailboxIdccaa) {
        hideKeyboard();
        if (getActivity() instanceof MainStartActivity) {
            MainStartActivity activity = (MainStartActivity) getActivity();
            activity.setIdOpenedQuickViewDrawerOrIdContactList(quickViewDrawer.getContentFrameLayout().getId());
            activity.setOpenedQuickDrawerContent(quickViewDrawer);

            quickViewDrawer.setUp(
                    R.id.compose_quick_view_drawer,
                    frame,
                    (DrawerLayout) getActivity().findViewById(R.id.compose_drawer_layout));

            final QuickProfileFragment quickProfileFragment = QuickProfileFragment.newInstance(contact, mailboxIdccaa);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(quickViewDrawer.getContentFrameLayout().getId(), quickProfileFragment)
                    .commit();

            ((MainStartActivity) getActivity()).setOpenedQuickProfileFragment(quickProfileFragment);
            ((MainStartActivity) getActivity()).setLeftFrameLayout(frame);
            quickViewDrawer.openDrawer();
        }
    }

    /**
     * Shows the compose tutorial 750 ms later if it was never seen; the activity check skips it
     * when the fragment was detached meanwhile.
     */
    protected void showComposeTutorial() {
        if (!preferenceService.isTutorialSeen(Tutorial.COMPOSE_EMAIL)) {
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (getActivity() != null) {
                    Intent i = new Intent(getActivity(), ComposeEmailTutorialCaruselActivity.class);
                    startActivity(i);
                }
            }, 750);
        }
    }


    /**
     * Builds one picker row: the triangle marks the first row and the check icon marks the address
     * equal to checkedEmail. A click picks that mailbox and closes the list. The row then slides
     * in with openOrClose 1: at position 2 and a 48 px row it starts 96 px up and ends at 0.
     */
    private void addMailbox(final FromEmailAddress fromEmailAddress, int position, int size) {
        RelativeLayout mailBoxItem = (RelativeLayout) inflater.inflate(R.layout.row_compose_email_mailbox_list, container, false);
        AvatarView mailIcon = (AvatarView) mailBoxItem.findViewById(R.id.compose_email_list_mail_icon);
        ProximaNovaLightTextView mailText = (ProximaNovaLightTextView) mailBoxItem.findViewById(R.id.contact_add_to_chat_not_on_ccc_text);
        CccIconTextView checkText = (CccIconTextView) mailBoxItem.findViewById(R.id.compose_email_list_check_icon);
        RelativeLayout triangleIcon = (RelativeLayout) mailBoxItem.findViewById(R.id.triangle_icon);
        checkText.setTypeface(getActivity());
        mailText.setTypeface(getActivity());
        mailText.setText(fromEmailAddress.getEmail());
        mailIcon.setAvatar(fromEmailAddress.getUserImage(), fromEmailAddress.getEmail(), 16, 0, 2);
        if (position == 0) {
            triangleIcon.setVisibility(View.VISIBLE);
        }
        if (fromEmailAddress.getEmail().equals(getCheckedEmail())) {
            checkText.setVisibility(View.VISIBLE);
        } else {
            checkText.setVisibility(View.INVISIBLE);
        }
        mailBoxItem.setClickable(true);
        mailBoxItem.setOnClickListener(v -> {
            setFromMailboxAddress(fromEmailAddress);
            setCheckedEmail(fromEmailAddress.getEmail());
            hideMailboxChooseList();
        });
        mailboxList.addView(mailBoxItem);
        mailBoxItemList.add(mailBoxItem);
        ((View) mailBoxItem.getParent()).invalidate();
        expandList(mailBoxItem, position + 1, bottomLayout, size, 1, mailboxList, mailBoxItemList);
    }


    /**
     * The dropdown collapses only when each Cc, CCC and Bcc text is empty or a single space, no
     * bubbles exist in those three flows, and the screen is not in REPLY_CCC; it also closes the
     * mailbox picker.
     */
    final void clearFocusCccBcCc() {
        Logger.e(TAG, "contactCcFlow.getChildCount()" + ccEditText.getText() + "-" + cccEditText.getText() + "-" + bccEditText.getText());
        if (ccEditText.getText() == null || ccEditText.getText().toString().equals("") || ccEditText.getText().toString().equals(" ")) {
            if (cccEditText.getText() == null || cccEditText.getText().toString().equals("") || cccEditText.getText().toString().equals(" ")) {
                if (bccEditText.getText() == null || bccEditText.getText().toString().equals("") || bccEditText.getText().toString().equals(" ")) {
                    Logger.e(TAG, "contactCcFlow.getChildCount()" + contactCcFlow.getChildCount() + "-" + contactBccFlow.getChildCount() + "-" + contactCccFlow.getChildCount());
                    if (contactCcFlow.getChildCount() == 0) {
                        if (contactBccFlow.getChildCount() == 0) {
                            if (contactCccFlow.getChildCount() == 0) {
                                if (composeEmailMod != ComposeEmailMod.REPLY_CCC) {
                                    dropUpCccBccCcLayout();
                                    hideMailboxChooseList();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recreates all four handlers with one shared listener. Removing the last contact anywhere
     * disables send; adding any contact enables it. Each handler receives the Cc, CCC and Bcc edit
     * texts and flows, and only the CCC handler gets true as its final flag.
     */
    public void setContactBubbleHandler(ComposeEmailMod composeEmailMod) {
        ContactBubbleListener contactBubbleListener = new ContactBubbleListener() {
            @Override
            public void onAllContactsRemoved() {
                Logger.d(TAG, "onAllContactsRemoved"
                        + cccContactHandler.isEmpty() + "-"
                        + ccContactHandler.isEmpty() + "-"
                        + bccContactHandler.isEmpty() + "-"
                        + toContactHandler.isEmpty());

                // Send is disabled only when all four fields are empty, not when a single field
                // becomes empty.
                if (cccContactHandler.isEmpty() && ccContactHandler.isEmpty() && bccContactHandler.isEmpty() && toContactHandler.isEmpty()) {
                    Logger.d(TAG, "onAllContactsRemoved true");
                    if (sendButton != null) {
                        sendButton.setEnabled(false);
                        sendButton.setClickable(false);
                    }
                }
            }

            @Override
            public void onContactAdded() {
                Logger.d(TAG, "onContactAdded");
                if (sendButton != null) {
                    sendButton.setEnabled(true);
                    sendButton.setClickable(true);
                }
            }
        };

        toContactHandler = new ContactBubbleHandler(
                imageLoaderProvider.get(),
                contactBubbleListener,
                this,
                emailToEditText,
                contactToFlow, toAddContactButton,
                ContactsAddFragment.ContactRequestContext.TO,
                contactsService, composeEmailMod, ccEditText, cccEditText, bccEditText, contactCccFlow, contactBccFlow, contactCcFlow, false);

        ccContactHandler = new ContactBubbleHandler(
                imageLoaderProvider.get(),
                contactBubbleListener,
                this,
                ccEditText, contactCcFlow,
                ccAddContactButton,
                ContactsAddFragment.ContactRequestContext.CC,
                contactsService, composeEmailMod, ccEditText, cccEditText, bccEditText, contactCccFlow, contactBccFlow, contactCcFlow, false);

        bccContactHandler = new ContactBubbleHandler(
                imageLoaderProvider.get(),
                contactBubbleListener,
                this,
                bccEditText,
                contactBccFlow,
                bccAddContactButton,
                ContactsAddFragment.ContactRequestContext.BCC,
                contactsService, composeEmailMod, ccEditText, cccEditText, bccEditText, contactCccFlow, contactBccFlow, contactCcFlow, false);

        cccContactHandler = new ContactBubbleHandler(
                imageLoaderProvider.get(),
                contactBubbleListener,
                this,
                cccEditText,
                contactCccFlow,
                cccAddContactButton,
                ContactsAddFragment.ContactRequestContext.CCC,
                contactsService, composeEmailMod, ccEditText, cccEditText, bccEditText, contactCccFlow, contactBccFlow, contactCcFlow, true);
    }

    /**
     * The keyBoardHidden flag turns repeated calls into no-ops. The flag is set even when the
     * activity is gone, in which case the IME is not asked to hide.
     */
    public void hideKeyboard() {
        Logger.d(TAG, "hideKeyboard");
        if (!keyBoardHidden) {
            keyBoardHidden = true;
            if (getActivity() != null) {
                // The window token comes from getView(), so this requires the view to exist; the
                // soft-input mode also keeps the keyboard from reopening by itself.
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    public boolean isKeyBoardHidden() {
        return keyBoardHidden;
    }

    /**
     * Forces the keyboard for the given field only when it is tracked as hidden and the activity
     * exists; the flag changes only in that case.
     */
    public void showKeyboard(EditText editText) {
        Logger.d(TAG, "showKeyboard");
        if (keyBoardHidden) {
            if (getActivity() != null) {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                keyBoardHidden = false;
            }
        }
    }

    /**
     * Keeps both From labels and the picker's check mark on the same address.
     */
    private void setFromTextView(String fromEmail) {
        fromMinimizedTextView.setText(fromEmail);
        fromMaximizedTextView.setText(fromEmail);
        Logger.i(TAG, "previeousEmail=fromEmail" + fromEmail);
        setCheckedEmail(fromEmail);
    }


    private void addContactsToHandler(List<? extends EmailContact> contacts, ContactBubbleHandler contactHandler) {
        contactHandler.addContacts(contacts);
    }


    /**
     * Arguments are tried in this order: a draft, then EXTRA_NEW_EMAIL_TO, then a previous email.
     * After that, extra attachments are added and the From mailbox is resolved: "_ALL_" becomes
     * the first provider's id, and null becomes the default sending mailbox.
     */
    private void mapPreviousMailDataToViews() {
        final Bundle bundle = getArguments();

        if (bundle == null) {
            if (previousEmail != null) {
                Logger.i(TAG, "previeousEmail=previousEmail");
                String previousMailboxIdccaa = previousEmail.getMailboxIdccaa();
                Logger.i(TAG, "previeousEmail=previousMailboxIdccaa" + previousMailboxIdccaa);
                setFromMailboxAddress(previousMailboxIdccaa);
                previousEmailMod = (Integer) bundle.getSerializable(EXTRA_PREVIOUS_EMAIL_FORWARD);
                fillReplyToMail(previousEmail);
            }
        } else {
            String fromMailboxIdccaa = getArguments().getString(EXTRA_IDCCAA);
            if (bundle.getSerializable(EXTRA_EMAIL_DRAFT) != null) {
                Logger.i(TAG, "previeousEmail=EXTRA_EMAIL_DRAFT");
                Email draftEmail = (Email) bundle.getSerializable(EXTRA_EMAIL_DRAFT);
                assert draftEmail != null;
                // When the database holds this draft, that stored copy replaces the one passed in
                // the arguments.
                Email emailFromDb = emailService.cccDbHelper.getEmailDao().getEmail(draftEmail);
                Logger.d(TAG, "emailFromDb = " + emailFromDb);
                Logger.d(TAG, "emailFromAdapter2 = " + draftEmail.toString());
                draftEmail = emailFromDb != null ? emailFromDb : draftEmail;
                fromMailboxIdccaa = draftEmail.getMailboxIdccaa();
                fillDraftEmail(draftEmail);
                // resolveHtmlBody must run first, because setupEmailBodyWebView reads the
                // subscription it stores.
                resolveHtmlBody(draftEmail);
                setupEmailBodyWebView(draftEmail);
                addAttachmentWithAttachmentDetails(draftEmail.getAttachmentDetailsList());
            } else if (bundle.containsKey(EXTRA_NEW_EMAIL_TO)) {
                Logger.i(TAG, "previeousEmail=EXTRA_NEW_EMAIL_TO");
                // Every email's sender becomes a To bubble, and the first email's mailbox becomes
                // the From mailbox; an empty list keeps the mailbox from EXTRA_IDCCAA.
                final ArrayList<Email> emails = (ArrayList<Email>) bundle.getSerializable(EXTRA_NEW_EMAIL_TO);
                newEmailsFor(emails);
                if (emails != null && !emails.isEmpty()) {
                    fromMailboxIdccaa = emails.get(0).getMailboxIdccaa();
                }
            } else if (previousEmail != null) {
                Logger.i(TAG, "previeousEmail=previousEmail");
                previousEmailMod = (Integer) bundle.getSerializable(EXTRA_PREVIOUS_EMAIL_FORWARD);
                String previousMailboxIdccaa = previousEmail.getMailboxIdccaa();
                fromMailboxIdccaa = previousMailboxIdccaa;
                fillReplyToMail(previousEmail);
            }

            // Extra attachments are added on top of any that came with the draft or the previous
            // email.
            Collection<Attachment> attachments = (Collection<Attachment>) bundle.getSerializable(EXTRA_ATTACHMENTS_DETAILS);
            if (attachments != null) {
                Logger.d(TAG, "previeousEmail attachmentDetailsList");
                addAttachmentsWithAttachments(attachments);
            }

            // The literal "_ALL_" is replaced by the first provider in getEmailProviders(), so
            // that list must not be empty at this point.
            if ("_ALL_".equals(fromMailboxIdccaa)) {
                fromMailboxIdccaa = emailService.userService.getEmailProviders().get(0).getIdccaa();
            }

            // A failing default lookup only prints the stack trace; setFromMailboxAddress then
            // logs the null id and leaves the current selection.
            if (fromMailboxIdccaa == null) {
                try {
                    fromMailboxIdccaa = sendEmailService.getDefaultMailToSendFrom().getMailboxIdccaa();
                } catch (final CccGeneralException e) {
                    e.printStackTrace();
                }
            }
            // This call resolves the id to an address and updates both From labels.
            setFromMailboxAddress(fromMailboxIdccaa);

        }
    }

    /**
     * Loads the draft's full content in the background. Html.fromHtml turns it into plain text,
     * which replaces the body set by fillDraftEmail, and load errors are only logged.
     */
    private void resolveHtmlBody(Email email) {
        resolveBodyObservable = emailService.getAndSaveEmailContentOnce(email, Request.Priority.NORMAL, false);
        resolveBodySubscription = resolveBodyObservable
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .cache()
                .observeOn(DataLoader.mainThreadScheduler())
                .subscribe(emailHtmlBody -> {
                            Logger.d(TAG, "resolveHtmlBody emailHtmlBody = " + emailHtmlBody);
                            String body = Html.fromHtml(emailHtmlBody).toString();
                            emailBodyEditText.setText(body);
                        },
                        new LogErrorAction(TAG)
                );
    }

    /**
     * While the first load is still subscribed, a second subscription to the stored source
     * observable also writes the plain-text result into the body; otherwise the email's own body
     * is converted at once. Only the body edit text is set here.
     */
    private void setupEmailBodyWebView(Email email) {
        if (!resolveBodySubscription.isUnsubscribed()) {
            Logger.d(TAG, "setupEmailBodyWebView still subscribed");
            resolveBodyObservable.subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                    .observeOn(DataLoader.mainThreadScheduler())
                    .subscribe(resolvedEmailBody -> {
                                Logger.d(TAG, "setupEmailBodyWebView emailHtmlBody = " + resolvedEmailBody);
                                String body = Html.fromHtml(resolvedEmailBody).toString();
                                emailBodyEditText.setText(body);
                            },
                            new LogErrorAction(TAG)
                    );
            Logger.d(TAG, "setupEmailBodyWebView still did not finish...waiting for email body resolution");
        } else {
            Logger.d(TAG, "setupEmailBodyWebView already unsubscribed");
            String body = Html.fromHtml(email.getBody()).toString();
            emailBodyEditText.setText(body);
        }
    }

    /**
     * Each email contributes its sender as a To recipient; adding the first one enables send.
     */
    private void newEmailsFor(ArrayList<Email> emails) {
        for (Email email : emails) {
            toContactHandler.addContact(email.getSenderEmailContact());
        }
    }

    /**
     * Fills every recipient field, the subject and the plain-text body from the draft, then
     * restores its CCC state and redraws the mode.
     */
    private void fillDraftEmail(Email draftEmail) {
        toContactHandler.addContacts(draftEmail.getToContacts());
        ccContactHandler.addContacts(draftEmail.getCcContacts());
        bccContactHandler.addContacts(draftEmail.getBccContactList());
        setEmailSubject(draftEmail.getSubject());
        String body = Html.fromHtml(draftEmail.getBody()).toString();
        emailBodyEditText.setText(body);
        cccModeOnOff = draftEmail.isCcc();
        redrawCccModeChange();
        deleteOnChange(draftEmail);
    }

    private void deleteOnChange(Email draftEmail) {
    }

    /**
     * Cc and To are deduplicated through HashSet, which follows EmailContact equality and drops
     * the original order; Bcc is added unchanged. The previous body is quoted unless the mode is
     * MAIL_TO.
     */
    private void fillReplyToMail(Email previousEmail) {
        final HashSet<EmailContact.Cc> emailContactCcSet = new HashSet<>(previousEmail.getCcContacts());
        final HashSet<EmailContact.To> emailContactToSet = new HashSet<>(previousEmail.getToContacts());

        final ArrayList<EmailContact> newEmailContactCcArrayList = new ArrayList<>();
        for (EmailContact emailContact : emailContactCcSet) {
            newEmailContactCcArrayList.add(emailContact);
        }
        final ArrayList<EmailContact> newEmailContactToArrayList = new ArrayList<>();
        for (EmailContact emailContact : emailContactToSet) {
            newEmailContactToArrayList.add(emailContact);
        }

        addContactsToHandler(newEmailContactCcArrayList, ccContactHandler);
        addContactsToHandler(newEmailContactToArrayList, toContactHandler);
        addContactsToHandler(previousEmail.getBccContactList(), bccContactHandler);
        addAttachmentWithAttachmentDetails(previousEmail.getAttachmentDetailsList());

        String emailSubject = previousEmail.getSubject();
        setEmailSubject(emailSubject);
        if (previousEmailMod != MAIL_TO) {
            setPreviousEmailBody(previousEmail);
        }
    }

    /**
     * Each attachment first appears as a local row with its display size, then is downloaded if
     * needed and uploaded again; the returned URL and the local file are attached to the row found
     * by attachment name. Errors are only logged.
     */
    private void addAttachmentsWithAttachments(@Nonnull Collection<Attachment> attachments) {

        Logger.d(TAG, "previeousEmail attachmentDetailsList = " + attachments);
        if (!attachments.isEmpty()) {
            Logger.d(TAG, "previeousEmail attachmentDetailsList no empty");
            for (Attachment attachment : attachments) {
                Logger.d(TAG, "previeousEmail for each");
                FileType fileType = FileType.getType(attachment.getAttachmentName());

                if (attachmentListView != null) {
                    Logger.d(TAG, "previeousEmail attachmentListView not null");
                    attachmentListView.createLocalAttachment(
                            null,
                            attachment.getAttachmentName(),
                            fileType,
                            FileUtils.byteCountToDisplaySize(Long.parseLong(String.valueOf(attachment.getAttachmentSize()))));
                    // Called once per attachment; after the first call hideKeyboard returns early
                    // because the flag is already set.
                    hideKeyboard();
                    downloadThenUploadAttachmentObservable(attachment)
                            .subscribe(fileResponse -> {
                                UploadResponse response = fileResponse.obj2;
                                File file = fileResponse.obj1;
                                Logger.d(TAG, "uploadAttachment response = {}", response);
                                String url = response.getUrl();
                                Logger.d(TAG, "uploadAttachment response fileName = " + file.getName() + "-" + fileType + "-" + attachment.getAttachmentName() + "-" + url);
                                if (attachmentListView != null) {
                                    attachmentListView.updateItemFile(attachment.getAttachmentName(), url);
                                    attachmentListView.updateItemFile(attachment.getAttachmentName(), file);
                                }
                            }, new LogErrorAction(TAG));
                } else {
                    Logger.d(TAG, "previeousEmail attachmentListView null");
                }
            }
        }
    }


    /**
     * Same flow as addAttachmentsWithAttachments for AttachmentDetails, which are wrapped in an
     * Attachment before download and upload; an empty list adds nothing.
     */
    private void addAttachmentWithAttachmentDetails(@Nonnull List<AttachmentDetails> attachmentDetailsList) {

        Logger.d(TAG, "previeousEmail attachmentDetailsList = " + attachmentDetailsList);
        if (!attachmentDetailsList.isEmpty()) {
            Logger.d(TAG, "previeousEmail attachmentDetailsList no empty");
            for (AttachmentDetails attachmentDetails : attachmentDetailsList) {
                Logger.d(TAG, "previeousEmail for each");
                FileType fileType = FileType.getType(attachmentDetails.getOriginalFilename());

                if (attachmentListView != null) {
                    Logger.d(TAG, "previeousEmail attachmentListView not null");
                    attachmentListView.createLocalAttachment(
                            null,
                            attachmentDetails.getOriginalFilename(),
                            fileType,
                            FileUtils.byteCountToDisplaySize(Long.parseLong(String.valueOf(attachmentDetails.getAttachmentSize()))));
                    hideKeyboard();
                    downloadThenUploadAttachmentObservable(new Attachment(attachmentDetails))
                            .subscribe(fileResponse -> {
                                UploadResponse response = fileResponse.obj2;
                                File file = fileResponse.obj1;
                                Logger.d(TAG, "uploadAttachment response = {}", response);
                                String url = response.getUrl();
                                Logger.d(TAG, "uploadAttachment response fileName = " + file.getName() + "-" + fileType + "-" + attachmentDetails.getOriginalFilename() + "-" + url);
                                if (attachmentListView != null) {
                                    attachmentListView.updateItemFile(attachmentDetails.getOriginalFilename(), url);
                                    attachmentListView.updateItemFile(attachmentDetails.getOriginalFilename(), file);
                                }
                            }, new LogErrorAction(TAG));
                } else {
                    Logger.d(TAG, "previeousEmail attachmentListView null");
                }
            }
        }
    }

    /**
     * Pipeline: download if needed (yields a local path), wrap it in a File, switch to the main
     * thread for the size check and dialog, then upload in the background and pair the File with
     * the response. A file that is too large is filtered out, so the chain completes without
     * emitting.
     */
    final Observable<Tup2<File, UploadResponse>> downloadThenUploadAttachmentObservable(Attachment attachment) {
        return attachmentService.downloadAttachmentIfNeeded(attachment)
                .flatMap(attUrl -> Async.fromCallable(() -> {
                    return new File(attUrl);
                }))
                .observeOn(DataLoader.mainThreadScheduler())
                .filter(file -> {
                    // The check needs the main thread because a refused file opens a dialog; for
                    // example, 60,000,000 bytes shows max_file_size and stops here.
                    if(file.length()  < MAX_FILE_SIZE_BYTES) {
                        return true;
                    } else {
                        new AbstractOkDialog(getActivity(), R.string.max_file_size) {
                            @Override
                            protected void onClickOk() {
                                dismiss();
                            }
                        }.show();
                        return false;
                    }
                })
                .observeOn(DataLoader.getBackgroundHandlerScheduler())
                .flatMap(file -> uploadWebService.uploadAttachment(userService.getLoggedInAccountId(), Uri.fromFile(file))
                        .map(uploadResponse -> new Tup2<>(file, uploadResponse)));
    }


    /**
     * Null or empty ids are only logged. "_ALL_" uses the default provider, and any other id is
     * looked up. A failed lookup keeps the previously picked address.
     */
    private void setFromMailboxAddress(@Nullable String idccaa) {
        if(!TextUtils.isEmpty(idccaa)) {
            FromEmailAddress mailboxAddress;
            if (idccaa.equals("_ALL_")) {
                try {
                    Logger.d(TAG, "setFromMailboxAddress ALL_MAILBOXES_IDCCAA" + idccaa);
                    mailboxAddress = new FromEmailAddress(this.emailService.getDefaultEmailProvider());
                } catch (CccGeneralException e) {
                    Logger.e(TAG, "setFromMailboxAddress " + idccaa, e);
                    mailboxAddress = null;
                }
            } else {
                Logger.d(TAG, "setFromMailboxAddress not ALL_MAILBOXES_IDCCAA" + idccaa);
                mailboxAddress = emailService.getEmailForProvider(idccaa);
            }
            if (mailboxAddress != null) {
                Logger.i(TAG, "setFromMailboxAddress(String idccaa) " + "mailboxAddress.getEmail()=" + mailboxAddress.getEmail() + " idccaa=" + idccaa);
                setFromMailboxAddress(mailboxAddress);
            } else {
                Logger.e(TAG, "setFromMailboxAddress mailboxAddress is null!");
            }
        } else {
            Logger.e(TAG, "setFromMailboxAddress(String idccaa) = null");
        }
    }


    /**
     * Sets fonts, tap targets, Done actions and the REPLY_CCC dialogs, then seeds the body with
     * the signature. The fragment must have arguments, because they are read without a null check.
     * Drag targets are bound at the end.
     */
    private void initComposeMail() {
        /**
         * setting typefaces for ui
         */
        fromText.setTypeface(getActivity());
        fromCccBcc.setTypeface(getActivity());
        subjectText.setTypeface(getActivity());
        toText.setTypeface(getActivity());
        ccText.setTypeface(getActivity());
        bccText.setTypeface(getActivity());
        cccText.setTypeface(getActivity());
        cccModeOnOffSwitch.setTypeface(getActivity());

        /**
         * show clickable layouts
         */
        toLayout.setClickable(true);
        bccLayout.setClickable(true);
        composeCccLayout.setClickable(true);
        ccLayout.setClickable(true);
        // These listeners are overwritten by replyCccMod, which makes the rows show the info
        // dialog instead.
        ccLayout.setOnClickListener(v -> selectFieldEditText(ccEditText));
        composeCccLayout.setOnClickListener(v -> selectFieldEditText(cccEditText));
        bccLayout.setOnClickListener(v -> selectFieldEditText(bccEditText));
        toLayout.setOnClickListener(v -> selectFieldTo());
        ccEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        cccEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        bccEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailToEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailSubjectEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailBodyEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        ccText.setOnClickListener(v -> {
            if (composeEmailMod == ComposeEmailMod.REPLY_CCC) {
                hideKeyboard();
                abstractOkDialog.show();
            }
        });
        bccText.setOnClickListener(v -> {
            if (composeEmailMod == ComposeEmailMod.REPLY_CCC) {
                hideKeyboard();
                abstractOkDialog.show();
            }
        });
        attachmentsButton.setTypeface(getActivity());
        cccEditText.setTypeface(getActivity());
        bccEditText.setTypeface(getActivity());
        ccEditText.setTypeface(getActivity());
        emailSubjectEditText.setTypeface(getActivity());
        emailBodyEditText.setTypeface(getActivity());
        emailToEditText.setTypeface(getActivity());
        calendarButton.setTypeface(getActivity());
        ccAddContactButton.setTypeface(getActivity());
        cccAddContactButton.setTypeface(getActivity());
        bccAddContactButton.setTypeface(getActivity());
        toAddContactButton.setTypeface(getActivity());
        listenerForEditTextHideCccBccCcLayout();

        // Tapping an attachment row opens its local file through ShowFileService.
        attachmentListView.setOnAttachmentClickListener(file -> {
            showFileService.openFile(getActivity(), file);
        });

        /**
         * initializing Signature
         */
        String fromMailboxIdccaa = getArguments().getString(EXTRA_IDCCAA);
        // Same mailbox resolution as in mapPreviousMailDataToViews, so the signature matches the
        // mailbox the mail will most likely be sent from.
        if ("_ALL_".equals(fromMailboxIdccaa)) {
            fromMailboxIdccaa = emailService.userService.getEmailProviders().get(0).getIdccaa();
        }
        if (fromMailboxIdccaa == null) {
            try {
                fromMailboxIdccaa = sendEmailService.getDefaultMailToSendFrom().getMailboxIdccaa();
            } catch (final CccGeneralException e) {
                e.printStackTrace();
            }
        }
        if (fromMailboxIdccaa != null) {
            final String emailSignature = getEmailSignature(fromMailboxIdccaa);
            Logger.d(TAG, "1getFromMailboxAddress().getMailboxIdccaa() = " + fromMailboxIdccaa);
            if (!TextUtils.isEmpty(emailSignature)) {
                // Two blank lines leave room above the signature; a later draft, reply or loaded
                // body replaces this text.
                emailBodyEditText.setText("\n\n" + emailSignature);
            }
        } else if (getFromMailboxAddress() != null) {
            final String emailSignature = getEmailSignature(getFromMailboxAddress().getMailboxIdccaa());
            Logger.d(TAG, "2getFromMailboxAddress().getMailboxIdccaa() = " + getFromMailboxAddress().getMailboxIdccaa());
            if (!TextUtils.isEmpty(emailSignature)) {
                emailBodyEditText.setText("\n\n" + emailSignature);
            }
        }
        initDragListener();
    }


    /**
     * Collapses an empty Cc/Bcc/CCC dropdown before focusing the To field.
     */
    public void selectFieldTo() {
        clearFocusCccBcCc();
        selectFieldEditText(emailToEditText);
    }

    /**
     * Works for any recipient field despite the parameter name: it makes the field visible,
     * focuses it and forces the keyboard.
     */
    private void selectFieldEditText(DeleteListenerEditText emailToEditText) {
        emailToEditText.setVisibility(View.VISIBLE);
        emailToEditText.requestFocus();
        showKeyboard(emailToEditText);
    }

    /**
     * Sets given AutocompleteTextView to auto suggest contacts and handling selected item.
     */
    private ContactsAutocompleteAdapter initContactAutocomplete(
            final AutoCompleteTextView contactAutocompleteEditText,
            @Nonnull final ContactBubbleHandler toContactHandler) {
        // The suggestion filter is bound to the From mailbox picked at this moment; picking
        // another mailbox later does not rebuild it.
        final ContactsAutocompleteAdapter contactsAdapter =
                new ContactsAutocompleteAdapter(getActivity(),
                        new ContactsService.ContactFilterForComposeEmailAutocomplete(emailService.cccDbHelper, getFromMailboxAddress().getMailboxIdccaa()),
                        imageLoaderProvider,
                        ContactsAutocompleteAdapter.RowColorType.LIGHT);
        contactAutocompleteEditText.setAdapter(contactsAdapter);
        // Suggestions start after two typed characters.
        contactAutocompleteEditText.setThreshold(2);
        contactAutocompleteEditText.setOnItemClickListener((parent, view, position, id) -> {
            final ContactEmailAddress item = contactsAdapter.getItemObject(position);
            if (item != null) {
                final Contact contact = item.getContact();
                // The bubble's name is built as last name, a space, then first name of the chosen
                // contact, with the selected address.
                toContactHandler.addContact(new EmailContact(contact.getLastName() + " " + contact.getFirstName(), item.getEmail().getEmail(), 0));
            }
        });
        return contactsAdapter;
    }


    private void listenerForEditTextHideCccBccCcLayout() {
        // Shared by the subject and body fields. On focus it collapses an empty dropdown (outside
        // REPLY_CCC) and always forces the keyboard through the subject field's reference, even
        // when the body has focus. Losing focus only logs.
        View.OnFocusChangeListener keyboardShowHidefocusChangeListenernew = (v, hasFocus) -> {
            if (hasFocus) {
                if (composeEmailMod != ComposeEmailMod.REPLY_CCC) {
                    if (TextUtils.isEmpty(ccEditText.getText()) && TextUtils.isEmpty(cccEditText.getText()) && TextUtils.isEmpty(bccEditText.getText())) {
                        Logger.e(TAG, "contactCcFlow.getChildCount()" + contactCcFlow.getChildCount() + "-" + contactBccFlow.getChildCount() + "-" + contactCccFlow.getChildCount());
                        if (contactCcFlow.getChildCount() == 0) {
                            if (contactBccFlow.getChildCount() == 0) {
                                if (contactCccFlow.getChildCount() == 0) {
                                    dropUpCccBccCcLayout();
                                    hideMailboxChooseList();
                                }
                            }
                        }
                    }
                }
                Logger.e(TAG, "emailSubjectEditText hasFocus showKeyboard");
                showKeyboard(emailSubjectEditText);
            } else {
                Logger.e(TAG, "emailSubjectEditText loseFocus hideKeyboard");
            }
        };

        emailBodyEditText.setOnClickListener(v -> showKeyboard(emailBodyEditText));
        emailBodyEditText.setOnFocusChangeListener(keyboardShowHidefocusChangeListenernew);

        emailSubjectEditText.setOnClickListener(v -> showKeyboard(emailSubjectEditText));
        emailSubjectEditText.setOnFocusChangeListener(keyboardShowHidefocusChangeListenernew);

        // Only afterTextChanged is used, to mirror the subject into the toolbar title.
        emailSubjectEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                titleText.setText(emailSubjectEditText.getText());
            }
        });
    }


    /**
     * Each collapse hides the dropdown and shows the Cc/Bcc/From button again when its own
     * animation ends.
     */
    public void dropUpCccBccCcLayout() {
        collapse(ccLayout, dropdownComposeEmailCcBccFromLayout, ccBccFromLayoutButton);
        collapse(bccLayout, dropdownComposeEmailCcBccFromLayout, ccBccFromLayoutButton);
        collapse(composeCccLayout, dropdownComposeEmailCcBccFromLayout, ccBccFromLayoutButton);
    }


    /**
     * Locks the form for replies in CCC mode: the quote, subject row, schedule button, mode
     * switch, From picker and recipient inputs are hidden or disabled. Handlers switch to CCC
     * bubbles, and Cc or Bcc rows disappear when the previous email had none. The dropdown is
     * shown open, and rows answer taps with the info dialog.
     */
    public void replyCccMod() {
        reText = "";
        replyEmailBody = "";
        textAboveEmailText = "";
        subjectLayout.setVisibility(View.GONE);
        cccModeOnOff = true;
        dividerLayout.setVisibility(View.VISIBLE);
        scheduleButton.setVisibility(View.INVISIBLE);
        cccModeOnOffSwitch.setClickable(false);
        composeEmailFromButton.setClickable(false);
        composeEmailFromButton.setFocusable(false);
        composeEmailFromButton.setEnabled(false);


        ccEditText.setVisibility(View.GONE);
        bccEditText.setVisibility(View.GONE);
        cccEditText.setVisibility(View.GONE);
        emailToEditText.setVisibility(View.GONE);
        composeCccLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.INVISIBLE);
        textForInfo = R.string.ccc_info_dialog_ccc_mode_text;
        toContactHandler.setModeCcc(true);
        ccContactHandler.setModeCcc(true);
        bccContactHandler.setModeCcc(true);
        // Needs previousEmail; with no previous email both rows stay visible.
        if (previousEmail != null && previousEmail.getCcContacts().size() == 0) {
            ccLayout.setVisibility(View.GONE);
        }
        if (previousEmail != null && previousEmail.getBccContactList().size() == 0) {
            bccLayout.setVisibility(View.GONE);
        }
        ccLayout.setOnClickListener(v -> {
            if (composeEmailMod == ComposeEmailMod.REPLY_CCC) {
                abstractOkDialog.show();
            }
        });
        bccLayout.setOnClickListener(v -> {
            if (composeEmailMod == ComposeEmailMod.REPLY_CCC) {
                abstractOkDialog.show();
            }
        });
        toLayout.setOnClickListener(v -> {
            if (composeEmailMod == ComposeEmailMod.REPLY_CCC) {
                abstractOkDialog.show();
            }
        });
        ccBccFromLayoutButton.setVisibility(View.GONE);
        dropdownComposeEmailCcBccFromLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Any CCC recipients move into To, then the CCC flow and handler are emptied and the CCC row
     * is hidden. For example, two CCC bubbles become two extra To bubbles. The reveal animation
     * and the CCC background mark the mode.
     */
    public void cccMod() {
        cccModeOnOff = true;
        enterReveal();
        List<EmailContact> emailListCcc = cccContactHandler.getEmailList();
        toContactHandler.addContacts(emailListCcc);
        contactCccFlow.removeAllViews();
        cccContactHandler.removeAllContacts();
        composeCccLayout.setVisibility(View.GONE);
        toContactHandler.setModeCcc(true);
        ccContactHandler.setModeCcc(true);
        bccContactHandler.setModeCcc(true);
        titleText.setVisibility(View.INVISIBLE);
        textForInfo = R.string.ccc_info_dialog_ccc_mode_text;
        dividerLayout.setVisibility(View.VISIBLE);
        setAppBackground(R.drawable.ccc_mod);
    }

    /**
     * Only on API 21 and later; lastColor is updated only there, so older devices keep the initial
     * value.
     */
    private void setStatusBarColor(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(Color.parseColor(color));
            lastColor = Color.parseColor(color);
        }
    }


    /**
     * If any CCC bubble exists (the flow has a first child), a confirmation dialog comes first;
     * otherwise sending starts at once.
     */
    protected void validateInputAndSendMail() {
        if (contactCccFlow.getChildAt(0) != null) {
            showAlertDialogOnSend();

        } else {
            sendEmailAndShowTutorial();

        }


    }



    /**
     * sendButtonClicked is cleared first so cancelling the dialog leaves the send button usable.
     * Yes and No both continue to sending.
     */
    private void showAlertDialogOnSend() {
        hideKeyboard();
        sendButtonClicked = false;
        final AbstractYesNoCancelDialog sendCccMessageAlert = new AbstractYesNoCancelDialog(getActivity(), R.string.you_have_ccc_ed_at_least) {
            @Override
            protected void onClickYes() {
                sendEmailAndShowTutorial();
            }

            @Override
            protected void onClickNo() {
                sendEmailAndShowTutorial();
            }
        };
        sendCccMessageAlert.show();

    }


    /**
     * The first registered listener that reports the result as handled stops the loop, and super
     * is then skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG, "onActivityResult  onActivityResultListeners");
        if (onActivityResultListeners != null) {
            for (final PreferenceManager.OnActivityResultListener onActivityResultListener : onActivityResultListeners) {
                if (onActivityResultListener.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Stores the chosen time and swaps the schedule button for the chip. setBackground needs API
     * 16, older devices use setBackgroundDrawable.
     */
    @SuppressLint("NewApi")
    protected void setSchedule(DateTime selectedDateTime, Drawable colorId, String iconId, int colorCircle) {
        this.scheduleDateTime = selectedDateTime;
        Logger.d(TAG, "sendEmail selectedType.createDateTime()1 = " + scheduleDateTime);
        scheduleButton.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            menuItemScheduleCancel.setBackground(colorId);
        } else {
            menuItemScheduleCancel.setBackgroundDrawable(colorId);
        }
        scheduleCancelImage.setTextColor(colorCircle);
        calendarIcon.setText(iconId);
        menuItemScheduleCancel.setVisibility(View.VISIBLE);
    }


    /**
     * Clearing the time makes the next EmailToSend unscheduled and brings back the schedule
     * button.
     */
    protected void resetSchedule() {
        scheduleDateTime = null;
        Logger.d(TAG, "sendEmail selectedType.createDateTime()2 = " + scheduleDateTime);
        scheduleButton.setVisibility(View.VISIBLE);
        menuItemScheduleCancel.setVisibility(View.GONE);
    }

    /**
     * Wires schedule, send and navigation; these views exist only after onViewCreated, so this
     * must be called later than that.
     */
    protected void initButtons() {
        scheduleButton.setOnClickListener(v -> {
            hideKeyboard();
                final ScheduleDialog scheduleDialog = new ScheduleDialog(getActivity()){
                @Override
                protected void onOkPressed(DateTime selectedDateTime, Drawable colorId, String iconId, int colorCircle) {
                    setSchedule(selectedDateTime, colorId, iconId, colorCircle);
                    Logger.d(TAG, "selectedType.createDateTime() = " + selectedDateTime);

                }
            };
            scheduleDialog.show();
        });
        sendButton.setOnClickListener(v -> {
            // Only an exactly empty subject asks for confirmation; a subject of spaces is sent
            // directly.
            if (getEmailSubject().equals("")) {
                showNoSubjectDialog();
            } else {
                // The flag drops taps that arrive while a send is already in progress.
                if (!sendButtonClicked) {
                    sendButtonClicked = true;
                    validateInputAndSendMail();
                }
            }
        });
        // The overlay state is saved before the overlay is hidden, so subclasses can put it back.
        if (getActivity() instanceof MainStartActivity) {
            leftTitledFragmentOverlayState = ((MainStartActivity) getActivity()).getLeftTiltedFragmentOverlayView().getVisibility();
            if (leftTitledFragmentOverlayState == View.VISIBLE) {
                ((MainStartActivity) getActivity()).getLeftTiltedFragmentOverlayView().setVisibility(View.GONE);
            }
        }
        navigationButton.setOnClickListener(v -> {
            tryToExitFragment();
        });
    }

    /**
     * Only the draft is saved; field contents are rebuilt from the arguments on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(INSTANCE_STATE_LOCAL_EMAIL_DRAFT, currentEmailSendingDraft);
    }

    /**
     * Yes sends with the same double-send guard as the send button; No leaves the user in the
     * editor.
     */
    private void showNoSubjectDialog() {
        hideKeyboard();
        final AbstractYesNoDialog noSubjectDialog = new AbstractYesNoDialog(getActivity(), R.string.warning_this_message_has_no_subject) {
            @Override
            protected void onClickYes() {
                if (!sendButtonClicked) {
                    hideKeyboard();
                    sendButtonClicked = true;
                    validateInputAndSendMail();
                }
            }

            @Override
            protected void onClickNo() {
            }
        };
        noSubjectDialog.show();
    }

    /**
     * The preference decides whether leaving asks to save a draft or exits straight away with the
     * main status bar color restored.
     */
    private void tryToExitFragment() {
        Logger.e(ComposeEmailFragment.TAG, "tryToExitFragment");

        if (preferenceService.shouldAskSaveEmailAsDraft()) {
            showSaveDraftDialog();
        } else {
            exitFragment();
            showMainStartActivityStatusBarColor();
        }
    }

    /**
     * Both answers stop future prompts by storing false. Yes builds the EmailToSend, looks up the
     * mailbox's drafts folder and saves into it asynchronously; the fragment exits without
     * waiting, and lookup errors are only logged. Cancel does nothing.
     */
    private void showSaveDraftDialog() {
        hideKeyboard();
        saveDraftDialog = new AbstractYesNoCancelDialog(
                getActivity(),
                R.string.save_as_draft) {
            @Override
            protected void onClickYes() {
                preferenceService.saveAskSaveEmailAsDraft(false);
                EmailToSend emailToSend = getEmailToSend();
                emailFolderService.getDraftsFolder(emailToSend.getMailboxIdccaa())
                        .observeOn(DataLoader.mainThreadScheduler())
                        .subscribe(draftsFolder -> {
                            emailToSend.getEmailDraft().setFolder(draftsFolder.getFolderId());
                            sendEmailService.saveEmailDraft(emailToSend, null);
                        }, new LogErrorAction(TAG));
                exitFragment();
                showMainStartActivityStatusBarColor();
            }

            @Override
            protected void onClickNo() {
                preferenceService.saveAskSaveEmailAsDraft(false);
                exitFragment();
                showMainStartActivityStatusBarColor();
            }

        };
        saveDraftDialog.show();
    }

    /**
     * Restores the fixed main-screen status bar color on API 21 and later.
     */
    final void showMainStartActivityStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#384268"));
        }

    }

    protected abstract void exitFragment();

    @Override
    public void onChangeAttempted(final boolean isChecked) {
        Logger.d(TAG, "onChangeAttemped(checked = " + isChecked + ")");
    }

    @Override
    public int getTitleResource() {
        return R.string.my_account;
    }

    /**
     * Returns the raw text with no trimming; the send button compares it with "" directly.
     */
    protected String getEmailSubject() {
        Logger.d(TAG, "getEmailSubject emailSubjectEditText.getText() = " + emailSubjectEditText.getText().toString());
        return emailSubjectEditText.getText().toString();
    }

    /**
     * Clears the field, then appends, so the cursor ends after the text; the toolbar title shows
     * the same string.
     */
    private void setEmailSubject(String emailSubject) {
        Logger.d(TAG, "setEmailSubject emailSubject = " + emailSubject);
        emailSubjectEditText.setText("");
        String titleAndSubject = reText + emailSubject;
        emailSubjectEditText.append(titleAndSubject);
        titleText.setText(titleAndSubject);
    }

    /**
     * Turns the styled body into html: each line break and newline closes and reopens a div,
     * paragraph tags are dropped, and the "sent from" text becomes a link. For "<p
     * dir="ltr">Hi<br>Bob</p>" the text part becomes "<div>Hi</div><br><div>Bob". The quote header
     * goes inside the body tags, and the previous email's body goes after them.
     */
    private String getEmailBody() {

        String textFormat = Html.toHtml(emailBodyEditText.getText());
        textFormat = "<div>" + textFormat.replace("<br>", "</div><br><div>").replace("\n", "</div><br><div>").replace("</p>", "")
                .replace("<p dir=\"ltr\">", "").replace(getString(R.string.sent_from_ccc),
                        "<a href=\"http://app.example/download\">" + getString(R.string.sent_from_ccc) + "</a></div>");
        String footerHtmlCode = "</body></html>";
        String headerHtmlCode = "<html><body>";
        return headerHtmlCode + textFormat + textAboveEmailText + footerHtmlCode + replyEmailBody;
    }

    /**
     * Plain-text version of the body, stored alongside the html version in every draft.
     */
    private String getClearEmailBody() {
        return emailBodyEditText.getText().toString();
    }

    /**
     * Signatures are stored per mailbox id in preferences.
     */
    protected String getEmailSignature(String mailboxIdccaa) {
        return preferenceService.getEmailSignature(mailboxIdccaa);
    }

    /**
     * Starts the body with three newlines and the mailbox's signature. Outside REPLY_CCC it also
     * builds the quote header: date without "GMT", escaped sender name and address inside
     * entity-encoded angle brackets. The previous body is shown in the web view with a 3 dp left
     * padding.
     */
    private void setPreviousEmailBody(Email email) {
        String emailSignature = getEmailSignature(email.getMailboxIdccaa());
        emailBodyEditText.setText("\n\n\n" + emailSignature);
        /**
         * formatting date of maile to view format
         */
        DateTime dateTime = email.getReceiveDate();
        DateTimeFormatter firstPartDate = DateTimeUtils.getUIFormat(getActivity());
        if (composeEmailMod != ComposeEmailMod.REPLY_CCC) {
            textAboveEmailText = "<i><p style=\"color: gray;\">----<br>" + firstPartDate.print(dateTime).replace("GMT", "")
                    + " " + getString(R.string.from_small) + " " + htmlEncodeOrEmpty(email.getSenderContactName()) + " &#60;"
                    + htmlEncodeOrEmpty(email.getSenderEmail()) + "&#62;:<br><br></p></i>";
            replyEmailBody = email.getBody();
            loadDataInEmailBodyWebView("<div style=\"padding-left: " + dpToPx(3) + "px;\">" + textAboveEmailText + replyEmailBody + "</div>");
        }
    }


    /**
     * Escaping keeps sender names and addresses from being read as markup in the quote header.
     */
    private static String htmlEncodeOrEmpty(@Nullable String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }


    /**
     * Calling getFromMailboxAddress first makes sure a default From address is loaded before the
     * draft is built; the schedule time comes from the last setSchedule or resetSchedule.
     */
    @Nonnull
    public EmailToSend getEmailToSend() {
        getFromMailboxAddress();
        Logger.d(TAG, "getEmailBody" + getEmailBody());
        Email currentEmailDraft = getCurrentEmailDraftOrCreateNew();

        Logger.d(TAG, "sendEmail selectedType.createDateTime() = " + scheduleDateTime);
        return new EmailToSend(currentEmailDraft, scheduleDateTime);
    }

    /**
     * On first use the draft comes from EXTRA_EMAIL_DRAFT, replaced by its stored copy when one
     * exists. If there is still none, a new offline draft is created; otherwise the current fields
     * are mapped onto the existing draft. Repeated sends and draft saves therefore reuse one
     * Email.
     */
    private Email getCurrentEmailDraftOrCreateNew() {
        if (this.currentEmailSendingDraft == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.currentEmailSendingDraft = (Email) arguments.getSerializable(EXTRA_EMAIL_DRAFT);
                Email emailFromDB = currentEmailSendingDraft != null ? emailService.cccDbHelper.getEmailDao().getEmail(currentEmailSendingDraft) : null;
                if (emailFromDB != null) {
                    Logger.d(TAG, "opening compose from draft... emailFromDB getCurrentEmailDraftOrCreateNew " +
                            emailFromDB);
                    currentEmailSendingDraft = emailFromDB;
                }
            }

        }
        if (this.currentEmailSendingDraft == null) {
            this.currentEmailSendingDraft = sendEmailService.createOfflineEmailDraftToSend(getFromMailboxAddress(), toContactHandler.getContacts(),
                    ccContactHandler.getContacts(), bccContactHandler.getContacts(), cccContactHandler.getContacts(), attachmentListView.getAttachmentDetailsList(),
                    getEmailSubject(), getEmailBody(), cccModeOnOff, getClearEmailBody());
        } else {
            this.currentEmailSendingDraft = sendEmailService.mapEmailDraft(currentEmailSendingDraft, getFromMailboxAddress(),
                    toContactHandler.getContacts(), ccContactHandler.getContacts(), bccContactHandler.getContacts(),
                    cccContactHandler.getContacts(), attachmentListView.getAttachmentDetailsList(),
                    getEmailSubject(), getEmailBody(), cccModeOnOff, getClearEmailBody());
        }

        Logger.d(TAG, "currentEmailSendingDraft = " + currentEmailSendingDraft);
        return currentEmailSendingDraft;

    }

    /**
     * The address must be non-null, since its email is read at once to update the labels and check
     * mark.
     */
    private void setFromMailboxAddress(FromEmailAddress fromMailboxAddress) {
        this.currentlyPickedFromEmailAddress = fromMailboxAddress;
        setFromTextView(currentlyPickedFromEmailAddress.getEmail());
    }

    /**
     * Falls back to the default sending mailbox once; if that throws, an error is shown and null
     * is returned, and later calls try again.
     */
    private FromEmailAddress getFromMailboxAddress() {
        if (currentlyPickedFromEmailAddress == null) {
            try {
                currentlyPickedFromEmailAddress = sendEmailService.getDefaultMailToSendFrom();
            } catch (CccGeneralException e) {
                ErrorsDisplay.showError(getActivity(), e);
            }
        }
        return currentlyPickedFromEmailAddress;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pan mode keeps the focused field visible above the keyboard while this screen is active.
        if (isAdded()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * Closes any open dialogs so none outlives the paused screen, stops the window from resizing
     * for the keyboard, and hides it.
     */
    @Override
    public void onPause() {
        if(composeEmailAttachmentDialog != null) {
            composeEmailAttachmentDialog.dismiss();
        }
        if (loadingProgressBarDialog != null) {
            dismissLoadingDialog();
        }
        if (cccInfoDialog != null) {
            cccInfoDialog.dismiss();
        }
        super.onPause();

        Activity activity = getActivity();
        if(activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        // Clearing the shared animation keeps the From button of the next instance from waiting on
        // an animation that belonged to this view.
        animation = null;
        super.onDestroyView();
    }


    public String getCheckedEmail() {
        return checkedEmail;
    }

    public void setCheckedEmail(String checkedEmail) {
        this.checkedEmail = checkedEmail;
    }

    public EmailContact getLongClickedEmailContact() {
        return longClickedEmailContact;
    }

    public void setLongClickedEmailContact(EmailContact longClickedEmailContact) {
        this.longClickedEmailContact = longClickedEmailContact;
    }

    public void setLongClickedContactBubbleHandler(ContactBubbleHandler longClickedContactBubbleHandler) {
        this.longClickedContactBubbleHandler = longClickedContactBubbleHandler;
    }

    public ContactBubbleHandler getLongClickedContactBubbleHandler() {
        return longClickedContactBubbleHandler;
    }

    private DeleteListenerEditText getEmailToEditText() {
        return emailToEditText;
    }

    private void loadDataInEmailBodyWebView(String data) {
        // No base URL is given, and the html is loaded as UTF-8.
        emailWebView.loadDataWithBaseURL(null, data, "text/html; charset=utf-8", "UTF-8", null);
    }

    /**
     * Scales by screen density: 3 dp at density 2.0 gives 6 px, and the cast truncates fractions.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getActivity().getResources().getDisplayMetrics());
    }


    /**
     * Measures the full height, starts at 0 and grows linearly; on the last frame the height
     * becomes WRAP_CONTENT so later content changes still resize the view. Duration is the height
     * in dp times 5 ms: 120 px at density 2 is 60 dp, so 300 ms.
     */
    public static void expand(final View v) {
        v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 5);
        v.startAnimation(a);
    }

    /**
     * Shrinks from the last measured height toward 0. On the final frame the view and the dropdown
     * are hidden and the Cc/Bcc/From button comes back; the duration follows the same dp times 5
     * ms rule as expand.
     */
    public static void collapse(final View v, final LinearLayout dropdownComposeEmailCcBccFromLayout, final LinearLayout ccBccFromLayoutButton) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                    dropdownComposeEmailCcBccFromLayout.setVisibility(View.GONE);
                    ccBccFromLayoutButton.setVisibility(View.VISIBLE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) * 5);
        v.startAnimation(a);

    }


    /**
     * Slides one picker row. Closing (openOrClose 0) moves it from 0 to minus height times
     * position; opening (1) moves it from minus height times position back to 0. With a 50 px row
     * at position 3, opening starts at -150 px. The row at position 1 also moves the subject view.
     */
    public static void expandList(final View v, final int position, final View subject, final int sizeFromArray,
                                  final float openOrClose, final LinearLayout mailboxList, final ArrayList<RelativeLayout> mailBoxItemList) {
        v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        if (position == 1) {
            expandSubject(subject, targetHeight, sizeFromArray, openOrClose);
        }
        int dura = ((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 5);
        final int duration = dura;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Logger.d(TAG, "interpolatedTime = " + interpolatedTime + " t = " + t + " duration = " + duration);
                if (openOrClose == 0) {
                    v.setTranslationY(-(targetHeight * position) * interpolatedTime);
                } else {
                    v.setTranslationY(-(targetHeight * position) * (openOrClose - interpolatedTime));
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.d(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.d(TAG, "onAnimationEnd");
                // after the last item closes, clear the list and reset the subject position
                if (openOrClose == 0) {
                    if (position == sizeFromArray) {
                        ((ViewGroup) mailboxList).removeAllViews();
                        mailboxList.invalidate();
                        mailboxList.requestLayout();
                        mailBoxItemList.clear();
                        subject.setTranslationY(0);
                        subject.requestLayout();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        a.setDuration(duration);
        v.startAnimation(a);
        // Each call overwrites the shared animation, so it ends up holding the last row started.
        animation = a;
    }

    /**
     * Moves the view below the list by row height times row count; for 3 rows of 50 px that is 150
     * px. When closing, the final frame is skipped, leaving the last interpolated offset until the
     * last row's end handler resets it to 0.
     */
    public static void expandSubject(final View v, final int targetHeight, final int size, final float openOrClose) {
        v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dura = ((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 5);
        final int duration = dura;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Logger.d(TAG, "interpolatedTime = " + interpolatedTime + " t = " + t + " duration = " + duration);
                if (openOrClose == 0) {
                    if (interpolatedTime != 1) {
                        v.setTranslationY(-(targetHeight * size) * interpolatedTime);
                    }
                } else {
                    v.setTranslationY(-(targetHeight * size) * (openOrClose - interpolatedTime));
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(duration);
        v.startAnimation(a);
        AbstractComposeEmailFragment.animation = a;
    }


    /**
     * Reports onEmailSendingCanceled for the frame holding this fragment; this needs the view and
     * its parent to still exist.
     */
    private void closeWindows() {
        Logger.i(TAG, "closeWindows()");
        final int idContentFrame = ((ViewGroup) getView().getParent()).getId();
        if (onEmailToSendListener != null) {
            Logger.i(TAG, "1closeWindows()");
            onEmailToSendListener.onEmailSendingCanceled(idContentFrame);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the listener is only logged; queue and cancel
        // notifications are then skipped.
        try {
            onEmailToSendListener = (OnEmailToSendListener) activity;
        } catch (ClassCastException e) {
            Logger.e(TAG, "OnEmailToSendListener not implemented by " + activity, e);
        }
    }

    public void setSendButtonClicked(boolean sendButtonClicked) {
        this.sendButtonClicked = sendButtonClicked;
    }

    /**
     * Puts back the status bar color last stored by setStatusBarColor(String), or the initial
     * color if none was stored.
     */
    public void setStatusBarColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(lastColor);

        }
    }


    /**
     * Called once a local attachment's upload has finished.
     */
    void onLocalAttachmentUploaded() {
        // Closes the progress dialog only if it is showing.
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (loadingProgressBarDialog.isShowing()) {
            loadingProgressBarDialog.dismiss();
        }
    }

    private void initDragListener() {
        // Each recipient row accepts dragged contacts for its own handler; the string tags the
        // target field for ContactDragListener.
        toLayout.setOnDragListener(new ContactDragListener(getActivity(), this, toContactHandler, "toFlow"));
        composeCccLayout.setOnDragListener(new ContactDragListener(getActivity(), this, cccContactHandler, "cccFlow"));
        ccLayout.setOnDragListener(new ContactDragListener(getActivity(), this, ccContactHandler, "ccFlow"));
        bccLayout.setOnDragListener(new ContactDragListener(getActivity(), this, bccContactHandler, "bccFlow"));
    }

    public ContactBubbleHandler getToContactHandler() {
        return toContactHandler;
    }

    public ContactBubbleHandler getCcContactHandler() {
        return ccContactHandler;
    }

    public ContactBubbleHandler getBccContactHandler() {
        return bccContactHandler;
    }

    public ContactBubbleHandler getCccContactHandler() {
        return cccContactHandler;
    }

    /**
     * Reveal View effect for MainStartActivity screen
     */
    private void enterReveal() {
        // previously invisible view

        // get the center for the clipping circle
        int cx = secondTopCccLayout.getMeasuredWidth() / 2;
        // The clip circle is centered horizontally, a third of the way down, with a radius of half
        // the longer side. For a 1080 x 300 px layout that gives center (540, 100) and radius 540.
        // Below API 21 the layer simply becomes visible.
        int cy = secondTopCccLayout.getMeasuredHeight() / 3;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(secondTopCccLayout.getWidth(), secondTopCccLayout.getHeight()) / 2;

        // create the animator for this view (the start radius is zero)
        // only use the new API if it's available
        if (Build.VERSION.SDK_INT >= 21) {
            Animator anim = ViewAnimationUtils.createCircularReveal(secondTopCccLayout, cx, cy, 0, finalRadius);
            secondTopCccLayout.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            secondTopCccLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Exit Reveal View effect for MainStartActivity screen
     */
    private void exitReveal() {
        // previously visible view

        // get the center for the clipping circle
        int cx = secondTopCccLayout.getMeasuredWidth() / 2;
        // The circle shrinks from half the width to 0, and the layer turns invisible when it ends.
        int cy = secondTopCccLayout.getMeasuredHeight() / 3;

        // get the initial radius for the clipping circle
        int initialRadius = secondTopCccLayout.getWidth() / 2;

        // create the animation (the final radius is zero)
        // only use the new API if it's available, on a view already in its window (the
        // composer runs this from onViewCreated, before its activity's window is attached)
        if (Build.VERSION.SDK_INT >= 21 && secondTopCccLayout.isAttachedToWindow()) {
            Animator anim = ViewAnimationUtils.createCircularReveal(secondTopCccLayout, cx, cy, initialRadius, 0);

            // make the view invisible when the animation is done
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    secondTopCccLayout.setVisibility(View.INVISIBLE);
                }
            });

            // start the animation
            anim.start();
        } else {
            // Fallback path: the layer is hidden at once, and the toggle button plays its bump
            // animation only when CCC mode is off; animation errors are only logged.
            secondTopCccLayout.setVisibility(View.INVISIBLE);
            if (!cccModeOnOff) {
                CccObservables.animationObsevable(
                        cccModeOnOffButton,
                        (CustomRoboFragmentActivity) getActivity(),
                        com.tordetra.cc.R.anim.zoom_in_out_bump
                ).subscribe(
                        animation -> {
                        },
                        new LogErrorAction(TAG)
                );
            }
        }

    }


    /**
     * Implemented by the host activity and looked up in onAttach. When an email is queued the host
     * receives onEmailQueued and then onEmailSendingCanceled with the same content-frame id.
     */
    public interface OnEmailToSendListener {
        void onEmailQueued(EmailToSend emailToSend, int idContentFrame, AbstractComposeEmailFragment fragment);

        void onEmailSendingCanceled(int idContentFrame);

        void onExitFromComposeEmail(int idContentFrame);
    }

}
