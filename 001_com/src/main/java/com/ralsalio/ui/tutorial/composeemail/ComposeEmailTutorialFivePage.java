/*
 * A page in the compose-email tutorial carousel that animates a demonstration over views it
 * borrows from the host activity. startAnimation takes the border layout, orange button, draft
 * message layout and schedule button from ComposeEmailTutorialCaruselActivity and adds
 * global-layout listeners that record screen bounds into inherited fields. Once the schedule
 * button has a nonzero position, a repeating ObjectAnimator starts. On each frame its interpolator
 * scales the border layout, moves the button, point text and message layout, and redraws a guide
 * line through linePaint. onPause removes both listeners and onDestroy cancels the animator.
 */
package com.ralsalio.ui.tutorial.composeemail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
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

public class ComposeEmailTutorialFivePage extends AbstractTutorialCaruselPage {
    public static final String TAG = ComposeEmailTutorialFivePage.class.getSimpleName();
    private static final int CORRECTION_POINT_TEXT_Y = 140;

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

    @InjectView(R.id.menu_tutorial_message_layout)
    private RelativeLayout mainMessageLayout;

    @InjectView(R.id.firs_menu_page_layout)
    private RelativeLayout fiveMainLayout;
    /**
     * Fetched from the activity in startAnimation and only invalidated on each animation frame.
     */
    private RelativeLayout paddingLayout;

    /**
     * The activity's border layout, which is scaled around a pivot near its right side during the
     * animation.
     */
    private RelativeLayout mainLayout;

    /**
     * Created once and reused, so that onPause and the listener itself can remove the same
     * instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener messageLayoutListener;
    private CccIconButton scheduleButton;
    /**
     * Also created once. Its first successful layout pass starts the animator.
     */
    private ViewTreeObserver.OnGlobalLayoutListener scheduleButtonListener;

    public static ComposeEmailTutorialFivePage newInstance() {
        return new ComposeEmailTutorialFivePage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.compose_email_tutorial_five_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        messageTextTwo.setTypeface(getActivity());
        messageText.setTypeface(getActivity());
        statusBarHeight = getStatusBarHeight();
    }

    /**
     * Rebuilds the guide path from the button point: across at messageY to the message's left
     * edge, down its side, along its bottom, up its right side and back to just past x. For x=500,
     * messageY=900, messageTextX=40, width=600 and height=200 the points are (500,900), (40,900),
     * (41,1100), (640,1100), (641,900) and (520,900).
     */
    private void linePaint(int x, int y, int messageY) {
        // The current painting is stopped and the view redrawn before the new path replaces the
        // old one.
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();
        pointText.setVisibility(View.VISIBLE);
        xList.clear();
        yList.clear();
        xList.add(x);
        yList.add(messageY);
        xList.add(messageTextX);
        yList.add(messageY);
        xList.add(messageTextX + 1);
        yList.add(height + messageY);
        xList.add(messageTextX + width);
        yList.add(height + messageY);
        xList.add(messageTextX + width + 1);
        yList.add(messageY);
        xList.add(x + 20);
        yList.add(messageY);

        animationLineMenuTutorial.setPathMove(x, y, xList, yList, true, 10);

    }

    /**
     * The host must be ComposeEmailTutorialCaruselActivity, or the cast throws. The borrowed views
     * must exist before this is called.
     */
    public void startAnimation() {
        Logger.i(TAG, "startAnimation");
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();
        ComposeEmailTutorialCaruselActivity activity = (ComposeEmailTutorialCaruselActivity) getActivity();
        scheduleButton = activity.getScheduleButton();
        mainLayout = activity.getBorderLayout();
        tutorialOrangeButton = activity.getOrangeButton();
        messageLayout = activity.getDraftMessageLayout();
        paddingLayout = activity.getPaddingLayout();
        orangeButtonHeight = activity.getOrangeButtonHeight();
        pointTextHeight = activity.getPointTextHeight();
        // Until this listener sees a nonzero size it stays registered and refreshes height, width
        // and position on every layout pass.
        if (messageLayoutListener == null) {
            messageLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] locations = new int[2];
                    messageLayout.getLocationOnScreen(locations);
                    height = messageLayout.getHeight();
                    width = messageLayout.getWidth();
                    messageTextX = locations[0];
                    messageTextY = locations[1];
                    if (height != 0 && width != 0) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            if (getMessageLayoutObserver() != null) {
                                getMessageLayoutObserver().removeOnGlobalLayoutListener(messageLayoutListener);
                            }

                        } else {
                            if (getMessageLayoutObserver() != null) {
                                getMessageLayoutObserver().removeGlobalOnLayoutListener(messageLayoutListener);
                            }

                        }
                    }
                }
            };
        }
        getMessageLayoutObserver().addOnGlobalLayoutListener(messageLayoutListener);

        if (scheduleButtonListener == null) {
            scheduleButtonListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] locations = new int[2];
                    scheduleButton.getLocationOnScreen(locations);
                    addMailButtonHeight = scheduleButton.getHeight();
                    addMailButtonWidth = scheduleButton.getWidth();
                    addMailButtonX = locations[0];
                    addMailButtonY = locations[1];
                    // The animation waits until the button has a real position, the orange button
                    // height is known and the line view is not painting.
                    if (addMailButtonX != 0 && addMailButtonY != 0 && orangeButtonHeight != 0 &&
                            !animationLineMenuTutorial.getIsPaintingNow()) {
                        animator24Fps();
                        if (Build.VERSION.SDK_INT >= 16) {
                            if (getScheduleButtonLayoutTreeObserver() != null) {
                                getScheduleButtonLayoutTreeObserver().removeOnGlobalLayoutListener(scheduleButtonListener);
                            }

                        } else {
                            if (getScheduleButtonLayoutTreeObserver() != null) {
                                getScheduleButtonLayoutTreeObserver().removeGlobalOnLayoutListener(scheduleButtonListener);
                            }

                        }
                    }
                }
            };
        } else {
            // On later calls the listener already exists, so the animator is restarted at once.
            // The listener is still re-added below, and if it fires again animator24Fps cancels
            // the running animator before creating a new one.
            animator24Fps();
        }
        getScheduleButtonLayoutTreeObserver().addOnGlobalLayoutListener(scheduleButtonListener);
        mainLayoutWidth = activity.getMainLayoutWidth();
        mainLayoutHeight = activity.getMainLayoutHeight();
        // This sets the starting frame at scale 0.9. With width 1080 and height 1920 the pivot is
        // (972, 864). Dividing before multiplying truncates, so a width of 1085 also gives 972.
        mainLayout.setScaleX(0.9f);
        mainLayout.setScaleY(0.9f);
        mainLayout.setPivotX(mainLayoutWidth / 10 * 9);
        mainLayout.setPivotY(mainLayoutHeight / 2 / 10 * 9);
        mainLayout.invalidate();

        ((ComposeEmailTutorialCaruselActivity) getActivity()).createBitmapMainLayout();
        ((ComposeEmailTutorialCaruselActivity) getActivity()).showImage(4);
    }


    @Override
    public void onDestroy() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDestroy();
        Logger.e(TAG, "onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.e(TAG, "onStop");
    }

    /**
     * ObjectAnimator drives a "phase" property on the activity from 1 to 0, so the activity needs
     * a matching float setter.
     */
    private void animator24Fps() {
        // Any earlier animator is cancelled first, so only one drives the views.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(getActivity(), "phase", 1.0f,
                0.0f);
        // The interpolator drives the layout scaling and the orange button position on every frame.
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Worked frame with mainLayoutWidth 1080 and mainLayoutHeight 1920 at input 0.25.
                // draftScale is 0.75, the two per-mille values are 750 and 250, and the offsets
                // are 810 and 720. orangeButtonX is 1080-810+2=272 and orangeButtonY is
                // 960-720-5=235.
                float draftScale = 1.0F - input;
                final int pivotDraftDraftScale = (int) (1000.0f * draftScale);
                final int pivotDraftInput = (int) (1000.0f * input);
                final float oneNumberWidthDraft = ((mainLayoutWidth) / 1000.0f) * pivotDraftDraftScale;
                final float oneNumberHeightDraft = mainLayoutHeight / 2.0f / 1000.0f * pivotDraftDraftScale;
                final float oneNumberWidthInput = ((mainLayoutWidth) / 1000.0f) * pivotDraftInput;
                final float oneNumberHeightInput = mainLayoutHeight / 2.0f / 1000.0f * pivotDraftInput;
                RelativeLayout.LayoutParams paramsButton =
                        (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();
                RelativeLayout.LayoutParams paramsPointText =
                        (RelativeLayout.LayoutParams) pointText.getLayoutParams();
                RelativeLayout.LayoutParams paramsMainMessage =
                        (RelativeLayout.LayoutParams) mainMessageLayout.getLayoutParams();
                // In the first half the scale shrinks from 1 toward 0.5. In the second half it
                // grows back, and the positions use input instead of draftScale, so the button
                // retraces its path. At exactly 0.5 neither branch runs and the previous frame's
                // button coordinates are kept.
                if (input < 0.5F) {

                    mainLayout.setScaleX(draftScale);
                    mainLayout.setScaleY(draftScale);
                    mainLayout.setPivotX(mainLayoutWidth / 10 * 9);
                    mainLayout.setPivotY(mainLayoutHeight / 2 / 10 * 9);
                    orangeButtonX = mainLayoutWidth - (int) oneNumberWidthDraft + pivotDraftInput / 100;
                    orangeButtonY = mainLayoutHeight / 2 - (int) oneNumberHeightDraft - pivotDraftInput / 50;
                } else if (input > 0.5F) {
                    mainLayout.setScaleX(input);
                    mainLayout.setScaleY(input);
                    mainLayout.setPivotX(mainLayoutWidth / 10 * 9);
                    mainLayout.setPivotY(mainLayoutHeight / 2 / 10 * 9);
                    orangeButtonX = mainLayoutWidth - (int) oneNumberWidthInput + pivotDraftDraftScale / 100;
                    orangeButtonY = mainLayoutHeight / 2 - (int) oneNumberHeightInput - pivotDraftDraftScale / 50;
                    tutorialOrangeButton.setLayoutParams(paramsButton);
                }

                // The point text is centred horizontally on the button and sits below the button's
                // centre by half its own height.
                paramsPointText.leftMargin =
                        orangeButtonX + (orangeButtonHeight / 2) - (pointTextHeight / 2);
                paramsPointText.topMargin =
                        orangeButtonY + (orangeButtonHeight / 2) + (pointTextHeight / 2);
                // The message layout is kept 340 px below the button. linePaint receives the same
                // offset so the line reaches the message.
                paramsMainMessage.topMargin = orangeButtonY + 340;
                paramsButton.leftMargin = orangeButtonX;
                paramsButton.topMargin = orangeButtonY - (orangeButtonHeight / 2);

                pointText.setLayoutParams(paramsPointText);
                mainMessageLayout.setLayoutParams(paramsMainMessage);
                tutorialOrangeButton.setLayoutParams(paramsButton);
                mainLayout.invalidate();
                fiveMainLayout.invalidate();
                mainMessageLayout.invalidate();
                pointText.invalidate();
                tutorialOrangeButton.invalidate();
                paddingLayout.invalidate();
                // The line starts at the button's horizontal centre, one point-text height below
                // the button's vertical centre.
                linePaint(orangeButtonX + orangeButtonHeight / 2, orangeButtonY + orangeButtonHeight / 2 + pointTextHeight, orangeButtonY + 340);
                // Returning input unchanged keeps the timing linear. All the interpolator's work
                // is done as side effects on the views.
                return input;
            }
        });
                // Each cycle lasts 4000 ms. A repeat count of 1000 means up to 1001 cycles.
                animator.setDuration(4000);
                animator.setRepeatCount(1000);
                animator.start();
                // The listener is attached after start and all of its callbacks are empty.
                animator.addListener(new Animator.AnimatorListener() {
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

                });
    }

    /**
     * This returns null until startAnimation has fetched messageLayout, which is why every caller
     * checks it.
     */
    private ViewTreeObserver getMessageLayoutObserver() {
        return messageLayout != null ? messageLayout.getViewTreeObserver() : null;
    }

    private ViewTreeObserver getScheduleButtonLayoutTreeObserver() {
        return scheduleButton != null ? scheduleButton.getViewTreeObserver() : null;
    }

    @Override
    public void onPause() {
        // Both listeners are removed so that layout passes while the page is paused do not restart
        // the animator. removeOnGlobalLayoutListener exists only from API 16, so older devices use
        // the deprecated name.
        if (Build.VERSION.SDK_INT >= 16) {
            if (getMessageLayoutObserver() != null) {
                getMessageLayoutObserver().removeOnGlobalLayoutListener(messageLayoutListener);
            }
            if (getScheduleButtonLayoutTreeObserver() != null) {
                getScheduleButtonLayoutTreeObserver().removeOnGlobalLayoutListener(scheduleButtonListener);
            }

        } else {
            if (getMessageLayoutObserver() != null) {
                getMessageLayoutObserver().removeGlobalOnLayoutListener(messageLayoutListener);
            }
            if (getScheduleButtonLayoutTreeObserver() != null) {
                getScheduleButtonLayoutTreeObserver().removeGlobalOnLayoutListener(scheduleButtonListener);
            }

        }
        super.onPause();
    }
}
