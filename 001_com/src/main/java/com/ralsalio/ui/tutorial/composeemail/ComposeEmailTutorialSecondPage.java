/*
 * Draws the second tutorial step, in which an animated line boxes the first text block and links
 * it to the on/off switch while a repeating animator flips that switch. startAnimation fetches the
 * shared views and sizes from ComposeEmailTutorialCaruselActivity and attaches two global layout
 * listeners. One records the text layout's screen position and size. The other records the
 * switch's geometry and, once the switch has a nonzero position, calls startAnimationLinePaint.
 * That method starts the toggling, builds the path, positions the orange marker and the point
 * label, and makes the activity snapshot the layout and show image 1. stopAnimationSwitch ends the
 * toggling, and onPause detaches both listeners.
 */
package com.ralsalio.ui.tutorial.composeemail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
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
import com.ralsalio.ui.common.SwitchAdapter;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.tutorial.AbstractTutorialCaruselPage;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class ComposeEmailTutorialSecondPage extends AbstractTutorialCaruselPage {

  public static final String TAG = ComposeEmailTutorialSecondPage.class.getSimpleName();
  private static final int CORRECTION_ORANGE_BUTTON_Y = 45;

  @InjectView(R.id.my_view) private AnimationLineMenuTutorial animationLineMenuTutorial;
  @Inject private LayoutInflater layoutInflater;
  @InjectView(R.id.tutorial_menu_message_text) private ProximaNovaLightTextView messageText;
  @InjectView(R.id.tutorial_menu_message_text_two) private ProximaNovaLightTextView messageTextTwo;
  @InjectView(R.id.menu_tutorial_point_text) private TextView pointText;

  /**
   * Size of the switch, read by switcherOnOffListener and halved to find the switch's centre for
   * the marker, the label and the path.
   */
  private int addMailButtonHeight;
  private int addMailButtonWidth;
  private RelativeLayout messageLayout;
  private RelativeLayout shadowLayout;
  private SwitchAdapter switcherOnOff;
  private TextView tutorialOrangeButton;
  private ViewTreeObserver.OnGlobalLayoutListener messageLayoutListener;
  private ViewTreeObserver.OnGlobalLayoutListener switcherOnOffListener;

  public static ComposeEmailTutorialSecondPage newInstance() {
    return new ComposeEmailTutorialSecondPage();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.compose_email_tutorial_second_layout, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setHasOptionsMenu(true);

    messageTextTwo.setTypeface(getActivity());
    messageText.setTypeface(getActivity());
    this.statusBarHeight = getStatusBarHeight();
  }

  private void startAnimationLinePaint() {
    Logger.e(TAG, "startAnimationLinePaint");
    // Started each time the path is painted, and assigned to the animator field each time.
    cursorHeartBeatAnimation();

    pointText.setVisibility(View.VISIBLE);

    xList.clear();
    yList.clear();
    // The path starts in the switch's centre column at the text block's top edge, then traces the
    // block's left side, bottom edge and right side, and ends 20 px right of where it began; every
    // y value subtracts the status bar height from the screen coordinates.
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
    params.leftMargin = addMailButtonX + addMailButtonWidth/2 - pointTextHeight/2;
    // Places the label below the marker: with Y=400, height 30, orangeButtonHeight 40,
    // pointTextHeight 20 and a 24 px status bar, topMargin = 400 + 15 + 20 + 10 - 24 = 421.
    params.topMargin = addMailButtonY + addMailButtonHeight/2 + orangeButtonHeight/2 + pointTextHeight/2 - statusBarHeight;
    pointText.setLayoutParams(params);

    RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();
    paramsButton.leftMargin = addMailButtonX + addMailButtonWidth/2 - orangeButtonHeight/2;
    // Centres the orange marker on the switch: with X=200 and width 50, leftMargin = 200 + 25 - 20
    // = 205.
    paramsButton.topMargin = addMailButtonY + addMailButtonHeight/2 - orangeButtonHeight/2 - statusBarHeight;
    tutorialOrangeButton.setLayoutParams(paramsButton);

    // The label's margin adds half of pointTextHeight, but this start y adds all of it, so the
    // line begins pointTextHeight/2 below the label's top (10 px when pointTextHeight is 20).
    animationLineMenuTutorial.setPathMove(addMailButtonX + addMailButtonWidth/2, addMailButtonY + addMailButtonHeight/2 + orangeButtonHeight/2 + pointTextHeight - statusBarHeight, xList, yList, true);
    ((ComposeEmailTutorialCaruselActivity)getActivity()).createBitmapMainLayout();
    ((ComposeEmailTutorialCaruselActivity)getActivity()).showImage(1);
  }

  public void startAnimation() {
    Logger.e(TAG, "startAnimation");

    // Clearing the flag lets the switch listener's guard pass again once layout reports a
    // position.
    animationLineMenuTutorial.setIsPaintingNow(false);
    animationLineMenuTutorial.invalidate();

    ComposeEmailTutorialCaruselActivity composeEmailTutorialCaruselActivity = (ComposeEmailTutorialCaruselActivity)getActivity();
    switcherOnOff = composeEmailTutorialCaruselActivity.getSwitcherOnOff();
    tutorialOrangeButton = composeEmailTutorialCaruselActivity.getOrangeButton();
    messageLayout = composeEmailTutorialCaruselActivity.getTextFirstLayout();
    orangeButtonHeight = composeEmailTutorialCaruselActivity.getOrangeButtonHeight();
    pointTextHeight = composeEmailTutorialCaruselActivity.getPointTextHeight();

    // Built once and kept in a field so that the same instance can be removed later.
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

    //noinspection ConstantConditions
    getMessageLayoutObserver().addOnGlobalLayoutListener(messageLayoutListener);

    // On the first call the code waits for a layout pass; on later calls the stored geometry is
    // reused and the path is painted at once.
    if (switcherOnOffListener == null) {
      switcherOnOffListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          int[] location = new int[2];
          switcherOnOff.getLocationOnScreen(location);
          addMailButtonHeight = switcherOnOff.getHeight();
          addMailButtonWidth = switcherOnOff.getWidth();
          addMailButtonX = location[0];
          addMailButtonY = location[1];
          // A zero X or Y is taken to mean the switch is not laid out yet, and nothing is drawn
          // while the view reports that it is painting.
          if (addMailButtonX != 0 && addMailButtonY != 0 && orangeButtonHeight != 0 && !animationLineMenuTutorial.getIsPaintingNow()) {
            startAnimationLinePaint();
            removeSwitherOnOffTreeObserver();
          }
        }
      };
    } else {
      startAnimationLinePaint();
    }

    // This re-attaches even a listener that removed itself, so a later layout pass can repaint
    // whenever the guard holds.
    getSwitcherOnOffTreeObserver().addOnGlobalLayoutListener(switcherOnOffListener);
  }

  @Override
  public void onPause() {
    // Detaching here stops the listeners from recording geometry or repainting while the fragment
    // is paused.
    removeMessageLayoutListener();
    removeSwitherOnOffTreeObserver();
    super.onPause();
  }

  private void removeMessageLayoutListener() {
    // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older versions offer just
    // the deprecated removeGlobalOnLayoutListener for the same job.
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

  private void removeSwitherOnOffTreeObserver() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      if (getSwitcherOnOffTreeObserver() != null) {
        getSwitcherOnOffTreeObserver().removeOnGlobalLayoutListener(switcherOnOffListener);
      }
    } else {
      if (getSwitcherOnOffTreeObserver() != null) {
        getSwitcherOnOffTreeObserver().removeGlobalOnLayoutListener(switcherOnOffListener);
      }
    }
  }

  /**
   * Returns null until startAnimation has fetched the layout, so the removers can run from onPause
   * first without a NullPointerException.
   */
  private ViewTreeObserver getMessageLayoutObserver() {
    return messageLayout != null ? messageLayout.getViewTreeObserver() : null;
  }

  private ViewTreeObserver getSwitcherOnOffTreeObserver() {
    return switcherOnOff != null ? switcherOnOff.getViewTreeObserver() : null;
  }

  private void cursorHeartBeatAnimation() {
    // ObjectAnimator looks up a setPhase(float) setter on the activity and drives it from 1 to 0
    // over 4000 ms; with 1000 repeats the listener below can flip the switch up to 1000 times,
    // once every 4 s.
    animator = ObjectAnimator.ofFloat(getActivity(), "phase", 1.0f, 0.0f);
    animator.setDuration(4000);
    animator.setRepeatCount(1000);
    animator.start();

    // Registering after start still catches every repeat, because the first repeat comes only
    // after 4000 ms; the other callbacks are left empty.
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {}

      @Override
      public void onAnimationEnd(Animator animation) {}

      @Override
      public void onAnimationCancel(Animator animation) {}

      @Override
      public void onAnimationRepeat(Animator animation) {
        // Each repeat inverts the switch, so it alternates between on and off with every 4 s
        // cycle.
        if (!switcherOnOff.isChecked()) {
          switcherOnOff.setChecked(true);
        } else {
          switcherOnOff.setChecked(false);
        }
      }
    });
  }

  public void stopAnimationSwitch() {
    // Does nothing until both the animator and the switch exist; a repeat count of 0 leaves no
    // repeats, so onAnimationRepeat stops flipping the switch.
    if (animator != null && switcherOnOff != null) {
      animator.setRepeatCount(0);
    }
  }
}
