/*
 * Runs the fourth inbox tutorial page: once the host activity's shared views are laid out, it
 * loops an animation that slides an orange button down and back up over a list item, and each
 * frame redraws a guide line from the button to the outline of a message box. startAnimation takes
 * the views from InboxTutorialCaruselActivity and registers global layout listeners that store
 * screen positions and sizes in inherited fields. The list item listener starts animator24Fps once
 * those sizes and the button height are nonzero. animator24Fps sizes the shadow and container
 * layouts and starts an ObjectAnimator whose interpolator moves the views and calls linePaint on
 * every frame. stopAnimation sets the animator's duration and repeat count to zero and resets the
 * backgrounds to white.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.AnimationLineMenuTutorial;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.tutorial.AbstractTutorialCaruselPage;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class InboxTutorialFourPage extends AbstractTutorialCaruselPage {

    public static final String TAG = InboxTutorialFourPage.class.getSimpleName();
    private static final int CORRECTION_ORANGE_BUTTON = 25;
    private static final int CORRECTION_POINT_TEXT_X  = 50;
    /**
     * Used with the literal 45 on orangeButtonY, so the point text's top margin is orangeButtonY -
     * 10.
     */
    private static final int CORRECTION_BUTTON_AND_POINT = 55;
    private static final int CORRECTION_ORANGE_BUTTON_Y = 80;

    private LinearLayout listItemLinearLayout;
    private RelativeLayout animationContainerLayout;
    private RelativeLayout animationLayout;
    private RelativeLayout leftAnimationLayout;
    private RelativeLayout front;
    private RelativeLayout secondFront;
    /**
     * Stays 0 until the animation layout listener in startAnimation has run; orangeButtonX
     * subtracts it.
     */
    private int animationLayoutWidth = 0;
    /**
     * This field and the three after it are set in animator24Fps from the measured list item and
     * then read by the interpolator on every frame.
     */
    private int animationContainerLayoutY;
    private int heightAnimationContainerLayout;
    private int fullAnimationContainerLayoutAndTop;
    private int halfListItemHeight;

    /**
     * These views are filled by RoboGuice view injection from the layout inflated in onCreateView.
     */
    @InjectView(R.id.tutorial_menu_message_text)
    private ProximaNovaLightTextView messageText;
    @InjectView(R.id.tutorial_menu_message_text_two)
    private ProximaNovaLightTextView messageTextTwo;
    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;
    @InjectView(R.id.my_view)
    private AnimationLineMenuTutorial animationLineMenuTutorial;
    @InjectView(R.id.menu_tutorial_message_layout)
    private RelativeLayout mainMessageLayout;
    @InjectView(R.id.firs_menu_page_layout)
    private RelativeLayout fiveMainLayout;

    @Inject
    private LayoutInflater layoutInflater;

    /**
     * called to instantiate the fourth page of the tutorial carusel.
     * @return InboxTutorialFourPage
     */
    public static InboxTutorialFourPage newInstance() {
        return new InboxTutorialFourPage();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(R.layout.inbox_tutorial_four_page,
                container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        messageTextTwo.setTypeface(getActivity());
        messageText.setTypeface(getActivity());

        // Stored once here and subtracted from screen Y values later, so positions from
        // getLocationOnScreen line up with layout margins measured below the status bar.
        statusBarHeight = getStatusBarHeight();
    }


    /**
     * Rebuilds the guide path for the current frame: from the start point (x, y) it goes to the
     * list item's horizontal centre, up to messageY, then traces the message box (left edge at
     * messageTextX, height and width from the message layout listener) and returns to just right
     * of the centre. The lists are cleared first, so each call passes exactly seven points.
     */
    private void linePaint(final int x, final int y, final int messageY) {
        // Clears the flag that the list item listener checks and redraws before the new path is
        // set.
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();
        pointText.setVisibility(View.VISIBLE);
        xList.clear();
        yList.clear();
        xList.add(listItemLayoutWidth / 2);
        yList.add(y);

        // The one-pixel offsets here and below keep consecutive points on different x values.
        xList.add((listItemLayoutWidth / 2) - 1);
        yList.add(messageY);

        xList.add(messageTextX);
        yList.add(messageY);

        xList.add(messageTextX + 1);
        yList.add(height + messageY);

        xList.add(messageTextX + width);
        yList.add(height + messageY);

        xList.add(messageTextX + width + 1);
        yList.add(messageY);

        xList.add((listItemLayoutWidth / 2) + 20);
        yList.add(messageY);

        animationLineMenuTutorial.setPathMove(x, y, xList, yList, true, 10);
    }

    /**
     * called to start animation of the fourth page of the tutorial carusel.
     */
    public void startAnimation() {
        Logger.i(TAG, "startAnimation");
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();
        // The cast means this page only works when hosted by InboxTutorialCaruselActivity; any
        // other host throws ClassCastException.
        final InboxTutorialCaruselActivity activity = (InboxTutorialCaruselActivity) getActivity();
        tutorialOrangeButton = activity.getOrangeButton();
        messageLayout = activity.getThirdMessageLayout();
        listItemLinearLayout = activity.getListItemLinearLayout();
        listItemLayout = activity.getListItemLayout();
        animationLayout = activity.getUnreadAnimationLayout();
        leftAnimationLayout = activity.getUnreadleftAnimationLayout();
        shadowLayout = activity.getShadowLayout();
        afterShadowLayout = activity.getAfterShadowLayout();
        front = activity.getFront();
        secondFront = activity.getSecondLayoutBackground();
        animationContainerLayout = activity.getUnreadAnimationContainerLayout();

        orangeButtonHeight = activity.getOrangeButtonHeight();
        pointTextHeight = activity.getPointTextHeight();

        final ViewTreeObserver observer = messageLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first pass, so the message box is measured only once. Its sizes
                // and screen position feed linePaint.
                observer.removeGlobalOnLayoutListener(this);
                final int[] locations = new int[2];
                messageLayout.getLocationOnScreen(locations);
                height = messageLayout.getHeight();
                width = messageLayout.getWidth();
                messageTextX = locations[0];
                messageTextY = locations[1];
            }
        });

        final ViewTreeObserver listItemObserver = listItemLayout.getViewTreeObserver();
        listItemObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int[] locations = new int[2];
                listItemLayout.getLocationOnScreen(locations);
                listItemLayoutHeight = listItemLayout.getHeight();
                listItemLayoutWidth = listItemLayout.getWidth();
                listItemLayoutX = locations[0];
                listItemLayoutY = locations[1];
                // While any size is still zero the listener stays for the next pass.
                if (listItemLayoutHeight != 0
                        && listItemLayoutWidth != 0
                        && orangeButtonHeight != 0) {
                    if (!animationLineMenuTutorial.getIsPaintingNow()) {
                        listItemObserver.removeGlobalOnLayoutListener(this);
                        animator24Fps();
                    }
                }
            }
        });

        final ViewTreeObserver animationLayoutObserver = animationLayout.getViewTreeObserver();
        animationLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                animationLayoutObserver.removeGlobalOnLayoutListener(this);
                animationLayoutWidth = animationLayout.getWidth();
            }
        });

        // Read at once, unlike the values above, which wait for a layout pass.
        mainLayoutWidth = activity.getMainLayoutWidth();
        mainLayoutHeight = activity.getMainLayoutHeight();
    }

    private void animator24Fps() {
        // Worked example: a list item 100 high at screen Y 400 with a 50 status bar gives
        // container height 202, half item 50, container top 250 and container bottom 452.
        heightAnimationContainerLayout = listItemLayoutHeight * 2 + 2;
        halfListItemHeight = listItemLayoutHeight / 2;
        animationContainerLayoutY = listItemLayoutY - listItemLayoutHeight - statusBarHeight;
        fullAnimationContainerLayoutAndTop = heightAnimationContainerLayout + animationContainerLayoutY;

        ViewGroup.LayoutParams params = shadowLayout.getLayoutParams();
        // With the example numbers the shadow is 230 high and the after-shadow layout is 240,
        // which is 38 more than the container.
        params.height = animationContainerLayoutY - 20;
        shadowLayout.setLayoutParams(params);
        shadowLayout.invalidate();

        params = afterShadowLayout.getLayoutParams();
        params.height = listItemLayoutHeight * 2 + 40;
        afterShadowLayout.setLayoutParams(params);
        afterShadowLayout.invalidate();

        final RelativeLayout.LayoutParams paramsButton
                = (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();

        final RelativeLayout.LayoutParams paramsPointText
                = (RelativeLayout.LayoutParams) pointText.getLayoutParams();

        orangeButtonY = listItemLayoutY;

        final RelativeLayout.LayoutParams paramsAnimationContainerLayout = (RelativeLayout.LayoutParams) animationContainerLayout.getLayoutParams();
        paramsAnimationContainerLayout.topMargin = animationContainerLayoutY;
        paramsAnimationContainerLayout.height = heightAnimationContainerLayout;
        animationContainerLayout.setLayoutParams(paramsAnimationContainerLayout);
        animationContainerLayout.invalidate();

        // ObjectAnimator sets the activity's float "phase" property from 1 to 0 by reflection.
        animator = ObjectAnimator.ofFloat(getActivity(), "phase", 1.0f, 0.0f);

        // Returning input unchanged keeps the timing linear. The body's real job is the per-frame
        // layout update, because the animator calls it on every frame.
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(final float input) {
                Logger.i(TAG, "getInterpolation = " + input);
                // Both scaled values are truncated to thousandths, so oneNumberHeightDraft is
                // about H*(1-input) and oneNumberHeightInput about H*input, where H is the
                // container height.
                final float draftScale = 1.0f - input;
                final int pivotDraftDraftScale = (int) (draftScale * 1000.0f);
                final int pivotDraftInput = (int) (input * 1000.0f);
                final float oneNumberHeightDraft = (heightAnimationContainerLayout / 1000.0f) * pivotDraftDraftScale;
                final float oneNumberHeightInput = (heightAnimationContainerLayout / 1000.0f) * pivotDraftInput;

                // The first half moves the button down from top+half toward top+H/2+half and the
                // second half moves it back. Example: input 0.25 gives 202+250-151+50 = 351. At
                // exactly 0.5 neither branch runs and the previous Y stays.
                if (input < 0.5f) {
                    orangeButtonY = heightAnimationContainerLayout + animationContainerLayoutY - (int) oneNumberHeightDraft + halfListItemHeight;
                    if (input > 0.2f) {
                        // The front is tinted only while input is in (0.2, 0.5) or (0.5, 0.8) and
                        // is white near the cycle's ends.
                        front.setBackgroundResource(R.color.unread_email_list_color_big_bg);
                    } else {
                        front.setBackgroundColor(Color.WHITE);
                    }
                } else if (input > 0.5f) {
                    orangeButtonY = heightAnimationContainerLayout + animationContainerLayoutY - (int) oneNumberHeightInput + halfListItemHeight;
                    if (input < 0.8f) {
                        front.setBackgroundResource(R.color.unread_email_list_color_big_bg);
                    } else {
                        front.setBackgroundColor(Color.WHITE);
                    }
                }
                Logger.i(TAG, "orangeButtonX = " + orangeButtonX);
                secondFront.setBackgroundResource(R.color.white);

                orangeButtonX = listItemLayoutWidth - orangeButtonHeight / 2 - animationLayoutWidth;
                // Subtracting half the button height centres the button vertically on
                // orangeButtonY.
                paramsButton.topMargin = orangeButtonY - orangeButtonHeight / 2;
                paramsButton.leftMargin = orangeButtonX;
                tutorialOrangeButton.setLayoutParams(paramsButton);

                paramsPointText.topMargin = orangeButtonY - CORRECTION_BUTTON_AND_POINT + 45;
                // Places the point text one and a half point-text heights left of the button.
                paramsPointText.leftMargin = orangeButtonX - pointTextHeight / 2 - pointTextHeight;
                pointText.setLayoutParams(paramsPointText);


                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationLayout.getLayoutParams();
                // Both side layouts grow with the button. In the example, 351 - 250 gives a height
                // of 101.
                params.height = orangeButtonY - animationContainerLayoutY;
                animationLayout.setLayoutParams(params);
                animationLayout.invalidate();

                params = (RelativeLayout.LayoutParams) leftAnimationLayout.getLayoutParams();
                params.height = orangeButtonY - animationContainerLayoutY;
                leftAnimationLayout.setLayoutParams(params);
                leftAnimationLayout.invalidate();

                fiveMainLayout.invalidate();
                mainMessageLayout.invalidate();
                pointText.invalidate();
                tutorialOrangeButton.invalidate();


                // Starts the line at the point text's vertical centre, and messageY is the box's
                // screen Y less the status bar height.
                linePaint(orangeButtonX - pointTextHeight, orangeButtonY - CORRECTION_BUTTON_AND_POINT + 45 + pointTextHeight / 2, messageTextY - statusBarHeight);

                return input;
            }
        });

        animator.setDuration(4000L);
        // With the default restart mode this runs up to 1001 cycles of 4 seconds, about 67
        // minutes.
        animator.setRepeatCount(1000);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {

            }

            @Override
            public void onAnimationEnd(final Animator animator) {

            }

            @Override
            public void onAnimationCancel(final Animator animator) {

            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }
        });
        ((InboxTutorialCaruselActivity) getActivity()).setBlurInView();
    }

    /**
     * called to stop animation method of the fourth page of the tutorial carusel.
     */
    @Override
    public void stopAnimation() {
        Logger.i(TAG, "stopAnimation");
        // animator exists only after animator24Fps has run. Until then this does nothing, so front
        // and secondFront are touched only when they are set.
        if (animator != null) {
            animator.setDuration(0L);
            animator.setRepeatCount(0);
            secondFront.setBackgroundColor(Color.WHITE);
            front.setBackgroundColor(Color.WHITE);
        }
    }
}
