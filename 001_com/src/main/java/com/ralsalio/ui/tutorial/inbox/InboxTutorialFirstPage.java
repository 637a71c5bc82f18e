/*
 * Plays a looping inbox tutorial in which a list item and an orange marker slide sideways while a
 * guide line is redrawn each frame from the marker around a message box. onViewCreated calls
 * startAnimation, which takes the shared views and sizes from InboxTutorialCaruselActivity and
 * registers two global layout listeners. The message box listener records its bounds on the first
 * pass; the list item listener waits for real sizes and then calls animator24Fps. animator24Fps
 * sizes the shadow layouts and starts an ObjectAnimator whose interpolator moves the views and
 * calls linePaint on every frame. Positions are kept in fields inherited from
 * AbstractTutorialCaruselPage.
 */
package com.ralsalio.ui.tutorial.inbox;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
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

public class InboxTutorialFirstPage extends AbstractTutorialCaruselPage {
    public static final String TAG = InboxTutorialFirstPage.class.getSimpleName();
    @Inject
    private LayoutInflater layoutInflater;

    @InjectView(R.id.tutorial_menu_message_text)
    private ProximaNovaLightTextView messageText;

    @InjectView(R.id.tutorial_menu_message_text_two)
    private ProximaNovaLightTextView messageTextTwo;

    @InjectView(R.id.my_view)
    private AnimationLineMenuTutorial animationLineMenuTutorial;

    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;

    @InjectView(R.id.firs_menu_page_layout)
    private RelativeLayout fiveMainLayout;

    @InjectView(R.id.menu_tutorial_message_layout)
    private RelativeLayout mainMessageLayout;

    private LinearLayout listItemLinearLayout;


    public static InboxTutorialFirstPage newInstance() {
        InboxTutorialFirstPage tutorialFirstPage = new InboxTutorialFirstPage();
        return tutorialFirstPage;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inbox_tutorial_first_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        messageTextTwo.setTypeface(getActivity());
        messageText.setTypeface(getActivity());
        statusBarHeight = getStatusBarHeight();
        // Starts measuring as soon as the view exists; the drawing itself waits for the layout
        // listeners.
        startAnimation();
    }

    /**
     * Outlines the message box starting on its bottom edge, using messageY as the box top rather
     * than the measured messageTextY. Example with messageTextX 40, width 400, height 100 and
     * messageY 120: (x,220) (40,220) (41,120) (440,120) (441,220) (x+20,220). The line runs from
     * (x, y) through these points, and the painting flag is reset first so each frame redraws from
     * scratch.
     */
    private void linePaint(int x, int y, int messageY) {
        Logger.i(TAG, "startAnimationLinePaint messageY = " + messageY);
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();
        pointText.setVisibility(View.VISIBLE);
        xList.clear();
        yList.clear();
        xList.add(x);
        yList.add(height + messageY);
        xList.add(messageTextX);
        yList.add(height + messageY);
        xList.add(messageTextX + 1);
        yList.add(messageY);
        xList.add(messageTextX + width);
        yList.add(messageY);
        xList.add(messageTextX + width + 1);
        yList.add(height + messageY);
        xList.add(x + 20);
        yList.add(height + messageY);
        animationLineMenuTutorial.setPathMove(x, y, xList, yList, true, 10);
    }

    public void startAnimation() {
        Logger.i(TAG, "startAnimation");
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();
        InboxTutorialCaruselActivity activity = (InboxTutorialCaruselActivity) getActivity();
        tutorialOrangeButton = activity.getOrangeButton();
        messageLayout = activity.getTextFirstLayout();
        listItemLinearLayout = activity.getListItemLinearLayout();
        listItemLayout = activity.getListItemLayout();
        shadowLayout = activity.getShadowLayout();
        afterShadowLayout = activity.getAfterShadowLayout();
        orangeButtonHeight = activity.getOrangeButtonHeight();
        pointTextHeight = activity.getPointTextHeight();

        // Removed on the first pass whatever the size, so the box bounds are read once per
        // startAnimation call.
        final ViewTreeObserver messageLayoutObserver = messageLayout.getViewTreeObserver();
        messageLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                messageLayoutObserver.removeGlobalOnLayoutListener(this);
                int[] locations = new int[2];
                messageLayout.getLocationOnScreen(locations);
                height = messageLayout.getHeight();
                width = messageLayout.getWidth();
                messageTextX = locations[0];
                messageTextY = locations[1];
            }
        });

        final ViewTreeObserver listItemLayoutObserver = listItemLayout.getViewTreeObserver();
        listItemLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Stays until a pass reports real sizes; the check below then removes it and
                // starts the animation.
                int[] locations = new int[2];
                listItemLayout.getLocationOnScreen(locations);
                listItemLayoutHeight = listItemLayout.getHeight();
                listItemLayoutWidth = listItemLayout.getWidth();
                listItemLayoutX = locations[0];
                listItemLayoutY = locations[1];
                if (listItemLayoutHeight != 0 && listItemLayoutWidth != 0 && orangeButtonHeight != 0 && !animationLineMenuTutorial.getIsPaintingNow()) {
                    listItemLayoutObserver.removeGlobalOnLayoutListener(this);
                    animator24Fps();
                }
            }
        });
        // Read at once from the activity, not from a layout listener.
        mainLayoutWidth = activity.getMainLayoutWidth();
        mainLayoutHeight = activity.getMainLayoutHeight();

    }

    private void animator24Fps() {

        ViewGroup.LayoutParams paramsShadowLayout = shadowLayout.getLayoutParams();
        // The shadow covers the area above the list item with a 20 px gap. For example, an item at
        // screen Y 500 with a status bar of 50 gives a height of 430.
        paramsShadowLayout.height = (listItemLayoutY) - statusBarHeight - 20;
        shadowLayout.setLayoutParams(paramsShadowLayout);
        shadowLayout.invalidate();


        ViewGroup.LayoutParams paramsAfterShadowLayout = afterShadowLayout.getLayoutParams();
        // Sets a height 40 px more than the item's height, e.g. 120 gives 160.
        paramsAfterShadowLayout.height = listItemLayoutHeight + 40;
        afterShadowLayout.setLayoutParams(paramsAfterShadowLayout);
        afterShadowLayout.invalidate();


        final RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();
        final RelativeLayout.LayoutParams paramsPointText = (RelativeLayout.LayoutParams) pointText.getLayoutParams();

        // The marker's vertical position is fixed to the item's top; only X changes during the
        // animation.
        orangeButtonY = listItemLayoutY;

        // ObjectAnimator drives a "phase" property on the activity from 1 to 0, so the activity
        // has to provide a matching setter. The interpolator below does the view work.
        animator = ObjectAnimator.ofFloat(getActivity(), "phase", 1, 0);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Moves the button and list item back and forth and redraws the guide line

                float draftScale = 1 - input;
                // Fractions are cut to thousandths before being scaled by the item width, so X
                // moves in steps of width/1000.
                int pivotDraftDraftScale = (int) (draftScale * 1000);
                int pivotDraftInput = (int) (input * 1000);
                float oneNumberWidthDraft = (listItemLayoutWidth / 1000.0F) * pivotDraftDraftScale;
                float oneNumberWidthInput = (listItemLayoutWidth / 1000.0F) * pivotDraftInput;

                // X goes from 20 at input 0 up to about width/2 + 20 near 0.5 and back to 20 at 1.
                // With a width of 1000, input 0.25 gives 1000 - 750 + 20 = 270, and input 0.75
                // gives the same 270. At exactly 0.5 neither branch runs, so the previous X is
                // kept.
                if (input < 0.5) {
                    orangeButtonX = (listItemLayoutWidth) - (int) (oneNumberWidthDraft) + 20;
                } else if (input > 0.5) {
                    orangeButtonX = (listItemLayoutWidth) - (int) (oneNumberWidthInput) + 20;
                }
                // The marker is drawn 30 px up and left of (X, Y). The label sits directly above
                // it, centred on the marker.
                paramsButton.topMargin = orangeButtonY - 30;
                paramsButton.leftMargin = orangeButtonX - 30;
                tutorialOrangeButton.setLayoutParams(paramsButton);

                paramsPointText.topMargin = orangeButtonY - 30 - pointTextHeight;
                paramsPointText.leftMargin = (orangeButtonX - 30) + (orangeButtonHeight / 2) - (pointTextHeight / 2);
                pointText.setLayoutParams(paramsPointText);

                RelativeLayout.LayoutParams paramsMainMessage = (RelativeLayout.LayoutParams) mainMessageLayout.getLayoutParams();
                // The fixed 120 px top margin matches the messageY of 120 that is passed to
                // linePaint at the end of each frame.
                paramsMainMessage.topMargin = 120;
                mainMessageLayout.setLayoutParams(paramsMainMessage);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listItemLayout.getLayoutParams();
                // The item's margin is X - 20, so it is 0 at input 0 and shifts by the same amount
                // as the marker.
                params.leftMargin = orangeButtonX - 20;
                listItemLayout.setLayoutParams(params);

                listItemLayout.invalidate();
                fiveMainLayout.invalidate();
                mainMessageLayout.invalidate();
                pointText.invalidate();
                tutorialOrangeButton.invalidate();

                // The line starts at the marker's centre x and 1.5 label heights above the item's
                // top Y.
                linePaint((orangeButtonX - 30) + (orangeButtonHeight / 2), (orangeButtonY - (pointTextHeight / 2)) - pointTextHeight, 120);

                // Returning input unchanged keeps linear timing; the interpolator is used for its
                // per-frame side effects.
                return input;
            }
        });
        // Each cycle takes 4 s and is repeated 1000 times after the first.
        animator.setDuration(4000); // Desired duration of the transition
        animator.setRepeatCount(1000);
        animator.start();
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

        ((InboxTutorialCaruselActivity) getActivity()).setBlurInView();


    }
}
