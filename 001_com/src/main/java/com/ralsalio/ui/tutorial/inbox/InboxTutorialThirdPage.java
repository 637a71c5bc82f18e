/*
 * Runs the third page of the inbox tutorial carousel, a looping demo in which an orange button
 * slides down and back over a list item while a line links a point label to the message layout.
 * startAnimation takes the views and sizes from InboxTutorialCaruselActivity and adds layout
 * listeners that record where the message layout, list item and animation layout sit on screen.
 * Once the list item has a real size, animator24Fps sizes the shadow and container layouts and
 * starts an animator whose interpolator moves and resizes the views on each frame. stopAnimation
 * shortens the loop to nothing and resets the row backgrounds to white.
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

/**
 * startAnimation must run after onViewCreated, since it and the animator it starts use the
 * injected views.
 */
public class InboxTutorialThirdPage extends AbstractTutorialCaruselPage {

    @InjectView(R.id.tutorial_menu_message_text_two)
    private ProximaNovaLightTextView messageTextTwo;

    @InjectView(R.id.my_view)
    private AnimationLineMenuTutorial animationLineMenuTutorial;

    @InjectView(R.id.tutorial_menu_message_text)
    private ProximaNovaLightTextView messageText;

    @InjectView(R.id.menu_tutorial_message_layout)
    private RelativeLayout mainMessageLayout;

    public final static String TAG = InboxTutorialThirdPage.class.getSimpleName();

    /**
     * Views from here to animationContainerLayout belong to the activity and are only fetched in
     * startAnimation, so they stay null until it runs.
     */
    private RelativeLayout leftAnimationLayout;

    private RelativeLayout front;
    private RelativeLayout secondFront;

    private RelativeLayout animationLayout;

    private RelativeLayout animationContainerLayout;

    @InjectView(R.id.firs_menu_page_layout)
    private RelativeLayout fiveMainLayout;

    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;

    @Inject
    private LayoutInflater layoutInflater;

    /**
     * Added to orangeButtonY so that the button's centre follows the middle of the list item row.
     */
    private int halfListItemHeight;

    private LinearLayout listItemLinearLayout;

    /**
     * Twice the list item height plus 2 pixels; both the button's travel range and the container's
     * height.
     */
    private int heightAnimationContainerLayout;

    /**
     * Bottom of the animation container in layout coordinates; the two animation layouts take
     * heights measured up from it to the button.
     */
    private int fullAnimationContainerLayoutAndTop;

    /**
     * Stays 0 until the animation layout's listener fires, and is subtracted from the button's x
     * on each frame.
     */
    private int animationLayoutWidth = 0;

    /**
     * One list item height above the list item, minus the status bar to turn a screen y into a top
     * margin; an item at screen y 500, 100 high, with a 50 pixel status bar gives 350.
     */
    private int animationContainerLayoutY;

    private final static int CORRECTION_ORANGE_BUTTON = 25;

    private final static int CORRECTION_POINT_TEXT_X = 50;

    private final static int CORRECTION_BUTTON_AND_POINT = 55;

    public static InboxTutorialThirdPage newInstance() {
        return new InboxTutorialThirdPage();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inbox_tutorial_third_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        messageTextTwo.setTypeface(getActivity());
        messageText.setTypeface(getActivity());
        // Used to turn screen y values into layout offsets in animator24Fps and in the line's
        // message y.
        statusBarHeight = getStatusBarHeight();

    }

    /**
     * Rebuilds the line's path for the current frame: a drop at the list item's centre from y to
     * messageY, then along the left side, bottom and right side of the message layout and back
     * toward the centre. Neighbouring points differ by at least 1 pixel in x.
     */
    private void linePaint(final int x, final int y, final int messageY) {

        // Clears the painting flag and redraws before the new path is handed over.
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();

        pointText.setVisibility(View.VISIBLE);

        // Cleared on every frame so the path holds only the seven points added below.
        xList.clear();
        yList.clear();

        xList.add(listItemLayoutWidth / 2);
        yList.add(y);

        xList.add(listItemLayoutWidth / 2 - 1);
        yList.add(messageY);

        // These points use the message layout's size and screen x recorded by the first listener
        // in startAnimation.
        xList.add(messageTextX);
        yList.add(messageY);

        xList.add(messageTextX + 1);
        yList.add(height + messageY);

        xList.add(messageTextX + width);
        yList.add(height + messageY);

        xList.add(messageTextX + width + 1);
        yList.add(messageY);

        xList.add(listItemLayoutWidth / 2 + 20);
        yList.add(messageY);

        animationLineMenuTutorial.setPathMove(x, y, xList, yList, true, 10);
    }

    /**
     * Gathers the shared views and sizes from the activity, then waits on layout passes: the
     * animation is only started from the list item listener, so nothing moves before that item is
     * laid out. The cast requires the hosting activity to be an InboxTutorialCaruselActivity.
     */
    public void startAnimation() {
        Logger.i(TAG, "startAnimation");

        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();

        InboxTutorialCaruselActivity activity = (InboxTutorialCaruselActivity) getActivity();

        tutorialOrangeButton = activity.getOrangeButton();

        messageLayout = activity.getThirdMessageLayout();

        listItemLinearLayout = activity.getListItemLinearLayout();

        listItemLayout = activity.getListItemLayout();

        animationLayout = activity.getAnimationLayout();

        leftAnimationLayout = activity.getLeftAnimationLayout();

        shadowLayout = activity.getShadowLayout();

        afterShadowLayout = activity.getAfterShadowLayout();

        front = activity.getFront();

        secondFront = activity.getSecondLayoutBackground();

        animationContainerLayout = activity.getAnimationContainerLayout();

        orangeButtonHeight = activity.getOrangeButtonHeight();

        pointTextHeight = activity.getPointTextHeight();


        // One-shot listener: the message layout's screen position and size are read after the next
        // layout pass, and linePaint uses them on every frame.
        final ViewTreeObserver vto = messageLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                vto.removeGlobalOnLayoutListener(this);
                /**
                 * Высота messageLayout
                 */
                int[] wLocation = new int[2];
                messageLayout.getLocationOnScreen(wLocation);

                height = messageLayout.getHeight();
                width = messageLayout.getWidth();
                messageTextX = wLocation[0];
                messageTextY = wLocation[1];

            }
        });


        // Stays registered until the check below passes, so it runs on every layout pass until
        // then.
        final ViewTreeObserver listItemLayoutObserver = listItemLayout.getViewTreeObserver();
        listItemLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Position and size are re-read on each pass, so animator24Fps works from the
                // values of the pass that started it.
                int[] wLocation = new int[2];
                listItemLayout.getLocationOnScreen(wLocation);

                listItemLayoutHeight = listItemLayout.getHeight();
                listItemLayoutWidth = listItemLayout.getWidth();
                listItemLayoutX = wLocation[0];
                listItemLayoutY = wLocation[1];

                // A zero size means layout has not finished, so the listener stays until real
                // sizes are known and the line view is not painting, and only then starts the
                // animation.
                if (listItemLayoutHeight != 0 && listItemLayoutWidth != 0 && orangeButtonHeight != 0 && !animationLineMenuTutorial.getIsPaintingNow()) {
                    listItemLayoutObserver.removeGlobalOnLayoutListener(this);
                    animator24Fps();
                }
            }
        });

        // One-shot listener for the width used in the button's x; frames computed before it fires
        // use 0.
        final ViewTreeObserver animationLayoutObserver = animationLayout.getViewTreeObserver();
        animationLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                animationLayoutObserver.removeGlobalOnLayoutListener(this);
                animationLayoutWidth = animationLayout.getWidth();
            }
        });

        mainLayoutWidth = activity.getMainLayoutWidth();
        mainLayoutHeight = activity.getMainLayoutHeight();

    }

    /**
     * Анимация при номоши ValueAnimator
     */
    private void animator24Fps() {

        // Both params objects are taken once and changed by the interpolator on every frame, then
        // set again with setLayoutParams.
        final RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams)
                tutorialOrangeButton.getLayoutParams();

        final RelativeLayout.LayoutParams paramsPointText = (RelativeLayout.LayoutParams)
                pointText.getLayoutParams();

        // Start value only; each frame overwrites it, except at input exactly 0.5, where neither
        // branch runs and the previous value stays.
        orangeButtonY = listItemLayoutY;

        /**
         * ANIMATION
         */
        heightAnimationContainerLayout = listItemLayoutHeight * 2 + 2;

        // Integer division: an odd height of 101 gives 50.
        halfListItemHeight = listItemLayoutHeight / 2;


        animationContainerLayoutY = listItemLayoutY - listItemLayoutHeight - statusBarHeight;
        // With the example above and an item height of 100, the container is 202 high and its
        // bottom is at 552.
        fullAnimationContainerLayoutAndTop = heightAnimationContainerLayout + animationContainerLayoutY;

        ViewGroup.LayoutParams paramsShadowLayout = shadowLayout.getLayoutParams();
        // The upper shadow stops 20 pixels short of the container's top, 330 for a top of 350.
        paramsShadowLayout.height = animationContainerLayoutY - 20 ;
        shadowLayout.setLayoutParams(paramsShadowLayout);
        shadowLayout.invalidate();

        ViewGroup.LayoutParams paramsAfterShadowLayout = afterShadowLayout.getLayoutParams();
        paramsAfterShadowLayout.height = listItemLayoutHeight * 2 + 40 ;
        afterShadowLayout.setLayoutParams(paramsAfterShadowLayout);
        afterShadowLayout.invalidate();

        RelativeLayout.LayoutParams paramsAnimationContainerLayout =
                (RelativeLayout.LayoutParams) animationContainerLayout.getLayoutParams();
        // Puts the container over the list item and the row above it.
        paramsAnimationContainerLayout.topMargin = animationContainerLayoutY;
        paramsAnimationContainerLayout.height = heightAnimationContainerLayout;
        animationContainerLayout.setLayoutParams(paramsAnimationContainerLayout);
        animationContainerLayout.invalidate();

        /**
         * ANIMATION
         */
        animator = ObjectAnimator.ofFloat(getActivity(), "phase", 1, 0);
        // Returns input unchanged, so "phase" runs linearly from 1 to 0; the interpolator serves
        // as a per-frame callback that places the button, point text, animation layouts and line,
        // and logs every call.
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(final float input) {
                Logger.i(TAG, "getInterpolation = " + input);

                float inputInverse = 1 - input;

                // Fractions are cut to thousandths before scaling, so the offsets move in steps of
                // heightAnimationContainerLayout / 1000.
                int inputInverseInt = (int) (inputInverse * 1000);
                int inputInt = (int) (input * 1000);

                float inputOffset = ((float) heightAnimationContainerLayout) / 1000 * inputInverseInt;
                float inputOffsetInverse = ((float) heightAnimationContainerLayout) / 1000 * inputInt;

                // The first half moves the button down and the second half mirrors it back up.
                // With a container 202 high, top 350 and half item 50, input 0 gives 202 + 350 -
                // 202 + 50 = 400, input 0.25 gives an offset of 151.5, cut to 151, so 451, and
                // input 0.75 also gives 451.
                if (input < 0.5f) {

                    orangeButtonY = heightAnimationContainerLayout + animationContainerLayoutY - ((int) inputOffset) + halfListItemHeight;

                    // The row shows the colour resource near both ends of a cycle (below 0.2 or
                    // above 0.8) and white in between.
                    if (input < 0.2f) {
                        secondFront.setBackgroundResource(R.color.delet_email_list_color_big_bg);
                    } else {
                        secondFront.setBackgroundColor(Color.WHITE);
                    }

        } else if (input > 0.5f) {
            orangeButtonY = heightAnimationContainerLayout + animationContainerLayoutY - ((int) inputOffsetInverse) + halfListItemHeight;

            if (input > 0.8f) {
                secondFront.setBackgroundResource(R.color.delet_email_list_color_big_bg);
            } else {
                secondFront.setBackgroundColor(Color.WHITE);
            }
        }

    front.setBackgroundResource(R.color.white);

    // The button sits half its height in from the list item's right edge, further left by the
    // animation layout's width; orangeButtonY is its centre, so half the height comes off for the
    // top margin.
    orangeButtonX = listItemLayoutWidth - orangeButtonHeight / 2 - animationLayoutWidth;
    paramsButton.topMargin = orangeButtonY - orangeButtonHeight / 2;
    paramsButton.leftMargin = orangeButtonX;

    tutorialOrangeButton.setLayoutParams(paramsButton);

    // The label sits 10 pixels above the button's centre (minus 55, plus 45) and one and a half
    // label heights left of the button's x; the line starts at its middle.
    paramsPointText.topMargin = orangeButtonY - CORRECTION_BUTTON_AND_POINT + 45;
    paramsPointText.leftMargin = orangeButtonX - pointTextHeight / 2 - pointTextHeight ;
    pointText.setLayoutParams(paramsPointText);

    RelativeLayout.LayoutParams paramsAnimationLayout = (RelativeLayout.LayoutParams) animationLayout.getLayoutParams();
    // Both layouts span from the button's centre to the container's bottom: 152 high when the
    // button is at 400 and 51 at its lowest point, 501.
    paramsAnimationLayout.height = fullAnimationContainerLayoutAndTop - orangeButtonY;
    animationLayout.setLayoutParams(paramsAnimationLayout);
    animationLayout.invalidate();

    RelativeLayout.LayoutParams paramsLeftAnimationLayout = (RelativeLayout.LayoutParams) leftAnimationLayout.getLayoutParams();
    paramsLeftAnimationLayout.height = fullAnimationContainerLayoutAndTop - orangeButtonY;
    leftAnimationLayout.setLayoutParams(paramsLeftAnimationLayout);
    leftAnimationLayout.invalidate();

    fiveMainLayout.invalidate();
    mainMessageLayout.invalidate();
    pointText.invalidate();
    tutorialOrangeButton.invalidate();

    // draw line
    linePaint(orangeButtonX - pointTextHeight,
            orangeButtonY - CORRECTION_BUTTON_AND_POINT + 45 + pointTextHeight / 2, messageTextY - statusBarHeight);

    return input;
    }
});

        // One 4-second cycle takes the button down and back up once, and the repeat count keeps it
        // looping.
        animator.setDuration(4000);
        animator.setRepeatCount(1000);
        animator.start();

        animator.addListener(

                new Animator.AnimatorListener() {
@Override
public void onAnimationStart(final Animator animation) {
        }

@Override
public void onAnimationEnd(final Animator animation) {
        }

@Override
public void onAnimationCancel(final Animator animation) {

        }

@Override
public void onAnimationRepeat(final Animator animation) {

        }
        }


        );


        ((InboxTutorialCaruselActivity) getActivity()).

        setBlurInView();

        }

/**
 * Does not cancel the animator; it sets zero duration and no repeats, then whitens both
 * backgrounds.
 */
@Override
public void stopAnimation() {
        Logger.i(TAG, "stopAnimation");

        // animator is only assigned in animator24Fps, so before the list item has been laid out
        // nothing here runs.
        if (animator != null) {
        animator.setDuration(0);
        animator.setRepeatCount(0);

        // White matches the middle of a cycle and replaces any colour the interpolator left on the
        // row.
        secondFront.setBackgroundColor(Color.WHITE);
        front.setBackgroundColor(Color.WHITE);
        }
        }
        }
