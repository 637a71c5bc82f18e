/*
 * Drives the second page of the inbox tutorial carousel. A pointer and its orange button slide up
 * and down over a scheduling panel, and the panel's colour, label and selected icons change with
 * the button's height. The host activity must call startAnimation() once the page's views exist;
 * it borrows the shared views from that activity and waits on layout listeners for their screen
 * positions. Once the scheduling panel has been measured, animator24Fps() starts a repeating
 * animator whose interpolator callback repositions the views on every frame. linePaint() redraws
 * the outline from the pointer to the message box.
 */
package com.ralsalio.ui.tutorial.inbox;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.AnimationLineMenuTutorial;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.tutorial.AbstractTutorialCaruselPage;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class InboxTutorialSecondPage extends AbstractTutorialCaruselPage {
    public static final String TAG = InboxTutorialSecondPage.class.getSimpleName();
    /**
     * Pixel offset subtracted from the main message's top margin in animator24Fps() and from the
     * message position passed to linePaint().
     */
    private static final int CORRECTION_ORANGE_BUTTON = 80;
    private static final int CORRECTION_POINT_TEXT_Y = 140;
    @InjectView(R.id.firs_menu_page_layout)
    private RelativeLayout fiveMainLayout;
    @InjectView(R.id.my_view)
    private AnimationLineMenuTutorial animationLineMenuTutorial;
    @InjectView(R.id.menu_tutorial_message_layout)
    private RelativeLayout mainMessageLayout;
    /**
     * Bottom-aligned colour fill borrowed from the host activity; each frame rebuilds its height
     * and recolours it.
     */
    private RelativeLayout colorViewBackgroundLayout;
    @InjectView(R.id.tutorial_menu_message_text)
    private ProximaNovaLightTextView messageText;
    @InjectView(R.id.tutorial_menu_message_text_two)
    private ProximaNovaLightTextView messageTextTwo;
    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;
    private RelativeLayout schedulingLayout;
    private ProximaNovaLightTextView scheduleText;
    private CccIconTextView scheduleIcon;
    private CccIconTextView schedulingMonthDayIcon;
    private CccIconTextView schedulingCalendarIcon;
    private CccIconTextView schedulingWeekDayIcon;
    private CccIconTextView schedulingWeekendIcon;
    private CccIconTextView schedulingMoonIcon;
    private CccIconTextView schedulingTimeIcon;
    private RelativeLayout schedulingTopLayout;
    /**
     * Screen position and size of the scheduling panel, captured by the layout listener in
     * startAnimation() and read by every animation frame.
     */
    private int schedulingLayoutHeight;
    private int schedulingLayoutWidth;
    private int schedulingLayoutX;
    private int schedulingLayoutY;
    @Inject
    private LayoutInflater layoutInflater;

    public static InboxTutorialSecondPage newInstance() {
        return new InboxTutorialSecondPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inbox_tutorial_second_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        messageTextTwo.setTypeface(getActivity());
        messageText.setTypeface(getActivity());
        // Subtracted from the colour fill's height in each animation frame.
        statusBarHeight = getStatusBarHeight();
    }


    /**
     * Redraws the outline from the pointer at (x, y) around the message box whose top is at
     * messageY. The box's height, width and messageTextX come from the measurement in
     * startAnimation(), so that listener must have run first. The points run from the box's bottom
     * edge below x, to its bottom-left corner, up to its top-left, across to its top-right, down
     * to its bottom-right, and back along the bottom edge to x + 20.
     */
    private void linePaint(int x, int y, int messageY) {
        // Stops the current painting and refreshes the view before the point lists are cleared and
        // refilled for the new path.
        this.animationLineMenuTutorial.setIsPaintingNow(false);
        this.animationLineMenuTutorial.invalidate();
        pointText.setVisibility(View.VISIBLE);
        xList.clear();
        yList.clear();
        xList.add(x);
        yList.add(height + messageY);
        xList.add(messageTextX);
        yList.add(height + messageY);
        // Each vertical side is drawn one pixel to the right of the previous point, so consecutive
        // points never share an x value.
        xList.add(messageTextX + 1);
        yList.add(messageY);
        xList.add(messageTextX + width);
        yList.add(messageY);
        xList.add(messageTextX + width+1);
        yList.add(height + messageY);
        xList.add(x + 20);
        yList.add(height + messageY);
        animationLineMenuTutorial.setPathMove(x, y,xList,yList,true,10);
    }

    /**
     * Called by the host activity, which must be an InboxTutorialCaruselActivity; the cast throws
     * ClassCastException otherwise. It gathers the shared views and sizes from that activity. It
     * then registers two layout listeners: one measures the message box once, and the other starts
     * the animation when the scheduling panel has a usable position.
     */
    public void startAnimation() {
        Logger.i(TAG, "startAnimation");
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();
        InboxTutorialCaruselActivity inbox = (InboxTutorialCaruselActivity) getActivity();
        tutorialOrangeButton = inbox.getOrangeButton();
        messageLayout = inbox.getTextSecondLayout();
        schedulingLayout = inbox.getSchedulingLayout();
        colorViewBackgroundLayout = inbox.getColorViewBackgroundLayout();
        schedulingTopLayout = inbox.getSchedulingTopLayout();
        scheduleIcon = inbox.getScheduleIcon();
        schedulingMoonIcon = inbox.getSchedulingMoonIcon();
        schedulingCalendarIcon = inbox.getSchedulingCalendarIcon();
        schedulingMonthDayIcon = inbox.getSchedulingMonthDayIcon();
        schedulingTimeIcon = inbox.getSchedulingTimeIcon();
        schedulingWeekDayIcon = inbox.getSchedulingWeekDayIcon();
        schedulingWeekendIcon = inbox.getSchedulingWeekendIcon();
        scheduleText = inbox.getScheduleText();
        orangeButtonHeight = inbox.getOrangeButtonHeight();
        pointTextHeight = inbox.getPointTextHeight();
        final ViewTreeObserver messageLayoutObserver = messageLayout.getViewTreeObserver();
        messageLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so only the first layout pass is recorded.
                messageLayoutObserver.removeGlobalOnLayoutListener(this);
                int[] locations = new int[2];
                messageLayout.getLocationOnScreen(locations);
                height = messageLayout.getHeight();
                width = messageLayout.getWidth();
                messageTextX = locations[0];
                messageTextY = locations[1];
            }
        });

        final ViewTreeObserver schedulingLayoutObserver = schedulingLayout.getViewTreeObserver();
        schedulingLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] locations = new int[2];
                schedulingLayout.getLocationOnScreen(locations);
                schedulingLayoutHeight = schedulingLayout.getHeight();
                schedulingLayoutWidth = schedulingLayout.getWidth();
                schedulingLayoutX = locations[0];
                schedulingLayoutY = locations[1];
                // A zero x or y, or an orange button height of zero, is treated as not laid out
                // yet, so the listener stays registered and checks again on the next layout pass.
                // A panel that really sits at screen x or y of 0 therefore never starts the
                // animation.
                if (schedulingLayoutX != 0 && schedulingLayoutY != 0 && orangeButtonHeight != 0) {
                    // The listener also waits until the line view is no longer painting. Removing
                    // it before starting the animator means animator24Fps() runs at most once per
                    // listener.
                    if(animationLineMenuTutorial.getIsPaintingNow() == false){
                    schedulingLayoutObserver.removeGlobalOnLayoutListener(this);
                    animator24Fps();
                }
            }
            }
        });
        mainLayoutWidth = inbox.getMainLayoutWidth();
        mainLayoutHeight = inbox.getMainLayoutHeight();
    }


    /**
     * Builds and starts the looping animation. The interpolator does all the per-frame work,
     * because Android calls getInterpolation on every frame. It returns its input unchanged, so
     * the timing stays linear while the callback moves views and picks the panel state.
     */
    private void animator24Fps() {
        final RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();
        final RelativeLayout.LayoutParams paramsPointText = (RelativeLayout.LayoutParams) pointText.getLayoutParams();
        final RelativeLayout.LayoutParams paramsMainMessage = (RelativeLayout.LayoutParams) mainMessageLayout.getLayoutParams();
        // Animates a float property named phase on the host activity from 1 to 0.
        animator = ObjectAnimator.ofFloat(getActivity(), "phase", 1, 0);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                {
                    // The input and its complement are cut to thousandths, so the button moves in
                    // steps of one thousandth of the panel height.
                    float draftScale = 1 - input;
                    int pivotDraftDraftScale = (int) (draftScale * 1000);
                    int pivotDraftInput = (int) (input * 1000);
                    float oneNumberHeightDraft = (float) schedulingLayoutHeight / 1000 * (float) pivotDraftDraftScale;
                    float oneNumberHeightInput = (float) schedulingLayoutHeight / 1000 * (float) pivotDraftInput;
                    // In the first half the button moves from panelY + H/4 down to panelY + 3H/4,
                    // where H is the panel height; in the second half it moves back. With H = 1000
                    // and panelY = 200, input 0.25 gives 1000 + 250 + 200 - 750 = 700, and input
                    // 0.75 gives the same 700. At exactly 0.5 neither branch runs, so the previous
                    // frame's position is kept.
                    if (input < 0.5f) {
                        orangeButtonY = schedulingLayoutHeight + schedulingLayoutHeight/4 +schedulingLayoutY -(int) oneNumberHeightDraft;
                    } else if (input > 0.5f) {
                        orangeButtonY = schedulingLayoutHeight + schedulingLayoutHeight/4 +schedulingLayoutY -(int) oneNumberHeightInput;
                    }
                    // The message box follows the button at two thirds of its y, minus the
                    // correction; for a button at 700 this gives 466 - 140 = 326.
                    paramsMainMessage.topMargin = ((orangeButtonY * 2)/3)- CORRECTION_POINT_TEXT_Y;
                    mainMessageLayout.setLayoutParams(paramsMainMessage);
                    paramsButton.topMargin = orangeButtonY;
                    // Centres the button horizontally on the panel, using its height as its width.
                    paramsButton.leftMargin = schedulingLayoutX + (schedulingLayoutWidth / 2) - (orangeButtonHeight / 2);
                    tutorialOrangeButton.setLayoutParams(paramsButton);
                    paramsPointText.leftMargin = schedulingLayoutX + (schedulingLayoutWidth / 2) - (pointTextHeight / 2);
                    // The point text sits directly above the button, centred on the panel.
                    paramsPointText.topMargin = orangeButtonY - pointTextHeight;
                    pointText.setLayoutParams(paramsPointText);
                    fiveMainLayout.invalidate();
                    mainMessageLayout.invalidate();
                    pointText.invalidate();
                    tutorialOrangeButton.invalidate();
                    // The outline starts at the centre of the point text and wraps the message box
                    // at the margin just set.
                    linePaint(schedulingLayoutX + (schedulingLayoutWidth / 2), orangeButtonY - pointTextHeight/2,(orangeButtonY * 2)/3- CORRECTION_POINT_TEXT_Y);
                    // The fill reaches from the screen bottom up to the button's middle. With H =
                    // 1000, a button at 700, a button height of 100 and a status bar of 50, it is
                    // 1000 - 700 + 50 - 50 = 300 pixels high.
                    int hViewBackground = schedulingLayoutHeight - orangeButtonY + (orangeButtonHeight / 2) - statusBarHeight;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hViewBackground);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    colorViewBackgroundLayout.setLayoutParams(params);
                    schedulingTopLayout.setVisibility(View.VISIBLE);
                    colorViewBackgroundLayout.invalidate();
                    // Six bands split by the fill height at H/6, H/3, H/2, 2H/3 and 5H/6. Each
                    // higher band selects one more scheduling icon and sets its own colour, label
                    // and icon text. The 300-pixel example falls under H/3 = 333, so it shows the
                    // second band.
                    if (hViewBackground < schedulingLayoutHeight / 6) {
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#7396cb"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#7396cb"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(false);
                        schedulingWeekendIcon.setSelected(false);
                        schedulingWeekDayIcon.setSelected(false);
                        schedulingCalendarIcon.setSelected(false);
                        schedulingMonthDayIcon.setSelected(false);
                        scheduleText.setText(getString(R.string.tonight));
                        scheduleIcon.setText(getString(R.string.moon_icon));
                    } else if (hViewBackground < schedulingLayoutHeight / 3) {
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#10a8ab"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#10a8ab"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(true);
                        schedulingWeekendIcon.setSelected(false);
                        schedulingWeekDayIcon.setSelected(false);
                        schedulingCalendarIcon.setSelected(false);
                        schedulingMonthDayIcon.setSelected(false);
                        scheduleText.setText(getString(R.string.tomorrow));
                        scheduleIcon.setText(getString(R.string.alarm_clock_icon));
                    } else if (hViewBackground < schedulingLayoutHeight / 2) {
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#fbb151"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#fbb151"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(true);
                        schedulingWeekendIcon.setSelected(true);
                        schedulingWeekDayIcon.setSelected(false);
                        schedulingCalendarIcon.setSelected(false);
                        schedulingMonthDayIcon.setSelected(false);
                        scheduleText.setText(getString(R.string.this_weekend));
                        scheduleIcon.setText(getString(R.string.weekend_icon));
                    } else if (hViewBackground < schedulingLayoutHeight / 2 + schedulingLayoutHeight / 6) {
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#f47d54"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#f47d54"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(true);
                        schedulingWeekendIcon.setSelected(true);
                        schedulingWeekDayIcon.setSelected(true);
                        schedulingCalendarIcon.setSelected(false);
                        schedulingMonthDayIcon.setSelected(false);
                        scheduleText.setText(getString(R.string.next_week));
                        scheduleIcon.setText(getString(R.string.week_calendar_icon));
                    } else if (hViewBackground < schedulingLayoutHeight / 2 + schedulingLayoutHeight / 3) {
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#ed6161"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#ed6161"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(true);
                        schedulingWeekendIcon.setSelected(true);
                        schedulingWeekDayIcon.setSelected(true);
                        schedulingCalendarIcon.setSelected(true);
                        schedulingMonthDayIcon.setSelected(false);
                        scheduleText.setText(getString(R.string.next_month));
                        scheduleIcon.setText(getString(R.string.day_calendar_icon));
                    } else {
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#e52f38"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#e52f38"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(true);
                        schedulingWeekendIcon.setSelected(true);
                        schedulingWeekDayIcon.setSelected(true);
                        schedulingCalendarIcon.setSelected(true);
                        schedulingMonthDayIcon.setSelected(true);
                        scheduleText.setText(getString(R.string.choose_a_date));
                        scheduleIcon.setText(getString(R.string.calendar_icon));
                    }
                }
                // Returns the input unchanged, so the animator's timing is linear.
                return input;
            }
        });
        animator.setDuration(4000L);
        // Repeats 1000 times after the first run, so 1001 cycles of 4 seconds each.
        animator.setRepeatCount(1000);
        animator.start();
        // The listener is attached after start(), and each of its callbacks is empty.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Runs right after the animator starts, without waiting for its first frame.
        InboxTutorialCaruselActivity inbox = (InboxTutorialCaruselActivity) getActivity();
        inbox.setBlurInView();

    }

}
