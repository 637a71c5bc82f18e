/*
 * Draws the fourth tutorial step, in which an animated line boxes a message block and ties it to
 * the schedule button. startAnimation takes the shared views and sizes from
 * ComposeEmailTutorialCaruselActivity and registers two global layout listeners. One records the
 * message layout's screen position and size. The other records the schedule button's geometry and,
 * once that button has a nonzero position, calls startAnimationLinePaint. That method turns the
 * recorded screen coordinates into a six-point path, places the orange marker and the point label
 * on the button, and asks the activity to snapshot the layout and show image 3.
 */
package com.ralsalio.ui.tutorial.composeemail;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.AnimationLineMenuTutorial;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.tutorial.AbstractTutorialCaruselPage;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class ComposeEmailTutorialFourPage extends AbstractTutorialCaruselPage {

  public static final String TAG = ComposeEmailTutorialFourPage.class.getSimpleName();
  private static final int CORRECTION_ORANGE_BUTTON_Y = 25;

  @InjectView(R.id.my_view) private AnimationLineMenuTutorial animationLineMenuTutorial;
  @Inject private LayoutInflater layoutInflater;
  @InjectView(R.id.tutorial_menu_message_text) private ProximaNovaLightTextView messageText;
  @InjectView(R.id.tutorial_menu_message_text_two) private ProximaNovaLightTextView messageTextTwo;
  @InjectView(R.id.menu_tutorial_point_text) private TextView pointText;

  private CccIconButton scheduleButton;
  private ViewTreeObserver.OnGlobalLayoutListener messageLayoutListener;
  private ViewTreeObserver.OnGlobalLayoutListener scheduleButtonListener;

  public static ComposeEmailTutorialFourPage newInstance() {
    return new ComposeEmailTutorialFourPage();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.compose_email_tutorial_four_layout, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setHasOptionsMenu(true);

    messageTextTwo.setTypeface(getActivity());
    messageText.setTypeface(getActivity());
    // Cached once here because every y value in startAnimationLinePaint subtracts it, shifting
    // getLocationOnScreen results up by the status bar before they become margins or path points.
    this.statusBarHeight = getStatusBarHeight();
  }

  private void startAnimationLinePaint() {
    Logger.e(TAG, "startAnimationLinePaint");

    pointText.setVisibility(View.VISIBLE);

    // Clearing first keeps a repeated call from appending a second path onto the first, since
    // startAnimation calls this again whenever its listener already exists.
    xList.clear();
    yList.clear();
    // The points run from the button's centre column at the message's top edge to the top-left
    // corner, down the left side, across the bottom, up the right side, and back to 20 px right of
    // the start, so the line encloses the message box.
    xList.add(addMailButtonX + addMailButtonWidth/2);
    yList.add(messageTextY - statusBarHeight);

    xList.add(messageTextX);
    yList.add(messageTextY - statusBarHeight);

    xList.add(messageTextX + 1);
    yList.add(messageTextY + height - statusBarHeight);

    xList.add(messageTextX + width);
    yList.add(messageTextY + height - statusBarHeight);

    xList.add(messageTextX + width + 1);
    yList.add(messageTextY - statusBarHeight);

    xList.add(addMailButtonX + 20 + addMailButtonWidth/2);
    yList.add(messageTextY - statusBarHeight);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointText.getLayoutParams();
    // Centres the label on the button, treating it as square, and puts it just below the orange
    // marker: with X=100, width 60 and pointTextHeight 20, leftMargin = 100 + 30 - 10 = 120.
    params.leftMargin = addMailButtonX + addMailButtonWidth/2 - pointTextHeight/2;
    params.topMargin = addMailButtonY + addMailButtonHeight/2 + orangeButtonHeight/2 + pointTextHeight/2 - statusBarHeight;
    pointText.setLayoutParams(params);

    RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();
    // Centres the marker on the button: with X=100, width 60, Y=500, height 40, orangeButtonHeight
    // 40 and a 24 px status bar, leftMargin = 100 + 30 - 20 = 110 and topMargin = 500 + 20 - 24 -
    // 20 = 476.
    paramsButton.leftMargin = addMailButtonX + addMailButtonWidth/2 - orangeButtonHeight/2;
    paramsButton.topMargin = addMailButtonY + addMailButtonHeight/2 - statusBarHeight - orangeButtonHeight/2;
    tutorialOrangeButton.setLayoutParams(paramsButton);

    // The start y repeats the label's top margin, so the line begins where the label sits below
    // the marker.
    animationLineMenuTutorial.setPathMove(addMailButtonX + addMailButtonWidth/2, addMailButtonY + addMailButtonHeight/2 + orangeButtonHeight/2 + pointTextHeight/2  - statusBarHeight, xList, yList, true);
    ((ComposeEmailTutorialCaruselActivity)getActivity()).createBitmapMainLayout();
    ((ComposeEmailTutorialCaruselActivity)getActivity()).showImage(3);
  }

  public void startAnimation() {
    Logger.e(TAG, "startAnimation");

    // Clearing the painting flag lets the guard in the schedule button listener pass again;
    // invalidate asks the view to redraw with the flag cleared.
    animationLineMenuTutorial.setIsPaintingNow(false);
    animationLineMenuTutorial.invalidate();

    ComposeEmailTutorialCaruselActivity composeEmailTutorialCaruselActivity = (ComposeEmailTutorialCaruselActivity)getActivity();
    scheduleButton = composeEmailTutorialCaruselActivity.getScheduleButton();
    tutorialOrangeButton = composeEmailTutorialCaruselActivity.getOrangeButton();
    messageLayout = composeEmailTutorialCaruselActivity.getFourMessageLayout();
    orangeButtonHeight = composeEmailTutorialCaruselActivity.getOrangeButtonHeight();
    pointTextHeight = composeEmailTutorialCaruselActivity.getPointTextHeight();

    // Created once and kept in a field so that the same instance can later be removed, both by
    // itself and by onPause.
    if (messageLayoutListener == null) {
      messageLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
          int[] location = new int[2];
          messageLayout.getLocationOnScreen(location);

          height = messageLayout.getHeight();
          width = messageLayout.getWidth();

          messageTextX = location[0];
          messageTextY = location[1];

          // Layout can run before the view has a size, so the listener keeps updating the fields
          // until both dimensions are nonzero.
          if (height != 0 && width != 0) {
            removeMessageLayoutListener();
          }
        }
      };
    }

    getMessageLayoutObserver().addOnGlobalLayoutListener(messageLayoutListener);

    // On the first call the code waits for a layout pass; on later calls the geometry measured
    // earlier is reused and the path is drawn at once.
    if (scheduleButtonListener == null) {
      scheduleButtonListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
          int[] location = new int[2];
          scheduleButton.getLocationOnScreen(location);

          addMailButtonHeight = scheduleButton.getHeight();
          addMailButtonWidth = scheduleButton.getWidth();

          addMailButtonX = location[0];
          addMailButtonY = location[1];

          // A zero X or Y is taken to mean the button is not laid out yet, and nothing is drawn
          // while the view reports that it is painting.
          if (addMailButtonX != 0 && addMailButtonY != 0 && orangeButtonHeight != 0 && !animationLineMenuTutorial.getIsPaintingNow()) {

            startAnimationLinePaint();

            removeScheduleButtonLayoutTreeObserver();
          }
        }
      };
    } else {
      startAnimationLinePaint();
    }

    // This also re-attaches a listener that removed itself earlier, so a later layout pass can
    // repaint whenever the guard holds.
    getScheduleButtonLayoutTreeObserver().addOnGlobalLayoutListener(scheduleButtonListener);

    Logger.e(TAG, "startAnimationEnd");
  }

  private void removeMessageLayoutListener() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      if (getMessageLayoutObserver() != null) {
        getMessageLayoutObserver().removeOnGlobalLayoutListener(messageLayoutListener);
      }
    } else {
      if (getMessageLayoutObserver() != null) {
        getMessageLayoutObserver().removeGlobalOnLayoutListener(messageLayoutListener);
      }
    }
  }

  private void removeScheduleButtonLayoutTreeObserver() {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      if (getScheduleButtonLayoutTreeObserver() != null) {
        getScheduleButtonLayoutTreeObserver().removeOnGlobalLayoutListener(scheduleButtonListener);
      }
    } else {
      if (getScheduleButtonLayoutTreeObserver() != null) {
        getScheduleButtonLayoutTreeObserver().removeGlobalOnLayoutListener(scheduleButtonListener);
      }
    }
  }

  /**
   * Returns null until startAnimation has fetched the layout, so onPause can call the removers
   * before any animation without a NullPointerException.
   */
  private ViewTreeObserver getMessageLayoutObserver() {
    return messageLayout != null ? messageLayout.getViewTreeObserver() : null;
  }

  private ViewTreeObserver getScheduleButtonLayoutTreeObserver() {
    return scheduleButton != null ? scheduleButton.getViewTreeObserver() : null;
  }

  @Override
  public void onPause() {
    removeMessageLayoutListener();
    removeScheduleButtonLayoutTreeObserver();

    super.onPause();
  }
}
