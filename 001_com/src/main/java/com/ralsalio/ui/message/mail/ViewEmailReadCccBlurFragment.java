/*
 * Shows a confidential email in a WebView under blurred overlays, in one of two modes:
 * scroll-to-read for long bodies, or tap-and-hold-to-reveal for short ones. onViewCreated wires
 * the toolbar, reply and close buttons. It also registers layout listeners that size the blur
 * buttons, overlays and header from the scroll layout height once that height is known. The body
 * arrives through setMessageContent, before or after that layout. showEmailBody loads it once to
 * measure its rendered height, then setupViewsForShownEmailBody reloads it with the spacing and
 * touch handling for the chosen mode. Attachments arrive through setAttachments as tappable tiles,
 * and BlurLibUtil draws the blurs with a RenderScript this fragment creates on first request.
 */
package com.ralsalio.ui.message.mail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.support.v8.renderscript.RenderScript;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.effects.blur.BlurLibUtil;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.ui.attachments.FileType;
import com.ralsalio.email.ui.attachments.ShowFileService;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.blurcccview.BottomBlurView;
import com.ralsalio.ui.common.blurcccview.TopBlurView;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.ReplyCccDialog;
import com.ralsalio.ui.message.mail.view.ObservableWebView;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Acts as the RenderScriptContainer for its own BlurLibUtil instances, so every blur made here
 * shares the one RenderScript returned by getRenderScript.
 */
public class ViewEmailReadCccBlurFragment extends RoboFragment implements BlurLibUtil.RenderScriptContainer {
    public static final String TAG = ViewEmailReadCccBlurFragment.class.getSimpleName();
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    public static final String EXTRA_EMAIL_IS_READ = "EXTRA_EMAIL_IS_READ";
    public static final String EXTRA_REPLY_ON_CCC_EMAIL = "EXTRA_REPLY_ON_CCC_EMAIL";
    public static final int REQUEST_REPLY_ON_CCC_EMAIL = 5345;
    /**
     * Scroll offset of the WebView, in pixels, past which the header fades out and the top scroll
     * button fades in.
     */
    private static final int SCROLL_POSITION_FOR_HEADERS_HIDE = 10;
    //BlurView fields
    @InjectView(R.id.top_scroll_ccc_button)
    private TopBlurView topBlurView;
    /**
     * Last measured size of the top scroll button, updated on every layout pass of that view.
     */
    private int topBlurViewHeight;
    private int topBlurViewWidth;

    @InjectView(R.id.bottom_scroll_ccc_button)
    private BottomBlurView bottomBlurView;
    private int bottomBlurViewHeight;
    private int bottomBlurViewWidth;

    /**
     * One-shot flags: each button is painted on the first layout pass where it has a nonzero size,
     * and never again.
     */
    private boolean paint = true;
    private boolean paintBottom = true;

    //Views
    @InjectView(R.id.message_mail_ccc_main_layout)
    private RelativeLayout mainLayout;
    @InjectView(R.id.wave_icon)
    private CccIconTextView waveIconText;
    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;
    @InjectView(R.id.reply_icon)
    private CccIconButton replyIcon;
    @InjectView(R.id.attachment_count)
    private ProximaNovaLightTextView subjectText;
    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @InjectView(R.id.attachment_scroll_layout)
    HorizontalScrollView attachmentScrollLayout;
    @InjectView(R.id.message_mail_ccc_attachment_layout_container)
    private LinearLayout folderContainer;

    @InjectView(R.id.message_mail_ccc_scroll_blur_message_text)
    private ObservableWebView messageTextWebView;
    @InjectView(R.id.message_mail_ccc_scroll_blur_message)
    ProximaNovaLightTextView messageCCCText;

    @InjectView(R.id.bottom_blurred_overlay)
    private View bottomBlurredOverlay;
    @InjectView(R.id.top_blurred_overlay)
    private View topBlurredOverlay;

    @InjectView(R.id.scroll_view_layout)
    private RelativeLayout scrollLayout;

    @InjectView(R.id.ccc_icon)
    private CccIconTextView cccIcon;
    @InjectView(R.id.tap_and_hold_anywhere_to_reveal)
    private ProximaNovaLightTextView tapAndHoldText;

    /**
     * Latest body passed to setMessageContent; an empty string means no body has arrived yet,
     * which the scroll layout listener checks before showing anything.
     */
    private String messageContent = "";

    /**
     * Set to true only when the long-email branch is taken; it gates the top scroll button's
     * visibility changes at the end of the fade animation.
     */
    private boolean textLong = false;
    // Cleared once the header layout has been sized
    private boolean scrollLayoutSize = true;
    /**
     * Height of the scroll layout in pixels, zero until its first nonzero layout; every
     * percentage-based size and the HTML spacer heights derive from it.
     */
    private int scrollLayoutHeight = 0;
    private int scrollLayoutWidth = 0;

    /**
     * Measured logo height and a one-shot flag, so the header resize in logoHeightUpdate runs only
     * once.
     */
    private int logoLayoutHeight = 0;
    private boolean logoLayoutSize = true;

    @InjectView(R.id.read_ccc_message_static_blur_click_view)
    private ImageView staticBlurView;

    @InjectView(R.id.read_ccc_message_static_blur_click_view_layout)
    private View blurClickViewLayout;

    @InjectView(R.id.scroll_to_read_top_text)
    private ProximaNovaLightTextView topScrollText;
    @InjectView(R.id.scroll_to_read_bottom_text)
    private ProximaNovaLightTextView bottomScrollText;

    @InjectView(R.id.message_mail_ccc_scroll_blur_head_layout)
    private LinearLayout headerLayout;
    @InjectView(R.id.topCanvasWrapper)
    private FrameLayout topCanvasWrapper;
    @InjectView(R.id.logo_layout)
    private LinearLayout logoLayout;
    @Inject
    private EmailService emailService;

    @InjectView(R.id.wrapper)
    public FrameLayout webViewWrapper;

    // Whether the loaded email body is taller than the screen; null until it has been measured
    private Boolean isLongEmail;

    @Inject
    private ShowFileService showFileService;
    @Inject
    private LayoutInflater inflater;

    /**
     * Parent passed to onCreateView, kept so attachment tiles can be inflated with matching layout
     * params without being attached to it.
     */
    private ViewGroup container;

    //Blur util
    private BlurLibUtil blurLibUtil;

    /**
     * Created on first request by getRenderScript and reused afterwards.
     */
    private RenderScript renderScript;

    /**
     * Built on the first reply tap and reused, so its blurred background is the snapshot taken at
     * that first tap.
     */
    private ReplyCccDialog replyDialog;
    /**
     * Last header-hiding state seen by the scroll listener; the fade runs only when the state
     * flips, not on every scroll event.
     */
    private boolean prevIsScrolledForHiding = false;

    /**
     * Takes no arguments; the body and attachments are delivered later through setMessageContent
     * and setAttachments.
     */
    public static ViewEmailReadCccBlurFragment newInstance() {
        ViewEmailReadCccBlurFragment fragment = new ViewEmailReadCccBlurFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for addFolder, which inflates attachment tiles against this parent.
        this.container = container;
        // Inflates through the activity's inflater rather than the one passed in, with
        // attachToRoot false because the fragment manager attaches the returned view.
        View fragmentLayout = getActivity().getLayoutInflater().inflate(R.layout.message_mail_read_ccc_message_scroll_blur, container, false);
        return fragmentLayout;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity must be a ViewCccEmailActivity; the email it returns supplies the
        // subject, the reply dialog data and the id reported back as read.
        final Email email = ((ViewCccEmailActivity)getActivity()).getEmailFromResponse();

        cccIcon.setTypeface(getActivity());
        tapAndHoldText.setTypeface(getActivity());
        replyIcon.setTypeface(getActivity());
        subjectText.setTypeface(getActivity());
        messageCCCText.setTypeface(getActivity());

        topScrollText.setTypeface(getActivity());
        bottomScrollText.setTypeface(getActivity());

        // Consuming long clicks keeps the default long-press behaviour, such as text selection,
        // from starting on this text.
        messageCCCText.setLongClickable(true);
        messageCCCText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Only logs the main layout size, and unregisters itself on the first layout pass where
        // width and height are both positive; on older APIs it uses the older remove method.
        final ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Logger.d(TAG, "getBlurDrawable2 onCreate");
                int height = mainLayout.getHeight();
                int width = mainLayout.getWidth();

                if (height > 0 && width > 0) {
                    Logger.d(TAG, "getBlurDrawable3 onCreate height = " + height + " width = " + width);
                    Logger.d(TAG, "getBlurDrawable4 onCreate");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        // The blurred drawable of mainLayout is rendered only when the dialog is first created, so
        // later taps show the same background.
        replyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (replyDialog == null) {
                    Logger.d(TAG, "getBlurDrawable1 onCreate");
                    replyDialog = new ReplyCccDialog((ViewCccEmailActivity)getActivity(), email, getBlurDrawable(mainLayout));
                }
                replyDialog.show();
            }
        });
        toolbar.setBackgroundColor(Color.parseColor("#121729"));

        messageCCCText.setTypeface(getActivity());
        waveIconText.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewCccEmailActivity)getActivity()).finishActivityAndRemoveCccEmail(true, null);
            }
        });

        subjectText.setText(email.getSubject());

        // Scripts stay off; the body is shown as static HTML only.
        messageTextWebView.getSettings().setJavaScriptEnabled(false);

        messageTextWebView.setBackgroundColor(getResources().getColor(R.color.ccc_email_background));

        // Returning true from the long-click listener and disabling haptics together stop the
        // WebView's own long-press handling, such as text selection, on the body.
        messageTextWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        messageTextWebView.setLongClickable(false);
        messageTextWebView.setHapticFeedbackEnabled(false);

        // Paints the top "scroll to read" button once its size is known; zero width or height
        // means layout has not happened yet, so the listener waits for a later pass.
        ViewTreeObserver topBlurViewObserver = topBlurView.getViewTreeObserver();
        topBlurViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topBlurViewHeight = topBlurView.getHeight();
                topBlurViewWidth = topBlurView.getWidth();

                if (topBlurViewHeight != 0 && topBlurViewWidth != 0) {
                    if (paint) {
                        topBlurView.paintScrollToReadButton(topBlurViewHeight, topBlurViewWidth, getActivity());
                        Logger.i(TAG, "topBlurView paint");
                        paint = false;
                    }
                }
            }
        });

        // These params are captured once and changed in place by the scroll layout listener below
        // before being set back on their views.
        final RelativeLayout.LayoutParams paramsTopScrollView = (RelativeLayout.LayoutParams) topBlurView.getLayoutParams();
        final RelativeLayout.LayoutParams paramsBottomScrollView = (RelativeLayout.LayoutParams) bottomBlurView.getLayoutParams();
        final FrameLayout.LayoutParams paramsTopBlurredOverlay = (FrameLayout.LayoutParams) topBlurredOverlay.getLayoutParams();
        final FrameLayout.LayoutParams paramsBottomBlurredOverlay = (FrameLayout.LayoutParams) bottomBlurredOverlay.getLayoutParams();

        ViewTreeObserver bottomBlurViewObserver = bottomBlurView.getViewTreeObserver();
        // Mirrors the top button listener: paints the bottom button once, on its first
        // nonzero-size layout.
        bottomBlurViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomBlurViewHeight = bottomBlurView.getHeight();
                bottomBlurViewWidth = bottomBlurView.getWidth();

                if (bottomBlurViewHeight != 0 && bottomBlurViewWidth != 0) {
                    if (paintBottom) {
                        bottomBlurView.paintScrollToReadButton(bottomBlurViewHeight, bottomBlurViewWidth, getActivity());
                        Logger.i(TAG, "bottomBlurView paint");
                        paintBottom = false;
                    }
                }
            }
        });

        // Positions both scroll buttons and sizes both blurred overlays at 35 percent of the
        // scroll layout height. It then sizes the header and, if a body already arrived, shows it.
        // The block repeats on layout passes until the listener in logoHeightUpdate clears
        // scrollLayoutSize.
        ViewTreeObserver scrollObserver = scrollLayout.getViewTreeObserver();
        scrollObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollLayoutHeight = scrollLayout.getHeight();

                if (scrollLayoutHeight != 0 && scrollLayoutSize) {

                    // Integer division truncates before multiplying: a height of 1050 gives 1050 /
                    // 100 * 35 = 350, and with a bottom button 120 high the margin is 350 - 60 =
                    // 290. Half the bottom button's height is subtracted in both margins.
                    paramsTopScrollView.topMargin = scrollLayoutHeight / 100 * 35 - bottomBlurViewHeight / 2;
                    topBlurView.setLayoutParams(paramsTopScrollView);

                    paramsBottomScrollView.bottomMargin = scrollLayoutHeight / 100 * 35 - bottomBlurViewHeight / 2;
                    bottomBlurView.setLayoutParams(paramsBottomScrollView);

                    // Both overlays take the same 35 percent band, e.g. 350 pixels for a 1000
                    // pixel layout, matching the distance used for the button margins.
                    paramsTopBlurredOverlay.height = scrollLayoutHeight / 100 * 35;
                    paramsBottomBlurredOverlay.height = scrollLayoutHeight / 100 * 35;

                    topBlurredOverlay.setLayoutParams(paramsTopBlurredOverlay);
                    bottomBlurredOverlay.setLayoutParams(paramsBottomBlurredOverlay);

                    // Registers the header sizing listener now that scrollLayoutHeight, which it
                    // depends on, is known.
                    logoHeightUpdate();

                    // Covers the case where setMessageContent ran before layout: the body is
                    // re-shown now that the spacer heights can be computed from a real height.
                    if (!TextUtils.isEmpty(messageContent)) {
                        showEmailBody(messageContent);
                    }
                }
            }
        });

        topBlurView.setTypeface(getActivity());
        bottomBlurView.setTypeface(getActivity());


        // Reports the shown email's id to the calling activity as its result, with result code 1.
        Intent activityIntent = new Intent();
        activityIntent.putExtra("EXTRA_READ_EMAIL_ID", email.getId());
        getActivity().setResult(1, activityIntent);
        // Created last, after every view it is given has been injected; the fragment is passed
        // both as the RenderScript source and as its owner.
        blurLibUtil = new BlurLibUtil(messageTextWebView, this, this, topBlurredOverlay, bottomBlurredOverlay);
    }

    /**
     * Adds a listener that sets the header height once, when the logo layout first has a positive
     * height. The header gets the top 35 percent band minus the toolbar height. The message text
     * is hidden when the logo area is too short.
     */
    private void logoHeightUpdate() {
        ViewTreeObserver logoObserver = logoLayout.getViewTreeObserver();
        logoObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                logoLayoutHeight = logoLayout.getHeight();

                if (logoLayoutHeight > 0 && logoLayoutSize) {

                    // Both one-shot flags are cleared here, which also stops the scroll layout
                    // listener from recomputing margins on later passes.
                    logoLayoutSize = false;
                    RelativeLayout.LayoutParams paramsHeaderLayout = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();

                    // measure(0, 0) uses UNSPECIFIED specs, so the toolbar reports its natural
                    // height even if it has not been laid out yet.
                    toolbar.measure(0,0);

                    // For a 1000 pixel scroll layout and a 112 pixel toolbar: 1000 / 100 * 35 -
                    // 112 = 238 pixels for the header.
                    int heightLogo = (scrollLayoutHeight / 100 * 35) - toolbar.getMeasuredHeight();

                    Logger.d(TAG, "heightLogo before = " + paramsHeaderLayout.height);
                    paramsHeaderLayout.height = heightLogo;

                    Logger.d(TAG, "heightLogo after = " + heightLogo);

                    headerLayout.setLayoutParams(paramsHeaderLayout);
                    headerLayout.invalidate();
                    scrollLayout.invalidate();
                    Logger.i(TAG, "BlurView padding");

                    scrollLayoutSize = false;

                    // The wave icon is measured the same way; a logo area less than twice its
                    // height, e.g. 90 against 2 * 48 = 96, is judged too short and the message
                    // text below it is removed.
                    waveIconText.measure(0, 0);
                    int heightWave = waveIconText.getMeasuredHeight();

                    if (logoLayoutHeight < heightWave * 2) {
                        Logger.i(TAG, "getMeasuredHeight" + logoLayoutHeight + "-" + heightWave * 2);
                        messageCCCText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Builds one attachment tile: its icon and colour drawables come from the FileType matched on
     * the original filename, and its label is a fixed confidential string, not the name. The
     * content part stays invisible until the tile is tapped.
     */
    void addFolder(final AttachmentDetails attachmentDetails) {
        // Inflated with container only for layout params; addView at the end attaches it to the
        // attachment strip.
        RelativeLayout folderItem = (RelativeLayout) inflater.inflate(R.layout.folder_red_item, container, false);

        final LinearLayout bottomLayout = (LinearLayout) folderItem.findViewById(R.id.attachment_item_bottom_line_layout);
        final RelativeLayout fileContainer = (RelativeLayout) folderItem.findViewById(R.id.content_folder_layout);
        final RelativeLayout fileTopLeftBackground = (RelativeLayout) folderItem.findViewById(R.id.first_folder_figura);
        final RelativeLayout fileTopLeftFace = (RelativeLayout) folderItem.findViewById(R.id.first_folder_figura_face);
        final RelativeLayout fileCenterBackground = (RelativeLayout) folderItem.findViewById(R.id.second_folder_figura);
        final RelativeLayout fileCenterFace = (RelativeLayout) folderItem.findViewById(R.id.second_folder_figura_face);
        final RelativeLayout fileTriangleBackground = (RelativeLayout) folderItem.findViewById(R.id.triangle_icon);
        final RelativeLayout fileTriangleFace = (RelativeLayout) folderItem.findViewById(R.id.triangle_icon_face);
        final ProximaNovaLightTextView fileNameText = (ProximaNovaLightTextView) folderItem.findViewById(R.id.attachmet_file_item_text);
        final CccIconTextView fileTypeText = (CccIconTextView) folderItem.findViewById(R.id.attachment_item_file_icon_text);

        // The label view is null-checked, but every other view looked up here is used without a
        // check, so the tile layout must contain them.
        if (fileNameText != null) {
            fileNameText.setTypeface(getActivity());
            fileNameText.setText(R.string.confidential_small);
        }

        FileType fileType = FileType.getType(attachmentDetails.getOriginalFilename());
        int icon = fileType.icon;

        fileTypeText.setText(icon);
        fileTypeText.setTypeface(getActivity());
        fileTopLeftBackground.setBackgroundResource(fileType.drawableTopBackground);
        fileTopLeftFace.setBackgroundResource(fileType.drawableTopFace);
        fileCenterBackground.setBackgroundResource(fileType.drawableCenterBackground);
        fileCenterFace.setBackgroundResource(fileType.drawableCenterFace);
        fileTriangleBackground.setBackgroundResource(fileType.drawableTriangleBackground);
        fileTriangleFace.setBackgroundResource(fileType.drawableTriangleFace);
        bottomLayout.setBackgroundResource(fileType.color);
        // INVISIBLE rather than GONE keeps the tile's size while its content is hidden.
        fileContainer.setVisibility(View.INVISIBLE);

        folderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps after the fragment is detached are ignored, since getActivity would then
                // give no activity to open the file from.
                if (isAdded()) {
                    if (fileContainer.getVisibility() != View.VISIBLE) {
                        fileContainer.setVisibility(View.VISIBLE);
                    }
                    // The tile stays revealed after the first tap; each tap opens the attachment
                    // again through ShowFileService.
                    showFileService.openConfidentialAttachment(getActivity(), attachmentDetails);
                    fileContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        folderContainer.addView(folderItem);
    }

    /**
     * Treats the not-yet-measured null state as a short email.
     */
    private boolean isLongEmail() {
        return isLongEmail != null && isLongEmail;
    }

    /**
     * First load of the body, used to measure it. The body is wrapped with the long-email spacers,
     * and once the WebView has a content height the long/short decision is made.
     * setupViewsForShownEmailBody then reloads it with the final wrapping.
     */
    private void showEmailBody(String message) {
        messageContent = message;

        final int topSpaceHeight;

        if (topCanvasWrapper == null) {
            topSpaceHeight = 0;
        } else {
            topSpaceHeight = topCanvasWrapper.getMeasuredHeight();
        }

        // Screen height is taken from the fragment's root view at call time; if the view is not
        // created yet it is 0, and then any body with a nonzero height counts as long.
        final View contentView = getView();
        final int totalScreenHeight = contentView == null ? 0 : contentView.getMeasuredHeight();

        final int capturedTopSpaceHeight = topSpaceHeight;

        final String emailBody = message;
        // This client is replaced inside setupViewsForShownEmailBody, so the measurement below
        // happens once per showEmailBody call rather than on the reload.
        messageTextWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d(TAG, "onPageFinished");

                ViewTreeObserver viewTreeObserver = messageTextWebView.getViewTreeObserver();
                // Content height can still be 0 when the page finishes, so the check waits for a
                // pre-draw pass where it is nonzero; returning true lets each draw proceed
                // meanwhile.
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // getContentHeight is in CSS pixels and is converted with dpToPx before
                        // being compared against the view's pixel height.
                        int emailContentHeight = dpToPx(messageTextWebView == null ? 0 : messageTextWebView.getContentHeight());
                        if (emailContentHeight == 0) return true;

                        if (messageTextWebView != null) {
                            // Removed only after a nonzero height is seen, so the decision below
                            // runs once.
                            messageTextWebView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        // Long means two thirds of the content is taller than the screen: with a
                        // 1000 pixel screen, 1500 gives 1500 / 3 * 2 = 1000 (short), while 1503
                        // gives 501 * 2 = 1002 (long).
                        isLongEmail = emailContentHeight / 3 * 2 > totalScreenHeight;

                        Logger.d(TAG, "onPageFinished emailContentHeight = " + emailContentHeight + " totalScreenHeight = " + totalScreenHeight + " topSpaceHeight = " + capturedTopSpaceHeight + " isLongEmail =  " + String.valueOf(isLongEmail) + " can scroll vertically = " + messageTextWebView.canScrollVertically(-1));
                        // Reloads the body in the final mode; this runs from a pre-draw callback,
                        // so it is on the UI thread.
                        setupViewsForShownEmailBody(isLongEmail, emailBody);
                        return true;
                    }
                });
            }
        });

        // No base URL and the body inlined as UTF-8 HTML, so nothing is fetched from a page
        // address.
        messageTextWebView.loadDataWithBaseURL(null, addTopAndBottomSpaceToHtmlForLongEmail(emailBody),
                "text/html", "UTF-8", null);
    }

    /**
     * Uses the fragment's resources, so it needs the fragment attached; at density 2.0, 300 dp
     * becomes 600 px.
     */
    public int dpToPx(int dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Configures the views for one mode and reloads the body. For long emails: manual touch
     * scrolling, scroll buttons, a header that fades on scroll, and a resume of the blur overlays
     * on load. For short emails: a static blurred snapshot that fades away while the user presses.
     */
    private void setupViewsForShownEmailBody(boolean isLongEmail, String message) {
        // Can be reached from a WebView callback after the fragment is detached; returning early
        // avoids touching resources and the activity then.
        if (!isAdded()) return;

        String text = "";

        if (isLongEmail) {
            // Single-finger drags and flings are handled here and consumed, so the WebView itself
            // never sees them. Two-finger gestures are passed through, and a drag in progress is
            // abandoned.
            messageTextWebView.setOnTouchListener(new View.OnTouchListener() {

                private float prevX;
                private float prevY;
                private float curX;
                private float curY;
                private boolean started = false;

                public Float firstMoveX;
                public Float firstMoveY;

                public VelocityTracker mVelocityTracker = VelocityTracker.obtain();
                public final ViewConfiguration mViewConfiguration = ViewConfiguration.get(getActivity());

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    boolean handled = true;
                    // On multi-touch, handled=false lets the WebView process the event itself,
                    // e.g. for pinch zoom.
                    if (motionEvent.getPointerCount() > 1) {
                        handled = false;
                        if (started) {
                            started = false;
                            mVelocityTracker.clear();
                        }
                    } else {

                        // Every single-finger event feeds the velocity tracker so ACTION_UP can
                        // compute a fling speed.
                        mVelocityTracker.addMovement(motionEvent);

                        curX = motionEvent.getX();
                        curY = motionEvent.getY();

                        // Deltas are previous minus current: a finger moving from y=400 to y=380
                        // gives dy=20, scrolling the content 20 pixels further down.
                        int dx = (int) (prevX - curX);
                        int dy = (int) (prevY - curY);

                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // Velocity in pixels per second, clamped to the platform's maximum
                                // fling speed.
                                mVelocityTracker.computeCurrentVelocity(1000, mViewConfiguration.getScaledMaximumFlingVelocity());
                                float computedVelocityXf = mVelocityTracker.getXVelocity();
                                float computedVelocityYf = mVelocityTracker.getYVelocity();
                                float minimalVelocity = mViewConfiguration.getScaledMinimumFlingVelocity();
                                // A fling happens only when either axis beats the minimum fling
                                // velocity; slower lifts just end the drag.
                                if (Math.abs(computedVelocityYf) > minimalVelocity || Math.abs(computedVelocityXf) > minimalVelocity) {
                                    // Negated because content moves against the finger: an upward
                                    // swipe with velocity -3000 becomes +3000 and flings toward
                                    // the end of the page.
                                    computedVelocityXf = -computedVelocityXf;
                                    computedVelocityYf = -computedVelocityYf;
                                    // canScrollVertically takes a direction, so only the sign of
                                    // the truncated velocity matters here.
                                    if (messageTextWebView.canScrollVertically((int) computedVelocityYf) || messageTextWebView.canScrollHorizontally((int) computedVelocityXf)) {
                                        messageTextWebView.flingScroll((int) computedVelocityXf, (int) computedVelocityYf);
                                    }

                                    firstMoveX = null;
                                    firstMoveY = null;
                                    mVelocityTracker.clear();
                                }
                                // Cleared on every lift, so the next drag starts with its first
                                // move event setting the origin again.
                                started = false;
                                break;
                            case MotionEvent.ACTION_MOVE:

                                if (firstMoveX == null) {
                                    firstMoveX = curX;
                                }
                                if (firstMoveY == null) {
                                    firstMoveY = curY;
                                }

                                // The first move of a drag only records the position, so no jump
                                // happens from stale prevX/prevY left over from an earlier
                                // gesture.
                                if (started) {
                                    messageTextWebView.scrollBy(dx, dy);
                                } else {
                                    started = true;
                                }

                                prevX = curX;
                                prevY = curY;
                        }
                    }
                    // ACTION_DOWN and other single-finger actions fall through to here and are
                    // consumed as well.
                    return handled;
                }
            });

            Logger.i(TAG, "text = long text");
            // This local text string gets the spacers computed from the current
            // scrollLayoutHeight.
            text = addTopAndBottomSpaceToHtmlForLongEmail(message);
            textLong = true;
            // Long mode shows the bottom scroll button and its label, and hides the static blur
            // image and the tap-and-hold hint used by short mode.
            bottomBlurView.setVisibility(View.VISIBLE);
            bottomScrollText.setVisibility(View.VISIBLE);
            staticBlurView.setVisibility(View.GONE);
            tapAndHoldText.setVisibility(View.INVISIBLE);

            // The header fades out and the top scroll button fades in once the body scrolls past
            // the threshold; scrolling back reverses both.
            messageTextWebView.addOnScrollListener(new ObservableWebView.OnScrollListener() {
                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // With the threshold of 10, a scrollY of 11 hides the header and 10 or less
                    // shows it.
                    boolean isScrolled = messageTextWebView.getScrollY() > SCROLL_POSITION_FOR_HEADERS_HIDE;
                    if (isScrolled != prevIsScrolledForHiding) {
                        animatedShowHide(isScrolled, headerLayout);
                    }
                    prevIsScrolledForHiding = isScrolled;
                }

                // Starts from the opposite alpha so each call animates fully, e.g. hiding goes
                // from 1 to 0. The view is made visible first so the fade can be seen, and it is
                // set INVISIBLE only when the hide animation ends.
                private void animatedShowHide(final boolean toHide, final View view) {
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(toHide ? 1.0f : 0.0f);
                    view.animate().alpha(toHide ? 0.0f : 1.0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(toHide ? View.INVISIBLE : View.VISIBLE);
                        }
                    });

                    // TODO "textLong" variable means isLongEmail, rename, or get rid
                    topBlurView.animate().alpha(toHide ? 1.0f : 0.0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The top button's alpha always animates, but its visibility and its
                            // label's visibility change only in long mode.
                            if (textLong) {
                                int visibility = toHide ? View.VISIBLE : View.INVISIBLE;
                                topBlurView.setVisibility(visibility);
                                topScrollText.setVisibility(visibility);
                            }
                        }
                    });
                }
            });

            // Replaces the measuring client, so finishing the reload resumes the blur overlays
            // instead of measuring again.
            messageTextWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    blurLibUtil.onResume();
                }
            });
        } else { //isLongEmail = false
            // Short mode adds no spacing, only the same body colour wrapper.
            text = addTopAndBottomSpaceToHtmlForShortEmail(message);
            Logger.i(TAG, "text = small text" + text);

            // Both views are measured with UNSPECIFIED specs to get their natural heights; the sum
            // is only logged.
            toolbar.measure(0, 0);
            headerLayout.measure(0, 0);

            int topHeight = toolbar.getMeasuredHeight() + headerLayout.getMeasuredHeight();
            Logger.d(TAG, "text = small text topHeight" + topHeight);
            // Shows the layer holding the static blurred snapshot that covers the body until
            // pressed.
            blurClickViewLayout.setVisibility(View.VISIBLE);

            // Pressing fades the blurred snapshot out to reveal the text and hides the hint;
            // lifting fades it back and shows the hint. setFillAfter keeps each fade's end alpha
            // on the view.
            blurClickViewLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Logger.d(TAG, "MotionEvent.ACTION_DOWN");
                            tapAndHoldText.setVisibility(View.INVISIBLE);

                            Animation animScaleOut = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_fadeout);
                            animScaleOut.setFillAfter(true);
                            staticBlurView.startAnimation(animScaleOut);
                            break;
                        case MotionEvent.ACTION_UP:
                            Logger.d(TAG, "MotionEvent.ACTION_UP");
                            tapAndHoldText.setVisibility(View.VISIBLE);

                            Animation animScaleIn = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_fadein);
                            animScaleIn.setFillAfter(true);
                            staticBlurView.startAnimation(animScaleIn);
                            break;
                        // Moves and any other actions return false, so only down and up are
                        // consumed here.
                        default:
                            return false;
                    }
                    return true;
                }
            });

            // After the reload, the static blur is captured from the WebView: first at 10 ms, then
            // again at 300, 600, 900 and 1200 ms. Each later capture replaces the image with
            // whatever the WebView has drawn by then.
            messageTextWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.d(TAG, "onPageFinished");

                    messageTextWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BitmapDrawable staticBlurViewDrawable = blurLibUtil.getBlurredBitmapDrawable(messageTextWebView);
                            // A null drawable means no snapshot could be made yet, so one more
                            // attempt is made 10 ms later through the method that sets the image
                            // itself.
                            if (staticBlurViewDrawable != null) {
                                staticBlurView.setImageDrawable(staticBlurViewDrawable);
                            } else {
                                messageTextWebView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        blurLibUtil.setBlurredBitmapDrawableToImageView(messageTextWebView, staticBlurView);
                                    }
                                }, 10);
                            }
                        }
                    }, 10);

                    // The main-looper handler keeps these captures on the UI thread, where the
                    // WebView can be drawn.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            blurLibUtil.setBlurredBitmapDrawableToImageView(messageTextWebView, staticBlurView);
                        }
                    }, 300);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            blurLibUtil.setBlurredBitmapDrawableToImageView(messageTextWebView, staticBlurView);
                        }
                    }, 300 * 2);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            blurLibUtil.setBlurredBitmapDrawableToImageView(messageTextWebView, staticBlurView);
                        }
                    }, 300 * 3);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            blurLibUtil.setBlurredBitmapDrawableToImageView(messageTextWebView, staticBlurView);
                        }
                    }, 300 * 4);
                }
            });
        }

        messageTextWebView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }

    // Wraps the body with spacer divs above and below, sized from the scroll layout height
    private String addTopAndBottomSpaceToHtmlForLongEmail(String textHtml) {
        int spaceHeightTop = pxToDp(scrollLayoutHeight) / 100 * 30 + 50;
        int spaceHeightBottom = pxToDp(scrollLayoutHeight) / 100 * 40;

        return "<html><body text=\"#9099b7\">"+
                "<div style=\"height: " + spaceHeightTop + "px;\"></div>" +
                textHtml +
                "<div style=\"height: " + spaceHeightBottom + "px;\"></div>"
                + "</body></html>";
    }

    /**
     * The spacer height is fixed at 0, so the result is the body wrapped only in the page and text
     * colour markup.
     */
    private String addTopAndBottomSpaceToHtmlForShortEmail(String textHtml) {
        int spaceHeightTop = 0;

        return "<html><body text=\"#9099b7\">"+
                "<div style=\"height: " + spaceHeightTop + "px;\"></div>" +
                textHtml +
                "</body></html>";
    }

    /**
     * Uses the system display metrics rather than the fragment's resources; the cast truncates,
     * e.g. 1001 px at density 2.0 gives 500.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        return (int) (px / displayMetrics.density);
    }

    /**
     * Sets the wrapper's top margin; the wrapper's parent must be a FrameLayout for this cast to
     * succeed.
     */
    private void setHeightForSmallShortEmail(FrameLayout wrapper, int topHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) wrapper.getLayoutParams();
        layoutParams.topMargin = topHeight;
        wrapper.setLayoutParams(layoutParams);
    }

    private void setHeightForSmallShortEmail(RelativeLayout wrapper, int topHeight) {
        // Same as the FrameLayout overload; the RelativeLayout passed in must also sit inside a
        // FrameLayout, since its params are cast to FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) wrapper.getLayoutParams();
        layoutParams.topMargin = topHeight;
        wrapper.setLayoutParams(layoutParams);
    }


    /**
     * Null or empty content is ignored and any body already shown stays.
     */
    public void setMessageContent(String messageContent) {
        if (messageContent == null || messageContent.equals("")) return;

        // Logs at most the first 20 characters, with line breaks removed, e.g. a 500 character
        // body logs only its opening 20.
        Logger.i(TAG, "setMessageContent "
                + (messageContent.replace("\n", "").replace("\r", "").length() > 20 ? messageContent.replace("\n", "").replace("\r", "").substring(0, 20) : messageContent.replace("\n", "").replace("\r", "")));
        this.messageContent = messageContent;

        // Before the views are injected the body is only stored; the scroll layout listener shows
        // it once layout gives a height.
        if (messageTextWebView != null) {
            showEmailBody(messageContent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only long emails use the live blur overlays, so short or not-yet-measured ones skip the
        // resume.
        if (blurLibUtil != null && isLongEmail()) {
            blurLibUtil.onResume();
        }
    }

    /**
     * Created on the first call and then reused; it needs an attached activity at that first call.
     */
    @Override
    public RenderScript getRenderScript() {
        if (renderScript == null)
            renderScript = RenderScript.create(getActivity());
        return renderScript;
    }

    /**
     * A non-empty list shows the attachment strip and removes the message text; null adds nothing,
     * and an empty list adds no tiles and changes no visibility.
     */
    public void setAttachments(List<AttachmentDetails> attachmentDetailsList) {
        if (attachmentDetailsList != null && attachmentDetailsList.size() > 0) {
            attachmentScrollLayout.setVisibility(View.VISIBLE);
            messageCCCText.setVisibility(View.GONE);
        }
        if (attachmentDetailsList != null) {
            // Tiles are appended to the strip in list order, and calling again appends more rather
            // than replacing.
            for (final AttachmentDetails attachmentDetails : attachmentDetailsList) {
                addFolder(attachmentDetails);
            }
        }
    }

    /**
     * Uses a separate BlurLibUtil that shares this fragment's RenderScript, and renders the given
     * view into a blurred bitmap for the reply dialog's background.
     */
    private Drawable getBlurDrawable(View view) {
        BlurLibUtil blurLibUtil = new BlurLibUtil(this, getActivity());
        Bitmap bitmap = blurLibUtil.drawViewToBitmapBlurUtil(null, view, 5);

        Logger.d(TAG, "getBlurDrawable1");
        // Wrapping the bitmap with the activity's resources gives the drawable the screen density.
        return new BitmapDrawable(getActivity().getResources(), bitmap);
    }
}
