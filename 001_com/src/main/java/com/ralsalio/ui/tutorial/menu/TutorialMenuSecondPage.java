/*
 * Draws the second menu tutorial step, a line that starts at the attachment text and traces the
 * outline of the second message layout, beginning from its bottom edge. onViewCreated only sets
 * the fonts and the status bar height; nothing animates until the public startAnimation is called.
 * startAnimation takes the attachment text, orange button, message layout and sizes from the
 * hosting MenuTutorialCaruselActivity and registers two layout listeners. The message listener
 * records the layout's screen box once; the attachment listener keeps running until the attachment
 * has a non-zero position, then calls startAnimationLinePaint, which fills the path, positions the
 * point and orange marker, and asks the activity to reveal the attachments folder.
 */
package com.ralsalio.ui.tutorial.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.ui.common.AnimationLineMenuTutorial;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.tutorial.AbstractTutorialCaruselPage;
import com.tordetra.cc.R;

import roboguice.inject.InjectView;

public class TutorialMenuSecondPage extends AbstractTutorialCaruselPage {

    public static final String TAG = TutorialMenuSecondPage.class.getSimpleName();
    private static final int CORRECTION_ORANGE_BUTTON_Y = 50;

    public static TutorialMenuSecondPage newInstance() {
        return new TutorialMenuSecondPage();
    }

    @InjectView(R.id.my_view)
    private AnimationLineMenuTutorial animationLineMenuTutorial;
    private ProximaNovaLightTextView attachmentText;
    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;
    @InjectView(R.id.tutorial_menu_message_second_text)
    private ProximaNovaLightTextView messageText;
    @InjectView(R.id.tutorial_menu_message_text_second_two)
    private ProximaNovaLightTextView messageTextTwo;

    /**
     * Stays 0 until startAnimation copies the activity's value, and while 0 the attachment
     * listener will not start painting.
     */
    private int orangeButtonHeight = 0;

    /**
     * Screen position and size of the attachment text, written by its layout listener each pass.
     */
    private int attachmentTextX;
    private int attachmentTextY;
    private int attachmentTextWidth;
    private int attachmentTextHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_paint_animation_second, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        messageTextTwo.setTypeface(getActivity());
        messageText.setTypeface(getActivity());
        // No animation starts here; startAnimation has to be called separately once the activity's
        // views exist.
        statusBarHeight = getStatusBarHeight();
    }


    private void startAnimationLinePaint() {
        pointText.setVisibility(View.VISIBLE);
        // Cleared so a restart replaces the previous path instead of extending it.
        xList.clear();
        yList.clear();
        // Mirror of the first page's path along the bottom edge; e.g. layout at (40, 300) sized
        // 200x80, status bar 24, attachment x 100 width 60 gives (130,356), (40,356), (41,276),
        // (240,276), (241,356), (150,356).
        xList.add(attachmentTextX + attachmentTextWidth / 2);
        yList.add(messageTextY + height - statusBarHeight);
        xList.add(messageTextX);
        yList.add(messageTextY + height - statusBarHeight);
        // The +1 offsets turn each vertical edge into a one-pixel step in x.
        xList.add(messageTextX + 1);
        yList.add(messageTextY - statusBarHeight);
        xList.add(messageTextX + width);
        yList.add(messageTextY - statusBarHeight);
        xList.add(messageTextX + width + 1);
        yList.add(messageTextY + height - statusBarHeight);
        xList.add(attachmentTextX + 20 + attachmentTextWidth / 2);
        yList.add(messageTextY + height - statusBarHeight);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointText.getLayoutParams();
        params.leftMargin = attachmentTextX + (attachmentTextWidth / 2) - (pointTextHeight / 2);
        // The point sits half the orange height above the attachment text's top, shifted up by the
        // status bar.
        params.topMargin = attachmentTextY - statusBarHeight - (orangeButtonHeight / 2);
        pointText.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();
        paramsButton.leftMargin = attachmentTextX + (attachmentTextWidth / 2) - (orangeButtonHeight / 2);
        // Centres the orange marker on the attachment text; e.g. y 600 height 40, status bar 24,
        // orange 60 gives 600 + 20 - 24 - 30 = 566.
        paramsButton.topMargin = attachmentTextY + (attachmentTextHeight / 2) - statusBarHeight - (orangeButtonHeight / 2);
        tutorialOrangeButton.setLayoutParams(paramsButton);

        // The start point uses the same x centre and top as the point, so the line begins at the
        // point.
        animationLineMenuTutorial.setPathMove(attachmentTextX + (attachmentTextWidth / 2),
                attachmentTextY - statusBarHeight - (orangeButtonHeight / 2), xList, yList, true);
        ((MenuTutorialCaruselActivity)getActivity()).uncoverAttachmentsFolder();
    }

    public void startAnimation() {
        // Resetting the flag lets the attachment listener pass its painting check after a restart.
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();

        // Fails with a cast error unless the host is a MenuTutorialCaruselActivity.
        MenuTutorialCaruselActivity activity = (MenuTutorialCaruselActivity) getActivity();
        attachmentText = activity.getAttachmentText();
        tutorialOrangeButton = activity.getOrangeButton();
        messageLayout = activity.getTextSecondLayout();
        orangeButtonHeight = activity.getOrangeButtonHeight();
        pointTextHeight = activity.getPointTextHeight();

        ViewTreeObserver messageLayoutObserver = messageLayout.getViewTreeObserver();
        messageLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so the message box is measured only once.
                messageLayoutObserver.removeGlobalOnLayoutListener(this);
                int[] locations = new int[2];
                messageLayout.getLocationOnScreen(locations);
                height = messageLayout.getHeight();
                width = messageLayout.getWidth();
                messageTextX = locations[0];
                messageTextY = locations[1];
            }
        });
        ViewTreeObserver attachmentTextObserver = attachmentText.getViewTreeObserver();
        attachmentTextObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // All four attachment values are captured in the same callback before they are
                // tested.
                int[] locations = new int[2];
                attachmentText.getLocationOnScreen(locations);
                attachmentTextHeight = attachmentText.getHeight();
                attachmentTextWidth = attachmentText.getWidth();
                attachmentTextX = locations[0];
                attachmentTextY = locations[1];
                // A zero position or a zero orange height skips painting, and the listener stays
                // for the next layout pass.
                if (attachmentTextX != 0 && attachmentTextY != 0
                        && orangeButtonHeight != 0
                        && !animationLineMenuTutorial.getIsPaintingNow()) {
                    // Removed before painting so later layout passes cannot start a second path.
                    attachmentTextObserver.removeGlobalOnLayoutListener(this);
                    startAnimationLinePaint();
                }

            }
        });

    }

}
