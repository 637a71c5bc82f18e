/*
 * Runs a five-page, swipeable tutorial over a mock email-compose screen, with a TabHost row kept
 * in step with a ViewPager as the page indicator. onPageSelected is the hub: it records the page,
 * sets the CCC switch (off on the first two pages, on for the last three), resizes the border on
 * the last page and starts that page's animation. The switch listener swaps the mock screen
 * between a light and a dark mode, including which blurred overlay is shown, and the dark overlay
 * bitmap is captured only once. Global-layout listeners, added in onResume and removed in onPause,
 * wait for real view sizes before starting the pulsing orange button and the first page's
 * animation. Blurred bitmaps, the RenderScript context and several views and sizes are exposed
 * through public methods for use outside the activity.
 */
package com.ralsalio.ui.tutorial.composeemail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.support.v8.renderscript.RenderScript;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralsalio.db.users.entity.Tutorial;
import com.ralsalio.effects.blur.BlurLibUtil;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.common.SwitchAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaRegularButton;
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

@ContentView(R.layout.compose_email_tutorial)
public class ComposeEmailTutorialCaruselActivity extends CustomRoboFragmentActivity implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener,SwitchAdapter.OnChangeAttemptListener,BlurLibUtil.RenderScriptContainer {

    /**
     * Number of repeats of the orange-button pulse. With a 2000 ms cycle, 1000 repeats is about
     * 2,000,000 ms of pulsing unless stopAnimation or onDestroy ends it sooner.
     */
    private static final int REPEAT_COUNT_ANIMATION = 1000;
    /**
     * Length in milliseconds of one pulse cycle of the orange button.
     */
    private static final int SPEED_ANIMATION = 2000;
    /**
     * Number of steps the interpolator's 0..1 input is cut into before computing the radius. For
     * example, v = 0.8 becomes 800.
     */
    private static final int SCALE_POSITION = 1000;
    /**
     * Page indices. Their order matches the order in which getFragments adds the pages, and the
     * orange button and onPageSelected branch on them.
     */
    public static final int FIRST_PAGE = 0;
    public static final int SECOND_PAGE = 1;
    public static final int THIRD_PAGE = 2;
    public static final int FOUR_PAGE = 3;
    public static final int FIVE_PAGE = 4;
    private static final String TAG = ComposeEmailTutorialCaruselActivity.class.getName();
    private TabHost mTabHost;
    @InjectView(R.id.view_pager)
    private ViewPager mViewPager;

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;
    @InjectView(R.id.toolbar1)
    public Toolbar toolbar1;
    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;
    @InjectView(R.id.menu_tutorial_orange_button)
    private AnimationCccIconTextView orangeButton;
    @InjectView(R.id.menu_tutorial_message_first_layout)
    private RelativeLayout textFirstLayout;
    @InjectView(R.id.email_contact_bubble_ccc)
    private LinearLayout cccBubbleLayout;
    @InjectView(R.id.ccc_mode_on_off_switch)
    private SwitchAdapter switcherOnOff;
    @InjectView(R.id.menu_tutorial_message_second_layout)
    private RelativeLayout textSecondLayout;
    @InjectView(R.id.email_compose_info_button)
    private CccIconButton infoButton;
    @InjectView(R.id.menu_tutorial_message_third_layout)
    private RelativeLayout thirdMessageLayout;
    @InjectView(R.id.border_layout)
    private RelativeLayout borderLayout;
    @InjectView(R.id.menu_tutorial_message_four_layout)
    private RelativeLayout fourMessageLayout;
    @InjectView(R.id.draft_compose_email_layout)
    private RelativeLayout mainLayout;
    @InjectView(R.id.email_contact_bubble_ccc_mod)
    private LinearLayout cccBubbleLayoutMod;
    @InjectView(R.id.email_contact_bubble_ccc_mod_man)
    private LinearLayout cccBubbleLayoutModMan;
    @InjectView(R.id.email_contact_bubble_to)
    private LinearLayout cccBubbleLayoutTo;
    @InjectView(R.id.padding_draft_layout)
    private RelativeLayout paddingLayout;
    @InjectView(R.id.message_draft_layout)
    private RelativeLayout draftMessageLayout;
    @InjectView(R.id.compose_email_layout)
    private RelativeLayout layoutForComposeEmailScreen;
    @InjectView(R.id.relative_layout)
    private RelativeLayout topCccLayout;
    @InjectView(R.id.compose_ccc_layout)
    private LinearLayout composeCccLayout;
    @InjectView(R.id.email_list_main_layout)
    private RelativeLayout emailListLayout;
    @Inject
    private UserService userService;
    @Inject
    private PreferenceService preferenceService;

    /**
     * Last page reported by onPageSelected. It starts at 0, so a click on the orange button before
     * any selection moves to SECOND_PAGE.
     */
    private int pagePosition = 0;

    @InjectView(R.id.a_dat_text)
    private ProximaNovaLightTextView toText;
    @InjectView(R.id.cc_cci_de_text)
    private ProximaNovaLightTextView fromCccBcc;
    @InjectView(R.id.compose_email_mode_ccc_on_off_text)
    private ProximaNovaRegularTextView modeCccOnOffText;
    @InjectView(R.id.date_text)
    private ProximaNovaLightTextView subjectText;
    @InjectView(R.id.cc_text)
    private ProximaNovaLightTextView ccText;
    @InjectView(R.id.bcc_text)
    private ProximaNovaLightTextView bccText;
    @InjectView(R.id.ccc_text)
    private ProximaNovaLightTextView cccText;
    @InjectView(R.id.mode_ccc_on_text)
    private ProximaNovaRegularTextView modeCccOnText;
    @InjectView(R.id.compose_email_from_text_view)
    private ProximaNovaLightTextView fromText;
    @InjectView(R.id.vagues_icon)
    private CccIconTextView waveIcon;
    @InjectView(R.id.email_compose_attachments_button)
    private CccIconButton attachmentsButton;
    @InjectView(R.id.menu_tutorial_close_button)
    private ProximaNovaRegularButton closeButton;
    @InjectView(R.id.schedule_menu_item)
    private RelativeLayout menuItemScheduleCancel;
    @InjectView(R.id.schedule_button)
    private CccIconButton scheduleButton;
    @InjectView(R.id.send_button)
    private CccIconButton sendButton;
    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;
    @InjectView(R.id.email_contact_bubble_name_ccc)
    private ProximaNovaLightTextView contactNameCcc;
    @InjectView(R.id.ccc_icon)
    private CccIconTextView cccIcon;
    @InjectView(R.id.close_button_ccc)
    private CccIconTextView closeCcc;
    @InjectView(R.id.email_contact_bubble_name_ccc_mod_man)
    private ProximaNovaLightTextView nameCccModMan;
    @InjectView(R.id.email_contact_bubble_name_ccc_mod)
    private ProximaNovaLightTextView nameCccModWoman;
    @InjectView(R.id.close_button_ccc_mod_man)
    private CccIconTextView closeCccModMan;
    @InjectView(R.id.close_button_ccc_mod)
    private CccIconTextView closeCccModWomen;
    @InjectView(R.id.email_contact_bubble_name_to)
    private ProximaNovaLightTextView contactNameTo;
    @InjectView(R.id.close_button_to)
    private CccIconTextView closeTo;
    @InjectView(R.id.navigation_button1)
    private CccIconButton navigationButton1;
    @InjectView(R.id.new_mail_button)
    private CccIconButton newMailButton;
    @InjectView(R.id.draft_minimization_button)
    private CccIconButton minimizeIcon;
    @InjectView(R.id.second_bottom_blurred_overlay_layout)
    private RelativeLayout secondBottomBlurredLayout;
    @InjectView(R.id.second_bottom_blurred_overlay_layout_dark)
    private RelativeLayout secondBottomBlurredLayoutDark;
    @InjectView(R.id.first_top_blurred_overlay_layout)
    private RelativeLayout firstTopBlurredLayout;
    @InjectView(R.id.first_bottom_blurred_overlay_layout)
    private RelativeLayout firstBottomBlurredLayout;
    @InjectView(R.id.third_bottom_blurred_overlay_layout)
    private RelativeLayout thirdBottomBlurredLayout;
    @InjectView(R.id.second_bottom_blurred_overlay)
    private ImageViewBottomCrop secondBottomBlurredImage;
    @InjectView(R.id.third_bottom_blurred_overlay)
    private ImageViewBottomCrop thirdBottomBlurredImage;
    @InjectView(R.id.first_bottom_blurred_overlay)
    private ImageViewBottomCrop firstBottomBlurredImage;
    @InjectView(R.id.first_top_blurred_overlay)
    private ImageViewTopCrop firstTopBlurredImage;
    @InjectView(R.id.second_bottom_blurred_overlay_dark)
    private ImageViewBottomCrop secondBottomBlurredImageDark;
    /**
     * Created lazily by getRenderScript, shared by every BlurLibUtil built here, and destroyed and
     * nulled in onDestroy.
     */
    private RenderScript renderScript;
    /**
     * Blurred capture of mainLayout, made at most once by createBitmapMainLayout and shared by
     * three overlay images in setImageInView.
     */
    private Bitmap bitmap;
    /**
     * Blurred capture of emailListLayout, also made once. It is used only by the third bottom
     * overlay image.
     */
    private Bitmap bitmapEmailList;
    /**
     * Both sizes stay 0 until the orange-button layout listener sees a measured button. The pulse
     * interpolator reads them on every frame.
     */
    private int orangeButtonHeight;
    private int orangeButtonWidth;
    /**
     * Stays 0 until pointText is laid out. While its listener is registered, each layout pass
     * overwrites the value.
     */
    private int pointTextHeight = 0;
    /**
     * Keeps its last value between interpolator frames, because an input of exactly 0.5 matches
     * neither branch and leaves it unchanged.
     */
    private int radius;
    /**
     * Recorded on the first layout pass where both values are still 0. If the layout first
     * measures 0x0, the next pass tries again. onPageSelected uses the height for the border; on
     * the last page, a height of 0 here gives a border height of 0.
     */
    private int mainLayoutHeight = 0;
    private int mainLayoutWidth = 0;
    private ObjectAnimator animator;
    /**
     * Cleared once the orange button has been measured and its pulse started, so the listener
     * starts the pulse only once.
     */
    private boolean firstStart = true;
    /**
     * Cleared once pointText has a nonzero height and the first page's animation has been started
     * from that listener.
     */
    private boolean firstStartWhithPointHeight = true;
    /**
     * firstPage..fifthPage are reassigned by every getFragments() call; the values left after onCreate are the
     * adapter's pages.
     */
    private ComposeEmailTutorialFirstPage firstPage;
    private ComposeEmailTutorialSecondPage secondPage;
    private ComposeEmailTutorialThirdPage thirdPage;
    private ComposeEmailTutorialFourPage fourthPage;
    private ComposeEmailTutorialFivePage fifthPage;
    /**
     * True until the first switch to dark mode has run its delayed capture. Later toggles skip the
     * delay.
     */
    private boolean firstCreateDark = true;
    /**
     * Dark-mode blurred capture of mainLayout. It is taken once and reused on every later switch
     * to dark mode.
     */
    private Bitmap bitmapDarkComposeEmail;
    /**
     * Created on the first onResume and reused afterwards. Each onResume adds them and onPause
     * removes them, so the same instances come and go with the pause cycle.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pointTextLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener orangeButtonLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener mainLayoutListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(TAG, "onCreate start");
        // Same colour as the toolbars in light mode, set at the end of onCreate.
        setStatusBarColor(Color.parseColor("#384268"));
        scheduleButton.setTypeface(this);
        sendButton.setTypeface(this);
        navigationButton.setTypeface(this);
        cccIcon.setTypeface(this);
        newMailButton.setTypeface(this);
        navigationButton1.setTypeface(this);
        minimizeIcon.setTypeface(this);
        // Must run before the getFragments() call below, because initialiseTabHost also reassigns
        // firstPage..fifthPage. Only the later call leaves the fields pointing at the fragments the pager
        // actually shows.
        initialiseTabHost();
        // The adapter receives the list built here. Because of the assignments in getFragments,
        // firstPage..fifthPage now refer to the pager's fragments.
        List<Fragment> fragments = getFragments();
        WelcomeViewPagerAdapter pageAdapter = new WelcomeViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pageAdapter);
        // Page changes route to onPageSelected and onPageScrolled in this activity. They drive the
        // switch, border and page animations.
        mViewPager.setOnPageChangeListener(this);
        // With five pages, a limit of 4 or more keeps every page's fragment view alive, so calls
        // on firstPage..fifthPage from this activity reach views that still exist.
        mViewPager.setOffscreenPageLimit(5);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeTutorial();

            }
        });

        // Moves one page forward per click, using pagePosition from onPageSelected. For example,
        // on THIRD_PAGE (2) it selects FOUR_PAGE (3). On FIVE_PAGE, the click closes the tutorial
        // instead of advancing.
        orangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pagePosition == FIRST_PAGE) {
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

        // Checked means dark CCC mode: dark backgrounds, the CCC icon shown, the compose CCC row
        // hidden, the single "to" bubble replaced by two "mod" bubbles, and the light blurred
        // overlay swapped for the dark one. Unchecked restores every one of these.
        switcherOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                Log.d("@@@", "onChechedChanged(checked = " + checked + ")");
                if (checked) {
                    mainLayout.setBackgroundColor(Color.parseColor("#1f253d"));
                    modeCccOnOffText.setText(R.string.on);
                    composeCccLayout.setVisibility(View.GONE);
                    toolbar.setBackgroundColor(Color.parseColor("#12172a"));
                    cccIcon.setVisibility(View.VISIBLE);
                    topCccLayout.setBackgroundResource(R.drawable.message_ccc_bg_ccc);
                    cccBubbleLayoutTo.setVisibility(View.GONE);
                    cccBubbleLayoutMod.setVisibility(View.VISIBLE);
                    cccBubbleLayoutModMan.setVisibility(View.VISIBLE);
                    // On the first switch to dark mode, the overlay swap and the capture run in a
                    // Handler post 10 ms later on the main thread, not inside this callback.
                    // firstCreateDark is cleared only inside that post, so a second toggle within
                    // those 10 ms also posts.
                    if (firstCreateDark){
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                secondBottomBlurredLayout.setVisibility(View.INVISIBLE);
                                createDarkComposeEmailBitmap();
                                secondBottomBlurredLayoutDark.setVisibility(View.VISIBLE);
                                firstCreateDark = false;
                            }
                        }, 10);
                    }else{
                        // The dark bitmap already exists at this point, so
                        // createDarkComposeEmailBitmap only sets the cached bitmap on the image
                        // again; no new capture is taken.
                        secondBottomBlurredLayout.setVisibility(View.INVISIBLE);
                        createDarkComposeEmailBitmap();
                        secondBottomBlurredLayoutDark.setVisibility(View.VISIBLE);
                    }

                } else {
                    mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    modeCccOnOffText.setText(R.string.off);
                    composeCccLayout.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(Color.parseColor("#384268"));
                    cccIcon.setVisibility(View.GONE);
                    topCccLayout.setBackgroundResource(R.drawable.message_ccc_bg);
                    cccBubbleLayoutTo.setVisibility(View.VISIBLE);
                    cccBubbleLayoutMod.setVisibility(View.GONE);
                    cccBubbleLayoutModMan.setVisibility(View.GONE);
                    // Light mode shows the light overlay again. The dark bitmap is kept for the
                    // next switch to dark mode.
                    secondBottomBlurredLayout.setVisibility(View.VISIBLE);
                    secondBottomBlurredLayoutDark.setVisibility(View.INVISIBLE);
                }
            }
        });


        toolbar.setTitleTextColor(Color.WHITE);
        menuItemScheduleCancel.setVisibility(View.GONE);
        toolbar.setBackgroundColor(Color.parseColor("#384268"));
        toolbar1.setBackgroundColor(Color.parseColor("#384268"));
        Logger.e(TAG, "onCreate end");

        // The tutorial is marked as seen on a background thread as soon as onCreate runs, not when
        // the user closes it. It runs again whenever the activity is created again.
        new Thread(){
            @Override
            public void run() {
                preferenceService.setTutorialHasBeenSeen(Tutorial.COMPOSE_EMAIL);
            }
        }.start();
    }

    /**
     * Callback from SwitchAdapter; here it only logs the attempted state.
     */
    @Override
    public void onChangeAttempted(boolean checked) {
        Logger.d(TAG, "onChangeAttemped(checked = " + checked + ")");
    }




    /**
     * Each of the three listeners below waits for a real measured size before acting. After
     * acting, it removes itself. On the first resume the listeners are built. On later resumes the
     * views are already measured, so the work runs directly and the listener is only registered
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pointTextLayoutListener == null) {
            pointTextLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pointTextHeight = pointText.getHeight();
                    // Layout passes can report a height of 0 before pointText is measured. The
                    // animation therefore starts only on the first pass with a real height, and
                    // the flag stops it from starting twice.
                    if (pointTextHeight != 0 && firstStartWhithPointHeight) {
                        firstPage.startAnimation();
                        firstStartWhithPointHeight = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getPointTextViewTreeObserver().removeOnGlobalLayoutListener(pointTextLayoutListener);
                        } else {
                            getPointTextViewTreeObserver().removeGlobalOnLayoutListener(pointTextLayoutListener);
                        }
                    }
                }
            };
        } else {
            // This is a later resume, and pointText was measured before the pause. The first
            // page's animation restarts at once, and the re-added listener only refreshes
            // pointTextHeight.
            firstPage.startAnimation();
            firstStartWhithPointHeight = false;
        }
        getPointTextViewTreeObserver().addOnGlobalLayoutListener(pointTextLayoutListener);

        if (mainLayoutListener == null) {
            mainLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int position[] = new int[2];
                    mainLayout.getLocationOnScreen(position);

                    // The first pass stores the size. The next pass takes the else branch and
                    // removes the listener, so the size is captured once per registration.
                    if (mainLayoutHeight == 0 && mainLayoutWidth == 0) {
                        mainLayoutHeight = mainLayout.getHeight();
                        mainLayoutWidth = mainLayout.getWidth();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getMainLayoutTreeObserver().removeOnGlobalLayoutListener(mainLayoutListener);
                        } else {
                            getMainLayoutTreeObserver().removeGlobalOnLayoutListener(mainLayoutListener);
                        }
                    }

                }
            };
        }
        getMainLayoutTreeObserver().addOnGlobalLayoutListener(mainLayoutListener);

        if (orangeButtonLayoutListener == null) {
            orangeButtonLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int position[] = new int[2];
                    orangeButton.getLocationOnScreen(position);

                    orangeButtonHeight = orangeButton.getHeight();
                    orangeButtonWidth = orangeButton.getWidth();

                    // Both dimensions must be nonzero, because the pulse interpolator divides the
                    // width to get the radius. A 0-width button would pulse with a radius of 0.
                    if (orangeButtonHeight != 0 && orangeButtonWidth != 0 && firstStart) {
                        animationOrangeButton();
                        firstPage.startAnimation();
                        firstStart = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getOrangeButtonViewTreeObserver().removeOnGlobalLayoutListener(orangeButtonLayoutListener);
                        } else {
                            getOrangeButtonViewTreeObserver().removeGlobalOnLayoutListener(orangeButtonLayoutListener);
                        }
                    }

                }
            };
        } else {
            // A later resume restarts the pulse with the sizes measured earlier.
            // animationOrangeButton cancels any previous animator first.
            animationOrangeButton();
            firstPage.startAnimation();
            firstStart = false;
        }
        getOrangeButtonViewTreeObserver().addOnGlobalLayoutListener(orangeButtonLayoutListener);
    }


    /**
     * finish() only schedules the teardown, so the stop calls after it still reach the live
     * activity and fragments. It depends on all five page fields being set, which onCreate
     * ensures.
     */
    private void closeTutorial() {
        finish();
        stopAnimation();
        firstPage.stopAnimation();
        secondPage.stopAnimation();
        thirdPage.stopAnimation();
        fourthPage.stopAnimation();
        fifthPage.stopAnimation();

    }

    /**
     * Each tab's content comes from a WelcomeTabFactory. The visible paging is done by the
     * ViewPager, and the tabs mirror its position.
     */
    private static void AddTab(ComposeEmailTutorialCaruselActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new WelcomeTabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab index and page index are the same number, so the current tab maps straight onto the
        // pager item.
        int pos = mTabHost.getCurrentTab();
        this.mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int arg0, float positionOffset, int arg2) {
        // Runs on every scroll frame and moves the tab to the pager's current item. If that fires
        // onTabChanged, it sets the pager to the item it already shows.
        int pos = this.mViewPager.getCurrentItem();
        this.mTabHost.setCurrentTab(pos);
    }

    /**
     * These three return null when their view field is null; otherwise they return that view's
     * current ViewTreeObserver.
     */
    private ViewTreeObserver getPointTextViewTreeObserver() {
        return pointText != null ? pointText.getViewTreeObserver() : null;
    }

    private ViewTreeObserver getMainLayoutTreeObserver() {
        return mainLayout != null ? mainLayout.getViewTreeObserver() : null;
    }


    private ViewTreeObserver getOrangeButtonViewTreeObserver() {
        return orangeButton != null ? orangeButton.getViewTreeObserver() : null;
    }

    /**
     * Removes the same listener instances that onResume adds, so no layout callback runs while the
     * activity is paused. The API check picks the non-deprecated removal method on Jelly Bean and
     * later.
     */
    @Override
    protected void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getPointTextViewTreeObserver().removeOnGlobalLayoutListener(pointTextLayoutListener);
            getOrangeButtonViewTreeObserver().removeOnGlobalLayoutListener(orangeButtonLayoutListener);
            getMainLayoutTreeObserver().removeOnGlobalLayoutListener(mainLayoutListener);
        } else {
            getPointTextViewTreeObserver().removeGlobalOnLayoutListener(pointTextLayoutListener);
            getOrangeButtonViewTreeObserver().removeGlobalOnLayoutListener(orangeButtonLayoutListener);
            getMainLayoutTreeObserver().removeGlobalOnLayoutListener(mainLayoutListener);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pulse so its interpolator stops touching orangeButton. The RenderScript
        // context is then released. A later getRenderScript call would create a new one.
        if (animator != null) {
            animator.cancel();
        }
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        Logger.e(TAG, "page number" + position);
        pagePosition = position;
        // All three branches do the same thing: stop secondPage's switch animation and uncheck the switch.
        // That runs the light-mode branch of the listener before each page sets its own switch
        // state below.
        if (position != SECOND_PAGE) {
            if (position == FIRST_PAGE) {
                secondPage.stopAnimationSwitch();
                switcherOnOff.setChecked(false);
            } else {
                secondPage.stopAnimationSwitch();
                switcherOnOff.setChecked(false);
            }
        } else {
            secondPage.stopAnimationSwitch();
            switcherOnOff.setChecked(false);
        }

        // On the last page, the border shrinks to half the recorded main height. For example, a
        // height of 1200 gives 600. It also gets 4-pixel padding and the minimise border drawable.
        if (position == FIVE_PAGE) {
            ViewGroup.LayoutParams paramsMainLayout = borderLayout.getLayoutParams();
            paramsMainLayout.height = mainLayoutHeight / 2;
            borderLayout.setLayoutParams(paramsMainLayout);
            borderLayout.setPadding(4, 4, 4, 4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                borderLayout.setBackground(getResources().getDrawable(R.drawable.border_minimize_custom_tutorial));
                Logger.e(TAG, "currentapiVersion1= " + Build.VERSION.SDK_INT);
            } else {
                borderLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_minimize_custom_tutorial));
                Logger.e(TAG, "currentapiVersion2= " + Build.VERSION.SDK_INT);
            }
            borderLayout.invalidate();
        } else {

            // Every other page restores the full recorded height and stops the last page's
            // animation. It also clears the padding on both the border and padding layouts and
            // removes the border drawable.
            ViewGroup.LayoutParams paramsMainLayout = borderLayout.getLayoutParams();
            paramsMainLayout.height = mainLayoutHeight;
            borderLayout.setLayoutParams(paramsMainLayout);
            fifthPage.stopAnimation();
            borderLayout.setPadding(0, 0, 0, 0);
            paddingLayout.setPadding(0, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                borderLayout.setBackground(null);
                Logger.e(TAG, "currentapiVersion1= " + Build.VERSION.SDK_INT);
            } else {
                borderLayout.setBackgroundDrawable(null);
                Logger.e(TAG, "currentapiVersion2= " + Build.VERSION.SDK_INT);
            }
            borderLayout.invalidate();
        }

        // FIRST_PAGE and SECOND_PAGE keep the switch unchecked, which is already its state after
        // the reset above. Pages 2 to 4 check it, which runs the dark-mode branch of the listener,
        // because CompoundButton notifies its listener only when the state actually changes.
        if (position == FIRST_PAGE) {
            switcherOnOff.setChecked(false);
            firstPage.startAnimation();
        } else if (position == SECOND_PAGE) {
            switcherOnOff.setChecked(false);
            secondPage.startAnimation();
        } else if (position == THIRD_PAGE) {
            switcherOnOff.setChecked(true);
            thirdPage.startAnimation();
        } else if (position == FOUR_PAGE) {
            switcherOnOff.setChecked(true);
            fourthPage.startAnimation();
            // Two chained 10 ms posts turn the switch off and back on. This re-runs the dark-mode
            // branch of the switch listener and restarts fourthPage's animation after the setChecked(true)
            // above.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    secondPage.stopAnimationSwitch();
                    switcherOnOff.setChecked(false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switcherOnOff.setChecked(true);
                            fourthPage.startAnimation();
                        }
                    }, 10);
                }
            }, 10);
        } else if (position == FIVE_PAGE) {
            switcherOnOff.setChecked(true);
            fifthPage.startAnimation();
        }
    }

    /**
     * Each call builds five new fragments and replaces firstPage..fifthPage. The list order
     * matches the page constants: index 0 is the first page and index 4 is the fifth.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();
        firstPage = ComposeEmailTutorialFirstPage.newInstance();
        secondPage = ComposeEmailTutorialSecondPage.newInstance();
        thirdPage = ComposeEmailTutorialThirdPage.newInstance();
        fourthPage = ComposeEmailTutorialFourPage.newInstance();
        fifthPage = ComposeEmailTutorialFivePage.newInstance();
        fList.add(firstPage);
        fList.add(secondPage);
        fList.add(thirdPage);
        fList.add(fourthPage);
        fList.add(fifthPage);
        return fList;
    }

    private void animationOrangeButton() {
        // Cancelling the old animator before making a new one means that repeated onResume calls
        // leave only one pulse running.
        if (animator != null) {
            animator.cancel();
        }
        // The animator runs from 1 to 0 on the "phase" property. The visible effect comes from the
        // interpolator, which redraws the button on each frame and returns its input unchanged.
        animator = ObjectAnimator.ofFloat(this, "phase", 1.0F, 0.0F);
        // Pulses the button radius between 3/4 and 7/8 of its half-width over each cycle
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float v) {
                // Worked example with a 200-pixel button, so the half-width is 100. At v = 0, the
                // radius is 100 - 0.1*1000/4 = 75. At v = 0.2, it is 100 - 0.1*800/4 = 80. Just
                // below 0.5, it is 100 - 0.1*500/4, or about 87. At v = 0.8, it is 100 - 0.1*800/4
                // = 80. The radius therefore rises towards the middle of each cycle and falls back
                // to 75.
                float draftScale = 1.0F - v;
                int pivotDraftDraftScale = (int) (draftScale * SCALE_POSITION);
                int pivotDraftInput = (int) (v * SCALE_POSITION);
                int halfOrangeButtonWidth = orangeButtonWidth / 2;
                float oneNumberWidthDraft = ((halfOrangeButtonWidth / (float) SCALE_POSITION)) * pivotDraftDraftScale / 4;
                float oneNumberWidthInput = ((halfOrangeButtonWidth / (float) SCALE_POSITION)) * pivotDraftInput / 4;

                if (v < 0.5F) {
                    radius = halfOrangeButtonWidth - (int) oneNumberWidthDraft;
                } else if (v > 0.5F) {
                    radius = halfOrangeButtonWidth - (int) oneNumberWidthInput;
                }
                orangeButton.setPathMove(orangeButtonHeight, orangeButtonWidth, radius);
                orangeButton.invalidate();
                return v;
            }
        });

        // Each cycle lasts SPEED_ANIMATION milliseconds, repeated REPEAT_COUNT_ANIMATION times,
        // unless stopAnimation or onDestroy ends it.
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

    private void initialiseTabHost() {
        this.mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must be called before tabs are added to a TabHost found by id rather than hosted
        // by a TabActivity.
        this.mTabHost.setup();
        // getFragments() is evaluated on every loop test, so each pass builds five new fragments
        // and overwrites firstPage..fifthPage. The set built by the later call in onCreate is the one handed to
        // the adapter.
        for (int i = 0; i < getFragments().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.custom_tab_welcome, null);
            // Every tab uses the tag "Tab1". Paging goes through getCurrentTab indices, not tags,
            // so the repeated tag does not affect which page is shown.
            AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab1").setIndicator(view));
        }
        this.mTabHost.setOnTabChangedListener(this);
    }

    /**
     * Applies setTypeface to the text views and icon buttons not already handled in onCreate.
     */
    private void init() {
        modeCccOnText.setTypeface(this);
        fromText.setTypeface(this);
        fromCccBcc.setTypeface(this);
        subjectText.setTypeface(this);
        toText.setTypeface(this);
        ccText.setTypeface(this);
        bccText.setTypeface(this);
        cccText.setTypeface(this);
        modeCccOnOffText.setTypeface(this);
        waveIcon.setTypeface(this);
        attachmentsButton.setTypeface(this);
        closeButton.setTypeface(this);
        contactNameCcc.setTypeface(this);
        closeCcc.setTypeface(this);
        nameCccModMan.setTypeface(this);
        nameCccModWoman.setTypeface(this);
        contactNameTo.setTypeface(this);
        closeCccModMan.setTypeface(this);
        closeCccModWomen.setTypeface(this);
        closeTo.setTypeface(this);
        infoButton.setTypeface(this);
    }

    /**
     * Returns the button typed as TextView. The pulse itself is driven only by
     * animationOrangeButton.
     */
    public TextView getOrangeButton() {
        return orangeButton;
    }

    public RelativeLayout getTextFirstLayout() {
        return textFirstLayout;
    }

    public LinearLayout getCccBubbleLayout() {
        return cccBubbleLayout;
    }

    public SwitchAdapter getSwitcherOnOff() {
        return switcherOnOff;
    }

    public RelativeLayout getTextSecondLayout() {
        return textSecondLayout;
    }

    public CccIconButton getInfoButton() {
        return infoButton;
    }

    public RelativeLayout getThirdMessageLayout() {
        return thirdMessageLayout;
    }

    /**
     * Both values are 0 until the main layout listener has recorded a measured size.
     */
    public int getMainLayoutHeight() {
        return mainLayoutHeight;
    }

    public int getMainLayoutWidth() {
        return mainLayoutWidth;
    }

    public RelativeLayout getFourMessageLayout() {
        return fourMessageLayout;
    }

    public RelativeLayout getPaddingLayout() {
        return paddingLayout;
    }

    public RelativeLayout getDraftMessageLayout() {
        return draftMessageLayout;
    }


    public CccIconButton getScheduleButton() {
        return scheduleButton;
    }

    public RelativeLayout getBorderLayout() {
        return borderLayout;
    }

    /**
     * 0 until the orange-button listener has seen a measured button.
     */
    public int getOrangeButtonHeight() {
        return orangeButtonHeight;
    }


    /**
     * 0 until pointText is laid out, and refreshed on later layout passes while its listener is
     * registered.
     */
    public int getPointTextHeight() {
        return pointTextHeight;
    }


    /**
     * Rather than cancelling, this sets the running animator's duration and repeat count to 0. The
     * animator object is kept, and onDestroy or the next animationOrangeButton call still cancels
     * it.
     */
    public void stopAnimation() {
        Logger.i(TAG, "stopAnimation");
        if (animator != null) {
            animator.setDuration(0);
            animator.setRepeatCount(0);
        }
    }

    /**
     * One context is shared by every blur made in this activity. It is created on first use, and
     * onDestroy destroys it and resets the field.
     */
    @Override
    public RenderScript getRenderScript() {
        if (renderScript == null) {
            renderScript = RenderScript.create(this);
        }
        return renderScript;
    }

    /**
     * Each capture is taken only on the first call that finds its bitmap null. Later calls keep
     * the first images, even if the layouts have changed since.
     */
    public void createBitmapMainLayout() {
        if (bitmap == null) {
            bitmap = new BlurLibUtil(this, this).drawViewToBitmapBlurUtil(null, mainLayout, 10);
        }
        if (bitmapEmailList == null) {
            bitmapEmailList = new BlurLibUtil(this, this).drawViewToBitmapBlurUtil(null, emailListLayout, 10);
        }
    }

    /**
     * The capture happens once, so every later call shows the image of mainLayout as it looked the
     * first time. Only the image view assignment repeats.
     */
    public void createDarkComposeEmailBitmap() {
        if (bitmapDarkComposeEmail== null) {
            bitmapDarkComposeEmail = new BlurLibUtil(this, this).drawViewToBitmapBlurUtil(null, mainLayout, 10);
        }
        secondBottomBlurredImageDark.setImageBitmap(bitmapDarkComposeEmail);
    }


    /**
     * Hides every overlay first, then shows only the set for the given page: top and bottom for
     * FIRST_PAGE, the light bottom for SECOND_PAGE, and the dark bottom for THIRD_PAGE and
     * FOUR_PAGE. For FIVE_PAGE or any other value, all of them stay hidden.
     */
    public void showImage(int position) {
        this.setImageInView();
        firstBottomBlurredLayout.setVisibility(View.INVISIBLE);
        firstTopBlurredLayout.setVisibility(View.INVISIBLE);
        secondBottomBlurredLayout.setVisibility(View.INVISIBLE);
        secondBottomBlurredLayoutDark.setVisibility(View.INVISIBLE);

        if (position == FIRST_PAGE) {
            firstBottomBlurredLayout.setVisibility(View.VISIBLE);
            firstTopBlurredLayout.setVisibility(View.VISIBLE);
        } else if (position == SECOND_PAGE) {
            secondBottomBlurredLayout.setVisibility(View.VISIBLE);
        } else if (position == THIRD_PAGE || position == FOUR_PAGE) {
            secondBottomBlurredLayoutDark.setVisibility(View.VISIBLE);
        }
    }

    private void setImageInView() {
        // A drawable on the first top image marks the images as already filled, so the bitmaps are
        // assigned only on a call that finds it empty.
        if (firstTopBlurredImage.getDrawable() == null) {
            firstTopBlurredImage.setImageBitmap(bitmap);
            firstBottomBlurredImage.setImageBitmap(bitmap);
            secondBottomBlurredImage.setImageBitmap(bitmap);
            thirdBottomBlurredImage.setImageBitmap(bitmapEmailList);
        }
    }


}
