package com.ralsalio.email.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Toast;

import com.android.volley.Request;
import com.ralsalio.CccGeneralException;
import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.ContactsDao;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.rest.entity.folders.MoveMailResponse;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.email.ui.attachments.FileType;
import com.ralsalio.email.ui.attachments.ShowFileService;
import com.ralsalio.exception.IllegalFragmentInstantiationException;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.CccFragment;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.ralsalio.ui.dialog.AbstractOtherActionsDialog;
import com.ralsalio.ui.dialog.AskBeforeDeletingEmailCancelDialog;
import com.ralsalio.ui.dialog.FolderDialog;
import com.ralsalio.ui.dialog.OnDialogActionExecutedListener;
import com.ralsalio.ui.dialog.ReplyDialog;
import com.ralsalio.ui.dialog.ScheduleDialog;
import com.ralsalio.ui.dialog.SearchDialog;
import com.ralsalio.ui.dialog.SearchWebDialog;
import com.ralsalio.ui.email.quickreturn.ExtendedQuickReturnContainer;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.ralsalio.ui.message.mail.view.ViewEmailWebView;
import com.ralsalio.util.DateTimeUtils;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.tippingcanoe.quickreturn.library.GenericOnScrollListener;
import com.tippingcanoe.quickreturn.library.ObservableScrollView;
import com.tippingcanoe.quickreturn.library.RevealListenerType;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apmem.tools.layouts.FlowLayout;
import org.joda.time.DateTime;

import roboguice.inject.InjectView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ViewEmailFragment extends CccFragment implements AdapterView.OnItemClickListener {

    public static final String EXTRA_EMAIL_DATA = "EXTRA_EMAIL_DATA";
    private final static int NO_POSITION = -1;
    private final static String EXTRA_EMAIL_POSITION = "EXTRA_EMAIL_POSITION";
    private static final int UP_NUMBER = -1;
    private static final int DOWN_NUMBER = 1;
    private static final String TAG = ViewEmailFragment.class.getName();
    private static final int MAXIMUM_PROGRESS = 500;
    private static final int STOP_PROGRESS_IF_NO_BODY = 475;
    private static final int THREAD_SLEEP_IS_BODY = 10;
    private static final int THREAD_SLEEP_NO_BODY = 40;
    private static final int NOT_SET = -1;
    @InjectView(R.id.view_email_search_box)
    private ProximaNovaLightEditText searchEditText;
    @InjectView(R.id.search_icon)
    private CccIconTextView searchIcon;
    @InjectView(R.id.loading_messages_text)
    private ProximaNovaLightTextView loadingText;
    @InjectView(R.id.view_email_remove_text_button)
    private CccIconTextView removeSearchText;

    @InjectView(R.id.attachment_scroll_layout)
    private HorizontalScrollView attachmentScrollLayout;
    @InjectView(R.id.attachments_list)
    private LinearLayout attachmentsList;
    @InjectView(R.id.email_view_from)
    private ProximaNovaLightTextView emailFromView;
    @InjectView(R.id.email_view_subject)
    private ProximaNovaLightTextView emailSubjectView;
    @InjectView(R.id.email_view_date)
    private ProximaNovaLightTextView emailDateView;
    @InjectView(R.id.email_view_to)
    private ProximaNovaLightTextView toText;
    @InjectView(R.id.email_view_cc)
    private ProximaNovaLightTextView ccText;
    @InjectView(R.id.view_email_to_layout)
    private LinearLayout toLayout;
    @InjectView(R.id.view_email_cc_layout)
    private LinearLayout ccLayout;
    @InjectView(R.id.view_email_bcc_layout)
    private LinearLayout bccLayout;
    @InjectView(R.id.email_view_bcc)
    private ProximaNovaLightTextView bccText;

    @InjectView(R.id.email_view_read_unread_icon)
    private CccIconTextView emailReadUnreadIcon;
    @InjectView(R.id.header_layout)
    private LinearLayout headerLayout;


    @InjectView(R.id.bottom_layout_buttons)
    private LinearLayout bottomButtonsLayout;
    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @InjectView(R.id.view_email_header_scroll_view)
    private CustomObservableScrollView headerScrollView;
    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;
    @InjectView(R.id.email_body_webview)
    private ViewEmailWebView emailBodyWebView;

    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;
    private String bodyText = "";
    private SearchWebDialog searchWebDialog;
    private SearchDialog searchDialog;
    private Email email;
    private int emailContentHeight;
    private int emailContentWidth;
    @InjectView(R.id.viewemail_loading_progress_bar)
    private ProgressBar loadingProgressBar;

    @InjectView(R.id.details_button)
    private ProximaNovaLightButton detailsButton;

    @InjectView(R.id.email_view_from_contact)
    private LinearLayout emailViewFromContact;
    @InjectView(R.id.email_contact_bubble_name)
    private ProximaNovaLightTextView fromContactNameView;
    private AvatarView avatarView;
    private String emailHtmlBody;
    private Animation showBottomButtonsLayoutAnimation;
    private int totalEmailCountInListWhenFirstOpenedViewEmailFragment = -1;
    private Handler progressBarHandler = new Handler();

    private volatile int progressBarStatus = 0;
    private volatile int threadSleep = THREAD_SLEEP_NO_BODY;

    @InjectView(R.id.view_email_maximized_details_layout)
    private LinearLayout maximizedDetailsLayout;
    private Observable<String> resolveBodyObservable;
    @InjectView(R.id.space)
    private Space spaceBelowWebview;
    @InjectView(R.id.small_space)
    private Space smallSpce;
    private Subscription resolveBodySubscription;
    private Subscription updateEmailSubscription;

    @InjectView(R.id.view_email_to_contact_container)
    private FlowLayout toContactContainer;
    @InjectView(R.id.email_view_bcc_contact_container)
    private FlowLayout bccContactContainer;
    @InjectView(R.id.email_view_cc_contact_container)
    private FlowLayout ccContactContainer;

    @Inject
    private ContactsService contactsService;

    @Inject
    private CccDbHelper cccDbHelper;

    @InjectView(R.id.down_button)
    private CccIconButton downButton;
    @InjectView(R.id.up_button)
    private CccIconButton upButton;

    @InjectView(R.id.view_email_footer_layout)
    private FrameLayout footerLayout;
    @InjectView(R.id.quickReturn)
    private ExtendedQuickReturnContainer quickReturn;
    private ViewGroup container;
    @Inject
    private LayoutInflater layoutInflater;
    @Inject
    private ShowFileService showFileService;

    @InjectView(R.id.view_email_respond_button)
    private CccIconButton viewEmailRespondButton;
    @InjectView(R.id.view_email_schedule_button)
    private CccIconButton viewEmailScheduleButton;
    @InjectView(R.id.view_email_read_unread_button)
    private CccIconButton viewEmailReadUnreadButton;
    @InjectView(R.id.view_email_delete_email_button)
    private CccIconButton viewEmailDeleteEmailButton;

    @InjectView(R.id.view_email_more_actions_button)
    private CccIconButton viewEmailMoreActionsButton;
    @InjectView(R.id.view_email_important_flag)
    private CccIconButton viewEmailImportantFlag;
    @Inject
    private ImageLoaderProvider imageLoaderProvider;
    @Inject
    private EmailService emailService;
    @Inject
    private EmailFolderService emailFolderService;
    private AbstractOtherActionsDialog dialogOtherActions;
    private AskBeforeDeletingEmailCancelDialog askBeforeDeletingDialog;
    private int emailPosition = -1;
    private OnViewFragmentCloseListener onViewFragmentClose;
    @Inject
    private PreferenceService preferenceService;
    private boolean isArchive;
    private Thread progressHandler;
    private ViewTreeObserver.OnPreDrawListener contentHeightListener;

    public static ViewEmailFragment newInstance(Email email, int position) {
        ViewEmailFragment fragment = new ViewEmailFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_EMAIL_DATA, email);
        args.putInt(EXTRA_EMAIL_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    public void initInstance(Email email, int position) {
        Logger.d(TAG, "initInstance {0}  position = {1}", email, position);
        initInstanceNoneResolveHtmlBody(email, position);
    }

    private void initInstanceNoneResolveHtmlBody(Email email, int position) {

        Bundle args = getArguments();
        args.putSerializable(EXTRA_EMAIL_DATA, email);
        args.putInt(EXTRA_EMAIL_POSITION, position);
        this.email = email;
        this.emailPosition = position;
        resolveHtmlBody();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveHtmlBody();
        showBottomButtonsLayoutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_fadein_viewemail);
    }

    public void showBottomLayoutAnimation() {
        if (getActivity() != null) {
            try {
                showBottomButtonsLayoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        bottomButtonsLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                bottomButtonsLayout.startAnimation(showBottomButtonsLayoutAnimation);
            } catch (Throwable e) {
                Logger.e(TAG, e);
            }

        }
    }

    private void startProgress() {
        Logger.d(TAG, "loadingProgressBar.getMax() = " + loadingProgressBar.getMax());
        loadingProgressBar.setProgress(0);
        bottomButtonsLayout.setVisibility(View.INVISIBLE);

        if (progressHandler != null) {
            progressHandler.interrupt();
        }
        progressBarStatus = 0;

        // The progress advances slowly until the body is resolved, then speeds up
        threadSleep = THREAD_SLEEP_NO_BODY;
        resolveBodySubscription = resolveBodyObservable.subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .subscribe(body -> {
                    threadSleep = THREAD_SLEEP_IS_BODY;
                }, new LogErrorAction(TAG));

        progressHandler = new Thread(new Runnable() {
            @Override
            public void run() {
                while (progressBarStatus < MAXIMUM_PROGRESS && !Thread.currentThread().isInterrupted()) {
                    progressBarStatus++;

                    Logger.v(TAG, "progressBarStatus = {0} threadSleep = {1}", progressBarStatus, threadSleep);

                    try {
                        Thread.sleep(threadSleep);
                    } catch (InterruptedException e) {
                        return;
                    }

                    progressBarHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBarStatus == STOP_PROGRESS_IF_NO_BODY && threadSleep == THREAD_SLEEP_NO_BODY) {
                                loadingProgressBar.setProgress(STOP_PROGRESS_IF_NO_BODY);
                            } else {
                                loadingProgressBar.setProgress(progressBarStatus);
                            }
                        }
                    });
                }
                if (progressBarStatus >= MAXIMUM_PROGRESS) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        progressHandler.start();
    }

    private void resolveHtmlBody() {
        try {
            resolveBodyObservable = cccDbHelper.getEmailDao().getEmailOrThis(getEmail()).flatMap(email -> {
                final Observable<String> emailContentOnce = emailService.getAndSaveEmailContentOnce(email, Request.Priority.HIGH, true);
                return emailContentOnce;
            });

            resolveBodySubscription = resolveBodyObservable.subscribeOn(DataLoader.getBackgroundHandlerScheduler()).subscribe(html -> {
                emailHtmlBody = html;
                Logger.d(TAG, " emailHtmlBody = {}", html);
            }, new LogErrorAction(TAG));
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, "resolveHtmlBody", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.container = container;
        View rootView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_view_email, container, false);
        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();

        ((MainStartActivity) getActivity()).lockDrawer(false);
    }


    private void setupTypefaces() {
        searchEditText.setTypeface(getActivity());
        searchIcon.setTypeface(getActivity());
        loadingText.setTypeface(getActivity());
        removeSearchText.setTypeface(getActivity());
        emailFromView.setTypeface(getActivity());
        emailSubjectView.setTypeface(getActivity());
        emailDateView.setTypeface(getActivity());
        toText.setTypeface(getActivity());
        ccText.setTypeface(getActivity());
        bccText.setTypeface(getActivity());
        emailReadUnreadIcon.setTypeface(getActivity());
        detailsButton.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        upButton.setTypeface(getActivity());
        downButton.setTypeface(getActivity());

        viewEmailRespondButton.setTypeface(getActivity());
        viewEmailScheduleButton.setTypeface(getActivity());
        viewEmailReadUnreadButton.setTypeface(getActivity());
        viewEmailDeleteEmailButton.setTypeface(getActivity());
        viewEmailImportantFlag.setTypeface(getActivity());
        viewEmailMoreActionsButton.setTypeface(getActivity());
        title.setTypeface(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTypefaces();

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainStartActivity) getActivity()).setViewEmailBackgroundNull();
                closeViewEmailFragment();
            }
        });

        if (getEmailPositionExtra() == NO_POSITION) {
            downButton.setVisibility(View.INVISIBLE);
            upButton.setVisibility(View.INVISIBLE);
        } else if (getEmailPositionExtra() == 0) {
            upButton.setEnabled(false);
        }

        emailViewFromContact = (LinearLayout) getActivity().findViewById(R.id.email_view_from_contact);
        avatarView = (AvatarView) emailViewFromContact.findViewById(R.id.view_email_avatarview);
        emailViewFromContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainStartActivity) getActivity()).openViewEmailQuickContact(email);
            }
        });
        emailViewFromContact.setClickable(true);
        fromContactNameView.setTypeface(getActivity());
        searchEditTextListener();
        setupDetailsButton();
        setupImportantFlag();
        setupBottomPanel();
        emailBodyWebView.getSettings().setBlockNetworkLoads(true);

        updateEmailSubscription = cccDbHelper.getEmailDao().getAttachmentDetailsDao().getOnChangeObservable()
                .debounce(1, TimeUnit.SECONDS)
                .distinct()
                .flatMap(aVoid -> cccDbHelper.getEmailDao().findExistingRecordObservable(email))
                .observeOn(DataLoader.mainThreadScheduler()).subscribe(updatedEmail -> {
                    updateAttachments(updatedEmail.getAttachmentDetailsList());
                }, new LogErrorAction(TAG));

        try {
            Email email = getEmail();
            Logger.i(TAG, "email = {}", email);

            mapDataToViews(email, getEmailPositionExtra());
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, "mapDataToViews", e);
        }

        setupQuickReturn();
        setEmailReadAsync();

        setupHeadersOnScroll();
    }

    public void closeViewEmailFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
        onViewEmailFragmentClose(null);
    }

    private void setupHeadersOnScroll() {
        headerScrollView.setOnScrollListener(new GenericOnScrollListener<ObservableScrollView>() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, final int x, final int y, final int oldX, final int oldY) {
                int headerScrollViewHeight = headerScrollView.getHeight();
                float headerScrollViewTranslationY = headerScrollView.getTranslationY();
                ViewGroup.LayoutParams layoutParams = headerScrollView.getLayoutParams();

                final int dy = y - oldY;
                Logger.d(TAG, "headerScrollView onScrollChanged y = " + y
                        + " oldY = " + oldY
                        + " headerScrollViewHeight = " + headerScrollViewHeight
                        + " headerScrollViewTranslationY = " + headerScrollViewTranslationY
                        + " canScrollVertically = " + headerScrollView.canScrollVertically(y)
                );

                if (!headerScrollView.canScrollVertically(y)) {
                    Logger.d(TAG, "headerScrollView onScrollChanged translating header...");
                    Logger.v(TAG, "headerScrollView onScrollChanged translating header... layoutParams.height = {}", layoutParams.height);
                }
                headerScrollView.setLayoutParams(layoutParams);
            }

            @Override
            public void onScrollStateChanged(ObservableScrollView scrollView, int newState) {

            }
        });
    }

    private void setupDetailsButton() {
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maximizedDetailsLayout.getVisibility() == View.VISIBLE) {
                    if (quickReturn != null) {
                        quickReturn.recalculateHeights();
                    }
                    emailBodyWebView.setTranslationY(0);
                    maximizedDetailsLayout.setVisibility(View.GONE);
                    detailsButton.setText(getString(R.string.details));
                } else {
                    Logger.d(TAG, "maximizedDetailsLayout VISIBLE");
                    maximizedDetailsLayout.setVisibility(View.VISIBLE);

                    if (maximizedDetailsLayout.getMeasuredHeight() <= 0) {
                        maximizedDetailsLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    if (quickReturn != null) {
                        quickReturn.recalculateHeights();
                    }

                    ViewGroup.LayoutParams layoutParams = headerScrollView.getLayoutParams();
                    if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        headerScrollView.setLayoutParams(layoutParams);
                    }

                    detailsButton.setText(getString(R.string.hide));
                }
            }
        });
    }

    private void setupImportantFlag() {
        viewEmailImportantFlag.setClickable(true);
        viewEmailImportantFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImportantClicked();
            }
        });
    }

    private void setupBottomPanel() {
        viewEmailRespondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyDialog();
            }
        });

        viewEmailScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ScheduleDialog scheduleDialog = new ScheduleDialog(getActivity()) {
                    @Override
                    protected void onOkPressed(DateTime selectedDateTime, Drawable selectedTime, String assignFolder, int removeColor) {
                        try {
                            Logger.d(TAG, "readLater, email = {}", email);
                            Logger.d(TAG, "readLater, selectedDateTime = {}", selectedDateTime);
                            emailService.readLater(getEmail(), selectedDateTime).observeOn(DataLoader.mainThreadScheduler()).subscribe(
                                    new NoAction(), new LogErrorAction(TAG));
                        } catch (IllegalFragmentInstantiationException e) {
                            e.printStackTrace();
                        }
                    }
                };

                scheduleDialog.show();
            }
        });

        viewEmailReadUnreadButton.setOnClickListener(v -> toggleEmailRead());

        viewEmailDeleteEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferenceService.shouldAskBeforeDeletingEmails()) {
                    if (askBeforeDeletingDialog == null || !askBeforeDeletingDialog.isShowing()) {
                        askBeforeDeletingDialog = new AskBeforeDeletingEmailCancelDialog(getActivity()) {

                            @Override
                            protected void onClickYes() {
                                moveCurrentEmailToTrash();
                            }
                        };
                        askBeforeDeletingDialog.show();
                    }
                } else {
                    moveCurrentEmailToTrash();
                }
            }
        });

        viewEmailMoreActionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogOtherActions();
            }
        });
    }

    private void setupQuickReturn() {

        headerScrollView.init(getActivity(), emailBodyWebView);

        emailBodyWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url != null) {
                    if (url.startsWith("mailto:")) {
                        Logger.d(TAG, "mailto url = {}", url);
                        Email email = new Email();


                        try {
                            CustomMailTo mailTo = CustomMailTo.parse(url);

                            Logger.i(TAG, "emailText = getCc");

                            if (mailTo.getCc() != null) {
                                String[] ccEmails = mailTo.getCc().split(", ");
                                ArrayList<EmailContact> ccArrayList = getEmailContacts(ccEmails);

                                email.setCcContactsWithData(ccArrayList);

                                Logger.d(TAG, "ccArrayList = {}", ccArrayList);
                            }
                            if (mailTo.getSubject() != null) {
                                email.setSubject(mailTo.getSubject());
                            }

                            if (mailTo.getBcc() != null) {
                                String[] bccEmails = mailTo.getBcc().split(", ");
                                ArrayList<EmailContact> bccArrayList = getEmailContacts(bccEmails);

                                email.setBccContactsWithData(bccArrayList);

                                Logger.d(TAG, "bccArrayList = {}", bccArrayList);
                            }

                            Logger.i(TAG, "emailText = getTo");
                            if (mailTo.getTo() != null) {
                                String[] toEmails = mailTo.getTo().split(", ");
                                ArrayList<EmailContact> toArrayList = getEmailContacts(toEmails);

                                email.setToContactsWithData(toArrayList);

                                Logger.d(TAG, "toArrayList = {}", toArrayList);
                            }

                        } catch (CccGeneralException e) {
                            e.printStackTrace();
                        }

                        openComposeEmailFragment(ComposeEmailFragment.newInstance(email, 2));
                    } else if (url.startsWith("http")) {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d(TAG, "onPageFinished {0} {1}", url, view);

                // The body is first loaded without network access, then reloaded once with it allowed
                WebSettings webSettings = emailBodyWebView.getSettings();
                if (webSettings.getBlockNetworkLoads()) {
                    webSettings.setBlockNetworkLoads(false);
                    emailBodyWebView.reload();
                }

                showBottomLayoutAnimation();


                if (isAdded()) {
                    ViewTreeObserver vto = emailBodyWebView.getViewTreeObserver();
                    vto.removeOnPreDrawListener(contentHeightListener);
                    contentHeightListener = new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            emailContentHeight = (int) dpToPx(emailBodyWebView.getContentHeight());
                            emailContentWidth = emailBodyWebView.getContentWidth() + 100;

                            if (emailContentHeight != 0) {
                                Logger.d(TAG, "getContentHeight = " + emailBodyWebView.getContentHeight());
                                if (emailBodyWebView.getContentHeight() < 300) {
                                    spaceBelowWebview.setVisibility(View.VISIBLE);
                                    smallSpce.setVisibility(View.GONE);
                                } else {
                                    spaceBelowWebview.setVisibility(View.GONE);
                                    smallSpce.setVisibility(View.VISIBLE);
                                }


                                if (emailBodyWebView.getContentHeight() < 160) {
                                    detachFooterAndHeader();
                                } else {
                                    attachFooterAndHeader();
                                }

                                ViewTreeObserver obs = emailBodyWebView.getViewTreeObserver();
                                obs.removeOnPreDrawListener(this);
                            } else {
                                detachFooterAndHeader();
                            }
                            return true;
                        }
                    };
                    vto.addOnPreDrawListener(contentHeightListener);
                }
            }
        });


        quickReturn.setObservedView(emailBodyWebView);
        quickReturn.setRevealListenerType(RevealListenerType.SCROLL);
    }

    private void detachFooterAndHeader() {
        Logger.d(TAG, "detachFooterAndHeader");
        quickReturn.detachFooterView(footerLayout);
        quickReturn.detachHeaderView(toolbar);
    }

    private void attachFooterAndHeader() {
        Logger.d(TAG, "attachFooterAndHeader");
        quickReturn.attachFooterView(footerLayout, true, false, false);
        quickReturn.attachHeaderView(toolbar, true, false, false);
    }

    protected void openComposeEmailFragment(ComposeEmailFragment composeEmailRespondAllFragment) {
        DraftContainerLayout draftContainer = ((MainStartActivity) getActivity()).getDraftContainer();
        draftContainer.addNewFullDraftLayout(composeEmailRespondAllFragment);
        draftContainer.setBackgroundColor(Color.parseColor("#00000000"));
    }

    private ArrayList<EmailContact> getEmailContacts(String[] ccEmails) {
        ArrayList<EmailContact> ccArrayList = new ArrayList<>();

        for (String emailText : ccEmails) {
            if (!emailText.equals("") && !emailText.equals(", ")) {
                Logger.i(TAG, "emailText = " + emailText);

                EmailContact emailContact = new EmailContact();
                emailContact.setContactEmailAddress(emailText);

                if (!(emailText.equals(", ")) && !emailText.equals("") && !emailText.equals("")) {
                    ccArrayList.add(emailContact);
                }
            }
        }
        return ccArrayList;
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void searchEditTextListener() {

        searchDialog = new SearchDialog(getActivity()){
            @Override
            protected void onClickedSearch(String textForSearch) {
                searchWebDialog = new SearchWebDialog(getContext(), textForSearch, bodyText){
                    @Override
                    protected void onClickedClose() {

                    }
                };
                searchWebDialog.show();
            }
        };


        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                searchDialog.show();
                searchEditText.clearFocus();
                searchEditText.setText("");
            }
        });
    }

    private void onImportantClicked() {
        try {
            Email email = getEmail();
            boolean isImportant = !email.isImportant();
            email.setImportant(isImportant);

            List<Email> emailList = new ArrayList<>();
            emailList.add(email);
            emailService.setEmailsImportant(isImportant, emailList);
            showEmailAsImportant(isImportant);
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, "onImportantClicked", e);
        }
    }

    private void moveCurrentEmailToTrash() {
        try {
            final List<Email> emailList = new ArrayList<>();
            emailList.add(getEmail());
            emailService.moveEmailsToTrash(emailList);
            ((MainStartActivity) getActivity()).setViewEmailBackgroundNull();
            closeViewEmailFragment();
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, "moveCurrentEmailToTrash", e);
        }
    }

    protected void setEmailReadAsync() {

        try {
            Email email = getEmail();
            List<Email> emailList = new ArrayList<>();
            emailList.add(email);

            emailService.setEmailsReadObservable(true, emailList).observeOn(DataLoader.mainThreadScheduler()).subscribe(new NoAction(), new LogErrorAction(TAG), () -> {
                showEmailAsRead(true);
            });
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, "setEmailReadLocal", e);
            e.printStackTrace();
        }
    }


    private void toggleEmailRead() {

        try {
            Email email = getEmail();
            boolean initialReadValue = email.isRead();
            boolean isRead = !initialReadValue;
            showEmailAsRead(isRead);

            List<Email> emailList = new ArrayList<>();
            emailList.add(email);
            emailService.setEmailsRead(isRead, emailList);

            Logger.d(TAG, "SEEN EMAIL setEmailRead {}", isRead);
            if (initialReadValue) {
                getFragmentManager().popBackStack();
            }
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, "toggleEmailRead", e);
        }
    }

    private void showEmailAsRead(boolean read) {
        emailReadUnreadIcon.setText(read ? R.string.point_icon : R.string.point_full_icon);
        viewEmailReadUnreadButton.setText(getString(read ? R.string.unread_icon : R.string.read_icon));
    }

    public Email getEmail() throws IllegalFragmentInstantiationException {
        Bundle bundle = getArguments();

        if (email == null) {
            if (bundle != null) {
                email = (Email) bundle.getSerializable(EXTRA_EMAIL_DATA);
            } else {
                throw new IllegalFragmentInstantiationException();
            }
        }
        return email;
    }

    public int getEmailPositionExtra() {
        Bundle bundle = getArguments();
        int emailPositionExtra = NO_POSITION;
        if (bundle != null) {
            emailPositionExtra = bundle.getInt(EXTRA_EMAIL_POSITION);
        }
        return emailPositionExtra;
    }

    public int getEmailPosition() {
        int emailPositionExtra = emailPosition;
        if (emailPosition == NO_POSITION) {
            Bundle bundle = getArguments();

            if (bundle != null) {
                emailPositionExtra = getEmailPositionExtra();
                emailPosition = emailPositionExtra;
            }
        }
        return emailPositionExtra;
    }


    private void setupUpDownEmailNavigation(final Email email, int emailPosition) {
        final Activity activity = getActivity();
        if (emailPosition == NO_POSITION) {
            title.setText(email.getSubject());
            upButton.setVisibility(View.INVISIBLE);
            downButton.setVisibility(View.INVISIBLE);
        } else if (activity instanceof MainStartActivity) {
            final MainStartActivity mainStartActivity = (MainStartActivity) activity;
            this.emailPosition = emailPosition;

            if (mainStartActivity.getSwipeFragment() != null &&
                    mainStartActivity.getSwipeFragment().getEmailListFragment() != null &&
                    mainStartActivity.getSwipeFragment().getEmailListFragment().getEmailListAdapter() != null) {
                title.setText(email.getSubject());
            }

                upButton.setVisibility(View.VISIBLE);
                downButton.setVisibility(View.VISIBLE);

            upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {
                        int emailPosition = getEmailPosition();
                        AbstractEmailListAdapter emailListAdapter = mainStartActivity.getSwipeFragment().getEmailSearchableContainer();
                        Logger.d(TAG, "action_up emailPositionUp = " + emailPosition + " emailListAdapterUp.getCount() = " + emailListAdapter.getCount());


                        if (
                                (emailPosition == -1 && emailListAdapter.getCount() == 1) || ( emailPosition == 0 || emailListAdapter.getCount() == 0 )
                                ) {
                            upButton.setEnabled(false);
                            Logger.d(TAG, "action_enable disable upButton");
                        } else {
                            if (emailPosition == 1) {
                                upButton.setEnabled(false);
                                Logger.d(TAG, "action_enable disable upButton");
                            }
                            openEmailAtPosition(emailListAdapter, emailPosition + UP_NUMBER, UP_NUMBER);
                            downButton.setEnabled(true);
                            Logger.d(TAG, "action_enable disable upButton1");
                        }
                    }
                }
            });
            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {
                        int emailPosition = getEmailPosition();
                        AbstractEmailListAdapter emailListAdapter = mainStartActivity.getSwipeFragment().getEmailSearchableContainer();


                        Logger.d(TAG, "action_down emailPosition = " + emailPosition + " emailListAdapter.getCount() = " + emailListAdapter.getCount());
                        if (emailPosition == (emailListAdapter.getCount() - 1) || emailListAdapter.getCount() == 0) {
                            downButton.setEnabled(false);
                            Logger.d(TAG, "action_enable disable downButton");
                        } else {
                            if (emailPosition == (emailListAdapter.getCount() - 2)) {
                                downButton.setEnabled(false);
                                Logger.d(TAG, "action_enable disable downButton");
                            }
                            openEmailAtPosition(emailListAdapter, emailPosition + DOWN_NUMBER, DOWN_NUMBER);
                            upButton.setEnabled(true);
                            Logger.d(TAG, "action_enable disable downButton1");
                        }
                    }
                }
            });
        }
    }

    private void mapDataToViews(final Email email, int emailPosition) {


        emailService.cccDbHelper.getEmailDao().findExistingRecordObservable(email).doOnNext(newEmail -> {
            Logger.d(TAG, "mapDataToViews emailPosition = {0}  this.emailPosition = {1} is MainStartActivity? =  {2} {3}",
                    emailPosition,
                    this.emailPosition,
                    getActivity() instanceof MainStartActivity, email);
        }).filter(p -> p != null).observeOn(DataLoader.mainThreadScheduler()).subscribe(newEmail -> {
            this.email = newEmail;

            setupUpDownEmailNavigation(this.email, emailPosition);

            Logger.d(TAG, "body webview start mapDataToViews");
            setupEmailBodyWebView(this.email);

            final Activity activity = getActivity();
            if (activity instanceof MainStartActivity) {

                SwipeFragment inboxFragment = ((MainStartActivity) activity).getSwipeFragment();

                if (inboxFragment != null && inboxFragment.getEmailListFragment() != null) {
                    AbstractEmailListAdapter emailListAdapter = inboxFragment.getEmailListFragment().getEmailListAdapter();

                    if (emailListAdapter != null) {
                        Logger.d(TAG, "mapDataToViews emailListAdapter.getCount() = {0} {1}", emailListAdapter.getCount(), newEmail);
                    } else {
                        Logger.d(TAG, "mapDataToViews emailListAdapter null");
                    }
                } else {
                    Logger.e(TAG, "inboxFragment is null or email list fragment is null");
                }

                showEmailAsRead(true);
                showEmailAsImportant(this.email.isImportant());




                DateTime dateTime = this.email.getReceiveDate();
                emailDateView.setText(DateTimeUtils.getUIFormat(activity).print(dateTime));

                fromContactNameView.setText(this.email.getSenderContactName());
                if (!this.email.getSubject().equals("")) {
                    emailSubjectView.setText(this.email.getSubject());
                } else {
                    emailSubjectView.setText(getString(R.string.no_subject));
                }

                showAvatar(this.email.getSenderEmailContact(), avatarView);

                initializeContactsBubbleView(toContactContainer, this.email.getToContactList());
                initializeContactsBubbleView(ccContactContainer, this.email.getCcContactList());
                initializeContactsBubbleView(bccContactContainer, this.email.getBccContactList());
                Logger.d(TAG, "maximizedDetailsLayout newEmail.toString() = {}", newEmail);
                if (this.email.getToContacts().size() > 0) {
                    Logger.d(TAG, "maximizedDetailsLayout newEmail.toString() = {}", this.email.getToContacts());
                    if (toLayout.getVisibility() != View.VISIBLE) {
                        toLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (toLayout.getVisibility() != View.GONE) {
                        toLayout.setVisibility(View.GONE);
                    }
                }

                if (this.email.getCcContacts().size() > 0) {
                    if (ccLayout.getVisibility() != View.VISIBLE) {
                        ccLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ccLayout.getVisibility() != View.GONE) {
                        ccLayout.setVisibility(View.GONE);
                    }
                }

                if (this.email.getBccContactList().size() > 0) {
                    if (bccLayout.getVisibility() != View.VISIBLE) {
                        bccLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (bccLayout.getVisibility() != View.GONE) {
                        bccLayout.setVisibility(View.GONE);
                    }
                }

                List<AttachmentDetails> attachmentDetails = newEmail.getAttachmentDetailsList();
                updateAttachments(attachmentDetails);
            }
        }, new LogErrorAction(TAG));
    }

    private void updateAttachments(List<AttachmentDetails> attachmentDetails) {
        Logger.d(TAG, "htmlbody 3 {}", attachmentDetails);
        if (attachmentDetails != null) {
            attachmentsList.removeAllViews();

            if (attachmentDetails.size() > 0) {
                attachmentScrollLayout.setVisibility(View.VISIBLE);
            } else {
                attachmentScrollLayout.setVisibility(View.GONE);
            }
            for (AttachmentDetails attachmentDetails1 : attachmentDetails) {
                addFolder(attachmentDetails1);
            }
        } else {
            attachmentScrollLayout.setVisibility(View.GONE);
        }
    }

    private void addFolder(final AttachmentDetails attachmentDetails) {

        RelativeLayout folderItem = (RelativeLayout) layoutInflater.inflate(
                R.layout.folder_red_item, container,
                false);
        LinearLayout bottomLayout = (LinearLayout) folderItem.findViewById(R.id.attachment_item_bottom_line_layout);
        RelativeLayout fileTopLeftBackground = (RelativeLayout) folderItem.findViewById(R.id.first_folder_figura);
        RelativeLayout fileTopLeftFace = (RelativeLayout) folderItem.findViewById(R.id.first_folder_figura_face);
        RelativeLayout fileCenterBackground = (RelativeLayout) folderItem.findViewById(R.id.second_folder_figura);
        RelativeLayout fileCenterFace = (RelativeLayout) folderItem.findViewById(R.id.second_folder_figura_face);
        ImageView fileImage = (ImageView) folderItem.findViewById(R.id.attachment_file_icon_image_view);

        RelativeLayout fileTriangleBackground = (RelativeLayout) folderItem.findViewById(R.id.triangle_icon);
        RelativeLayout fileTriangleFace = (RelativeLayout) folderItem.findViewById(R.id.triangle_icon_face);
        ProximaNovaLightTextView fileNameText = (ProximaNovaLightTextView) folderItem.findViewById(R.id.attachmet_file_item_text);
        CccIconTextView fileTypeText = (CccIconTextView) folderItem.findViewById(R.id.attachment_item_file_icon_text);

        fileNameText.setTypeface(getActivity());

        FileType fileType = FileType.getType(attachmentDetails.getOriginalFilename());


        fileNameText.setText(attachmentDetails.getOriginalFilename());
        fileTypeText.setText(fileType.icon);
        fileTypeText.setTypeface(getActivity());

        fileTopLeftBackground.setBackgroundResource(fileType.drawableTopBackground);
        fileTopLeftFace.setBackgroundResource(fileType.drawableTopFace);
        fileCenterBackground.setBackgroundResource(fileType.drawableCenterBackground);
        fileCenterFace.setBackgroundResource(fileType.drawableCenterFace);
        fileTriangleBackground.setBackgroundResource(fileType.drawableTriangleBackground);
        fileTriangleFace.setBackgroundResource(fileType.drawableTriangleFace);
        bottomLayout.setBackgroundResource(fileType.color);
        folderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileService.openAttachment(getActivity(), attachmentDetails);
            }
        });
        if (!TextUtils.isEmpty(attachmentDetails.getPreviewUrl())) {
            fileImage.setVisibility(View.VISIBLE);
        }

        imageLoaderProvider.get().displayImage(attachmentDetails.getPreviewUrl(), fileImage);

        attachmentsList.addView(folderItem);
    }


    private void showEmailAsImportant(boolean isImportant) {

        viewEmailImportantFlag.setText(getString(isImportant ? R.string.important_full_icon : R.string.important_icon));
    }


    private void mapEmailBodyView(Email email) {

        Logger.d(TAG, "body webview start mapEmailBodyView");

        if (!TextUtils.isEmpty(emailHtmlBody)) {
            loadDataInEmailBodyWebView(emailHtmlBody);
            Logger.i(TAG, "mapEmailBodyView emailHtmlBody = " + emailHtmlBody);
        } else {
            loadDataInEmailBodyWebView(email.getBody());
        }
    }


    private void setupEmailBodyWebView(final Email email) {

        if (!resolveBodySubscription.isUnsubscribed()) {
            Logger.d(TAG, "setupEmailBodyWebView still subscribed");
            resolveBodyObservable
                    .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                    .observeOn(DataLoader.mainThreadScheduler()).subscribe(new Action1<String>() {
                        @Override
                        public void call(String resolvedEmailBody) {
                            emailHtmlBody = resolvedEmailBody;
                            Logger.d(TAG, "setupEmailBodyWebView emailHtmlBody = " + emailHtmlBody);
                            mapEmailBodyView(email);
                        }
                    },
                    new LogErrorAction(TAG));
            Logger.d(TAG, "setupEmailBodyWebView still did not finish...waiting for email body resolution");
        } else {

            Logger.d(TAG, "setupEmailBodyWebView already unsubscribed");
            mapEmailBodyView(email);

            if (email.getBody() != null && !email.getBody().equals("")) {
                attachFooterAndHeader();
            } else {
                detachFooterAndHeader();
            }
        }

        startProgress();
    }


    private void loadDataInEmailBodyWebView(String data) {

        if (data == null) {
            data = "";
        }
        this.bodyText = data;
        Logger.d(TAG, "body webview loadDataInEmailBodyWebView start" + data);
        longInfo(data);

        emailBodyWebView.getSettings().setBlockNetworkLoads(true);
        emailBodyWebView.loadData(Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP), "text/html; charset=utf-8", "base64");

        Logger.d(TAG, "body webview loadDataInEmailBodyWebView end");
    }

    private void longInfo(String str) {
        if (str.length() > 4000) {
            Logger.d(TAG, "body webview loadDataInEmailBodyWebView start1 " + str.substring(0, 4000));
            longInfo(str.substring(4000));
        } else
            Logger.d(TAG, "body webview loadDataInEmailBodyWebView start1 " + str);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Toast.makeText(getActivity(), "position - " + position, Toast.LENGTH_LONG).show();
    }


    public void showReplyDialog() {


        try {
            Activity activity = getActivity();
            if (activity instanceof MainStartActivity) {
                MainStartActivity mainStartActivity = (MainStartActivity) activity;
                Email email = getEmail();
                email.setBody(emailHtmlBody);

                ReplyDialog replyDialog = new ReplyDialog(email, mainStartActivity.getSwipeFragment().getEmailListFragment().getDraftContainer(), mainStartActivity);
                replyDialog.setOnDialogActionExecutedListener(new OnDialogActionExecutedListener() {
                    @Override
                    public void onDialogActionExecuted() {
                        Logger.d(TAG, "onDialogActionExecuted");
                        closeViewEmailFragment();
                    }
                });
                replyDialog.show();
                Logger.e(TAG, "showReplyDialog()1" + email.getBody());
            } else {
                Logger.e(TAG, "showReplyDialog() activity !instanceof MainStartActivity");
            }
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, "showReplyDialog", e);
        }
    }



    public void showDialogOtherActions() {


        try {

            final Email email = getEmail();
            final ArrayList<Email> selectedEmails = new ArrayList<>();
            selectedEmails.add(email);
            final ViewEmailFragment viewEmailFragment = this;
            dialogOtherActions = new AbstractOtherActionsDialog<ViewEmailFragment>(getActivity(), viewEmailFragment,
                    new HashSet<>(new ArrayList<>(Collections.singletonList(getEmail().getMailboxIdccaa()))),
                    getEmail().isImportant()
            ) {

                @Override
                public void onImportantClicked() {
                    viewEmailFragment.onImportantClicked();
                }

                @Override
                public void onMoveToFolderClicked() {

                    try {
                        final Email email = getEmail();
                        ArrayList<Email> emailList = new ArrayList<>();
                        emailList.add(email);

                        FolderDialog folderDialog = new FolderDialog(getContext(), emailList, email.getMailboxIdccaa(), emailFolderService, emailService) {
                            @Override
                            protected void onEmailsMoved(MoveMailResponse data) {
                            }
                        };

                        folderDialog.show();
                    } catch (IllegalFragmentInstantiationException e) {
                        Logger.e(TAG, "onMoveToFolderClicked", e);
                    }
                }

                @Override
                public void onRemoveFlagClicked() {
                    viewEmailFragment.onImportantClicked();
                }

                @Override
                public void onSpamClicked() {
                    try {
                        List<Email> emailList = new ArrayList<>();
                        emailList.add(getEmail());
                        emailService.markEmailsAsSpam(emailList);
                    } catch (IllegalFragmentInstantiationException e) {
                        Logger.e(TAG, "onSpamClicked", e);
                    }
                }
                @Override
                public void onArchiveClicked() {
                    try {
                        Email email = getEmail();
                        final ArrayList<Email> selectedEmails = new ArrayList<>();
                        selectedEmails.add(email);
                        emailService.archiveEmail(selectedEmails);
                    } catch (IllegalFragmentInstantiationException e) {
                        Logger.e(TAG, "onArchiveClick", e);
                    }

                }
            };
            showArhiveFolder(selectedEmails);
        } catch (IllegalFragmentInstantiationException e) {
            e.printStackTrace();
        }

        dialogOtherActions.show();
    }
    public void showArhiveFolder(final ArrayList<Email> selectedEmails) {
        emailFolderService.isArchiveFolder(selectedEmails).subscribe(isArchiveFolder -> {
            dialogOtherActions.showArchiveButton(isArchiveFolder);
        } , new LogErrorAction(TAG)) ;


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        dismissDialog(searchDialog);
        dismissDialog(searchWebDialog);
        dismissDialog(dialogOtherActions);
        dismissDialog(askBeforeDeletingDialog);
        super.onPause();
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Opens the email at the given position of the list. Ccc emails are skipped
     * by moving further in the direction given by upOrDown (-1 up, 1 down).
     */
    private void openEmailAtPosition(final AbstractEmailListAdapter emailListAdapter, int position, int upOrDown) {
        if (position < 0 || position >= emailListAdapter.getCount()) {
            return;
        }

        email = (Email) emailListAdapter.getItemObject(position);
        if (email != null && isAdded()) {
            if (email.isCcc()) {
                openEmailAtPosition(emailListAdapter, position + upOrDown, upOrDown);
                return;
            }

            title.setText(email.getSubject());

            resolveBodyObservable = cccDbHelper.getEmailDao().getEmailOrThis(email).flatMap(email -> {
                final Observable<String> emailContentOnce = emailService.getAndSaveEmailContentOnce(email, Request.Priority.HIGH, true);
                return emailContentOnce;
            });

            resolveBodySubscription = resolveBodyObservable.subscribeOn(DataLoader.getBackgroundHandlerScheduler()).observeOn(DataLoader.mainThreadScheduler()).subscribe(html -> {
                if (isAdded()) {
                    emailHtmlBody = html;

                    readEmail(email);
                    Logger.d(TAG, "SEEN EMAIL openEmailAtPosition");
                    mapDataToViews(email, position);
                }
            }, new LogErrorAction(TAG));
        }

        startProgress();
    }

    private void readEmail(Email email) {

        if (!email.isRead()) {
            List<Email> emailList = new ArrayList<>();
            emailList.add(email);
            emailService.setEmailsRead(true, emailList);
            Logger.d(TAG, "SEEN EMAIL readEmail");
        }
    }

    private void initializeContactsBubbleView(FlowLayout flowLayout, List<? extends EmailContact> emailContacts) {

        flowLayout.removeAllViews();

        if (!emailContacts.isEmpty()) {
            if (flowLayout.getVisibility() != View.VISIBLE) {
                flowLayout.setVisibility(View.VISIBLE);
            }
            for (EmailContact emailContact : emailContacts) {
                addContactBubbleViewToFlowLayout(flowLayout, emailContact);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }

    }

    private void addContactBubbleViewToFlowLayout(final FlowLayout flowLayout, final EmailContact emailContact) {
        Logger.d(TAG, emailContact.toString());

        AvatarView avatarView = new AvatarView(getActivity());
        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams((int) dpToPx(20), (int) dpToPx(20));
        paramsImage.gravity = Gravity.CENTER_VERTICAL;
        paramsImage.setMargins((int) dpToPx(2), (int) dpToPx(2), 0, (int) dpToPx(2));
        avatarView.setLayoutParams(paramsImage);

        showAvatar(emailContact, avatarView);

        LinearLayout contactEmailLayout = new LinearLayout(getActivity());
        FlowLayout.LayoutParams paramsLayout = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLayout.setMargins(0, (int) dpToPx(3), (int) dpToPx(3), 0);
        paramsLayout.gravity = Gravity.CENTER_VERTICAL;
        contactEmailLayout.setGravity(Gravity.CENTER_VERTICAL);

        contactEmailLayout.setPadding(0, 0, (int) dpToPx(5), 0);
        contactEmailLayout.setClickable(true);
        contactEmailLayout.setTag(flowLayout.getChildCount());
        contactEmailLayout.setOrientation(LinearLayout.HORIZONTAL);
        contactEmailLayout.setLayoutParams(paramsLayout);

        ProximaNovaLightTextView name = new ProximaNovaLightTextView(getActivity());
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsText.gravity = Gravity.CENTER_VERTICAL;
        name.setGravity(Gravity.CENTER_VERTICAL);
        name.setLayoutParams(paramsText);
        name.setPadding((int) dpToPx(5), 0, (int) dpToPx(5), 0);
        name.setMinHeight((int) dpToPx(20));

        name.setSingleLine(true);
        name.setTextColor(Color.parseColor("#9099b7"));
        name.setTextSize(16);
        name.setTypeface(getActivity());
        contactEmailLayout.setBackgroundResource(R.drawable.circle_grey_line_bacgraund_viewemail);
        if (!emailContact.getContactName().equals("")) {
            name.setText(emailContact.getContactName());
        } else {
            name.setText(emailContact.getContactDisplayName());
        }

        contactEmailLayout.addView(avatarView);
        contactEmailLayout.addView(name);
        contactEmailLayout.setClickable(true);
        contactEmailLayout.setOnClickListener(v -> {
            ((MainStartActivity) getActivity())
                    .openViewEmailQuickContact(emailContact, email.getMailboxIdccaa());
            ((MainStartActivity) getActivity()).lockDrawer(true);
        });

        flowLayout.addView(contactEmailLayout);
    }

    private void showAvatar(final EmailContact emailContact, final AvatarView avatarView) {
        contactsService
                .findContactByEmail(emailContact.getContactEmailAddress(), ContactsDao.ToShow.IGNORE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Contact>>() {
                    @Override
                    public void call(List<Contact> contacts) {
                        avatarView.setCircleBackgroundColor(Color.WHITE);
                        Logger.i(TAG, "findContactDetailsForEmailContact contacts = " + contacts.toString());

                        if (contacts.isEmpty()) {
                            avatarView.setAvatar("", emailContact.getContactDisplayName(), 12, 0, 1);
                        } else {
                            avatarView.setAvatar(contacts.get(0).getUrlImageProfile(), emailContact.getContactDisplayName(), 12, 0, 1);
                        }
                    }
                }, DataLoader.logErrorAction(TAG));
    }

    private void onViewEmailFragmentClose(ViewEmailFragment viewEmailFragment) {
        onViewFragmentClose.onFragmentClose(viewEmailFragment);
    }

    @Override
    public void onDestroyView() {
        if (updateEmailSubscription != null) {
            updateEmailSubscription.unsubscribe();
        }
        if (progressHandler != null) {
            progressHandler.interrupt();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainStartActivity) getActivity()).closeViewEmailDrawerLayout();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof MainStartActivity) {
            ((MainStartActivity) getActivity()).lockDrawer(true);
        }

        try {
            onViewFragmentClose = (OnViewFragmentCloseListener) activity;
        } catch (ClassCastException e) {
            Logger.e(TAG, "OnViewFragmentCloseListener not implemented by " + activity, e);
        }
    }

    public interface OnViewFragmentCloseListener {

        void onFragmentClose(ViewEmailFragment viewEmailFragment);
    }
}
