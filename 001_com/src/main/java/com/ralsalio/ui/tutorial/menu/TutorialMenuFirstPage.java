/*
 * Draws the first menu tutorial step, a line that starts at the add-mailbox button and traces the
 * outline of the first message layout, with an orange marker and a point placed over the button.
 * Once the view exists, the page sets both message fonts, stores the status bar height and calls
 * startAnimation. startAnimation reads the target views and sizes from the hosting
 * MenuTutorialCaruselActivity and registers layout listeners that collect real screen positions.
 * When the button has a non-zero position and the orange height is known, startAnimationLinePaint
 * builds the path, places the marker and point, and asks the activity to reveal the button.
 */
package com.ralsalio.ui.tutorial.menu;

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

public class TutorialMenuFirstPage extends AbstractTutorialCaruselPage {

    public static final String TAG = TutorialMenuFirstPage.class.getSimpleName();

    public static TutorialMenuFirstPage newInstance() {
        return new TutorialMenuFirstPage();
    }

    @InjectView(R.id.my_view)
    private AnimationLineMenuTutorial animationLineMenuTutorial;
    @Inject
    private LayoutInflater layoutInflater;
    private CccIconTextView addMailButton;
    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;
    @InjectView(R.id.tutorial_menu_message_text)
    private ProximaNovaLightTextView messageText;
    @InjectView(R.id.tutorial_menu_message_text_two)
    private ProximaNovaLightTextView messageTextTwo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_paint_animation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        messageTextTwo.setTypeface(getActivity());
        messageText.setTypeface(getActivity());
        // Must be set before startAnimation, because every y value built later subtracts it to
        // turn a screen position into a position below the status bar.
        statusBarHeight = getStatusBarHeight();
        // This page starts its own animation as soon as its view is created.
        startAnimation();
    }


    private void startAnimationLinePaint() {
        Logger.e(TAG, "startAnimationLinePaint");
        pointText.setVisibility(View.VISIBLE);
        // Clearing first keeps a repeated call from appending a second outline to the previous
        // one.
        xList.clear();
        yList.clear();
        // Six points trace the top edge, then down, across the bottom and back up; e.g. layout at
        // (40, 300) sized 200x80, status bar 24, button x 100 width 60 gives (130,276), (40,276),
        // (41,356), (240,356), (241,276), (150,276).
        xList.add(addMailButtonX + addMailButtonWidth / 2);
        yList.add(messageTextY - statusBarHeight);
        xList.add(messageTextX);
        yList.add(messageTextY - statusBarHeight);
        // The +1 makes each vertical edge a one-pixel step in x rather than two points with the
        // same x.
        xList.add(messageTextX + 1);
        yList.add(messageTextY + height - statusBarHeight);
        xList.add(messageTextX + width);
        yList.add(messageTextY + height - statusBarHeight);
        xList.add(messageTextX + width + 1);
        yList.add(messageTextY - statusBarHeight);
        // The path ends 20 pixels right of where it began, on the same top line.
        xList.add(addMailButtonX + 20 + addMailButtonWidth / 2);
        yList.add(messageTextY - statusBarHeight);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointText.getLayoutParams();
        // Taking off half of pointTextHeight centres the point on the button's horizontal middle.
        params.leftMargin = addMailButtonX + (addMailButtonWidth / 2) - (pointTextHeight / 2);
        params.topMargin = addMailButtonY + (orangeButtonHeight / 2) - statusBarHeight;
        pointText.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();
        paramsButton.leftMargin = addMailButtonX + (addMailButtonWidth / 2) - (orangeButtonHeight / 2);
        // Centres the orange marker on the button; e.g. button y 500 height 60, status bar 24,
        // orange 40 gives 500 + 30 - 24 - 20 = 486.
        paramsButton.topMargin = addMailButtonY + (addMailButtonHeight / 2) - statusBarHeight - (orangeButtonHeight / 2);
        tutorialOrangeButton.setLayoutParams(paramsButton);

        // The line starts at the button's centre x, half the orange height plus half the point
        // below the button top; the activity then captures its main layout bitmap and reveals the
        // add-mailbox button.
        animationLineMenuTutorial.setPathMove(addMailButtonX + (addMailButtonWidth / 2),
                addMailButtonY + (orangeButtonHeight / 2) + (pointTextHeight / 2) - statusBarHeight, xList, yList, true);
        ((MenuTutorialCaruselActivity) getActivity()).createBitmapMainLayout();
        ((MenuTutorialCaruselActivity) getActivity()).uncoverAddMailboxButton();
    }

    public void startAnimation() {
        Logger.e(TAG, "startAnimation");
        // Clearing the painting flag lets the add-mail listener's condition pass again when the
        // animation is restarted.
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();

        // The host must be a MenuTutorialCaruselActivity, otherwise the cast throws.
        MenuTutorialCaruselActivity activity = (MenuTutorialCaruselActivity) getActivity();
        addMailButton = activity.getAddMailButton();
        tutorialOrangeButton = activity.getOrangeButton();
        messageLayout = activity.getTextFirstLayout();
        orangeButtonHeight = activity.getOrangeButtonHeight();
        pointTextHeight = activity.getPointTextHeight();

        ViewTreeObserver messageLayoutObserver = messageLayout.getViewTreeObserver();
        messageLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first pass, so the message layout is measured once.
                messageLayoutObserver.removeGlobalOnLayoutListener(this);
                int[] locations = new int[2];
                messageLayout.getLocationOnScreen(locations);
                height = messageLayout.getHeight();
                width = messageLayout.getWidth();
                messageTextX = locations[0];
                messageTextY = locations[1];
            }
        });

        ViewTreeObserver addMailButtonObserver = addMailButton.getViewTreeObserver();
        addMailButtonObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Stays registered and runs on every layout pass until its condition below is met.
                int[] locations = new int[2];
                addMailButton.getLocationOnScreen(locations);
                addMailButtonHeight = addMailButton.getHeight();
                addMailButtonWidth = addMailButton.getWidth();
                addMailButtonX = locations[0];
                addMailButtonY = locations[1];
                // A zero x or y is taken as not laid out yet; removing the listener before
                // painting, plus the painting flag, keeps the path from being started twice.
                if (addMailButtonX != 0 && addMailButtonY != 0 && orangeButtonHeight != 0
                        && !animationLineMenuTutorial.getIsPaintingNow()) {
                    addMailButtonObserver.removeGlobalOnLayoutListener(this);
                    startAnimationLinePaint();
                }

            }
        });

    }

}
