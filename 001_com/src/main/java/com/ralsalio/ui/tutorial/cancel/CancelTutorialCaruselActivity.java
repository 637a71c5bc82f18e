/*
 * Runs a tutorial screen that demonstrates cancelling a sent email over a mock email list.
 * onCreate sets typefaces and colors on the injected views, builds a ViewPager from getFragments,
 * and keeps a TabHost in step with it. It also registers global-layout listeners that record view
 * sizes and, once the orange button and point text have a real size, start the orange button's
 * looping animation and the first page's animation. The public getters expose views and measured
 * sizes, which stay 0 until those listeners have run, and setBlurInView renders a blurred copy of
 * the main list into two overlays. Closing finishes the activity and stops both animations, while
 * a background thread marks the tutorial as seen at startup.
 */
package com.ralsalio.ui.tutorial.cancel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.support.v8.renderscript.RenderScript;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralsalio.db.users.entity.Tutorial;
import com.ralsalio.effects.blur.BlurLibUtil;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.button.ProximaNovaRegularButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.imageview.ImageViewBottomCrop;
import com.ralsalio.ui.common.imageview.ImageViewTopCrop;
import com.ralsalio.ui.common.textview.AnimationCccIconTextView;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.textview.ProximaNovaRegularTextView;
import com.ralsalio.ui.welcome.WelcomeTabFactory;
import com.ralsalio.ui.welcome.WelcomeViewPagerAdapter;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Roboguice inflates this layout during super.onCreate and fills the InjectView fields then, so
 * every field below is usable from the first line after super.onCreate.
 */
@ContentView(R.layout.cancel_tutorial)
public class CancelTutorialCaruselActivity extends CustomRoboFragmentActivity implements
        TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, BlurLibUtil.RenderScriptContainer {

    private static final String TAG = CancelTutorialCaruselActivity.class.getName();

    public static final int REQUEST_CODE = 2342;

    public static final String EXTRA_SEND_CANCEL = "EXTRA_SEND_CANCEL";

    /**
     * Each cycle lasts SPEED_ANIMATION (2000 ms) and repeats up to 1000 times, so the button
     * effectively pulses until stopAnimation or onDestroy ends it.
     */
    private static final int REPEAT_COUNT_ANIMATION = 1000;
    private static final int SPEED_ANIMATION = 2000;
    /**
     * Animation fractions in 0..1 are scaled to integers 0..1000 with this factor before the
     * radius is derived from them.
     */
    private static final int SCALE_POSITION = 1000;

    /**
     * Page indexes stepped through by the orange button's click listener; a step only moves the
     * pager if the adapter actually has that page.
     */
    private static final int FIRST_PAGE = 0;
    private static final int SECOND_PAGE = 1;
    private static final int THIRD_PAGE = 2;
    private static final int FOUR_PAGE = 3;
    private static final int FIVE_PAGE = 4;

    /**
     * Reassigned on every getFragments call, so it points at the instance from the last call,
     * which is the one onCreate hands to the adapter.
     */
    private CancelTutorialFirstPage firstPage;

    /**
     * Recomputed on every animation frame from half the button width and passed to the orange
     * button's path.
     */
    private int radius;
    private int orangeButtonWidth;

    private int orangeButtonHeight;

    /**
     * Stays 0 until the point text has been laid out, so getPointTextHeight returns 0 if called
     * earlier.
     */
    private int pointTextHeight = 0;

    /**
     * Captured from the first layout pass where both are still 0 and never updated afterwards,
     * even if mainLayout is resized later.
     */
    private int mainLayoutHeight = 0;

    private int mainLayoutWidth = 0;

    /**
     * Null until the orange button first has a size; onDestroy and stopAnimation both check for
     * null for that reason.
     */
    private ObjectAnimator animator;

    /**
     * Created lazily by getRenderScript and destroyed in onDestroy.
     */
    private RenderScript renderScript;

    @Inject
    private UserService userService;

    @Inject
    private PreferenceService preferenceService;

    /**
     * Last index reported by onPageSelected; starts at 0 because the pager opens on its first
     * page.
     */
    private int pagePosition = 0;

    /**
     * Guards the orange button's layout listener so the animations start once, although the
     * listener itself stays registered.
     */
    private boolean firstStart = true;

    /**
     * Same one-shot guard for the point text's layout listener.
     */
    private boolean firstStartWhithPointHeight = true;

    @InjectView(com.tordetra.cc.R.id.animation_layout)
    private RelativeLayout animationLayout;

    @InjectView(com.tordetra.cc.R.id.animation_container_layout)
    private RelativeLayout animationContainerLayout;

    @InjectView(com.tordetra.cc.R.id.left_animation_layout)
    private RelativeLayout leftAnimationLayout;

    @InjectView(com.tordetra.cc.R.id.unread_animation_layout)
    private RelativeLayout unreadAnimationLayout;

    @InjectView(com.tordetra.cc.R.id.unread_animation_container_layout)
    private RelativeLayout unreadAnimationContainerLayout;

    @InjectView(com.tordetra.cc.R.id.unread_left_animation_layout)
    private RelativeLayout unreadleftAnimationLayout;

    @InjectView(com.tordetra.cc.R.id.bottom_blurred_overlay)
    private ImageViewBottomCrop bottomBlurredOverlay;

    @InjectView(com.tordetra.cc.R.id.top_blurred_overlay)
    private ImageViewTopCrop topBlurredOverlay;

    @InjectView(com.tordetra.cc.R.id.message_draft_layout)
    private RelativeLayout draftMessageLayout;

    @InjectView(com.tordetra.cc.R.id.front)
    private RelativeLayout front;

    @InjectView(com.tordetra.cc.R.id.schedule_dialog)
    private RelativeLayout scheduleLayout;

    @InjectView(com.tordetra.cc.R.id.email_list_important_spam_move_to_folder_print_button)
    private CccIconButton spamButton;

    @InjectView(com.tordetra.cc.R.id.four_check_box_text_view)
    private CccIconButton checkBox3;

    @InjectView(com.tordetra.cc.R.id.five_check_box_text_view)
    private CccIconButton checkBox4;

    @InjectView(com.tordetra.cc.R.id.six_check_box_text_view)
    private CccIconButton checkBox5;

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView titleText;

    @InjectView(com.tordetra.cc.R.id.transparent_compose_email_view)
    private RelativeLayout transparentLayout;

    @InjectView(com.tordetra.cc.R.id.shadow_layout)
    private RelativeLayout shadowLayout;

    @InjectView(com.tordetra.cc.R.id.relativeLayout7)
    private RelativeLayout afterShadowLayout;

    @InjectView(com.tordetra.cc.R.id.email_list_cancel_email_layout)
    private LinearLayout emailCancelSendLayout;

    @InjectView(com.tordetra.cc.R.id.cancel_text)
    private ProximaNovaLightTextView cancelText;

    @InjectView(R.id.email_list_cancel_email_seconds_view)
    private ProximaNovaLightTextView numberText;

    @InjectView(com.tordetra.cc.R.id.new_mail_button)
    private CccIconButton newEmailButton;

    @InjectView(com.tordetra.cc.R.id.notif_count)
    private ProximaNovaLightTextView notifText;

    @InjectView(com.tordetra.cc.R.id.input_search_query)
    private ProximaNovaLightEditText searchEdit;

    @InjectView(com.tordetra.cc.R.id.search_icon)
    private CccIconTextView searchIcon;

    @InjectView(com.tordetra.cc.R.id.menu_tutorial_close_button)
    private ProximaNovaRegularButton closeButton;

    @InjectView(com.tordetra.cc.R.id.email_list_reply_reply_all_forward_new_email_button)
    private CccIconButton replyButton;

    @InjectView(com.tordetra.cc.R.id.email_list_read_later_button)
    private CccIconButton readLaterButton;

    @InjectView(com.tordetra.cc.R.id.email_list_read_unread_button)
    private CccIconButton readUnreadButton;

    @InjectView(com.tordetra.cc.R.id.email_list_trash_button)
    private CccIconButton trashButton;

    @InjectView(com.tordetra.cc.R.id.check_box_text_view)
    private CccIconButton checkBox1;

    @InjectView(com.tordetra.cc.R.id.second_check_box_text_view)
    private CccIconButton checkBox2;

    @InjectView(com.tordetra.cc.R.id.third_vagues_icon)
    private CccIconButton waveIconCcc;

    @InjectView(com.tordetra.cc.R.id.trash_text)
    private CccIconTextView trashText;

    @InjectView(com.tordetra.cc.R.id.unread_text)
    private CccIconTextView unreadText;

    @InjectView(com.tordetra.cc.R.id.menu_tutorial_message_second_layout)
    private RelativeLayout textSecondLayout;

    @InjectView(com.tordetra.cc.R.id.menu_tutorial_message_first_layout)
    private RelativeLayout textFirstLayout;

    @InjectView(com.tordetra.cc.R.id.menu_tutorial_message_third_layout)
    private RelativeLayout thirdMessageLayout;

    @InjectView(com.tordetra.cc.R.id.menu_tutorial_message_four_layout)
    private RelativeLayout fourMessageLayout;

    @InjectView(com.tordetra.cc.R.id.toolbar1)
    public Toolbar toolbar;

    @InjectView(R.id.navigation_button1)
    private CccIconButton navigationButton;

    @InjectView(R.id.tutorial_menu_message_text)
    private ProximaNovaLightTextView messageText;

    @InjectView(R.id.tutorial_menu_message_text_two)
    private ProximaNovaLightTextView messageTextTwo;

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

    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;

    @InjectView(R.id.menu_tutorial_orange_button)
    private AnimationCccIconTextView orangeButton;

    @InjectView(R.id.second_layout_background)
    private RelativeLayout secondLayoutBackground;

    @InjectView(R.id.email_list_main_layout)
    private RelativeLayout mainLayout;

    @InjectView(R.id.second_front)
    private RelativeLayout listItemLayout;

    @InjectView(R.id.email_list_item_layout)
    private LinearLayout listItemLinearLayout;

    @InjectView(R.id.view_pager)
    private ViewPager mViewPager;

    /**
     * Sets typefaces for the wave icon and close button; onCreate runs it after the click
     * listeners are registered.
     */
    private void init() {
        waveIconCcc.setTypeface(this);
        closeButton.setTypeface(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Must come first: view injection happens inside this call, and every field used below
        // would otherwise be null.
        super.onCreate(savedInstanceState);

        Logger.e(TAG, "onCreate start");

        setStatusBarColor(Color.parseColor("#384268"));

        navigationButton.setTypeface(this);
        checkBox1.setTypeface(this);
        checkBox2.setTypeface(this);
        checkBox3.setTypeface(this);
        checkBox4.setTypeface(this);
        checkBox5.setTypeface(this);
        messageText.setTypeface(this);
        messageTextTwo.setTypeface(this);
        contactName1.setTypeface(this);
        contactName2.setTypeface(this);
        contactName3.setTypeface(this);
        contactName4.setTypeface(this);
        contactName5.setTypeface(this);
        contactName6.setTypeface(this);
        subjectText1.setTypeface(this);
        subjectText2.setTypeface(this);
        subjectText3.setTypeface(this);
        subjectText4.setTypeface(this);
        subjectText5.setTypeface(this);
        subjectText6.setTypeface(this);
        bodyText1.setTypeface(this);
        bodyText2.setTypeface(this);
        bodyText3.setTypeface(this);
        bodyText4.setTypeface(this);
        bodyText5.setTypeface(this);
        timeText4.setTypeface(this);
        timeText1.setTypeface(this);
        timeText2.setTypeface(this);
        timeText3.setTypeface(this);
        timeText5.setTypeface(this);
        searchEdit.setTypeface(this);
        searchIcon.setTypeface(this);
        newEmailButton.setTypeface(this);
        notifText.setTypeface(this);
        titleText.setTypeface(this);

        replyButton.setTypeface(this);
        readLaterButton.setTypeface(this);
        readUnreadButton.setTypeface(this);
        trashButton.setTypeface(this);
        trashText.setTypeface(this);
        unreadText.setTypeface(this);
        spamButton.setTypeface(this);
        numberText.setTypeface(this);
        cancelText.setTypeface(this);
        orangeButton.setTypeface(this);

        // Views without fields are looked up here only to set a typeface or a color; these locals
        // are not kept after onCreate.
        ProximaNovaLightButton sendButton = (ProximaNovaLightButton) findViewById(R.id.email_scheduling_cancel_button);
        ProximaNovaLightButton scheduleButton = (ProximaNovaLightButton) findViewById(R.id.email_scheduling_schedule_button);
        CccIconTextView scheduleIcon = (CccIconTextView) findViewById(R.id.schedule_icon);
        CccIconTextView scheduleMoonIcon = (CccIconTextView) findViewById(R.id.scheduling_moon_icon);
        CccIconTextView scheduleCalendarIcon = (CccIconTextView) findViewById(R.id.scheduling_calendar_icon);
        CccIconTextView scheduleMonthDayIcon = (CccIconTextView) findViewById(R.id.scheduling_month_day_icon);
        CccIconTextView scheduleTimeIcon = (CccIconTextView) findViewById(R.id.scheduling_time_icon);
        CccIconTextView scheduleWeekDayIcon = (CccIconTextView) findViewById(R.id.scheduling_week_day_icon);
        CccIconTextView scheduleWeekendIcon = (CccIconTextView) findViewById(R.id.scheduling_weekend_icon);
        ProximaNovaLightTextView dateTimeText = (ProximaNovaLightTextView) findViewById(R.id.date_time_text);

        scheduleMoonIcon.setTypeface(this);
        scheduleCalendarIcon.setTypeface(this);
        scheduleMonthDayIcon.setTypeface(this);
        scheduleTimeIcon.setTypeface(this);
        scheduleWeekDayIcon.setTypeface(this);
        scheduleWeekendIcon.setTypeface(this);
        ProximaNovaLightTextView scheduleText = (ProximaNovaLightTextView) findViewById(R.id.schedule_text);
        CccIconButton scheduleOkButton = (CccIconButton) findViewById(R.id.check_text);
        RelativeLayout scheduleLayout = (RelativeLayout) findViewById(R.id.shcheduling_layout);
        RelativeLayout scheduleTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
        RelativeLayout colorViewLayout = (RelativeLayout) findViewById(R.id.color_view_background_layout);

        scheduleTopLayout.setBackgroundColor(Color.parseColor("#374169"));

        sendButton.setTypeface(this);
        scheduleOkButton.setTypeface(this);
        scheduleIcon.setTypeface(this);
        dateTimeText.setTypeface(this);
        scheduleText.setTypeface(this);
        unreadText.setTypeface(this);
        scheduleButton.setTypeface(this);

        // The tab host is set up before the adapter, so the final getFragments call below decides
        // which instance firstPage refers to.
        initialiseTabHost();
        List<Fragment> fragments = getFragments();
        WelcomeViewPagerAdapter mPageAdapter = new WelcomeViewPagerAdapter(
                getSupportFragmentManager(),
                fragments);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive, so moving to an adjacent page does
        // not recreate its fragment.
        mViewPager.setOffscreenPageLimit(1);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                closeTutorial();
            }
        });

        orangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The last-page check comes first; with the single page getFragments supplies,
                // getCount() - 1 is 0, so on page 0 this branch matches and the tutorial closes
                // instead of moving to SECOND_PAGE.
                if (pagePosition == mPageAdapter.getCount() - 1) {
                    closeTutorial();
                } else if (pagePosition == FIRST_PAGE) {
                    mViewPager.setCurrentItem(SECOND_PAGE);
                } else if (pagePosition == SECOND_PAGE) {
                    mViewPager.setCurrentItem(THIRD_PAGE);
                } else if (pagePosition == THIRD_PAGE) {
                    mViewPager.setCurrentItem(FOUR_PAGE);
                } else if (pagePosition == FOUR_PAGE) {
                    mViewPager.setCurrentItem(FIVE_PAGE);
                } else if (pagePosition == FIVE_PAGE) {
                    closeTutorial();
                }

            }
        });

        init();

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        // Global-layout listeners fire on every layout pass and are never removed here, so the
        // flag below limits the start to one time.
        ViewTreeObserver pointTextObsrver = pointText.getViewTreeObserver();
        pointTextObsrver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pointTextHeight = pointText.getHeight();

                // A height of 0 means the text has not been measured yet; starting before then
                // would give the page animation no size to work with.
                if (pointTextHeight != 0
                        && firstStartWhithPointHeight) {
                    firstPage.startAnimation();
                    firstStartWhithPointHeight = false;
                }

            }
        });

        // Records the main list's size so the list item can be widened to match it.
        ViewTreeObserver obs = mainLayout.getViewTreeObserver();
        obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int location[] = new int[2];
                mainLayout.getLocationOnScreen(location);

                // Both values are 0 only before the first successful capture, so the width is
                // copied to the item a single time.
                if(mainLayoutHeight == 0
                        && mainLayoutWidth == 0) {
                    mainLayoutHeight = mainLayout.getHeight();
                    mainLayoutWidth = mainLayout.getWidth();

                    // The cast requires the list item's parent to be a LinearLayout; any other
                    // parent type throws ClassCastException here.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listItemLayout.getLayoutParams();
                    params.width = mainLayoutWidth;
                    listItemLayout.setLayoutParams(params);
                }
            }
        });

        // The button's height and width are refreshed on every pass, so the interpolator always
        // uses the latest size.
        ViewTreeObserver buttonOrange = orangeButton.getViewTreeObserver();
        buttonOrange.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int location[] = new int[2];
                orangeButton.getLocationOnScreen(location);

                orangeButtonHeight = orangeButton.getHeight();
                orangeButtonWidth = orangeButton.getWidth();

                // Waits for a non-zero size because animationOrangeButton derives the radius from
                // orangeButtonWidth; at width 0 every radius would be 0.
                if (orangeButtonHeight != 0
                        && orangeButtonWidth != 0
                        && firstStart) {
                    animationOrangeButton();
                    firstPage.startAnimation();
                    firstStart = false;
                }
            }
        });

        Logger.e(TAG, "onCreate end");

        // The preference write runs off the main thread, so onCreate does not wait for it, and
        // nothing waits for it to finish.
        Thread thread = new Thread() {
            @Override
            public void run() {
                preferenceService.setTutorialHasBeenSeen(Tutorial.SEND_CANCEL);
            }
        };

        thread.start();
    }

    /**
     * Each tab's content comes from a WelcomeTabFactory; the ViewPager, not the tab host, shows
     * the real pages.
     */
    private static void AddTab(CancelTutorialCaruselActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new WelcomeTabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    /**
     * Moves the pager to the tab the user picked, keeping tab and page indexes the same.
     */
    @Override
    public void onTabChanged(String tag) {
        int pos = this.mTabHost.getCurrentTab();
        this.mViewPager.setCurrentItem(pos);
    }

    private TabHost mTabHost;

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Runs on every scroll frame and copies the pager's current item back to the tab host, so the
     * tab indicators follow swipes.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        int pos = this.mViewPager.getCurrentItem();
        this.mTabHost.setCurrentTab(pos);
    }

    @Override
    public RenderScript getRenderScript() {
        if (renderScript == null) {
            renderScript = RenderScript.create(this);
        }

        return renderScript;
    }

    /**
     * Cancelling first stops further frames, so the interpolator does not touch views after they
     * are torn down; RenderScript is destroyed and cleared so getRenderScript cannot return a
     * destroyed instance.
     */
    @Override
    protected void onDestroy() {
        if (animator != null) {
            animator.cancel();
        }
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
        super.onDestroy();
    }

    /**
     * The first page's animation is stopped as soon as any other page is selected; returning to
     * page 0 does not restart it here.
     */
    @Override
    public void onPageSelected(final int pos) {
        Logger.e(TAG, "page number" + pos);
        pagePosition = pos;

        if (pos != FIRST_PAGE) {
            firstPage.stopAnimation();
        }
    }

    /**
     * finish only schedules destruction, so the animations are stopped explicitly right after to
     * halt frames before onDestroy runs.
     */
    private void closeTutorial() {
        finish();
        stopAnimation();
        firstPage.stopAnimation();
    }

    /**
     * Animates a "phase" property from 1 to 0 on this activity, but the actual visual work happens
     * in the interpolator, which is called once per frame and redraws the button's path.
     */
    private void animationOrangeButton() {
        animator = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float v) {
                Logger.v(TAG, "getInterpolation = " + v);

                // Example with a 200 px button: widhth is 100; at v = 0.2, draft is 0.8,
                // pivotDraftDraft is 800 and oneNumberWidthDraft is 0.1 * 800 / 4 = 20, giving
                // radius 80.
                float draft = 1.0f - v;
                int pivotDraftDraft = (int) (draft * SCALE_POSITION);
                int pivotDraftInput = (int) (v * SCALE_POSITION);

                int widhth = orangeButtonWidth / 2;
                float oneNumberWidthDraft = (widhth / (float) SCALE_POSITION) * pivotDraftDraft / 4; // width number
                float oneNumberWidthInput = (widhth / (float) SCALE_POSITION) * pivotDraftInput / 4; // width number

                Logger.v(TAG, "oneNumberWidthDraft = " + oneNumberWidthDraft);
                Logger.v(TAG, "oneNumberWidthInput = " + oneNumberWidthInput);

                Logger.v(TAG, "getInterpolation2 = " + oneNumberWidthDraft);

                // At v = 0 the radius is 100 - 25 = 75 and it grows toward 88 near v = 0.5; past
                // the middle the input term mirrors this back to 75 at v = 1. At exactly 0.5
                // neither branch runs and the previous radius is kept.
                if (v < 0.5f) {
                    radius = widhth - (int) oneNumberWidthDraft;
                } else if (v > 0.5f) {
                    radius = widhth - (int) oneNumberWidthInput;
                }

                // The button's path is rebuilt from the recorded size and the new radius, then
                // invalidated so it redraws on this frame.
                orangeButton.setPathMove(orangeButtonHeight, orangeButtonWidth, radius);
                orangeButton.invalidate();
                // Returning v unchanged keeps the property animation's timing linear; the
                // interpolator is used only as a per-frame hook.
                return v;
            }
        });
        // Duration and repeat count are set before start; stopAnimation later sets both to 0 to
        // end the loop.
        animator.setDuration(SPEED_ANIMATION);

        animator.setRepeatCount(REPEAT_COUNT_ANIMATION);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
    }

    /**
     * Builds a fresh page list on every call and replaces firstPage each time, so only the list
     * from the latest call matches firstPage.
     */
    private List<Fragment> getFragments() {

        List<Fragment> fList = new ArrayList<Fragment>();

        // This page is what the layout listeners start and what onPageSelected and closeTutorial
        // stop.
        firstPage = CancelTutorialFirstPage.newInstance();

        fList.add(firstPage);

        return fList;
    }

    /**
     * Adds one tab per page so the tab indicators match the pager's page count.
     */
    private void initialiseTabHost() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        // The condition calls getFragments on each check, building and discarding a new page list
        // each time; with one page the loop adds one tab.
        for (int i = 0; i < getFragments().size(); i++) {

            // Inflated with no parent, so the indicator's layout params come from the tab host
            // when the tab is added.
            View view = LayoutInflater.from(this).inflate(R.layout.custom_tab_welcome, null);

            CancelTutorialCaruselActivity.AddTab(this,
                    this.mTabHost,
                    this.mTabHost.newTabSpec("Tab1").setIndicator(view));
        }

        mTabHost.setOnTabChangedListener(this);
    }

    public AnimationCccIconTextView getOrangeButton() {
        return orangeButton;
    }

    public RelativeLayout getTextFirstLayout() {
        return textFirstLayout;
    }

    /**
     * Returns 0 until mainLayout's first layout pass has been recorded.
     */
    public int getMainLayoutHeight() {
        return mainLayoutHeight;
    }

    public int getMainLayoutWidth() {
        return mainLayoutWidth;
    }

    public RelativeLayout getListItemLayout() {
        return listItemLayout;
    }

    /**
     * Exposes the inner list-item layout together with its RelativeLayout wrapper from
     * getListItemLayout.
     */
    public LinearLayout getListItemLinearLayout() {
        return listItemLinearLayout;
    }

    public RelativeLayout getFront() {
        return front;
    }

    public RelativeLayout getShadowLayout() {
        return shadowLayout;
    }

    public RelativeLayout getAfterShadowLayout() {
        return afterShadowLayout;
    }

    public LinearLayout getEmailCancelSendLayout() {
        return emailCancelSendLayout;
    }

    /**
     * Returns 0 before the orange button is laid out; the width is not exposed.
     */
    public int getOrangeButtonHeight() {
        return orangeButtonHeight;
    }

    public int getPointTextHeight() {
        return pointTextHeight;
    }

    /**
     * Setting the duration and repeat count to 0 instead of cancelling ends the pulsing once the
     * current frame completes; with no animator yet created it does nothing.
     */
    public void stopAnimation() {
        Logger.v(TAG, "stopAnimation");
        if (animator != null) {
            animator.setDuration(0);
            animator.setRepeatCount(0);
        }

    }

    /**
     * Draws mainLayout into a bitmap, blurs it and shows the same bitmap in both the top-cropped
     * and bottom-cropped overlays; the activity is passed to BlurLibUtil, which it accepts as its
     * RenderScript container.
     */
    public void setBlurInView() {
        BlurLibUtil blurLibUtil = new BlurLibUtil(CancelTutorialCaruselActivity.this, this);
        // A blur radius of 10 is applied to the drawn view; the first argument is passed as null.
        Bitmap bitmapBlur = blurLibUtil.drawViewToBitmapBlurUtil(
                null,
                mainLayout,
                10);
        topBlurredOverlay.setImageBitmap(bitmapBlur);
        bottomBlurredOverlay.setImageBitmap(bitmapBlur);
    }

}
