/*
 * Tutorial carousel page that points at the CC bubble of the host
 * ComposeEmailTutorialCaruselActivity. onViewCreated applies fonts, records the status bar height
 * and calls startAnimation, which takes the bubble, orange button, message layout and sizes from
 * the activity and registers two layout listeners. One stores the message layout's screen position
 * and size once; the other measures the bubble on each layout pass until its sizes and the button
 * height are non-zero, then runs startAnimationLinePaint. That method centres the point label and
 * orange button on the bubble, builds the outline path in the shared lists, hands it to the line
 * view and asks the activity for its bitmap and first image.
 */
package com.ralsalio.ui.tutorial.composeemail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.ui.common.AnimationLineMenuTutorial;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.tutorial.AbstractTutorialCaruselPage;
import com.tordetra.cc.R;

import roboguice.inject.InjectView;

public class ComposeEmailTutorialFirstPage extends AbstractTutorialCaruselPage {

    public static final String TAG = ComposeEmailTutorialFirstPage.class
            .getSimpleName();

    private LinearLayout cccBubbleLayout;

    /**
     * These attachmentText fields hold cccBubbleLayout's screen size and position, set by its
     * layout listener.
     */
    private int attachmentTextWidth;
    private int attachmentTextHeight;
    private int attachmentTextX;
    private int attachmentTextY;

    @InjectView(R.id.my_view)
    private AnimationLineMenuTutorial animationLineMenuTutorial;

    private static final int CORRECTION_ORANGE_BUTTON_Y = 55;


    public static ComposeEmailTutorialFirstPage newInstance() {
        return new ComposeEmailTutorialFirstPage();
    }

    public ComposeEmailTutorialFirstPage() {
        super();
    }

    @InjectView(R.id.tutorial_menu_message_second_text)
    private ProximaNovaLightTextView messageText;

    @InjectView(R.id.tutorial_menu_message_text_second_two)
    private ProximaNovaLightTextView messageTextTwo;

    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.compose_email_tutorial_one,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // RoboFragment's onViewCreated fills the @InjectView fields used by the typeface calls, so
        // the base call goes first.
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        messageTextTwo.setTypeface(getActivity());
        messageText.setTypeface(getActivity());

        // Set before startAnimation because every y value placed in startAnimationLinePaint
        // subtracts it.
        statusBarHeight = getStatusBarHeight();
        startAnimation();
    }

    /**
     * Example: bubble x 100, y 500, width 200, height 80, orange button height 60, point text
     * height 30, status bar 24 gives bubble centre x 200, point label left 185 and top 456, button
     * left 170 and top 486, and a path start of (200, 456).
     */
    private void startAnimationLinePaint() {
        pointText.setVisibility(View.VISIBLE);
        xList.clear();
        yList.clear();
        // The path begins below the message block at the bubble centre x, circles the block and
        // ends CORRECTION_LEFT_PADDING to the right of that start, at x 220 in the example.
        xList.add(attachmentTextX + attachmentTextWidth / 2);
        yList.add(messageTextY + height  - statusBarHeight);

        xList.add(messageTextX);
        yList.add(messageTextY + height  - statusBarHeight);

        xList.add(messageTextX + 1);
        yList.add(messageTextY - statusBarHeight);

        xList.add(messageTextX + width);
        yList.add(messageTextY - statusBarHeight);

        xList.add(messageTextX + width + 1);
        yList.add(messageTextY + height - statusBarHeight);

        xList.add(attachmentTextX + CORRECTION_LEFT_PADDING + attachmentTextWidth / 2);
        yList.add(messageTextY + height - statusBarHeight);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointText.getLayoutParams();
        params.leftMargin = attachmentTextX + attachmentTextWidth / 2 - pointTextHeight / 2;
        params.topMargin = attachmentTextY + attachmentTextHeight / 2 - orangeButtonHeight / 2 - pointTextHeight - statusBarHeight;
        pointText.setLayoutParams(params);


        RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();
        paramsButton.leftMargin = attachmentTextX + attachmentTextWidth / 2 - orangeButtonHeight / 2;
        paramsButton.topMargin = attachmentTextY + attachmentTextHeight / 2 - orangeButtonHeight / 2 - statusBarHeight;
        tutorialOrangeButton.setLayoutParams(paramsButton);

        // The start point uses the same x and y as the point label's margins, so the line begins
        // where the label sits.
        animationLineMenuTutorial.setPathMove( attachmentTextX + attachmentTextWidth / 2, attachmentTextY
                + attachmentTextHeight / 2 - orangeButtonHeight / 2 - pointTextHeight - statusBarHeight, xList, yList, true);

        ((ComposeEmailTutorialCaruselActivity)getActivity()).createBitmapMainLayout();
        ((ComposeEmailTutorialCaruselActivity) getActivity()).showImage(0);
    }

    public void startAnimation() {
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();
        // Needs a ComposeEmailTutorialCaruselActivity host; any other activity throws
        // ClassCastException on this cast.
        final ComposeEmailTutorialCaruselActivity activity = (ComposeEmailTutorialCaruselActivity) getActivity();

        cccBubbleLayout = activity.getCccBubbleLayout();
        tutorialOrangeButton = activity.getOrangeButton();
        messageLayout = activity.getTextSecondLayout();

        orangeButtonHeight = activity.getOrangeButtonHeight();
        pointTextHeight = activity.getPointTextHeight();

        final ViewTreeObserver observer = messageLayout
                .getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on first call, so the message geometry is taken once per startAnimation
                // call.
                observer.removeGlobalOnLayoutListener(this);
                int[] locations = new int[2];
                messageLayout.getLocationOnScreen(locations);

                height =  messageLayout.getHeight();
                width =  messageLayout.getWidth();

                messageTextX = locations[0];
                messageTextY = locations[1];
            }
        });

        final ViewTreeObserver cccBubbleLayoutObserver = cccBubbleLayout
                .getViewTreeObserver();
        cccBubbleLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unlike the message listener, this one reads the bubble again on every pass until
                // the guard below lets it remove itself.
                int[] locations = new int[2];
                cccBubbleLayout.getLocationOnScreen(locations);

                attachmentTextHeight =  cccBubbleLayout.getHeight();
               attachmentTextWidth =  cccBubbleLayout.getWidth();

                attachmentTextX = locations[0];
                attachmentTextY = locations[1];

                // The guard tests size, not position, so a bubble at screen x or y 0 still starts
                // drawing. Until it passes, the listener stays for the next layout pass.
                if (attachmentTextWidth != 0
                        && attachmentTextHeight != 0
                        && orangeButtonHeight != 0
                        && !animationLineMenuTutorial.getIsPaintingNow()) {
                    cccBubbleLayoutObserver.removeGlobalOnLayoutListener(this);
                    startAnimationLinePaint();
                }
            }
        });
    }
}
