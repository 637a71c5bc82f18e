/*
 * Sets up the e-mail list tutorial carousel. In onCreate it finds the scheduling widget views,
 * applies the custom typefaces, takes the list screen's size on the first layout pass, and passes
 * four pages to the shared carousel setup. It then marks the tutorial as seen on a background
 * thread. Sizes read through the getters are 0 until layout has run. The schedule dialog follows
 * page selection through onPageShown from the base class. The first page is started from the base
 * class's orange-button listener and also from this class's point-text listener.
 */
package com.ralsalio.ui.tutorial.inbox;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralsalio.db.users.entity.Tutorial;
import com.ralsalio.effects.blur.BlurLibUtil;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaRegularButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.imageview.ImageViewBottomCrop;
import com.ralsalio.ui.common.imageview.ImageViewTopCrop;
import com.ralsalio.ui.common.textview.AnimationCccIconTextView;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.textview.ProximaNovaRegularTextView;
import com.ralsalio.ui.tutorial.AbstractTutorialCaruselActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.Arrays;


import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Four-page tutorial of the e-mail list (select, schedule, quick-scroll delete and unread), drawn
 * over the mock list screen of the send-cancel tutorial, whose cancel bar is hidden here. It hands
 * its views and measured sizes to the pages through getters.
 */
@ContentView(R.layout.cancel_tutorial)
public class InboxTutorialCaruselActivity extends AbstractTutorialCaruselActivity {

    /**
     * Pager index of the schedule page, counted from 0 in the list given to setUpCarusel.
     */
    private static final int SECOND_PAGE = 1;

    /**
     * Used only by the thread started at the end of onCreate.
     */
    @Inject
    private PreferenceService preferenceService;

    /**
     * Animation containers the pages move, handed out unchanged by the getters below.
     */
    @InjectView(R.id.animation_layout)
    private RelativeLayout animationLayout;

    @InjectView(R.id.animation_container_layout)
    private RelativeLayout animationContainerLayout;

    @InjectView(R.id.left_animation_layout)
    private RelativeLayout leftAnimationLayout;

    /**
     * Unread counterparts of the three animation layouts above, with their own getters.
     */
    @InjectView(R.id.unread_animation_layout)
    private RelativeLayout unreadAnimationLayout;

    @InjectView(R.id.unread_animation_container_layout)
    private RelativeLayout unreadAnimationContainerLayout;

    @InjectView(R.id.unread_left_animation_layout)
    private RelativeLayout unreadleftAnimationLayout;

    /**
     * This and the top overlay both receive the same blurred bitmap in setBlurInView.
     */
    @InjectView(R.id.bottom_blurred_overlay)
    private ImageViewBottomCrop bottomBlurredOverlay;

    @InjectView(R.id.top_blurred_overlay)
    private ImageViewTopCrop topBlurredOverlay;

    @InjectView(R.id.message_draft_layout)
    private RelativeLayout draftMessageLayout;

    @InjectView(R.id.front)
    private RelativeLayout front;

    /**
     * Its visibility is only changed through showScheduleLayout.
     */
    @InjectView(R.id.schedule_dialog)
    private RelativeLayout scheduleLayout;

    @InjectView(R.id.email_list_important_spam_move_to_folder_print_button)
    private CccIconButton spamButton;

    /**
     * Ids four to six; together with checkBox1 and checkBox2 these are the five check boxes styled
     * in initTypefaces.
     */
    @InjectView(R.id.four_check_box_text_view)
    private CccIconButton checkBox3;

    @InjectView(R.id.five_check_box_text_view)
    private CccIconButton checkBox4;

    @InjectView(R.id.six_check_box_text_view)
    private CccIconButton checkBox5;

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView titleText;

    @InjectView(R.id.transparent_compose_email_view)
    private RelativeLayout transparentLayout;

    @InjectView(R.id.shadow_layout)
    private RelativeLayout shadowLayout;

    @InjectView(R.id.relativeLayout7)
    private RelativeLayout afterShadowLayout;

    @InjectView(R.id.new_mail_button)
    private CccIconButton newEmailButton;

    @InjectView(R.id.notif_count)
    private ProximaNovaLightTextView notifText;

    @InjectView(R.id.input_search_query)
    private ProximaNovaLightEditText searchEdit;

    @InjectView(R.id.search_icon)
    private CccIconTextView searchIcon;

    @InjectView(R.id.menu_tutorial_close_button)
    private ProximaNovaRegularButton closeButton;

    @InjectView(R.id.email_list_reply_reply_all_forward_new_email_button)
    private CccIconButton replyButton;

    @InjectView(R.id.email_list_read_later_button)
    private CccIconButton readLaterButton;

    @InjectView(R.id.email_list_read_unread_button)
    private CccIconButton readUnreadButton;

    @InjectView(R.id.email_list_trash_button)
    private CccIconButton trashButton;

    @InjectView(R.id.check_box_text_view)
    private CccIconButton checkBox1;

    @InjectView(R.id.second_check_box_text_view)
    private CccIconButton checkBox2;

    @InjectView(R.id.third_vagues_icon)
    private CccIconButton waveIconCcc;

    @InjectView(R.id.trash_text)
    private CccIconTextView trashText;

    @InjectView(R.id.unread_text)
    private CccIconTextView unreadText;

    @InjectView(R.id.menu_tutorial_message_second_layout)
    private RelativeLayout textSecondLayout;

    @InjectView(R.id.menu_tutorial_message_first_layout)
    private RelativeLayout textFirstLayout;

    @InjectView(R.id.menu_tutorial_message_third_layout)
    private RelativeLayout thirdMessageLayout;

    @InjectView(R.id.menu_tutorial_message_four_layout)
    private RelativeLayout fourMessageLayout;

    /**
     * Public field, styled in onCreate with a white title on the dark blue bar.
     */
    @InjectView(R.id.toolbar1)
    public Toolbar toolbar;

    @InjectView(R.id.navigation_button1)
    private CccIconButton navigationButton;

    /**
     * The time and body-preview fields have no third-row id, so their numbers 1 to 5 do not match
     * the row ids, while contact names and subjects have all six.
     */
    @InjectView(R.id.time_text)
    private ProximaNovaLightTextView timeText1;

    @InjectView(R.id.second_time_text)
    private ProximaNovaLightTextView timeText2;

    @InjectView(R.id.four_time_text)
    private ProximaNovaLightTextView timeText3;

    @InjectView(R.id.five_time_text)
    private ProximaNovaLightTextView timeText4;

    @InjectView(R.id.six_time_text)
    private ProximaNovaLightTextView timeText5;

    @InjectView(R.id.email_contact_name)
    private ProximaNovaRegularTextView contactName1;

    @InjectView(R.id.second_email_contact_name)
    private ProximaNovaRegularTextView contactName2;

    @InjectView(R.id.third_email_contact_name)
    private ProximaNovaRegularTextView contactName3;

    @InjectView(R.id.four_email_contact_name)
    private ProximaNovaRegularTextView contactName4;

    @InjectView(R.id.five_email_contact_name)
    private ProximaNovaRegularTextView contactName5;

    @InjectView(R.id.six_email_contact_name)
    private ProximaNovaRegularTextView contactName6;

    @InjectView(R.id.email_subject)
    private ProximaNovaLightTextView subjectText1;

    @InjectView(R.id.second_email_subject)
    private ProximaNovaLightTextView subjectText2;

    @InjectView(R.id.third_email_subject)
    private ProximaNovaLightTextView subjectText3;

    @InjectView(R.id.four_email_subject)
    private ProximaNovaLightTextView subjectText4;

    @InjectView(R.id.five_email_subject)
    private ProximaNovaLightTextView subjectText5;

    @InjectView(R.id.six_email_subject)
    private ProximaNovaLightTextView subjectText6;

    @InjectView(R.id.email_body_preview)
    private ProximaNovaLightTextView bodyText1;

    @InjectView(R.id.second_email_body_preview)
    private ProximaNovaLightTextView bodyText2;

    @InjectView(R.id.four_email_body_preview)
    private ProximaNovaLightTextView bodyText3;

    @InjectView(R.id.five_email_body_preview)
    private ProximaNovaLightTextView bodyText4;

    @InjectView(R.id.six_email_body_preview)
    private ProximaNovaLightTextView bodyText5;

    /**
     * Handed to setUpCarusel, whose layout listener stores its height for getPointTextHeight.
     */
    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;

    /**
     * Handed to setUpCarusel, which pulses it and moves one page forward per tap.
     */
    @InjectView(R.id.menu_tutorial_orange_button)
    private AnimationCccIconTextView orangeButton;

    @InjectView(R.id.second_layout_background)
    private RelativeLayout secondLayoutBackground;

    @InjectView(R.id.email_list_main_layout)
    private RelativeLayout mainLayout;

    /**
     * Widened to the full main layout width on the first measuring pass in onCreate.
     */
    @InjectView(R.id.second_front)
    private RelativeLayout listItemLayout;

    @InjectView(R.id.email_list_item_layout)
    private LinearLayout listItemLinearLayout;

    /**
     * Handed to setUpCarusel; the base class sets its adapter, page listener and offscreen limit.
     */
    @InjectView(R.id.view_pager)
    private ViewPager mViewPager;


    /**
     * Kept in a field so the point-text listener in onCreate can start it.
     */
    private InboxTutorialFirstPage firstPage;

    /**
     * Views of the scheduling widget used by the second page; found in onCreate.
     */
    private RelativeLayout schedulingLayout;
    private RelativeLayout schedulingTopLayout;
    private RelativeLayout colorViewBackgroundLayout;
    private CccIconTextView scheduleIcon;
    private CccIconTextView schedulingMoonIcon;
    private CccIconTextView schedulingCalendarIcon;
    private CccIconTextView schedulingMonthDayIcon;
    private CccIconTextView schedulingTimeIcon;
    private CccIconTextView schedulingWeekDayIcon;
    private CccIconTextView schedulingWeekendIcon;
    private ProximaNovaLightTextView scheduleText;

    /**
     * Sizes stay 0 until the layout listener has run.
     */
    private int mainLayoutHeight = 0;
    private int mainLayoutWidth = 0;

    /**
     * Turned false after the point-text listener starts the first page, so that listener starts it
     * at most once.
     */
    private boolean firstStartWhithPointHeight = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same dark blue as the toolbar background set below.
        setStatusBarColor(Color.parseColor("#384268"));

        // The layout is shared with the send-cancel tutorial; its cancel bar has no part here.
        findViewById(R.id.email_list_cancel_email_layout).setVisibility(View.GONE);

        // These scheduling views are looked up by id rather than injected. They must be found
        // before initTypefaces, which styles several of them and would hit null otherwise.
        schedulingLayout = (RelativeLayout) findViewById(R.id.shcheduling_layout);
        schedulingTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
        colorViewBackgroundLayout = (RelativeLayout) findViewById(R.id.color_view_background_layout);
        scheduleIcon = (CccIconTextView) findViewById(R.id.schedule_icon);
        schedulingMoonIcon = (CccIconTextView) findViewById(R.id.scheduling_moon_icon);
        schedulingCalendarIcon = (CccIconTextView) findViewById(R.id.scheduling_calendar_icon);
        schedulingMonthDayIcon = (CccIconTextView) findViewById(R.id.scheduling_month_day_icon);
        schedulingTimeIcon = (CccIconTextView) findViewById(R.id.scheduling_time_icon);
        schedulingWeekDayIcon = (CccIconTextView) findViewById(R.id.scheduling_week_day_icon);
        schedulingWeekendIcon = (CccIconTextView) findViewById(R.id.scheduling_weekend_icon);
        scheduleText = (ProximaNovaLightTextView) findViewById(R.id.schedule_text);
        // A slightly different blue than the status bar, for the scheduling widget's header.
        schedulingTopLayout.setBackgroundColor(Color.parseColor("#374169"));
        ((ProximaNovaLightTextView) findViewById(R.id.date_time_text)).setTypeface(this);
        ((CccIconButton) findViewById(R.id.check_text)).setTypeface(this);
        ((com.ralsalio.ui.common.button.ProximaNovaLightButton) findViewById(R.id.email_scheduling_cancel_button)).setTypeface(this);
        ((com.ralsalio.ui.common.button.ProximaNovaLightButton) findViewById(R.id.email_scheduling_schedule_button)).setTypeface(this);
        // Must follow the findViewById calls above, since it styles scheduleText and the
        // scheduling icons.
        initTypefaces();

        // Sizes are captured once, on the first pass that measures them; the list item is made
        // as wide as the screen so it can slide sideways.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Sizes are taken on the first pass where both fields are still 0; after that,
                // later passes change nothing even if the layout's size changes.
                if (mainLayoutHeight == 0 && mainLayoutWidth == 0) {
                    mainLayoutHeight = mainLayout.getHeight();
                    mainLayoutWidth = mainLayout.getWidth();
                    // The cast requires listItemLayout's parent to be a LinearLayout. With
                    // mainLayoutWidth 1080 the item becomes exactly 1080 pixels wide, one full
                    // screen.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listItemLayout.getLayoutParams();
                    params.width = mainLayoutWidth;
                    listItemLayout.setLayoutParams(params);
                }
            }
        });

        // Created on its own so the firstPage field can reach it; the other three pages are only
        // held in the list.
        firstPage = InboxTutorialFirstPage.newInstance();
        // List order is pager order: index 0 is the first page, and SECOND_PAGE is the schedule
        // page.
        setUpCarusel((TabHost) findViewById(android.R.id.tabhost), mViewPager, orangeButton, pointText, closeButton,
                Arrays.asList(firstPage, InboxTutorialSecondPage.newInstance(), InboxTutorialThirdPage.newInstance(),
                        InboxTutorialFourPage.newInstance()));
        // The pager does not call onPageSelected for its initial page, so the dialog is hidden
        // here for page 0.
        showScheduleLayout(false);

        // White title on the same blue as the status bar.
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        // The first page also starts once pointText has a real height, because it reads it.
        pointText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The base class added its listener to the same view earlier, in setUpCarusel. On
                // each pass it therefore stores the height before this check reads it, and a 0
                // height means waiting for a later pass.
                if (getPointTextHeight() != 0 && firstStartWhithPointHeight) {
                    firstPage.startAnimation();
                    firstStartWhithPointHeight = false;
                }
            }
        });

        // Recorded as seen as soon as it is shown, off the UI thread, as the sibling tutorials do.
        new Thread() {
            @Override
            public void run() {
                // Writes a preference, so it runs off the main thread. A new thread is started on
                // every onCreate, so recreating the activity writes the flag again.
                preferenceService.setTutorialHasBeenSeen(Tutorial.EMAIL_LIST);
            }
        }.start();
    }

    /**
     * Every view gets setTypeface with this activity as argument. Each field listed must already
     * be injected or found, or the call fails on null.
     */
    private void initTypefaces() {
        navigationButton.setTypeface(this);
        waveIconCcc.setTypeface(this);
        closeButton.setTypeface(this);
        orangeButton.setTypeface(this);
        titleText.setTypeface(this);
        searchEdit.setTypeface(this);
        searchIcon.setTypeface(this);
        newEmailButton.setTypeface(this);
        notifText.setTypeface(this);
        replyButton.setTypeface(this);
        readLaterButton.setTypeface(this);
        readUnreadButton.setTypeface(this);
        trashButton.setTypeface(this);
        spamButton.setTypeface(this);
        trashText.setTypeface(this);
        unreadText.setTypeface(this);
        // Views of one type are grouped in an array so a single loop styles them.
        for (CccIconButton checkBox : new CccIconButton[]{checkBox1, checkBox2, checkBox3, checkBox4, checkBox5}) {
            checkBox.setTypeface(this);
        }
        for (ProximaNovaRegularTextView name : new ProximaNovaRegularTextView[]{contactName1, contactName2,
                contactName3, contactName4, contactName5, contactName6}) {
            name.setTypeface(this);
        }
        for (ProximaNovaLightTextView text : new ProximaNovaLightTextView[]{subjectText1, subjectText2,
                subjectText3, subjectText4, subjectText5, subjectText6, bodyText1, bodyText2, bodyText3,
                bodyText4, bodyText5, timeText1, timeText2, timeText3, timeText4, timeText5, scheduleText}) {
            text.setTypeface(this);
        }
        for (CccIconTextView icon : new CccIconTextView[]{scheduleIcon, schedulingMoonIcon, schedulingCalendarIcon,
                schedulingMonthDayIcon, schedulingTimeIcon, schedulingWeekDayIcon, schedulingWeekendIcon}) {
            icon.setTypeface(this);
        }
    }

    /**
     * The scheduling dialog belongs to the second page only. It is made invisible rather than
     * gone elsewhere, so its size is known when the second page measures it.
     */
    private void showScheduleLayout(boolean show) {
        // INVISIBLE keeps the dialog in layout, unlike GONE.
        scheduleLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onPageShown(int position) {
        // Called by the base class on every page selection, so leaving the second page hides the
        // dialog again.
        showScheduleLayout(position == SECOND_PAGE);
    }

    /**
     * Blurs the current list screen into the top and bottom overlays.
     */
    public void setBlurInView() {
        // The activity is passed both as context and as the RenderScript container; its
        // getRenderScript in the base class creates the RenderScript on first use and onDestroy
        // destroys it.
        Bitmap bitmapBlur = new BlurLibUtil(this, this).drawViewToBitmapBlurUtil(null, mainLayout, 10);
        // One bitmap object serves both overlays.
        topBlurredOverlay.setImageBitmap(bitmapBlur);
        bottomBlurredOverlay.setImageBitmap(bitmapBlur);
    }

    /**
     * 0 until the first layout pass that measures mainLayout.
     */
    public int getMainLayoutHeight() {
        return mainLayoutHeight;
    }

    public int getMainLayoutWidth() {
        return mainLayoutWidth;
    }

    /**
     * Each getter from here down returns its view unchanged, for the pages to read or animate.
     */
    public RelativeLayout getTextFirstLayout() {
        return textFirstLayout;
    }

    public RelativeLayout getTextSecondLayout() {
        return textSecondLayout;
    }

    public RelativeLayout getThirdMessageLayout() {
        return thirdMessageLayout;
    }

    public RelativeLayout getListItemLayout() {
        return listItemLayout;
    }

    public LinearLayout getListItemLinearLayout() {
        return listItemLinearLayout;
    }

    public RelativeLayout getShadowLayout() {
        return shadowLayout;
    }

    public RelativeLayout getAfterShadowLayout() {
        return afterShadowLayout;
    }

    public RelativeLayout getFront() {
        return front;
    }

    public RelativeLayout getSecondLayoutBackground() {
        return secondLayoutBackground;
    }

    public RelativeLayout getAnimationLayout() {
        return animationLayout;
    }

    public RelativeLayout getLeftAnimationLayout() {
        return leftAnimationLayout;
    }

    public RelativeLayout getAnimationContainerLayout() {
        return animationContainerLayout;
    }

    public RelativeLayout getUnreadAnimationLayout() {
        return unreadAnimationLayout;
    }

    public RelativeLayout getUnreadleftAnimationLayout() {
        return unreadleftAnimationLayout;
    }

    public RelativeLayout getUnreadAnimationContainerLayout() {
        return unreadAnimationContainerLayout;
    }

    /**
     * Set in onCreate by findViewById, so this and the scheduling getters below return null if
     * called before onCreate.
     */
    public RelativeLayout getSchedulingLayout() {
        return schedulingLayout;
    }

    public RelativeLayout getSchedulingTopLayout() {
        return schedulingTopLayout;
    }

    public RelativeLayout getColorViewBackgroundLayout() {
        return colorViewBackgroundLayout;
    }

    public CccIconTextView getScheduleIcon() {
        return scheduleIcon;
    }

    public CccIconTextView getSchedulingMoonIcon() {
        return schedulingMoonIcon;
    }

    public CccIconTextView getSchedulingCalendarIcon() {
        return schedulingCalendarIcon;
    }

    public CccIconTextView getSchedulingMonthDayIcon() {
        return schedulingMonthDayIcon;
    }

    public CccIconTextView getSchedulingTimeIcon() {
        return schedulingTimeIcon;
    }

    public CccIconTextView getSchedulingWeekDayIcon() {
        return schedulingWeekDayIcon;
    }

    public CccIconTextView getSchedulingWeekendIcon() {
        return schedulingWeekendIcon;
    }

    public ProximaNovaLightTextView getScheduleText() {
        return scheduleText;
    }
}
