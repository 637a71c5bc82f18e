/*
 * Tutorial carousel page that points at the send-cancel row of the host
 * CancelTutorialCaruselActivity. onViewCreated applies fonts, records the status bar height and
 * calls startAnimation, which pulls shared views and sizes from the activity and registers two
 * one-shot layout listeners. The first stores the message layout's screen position and size; the
 * second stores the cancel row's and, when its sizes and the orange button height are non-zero and
 * nothing is painting, runs animatorLinePaint. That method sizes the shadow layouts, places the
 * orange button and point label, builds the outline path with linePaint and asks the activity to
 * apply its blur.
 */
package com.ralsalio.ui.tutorial.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.effects.blur.BlurLibUtil;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.AnimationLineMenuTutorial;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.tutorial.AbstractTutorialCaruselPage;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class CancelTutorialFirstPage extends AbstractTutorialCaruselPage {

    public static final String TAG = CancelTutorialFirstPage.class
            .getSimpleName();

    @InjectView(R.id.firs_menu_page_layout)
    private RelativeLayout fiveMainLayout;

    @Inject
    private LayoutInflater layoutInflater;

    private LinearLayout emailCancelSendLayout;

    private BlurLibUtil blurLibUtil;

    private int emailCancelSendLayoutX;
    private int emailCancelSendLayoutY;

    private int emailCancelSendLayoutHeight;
    private int emailCancelSendLayoutWidth;

    @InjectView(R.id.my_view)
    private AnimationLineMenuTutorial animationLineMenuTutorial;

    @InjectView(R.id.tutorial_menu_message_text)
    private ProximaNovaLightTextView messageText;

    @InjectView(R.id.tutorial_menu_message_text_two)
    private ProximaNovaLightTextView messageTextTwo;

    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;

    @InjectView(R.id.menu_tutorial_message_layout)
    private RelativeLayout mainMessageLayout;

    public static CancelTutorialFirstPage newInstance() {
        return new CancelTutorialFirstPage();
    }

    public CancelTutorialFirstPage() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cancel_tutorial_first_page,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base call reaches RoboFragment, which fills the @InjectView fields; the typeface
        // calls below use them, so it must come first.
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        messageTextTwo.setTypeface(getActivity());
        messageText.setTypeface(getActivity());

        // Must be set before startAnimation, since linePaint subtracts it from every y value it
        // stores.
        statusBarHeight = getStatusBarHeight();
        startAnimation();
    }

    /**
     * Builds six points that run along the bottom of the message block from x to its left edge,
     * up, across the top, down the right edge and back along the bottom to x + 20. Example:
     * messageTextX 40, messageTextY 300, width 200, height 100, statusBarHeight 24, x 180 gives
     * (180,376), (40,376), (41,276), (240,276), (241,376), (200,376).
     */
    private void linePaint(int x, int y) {
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();
        pointText.setVisibility(View.VISIBLE);
        xList.clear();
        yList.clear();

        xList.add(x);
        yList.add(messageTextY + height - statusBarHeight);

        xList.add(messageTextX);
        yList.add(messageTextY + height - statusBarHeight);

        xList.add(messageTextX + 1);
        yList.add(messageTextY - statusBarHeight);

        xList.add(messageTextX + width);
        yList.add(messageTextY - statusBarHeight);

        xList.add(messageTextX + width + 1);
        yList.add(messageTextY + height - statusBarHeight);

        xList.add(x + 20);
        yList.add(messageTextY + height - statusBarHeight);

        // The x, y start point is passed separately from the six list points, so the first list
        // point need not equal it.
        animationLineMenuTutorial.setPathMove(x, y, xList, yList, true);
    }

    public void startAnimation() {
        Logger.v(TAG, "startAnimation");
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();

        // The cast needs this page to be hosted by CancelTutorialCaruselActivity; any other host
        // throws ClassCastException here.
        final CancelTutorialCaruselActivity activity = (CancelTutorialCaruselActivity) getActivity();
        tutorialOrangeButton = activity.getOrangeButton();
        messageLayout = activity.getTextFirstLayout();

        activity.getListItemLinearLayout();
        activity.getListItemLayout();

        shadowLayout = activity.getShadowLayout();
        afterShadowLayout = activity.getAfterShadowLayout();
        emailCancelSendLayout = activity.getEmailCancelSendLayout();

        // A zero orange button height blocks the drawing guard below, so the activity must already
        // have measured the button when this runs.
        orangeButtonHeight = activity.getOrangeButtonHeight();
        pointTextHeight = activity.getPointTextHeight();

        final ViewTreeObserver observer = messageLayout
                .getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on first call, so the message geometry is stored once per startAnimation
                // call; linePaint later reads these values.
                observer.removeGlobalOnLayoutListener(this);
                int[] locations = new int[2];
                messageLayout.getLocationOnScreen(locations);

                height =  messageLayout.getHeight();
                width =  messageLayout.getWidth();

                messageTextX = locations[0];
                messageTextY = locations[1];
            }
        });

        final ViewTreeObserver emailCancelSendLayoutObserver = emailCancelSendLayout
                .getViewTreeObserver();

        emailCancelSendLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before the guard is checked, so this listener runs once; if a size is
                // still zero on that pass, animatorLinePaint is not reached from here.
                emailCancelSendLayoutObserver.removeGlobalOnLayoutListener(this);
                int[] locations = new int[2];
                emailCancelSendLayout.getLocationOnScreen(locations);

                emailCancelSendLayoutHeight =  emailCancelSendLayout.getHeight();
                emailCancelSendLayoutWidth =  emailCancelSendLayout.getWidth();

                emailCancelSendLayoutX = locations[0];
                emailCancelSendLayoutY = locations[1];

                if (emailCancelSendLayoutHeight != 0
                        && emailCancelSendLayoutWidth != 0
                        && orangeButtonHeight  != 0
                        && ! animationLineMenuTutorial.getIsPaintingNow()) {
                    animatorLinePaint();
                }
            }
        });

        Logger.v(TAG, "startAnimationEnd");

        // Read after both listeners are registered; they fire on a later layout pass, not during
        // these calls.
        mainLayoutWidth = activity.getMainLayoutWidth();
        mainLayoutHeight = activity.getMainLayoutHeight();
    }

    /**
     * Example: cancel row y 800, height 120, width 1080, status bar 24, orange button height 60,
     * point text height 30 gives shadow height 756, after-shadow height 160, button top 770 and
     * left 510, point text top 710 and left 525.
     */
    private void animatorLinePaint() {
        ViewGroup.LayoutParams paramsShadowLayout = shadowLayout.getLayoutParams();
        paramsShadowLayout.height = emailCancelSendLayoutY - getStatusBarHeight() - 20;
        shadowLayout.setLayoutParams(paramsShadowLayout);
        shadowLayout.invalidate();
        ViewGroup.LayoutParams paramsAfterShadowLayout = afterShadowLayout.getLayoutParams();
        paramsAfterShadowLayout.height = emailCancelSendLayoutHeight + 40;
        afterShadowLayout.setLayoutParams(paramsAfterShadowLayout);
        afterShadowLayout.invalidate();

        RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();
        RelativeLayout.LayoutParams paramsPointText = (RelativeLayout.LayoutParams) pointText.getLayoutParams();
        paramsButton.topMargin = emailCancelSendLayoutY   - orangeButtonHeight / 2;
        paramsButton.leftMargin = emailCancelSendLayoutWidth / 2 - orangeButtonHeight / 2;
        tutorialOrangeButton.setLayoutParams(paramsButton);

        paramsPointText.topMargin = emailCancelSendLayoutY - orangeButtonHeight / 2  - pointTextHeight * 2;
        paramsPointText.leftMargin =  emailCancelSendLayoutWidth / 2 - pointTextHeight / 2;
        pointText.setLayoutParams(paramsPointText);

        // With the same numbers the path starts at x 540, y 800 - 15 - 90 = 695, the horizontal
        // centre of the cancel row.
        linePaint(emailCancelSendLayoutWidth / 2, emailCancelSendLayoutY  - orangeButtonHeight / 4 - pointTextHeight * 3);

        ((CancelTutorialCaruselActivity)getActivity()).setBlurInView();
    }
}
