/*
 * Draws a tutorial guide line from the activity's info button around the third message box, with
 * an orange marker and point label placed on the button. startAnimation takes the shared views and
 * sizes from ComposeEmailTutorialCaruselActivity and registers two global layout listeners. One
 * records the message box's on-screen bounds. The other records the info button's bounds and, once
 * they are real, calls startAnimationLinePaint and unregisters itself. Positions live in fields
 * inherited from AbstractTutorialCaruselPage, so the box bounds must be filled before the line is
 * built. onPause detaches both listeners.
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

public class ComposeEmailTutorialThirdPage extends AbstractTutorialCaruselPage {

    public static final String TAG = ComposeEmailTutorialThirdPage.class.getSimpleName();
    private static final int CORRECTION_ORANGE_BUTTON_Y = 30;
    @Inject
    private LayoutInflater layoutInflater;
    /**
     * Not injected: it is set from the activity in startAnimation, so it stays null until then and
     * getInfoButtonLayoutTreeObserver returns null.
     */
    private CccIconButton infoButton;

    @InjectView(R.id.tutorial_menu_message_text)
    private ProximaNovaLightTextView messageText;

    @InjectView(R.id.tutorial_menu_message_text_two)
    private ProximaNovaLightTextView messageTextTwo;

    @InjectView(R.id.my_view)
    private AnimationLineMenuTutorial animationLineMenuTutorial;

    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;

    /**
     * Kept in fields so the same instances can be re-added on later startAnimation calls and
     * removed in onPause.
     */
    private ViewTreeObserver.OnGlobalLayoutListener messageLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener infoButtonListener;

    public static ComposeEmailTutorialThirdPage newInstance() {
        return new ComposeEmailTutorialThirdPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.compose_email_tutorial_third_layout, container, false);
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
     * Builds six vertices in window coordinates (screen Y minus status bar height). The line runs
     * along the box's top edge from the button centre to the left corner, down the left side,
     * across the bottom, up the right side and back along the top to 20 px past the button centre.
     * Example: a box at (100, 400) sized 300x80 with a status bar of 50 gives (c,350) (100,350)
     * (101,430) (400,430) (401,350) (c+20,350). Each vertical edge is offset by 1 px, so
     * consecutive points never share an x.
     */
    private void startAnimationLinePaint() {
        Logger.e(TAG, "startAnimationLinePaint");
        pointText.setVisibility(View.VISIBLE);
        xList.clear();
        yList.clear();
        xList.add(addMailButtonX + (addMailButtonWidth / 2));
        yList.add(messageTextY - statusBarHeight);
        xList.add(messageTextX);
        yList.add(messageTextY - statusBarHeight);
        xList.add(messageTextX + 1);
        yList.add(messageTextY + height - statusBarHeight);
        xList.add(messageTextX + width);
        yList.add(messageTextY + height - statusBarHeight);
        xList.add(messageTextX + width + 1);
        yList.add((messageTextY) - statusBarHeight);
        xList.add(addMailButtonX + 20 + (addMailButtonWidth / 2));
        yList.add(messageTextY - statusBarHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointText.getLayoutParams();
        // Centres the label horizontally on the button centre and places it just under the orange
        // marker; pointTextHeight is used for both its width and its height.
        params.leftMargin = (addMailButtonX + (addMailButtonWidth / 2)) - (pointTextHeight / 2);
        params.topMargin = (addMailButtonY + (addMailButtonHeight / 2)) - statusBarHeight + (orangeButtonHeight / 2) + (pointTextHeight / 2);
        pointText.setLayoutParams(params);
        RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();
        // Centres the orange marker on the info button's centre; the status bar height is removed
        // to turn screen coordinates into this layout's margins.
        paramsButton.leftMargin = (addMailButtonX + (addMailButtonWidth / 2)) - (orangeButtonHeight / 2);
        paramsButton.topMargin = (addMailButtonY + (addMailButtonHeight / 2)) - statusBarHeight - (orangeButtonHeight / 2);
        tutorialOrangeButton.setLayoutParams(paramsButton);
        // The start point equals the label's centre x and the top margin computed above, so the
        // line begins at the top of the label and then follows xList/yList.
        animationLineMenuTutorial.setPathMove(addMailButtonX + (addMailButtonWidth / 2), (addMailButtonY + (addMailButtonHeight / 2)) + (orangeButtonHeight / 2) + (pointTextHeight / 2) - statusBarHeight, xList, yList, true);
        ((ComposeEmailTutorialCaruselActivity) getActivity()).createBitmapMainLayout();
        ((ComposeEmailTutorialCaruselActivity) getActivity()).showImage(2);
    }


    public void startAnimation() {
        Logger.e(TAG, "startAnimation");
        // Clears the painting flag so that the info-button listener's check can start a fresh
        // line.
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();
        final ComposeEmailTutorialCaruselActivity activity = (ComposeEmailTutorialCaruselActivity) getActivity();
        infoButton = activity.getInfoButton();
        tutorialOrangeButton = activity.getOrangeButton();
        messageLayout = activity.getThirdMessageLayout();
        orangeButtonHeight = activity.getOrangeButtonHeight();
        pointTextHeight = activity.getPointTextHeight();


        // Created once and reused, because removal only works with the same listener instance that
        // was added.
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
                    // A zero size means the box has not been laid out yet, so the listener stays
                    // and reads again on the next pass. removeOnGlobalLayoutListener exists only
                    // from API 16; older versions use the deprecated name.
                    if (height != 0 && width != 0) {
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
                }
            };
        }

        getMessageLayoutObserver().addOnGlobalLayoutListener(messageLayoutListener);


        if (infoButtonListener == null) {
            infoButtonListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] locations = new int[2];
                    infoButton.getLocationOnScreen(locations);
                    addMailButtonHeight = infoButton.getHeight();
                    addMailButtonWidth = infoButton.getWidth();
                    addMailButtonX = locations[0];
                    addMailButtonY = locations[1];

                    // Zero coordinates or a zero marker height are taken as not laid out yet. The
                    // painting flag keeps a line that is already running from being restarted.
                    if (addMailButtonX != 0 && addMailButtonY != 0 && orangeButtonHeight != 0 && !animationLineMenuTutorial.getIsPaintingNow()) {
                        startAnimationLinePaint();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            if (getInfoButtonLayoutTreeObserver() != null) {
                                getInfoButtonLayoutTreeObserver().removeOnGlobalLayoutListener(infoButtonListener);
                            }
                        } else {
                            if (getInfoButtonLayoutTreeObserver() != null) {
                                getInfoButtonLayoutTreeObserver().removeGlobalOnLayoutListener(infoButtonListener);
                            }
                        }
                    }
                }
            };
        } else {
            startAnimationLinePaint();
        }

        getInfoButtonLayoutTreeObserver().addOnGlobalLayoutListener(infoButtonListener);
        Logger.e(TAG, "startAnimationEnd");
    }

    /**
     * Returns null while messageLayout has not been fetched, for example if onPause runs before
     * startAnimation.
     */
    private ViewTreeObserver getMessageLayoutObserver() {
        ViewTreeObserver observer = null;
        if (messageLayout != null) {
            observer = messageLayout.getViewTreeObserver();
        }
        return observer;
    }

    private ViewTreeObserver getInfoButtonLayoutTreeObserver() {
        ViewTreeObserver observer = null;
        if (infoButton != null) {
            observer = infoButton.getViewTreeObserver();
        }
        return observer;
    }

    @Override
    public void onPause() {
        // Uses the same API 16 split as the listeners; both helpers may return null, hence the
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (getMessageLayoutObserver() != null) {
                getMessageLayoutObserver().removeOnGlobalLayoutListener(messageLayoutListener);
            }
            if (getInfoButtonLayoutTreeObserver() != null) {
                getInfoButtonLayoutTreeObserver().removeOnGlobalLayoutListener(infoButtonListener);
            }
        } else {
            if (getMessageLayoutObserver() != null) {
                getMessageLayoutObserver().removeGlobalOnLayoutListener(messageLayoutListener);
            }
            if (getInfoButtonLayoutTreeObserver() != null) {
                getInfoButtonLayoutTreeObserver().removeGlobalOnLayoutListener(infoButtonListener);
            }
        }
        super.onPause();
    }
}
