/*
 * Draws the third menu tutorial step, a line that starts at the tab icon and traces the outline of
 * the third message layout along its top edge, with the point and orange marker centred across the
 * page. onViewCreated sets the fonts and status bar height only; startAnimation has to be called
 * to begin. startAnimation reads the tab icon, orange button, third message layout and sizes from
 * the hosting MenuTutorialCaruselActivity, then registers three layout listeners: one records the
 * page width, one the message layout's screen box, and one the tab icon's box. When the tab icon
 * has a non-zero position and the orange height is set, startAnimationLinePaint fills the path,
 * places the marker and point, and asks the activity to reveal the tab icon.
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
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.tutorial.AbstractTutorialCaruselPage;
import com.tordetra.cc.R;

import roboguice.inject.InjectView;

public class TutorialMenuThirdPage extends AbstractTutorialCaruselPage {

    public static final String TAG = TutorialMenuThirdPage.class.getSimpleName();

    public static TutorialMenuThirdPage newInstance() {
        return new TutorialMenuThirdPage();
    }

    @InjectView(R.id.my_view)
    private AnimationLineMenuTutorial animationLineMenuTutorial;
    private CccIconTextView tabIcon;
    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;
    @InjectView(R.id.tutorial_menu_message_text)
    private ProximaNovaLightTextView messageText;
    @InjectView(R.id.tutorial_menu_message_text_two)
    private ProximaNovaLightTextView messageTextTwo;

    /**
     * Tab icon screen position and size, rewritten by its listener on every layout pass until
     * painting starts.
     */
    private int tabIconX = 0;
    private int tabIconY = 0;
    private int tabIconWidth = 0;
    private int tabIconHeight;
    /**
     * Zero until startAnimation copies the activity's value; the tab listener waits while it is
     * zero.
     */
    private int orangeButtonHeight = 0;
    /**
     * Width of this page's root layout, used to centre the point and orange marker; zero until its
     * listener runs.
     */
    private int mainWidth = 0;

    @InjectView(R.id.firs_menu_page_layout)
    private RelativeLayout mainTutorialMenuThirdPageLayout;

    /**
     * Set from the activity in startAnimation to the third message layout, whose box the path
     * outlines.
     */
    private RelativeLayout messageLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_paint_animation_third, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        messageTextTwo.setTypeface(getActivity());
        messageText.setTypeface(getActivity());
        statusBarHeight = getStatusBarHeight();

    }

    private void startAnimationLinePaint() {
        pointText.setVisibility(View.VISIBLE);
        // Cleared so a restarted animation replaces the old path.
        xList.clear();
        yList.clear();
        // Same six-point outline as the first page, starting at the tab icon's centre x; e.g.
        // layout at (40, 300) sized 200x80, status bar 24, icon x 100 width 60 gives (130,276),
        // (40,276), (41,356), (240,356), (241,276), (150,276).
        xList.add(tabIconX + tabIconWidth / 2);
        yList.add(messageTextY - statusBarHeight);
        xList.add(messageTextX);
        yList.add(messageTextY - statusBarHeight);
        xList.add(messageTextX + 1);
        yList.add(messageTextY + height - statusBarHeight);
        xList.add(messageTextX + width);
        yList.add(messageTextY + height - statusBarHeight);
        xList.add(messageTextX + width + 1);
        yList.add(messageTextY - statusBarHeight);
        xList.add(tabIconX + 20 + tabIconWidth / 2);
        yList.add(messageTextY - statusBarHeight);

        // The point and the orange button are centred horizontally on the page
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointText.getLayoutParams();
        // E.g. mainWidth 720 and pointTextHeight 30 gives 360 - 15 = 345, so the point's middle
        // falls at 360.
        params.leftMargin = mainWidth / 2 - (pointTextHeight / 2);
        // Unlike the x centring, this top is measured from the tab icon's screen y without
        // subtracting the status bar.
        params.topMargin = tabIconY + (orangeButtonHeight / 2) + pointTextHeight;
        pointText.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) tutorialOrangeButton.getLayoutParams();
        // E.g. mainWidth 720 and orange height 60 gives 360 - 30 = 330, the same centre as the
        // point.
        paramsButton.leftMargin = mainWidth / 2 - (orangeButtonHeight / 2);
        // Vertically centres the marker on the tab icon; e.g. icon y 100 height 40, status bar 24,
        // orange 60 gives 100 + 20 - 24 - 30 = 66.
        paramsButton.topMargin = tabIconY + (tabIconHeight / 2) - statusBarHeight - (orangeButtonHeight / 2);
        tutorialOrangeButton.setLayoutParams(paramsButton);

        // The line starts at the tab icon's centre x and the same top offset used for the point.
        animationLineMenuTutorial.setPathMove(tabIconX + (tabIconWidth / 2),
                tabIconY + (orangeButtonHeight / 2) + pointTextHeight, xList, yList, true);
        ((MenuTutorialCaruselActivity) getActivity()).uncoverTabIcon();
    }

    public void startAnimation() {
        // Clearing the painting flag lets the tab icon listener pass its check after a restart.
        animationLineMenuTutorial.setIsPaintingNow(false);
        animationLineMenuTutorial.invalidate();
        // The host has to be a MenuTutorialCaruselActivity, otherwise the cast throws.
        MenuTutorialCaruselActivity activity = (MenuTutorialCaruselActivity) getActivity();
        tabIcon = activity.getTabIcon();
        tutorialOrangeButton = activity.getOrangeButton();
        messageLayout = activity.getTextThirdLayout();
        orangeButtonHeight = activity.getOrangeButtonHeight();
        pointTextHeight = activity.getPointTextHeight();
        ViewTreeObserver mainLayoutObserver = mainTutorialMenuThirdPageLayout.getViewTreeObserver();
        mainLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed after the first pass, so the page width is read once.
                mainLayoutObserver.removeGlobalOnLayoutListener(this);
                mainWidth = mainTutorialMenuThirdPageLayout.getWidth();
            }
        });
        ViewTreeObserver messageLayoutObserver = messageLayout.getViewTreeObserver();
        messageLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so the message box is measured once.
                messageLayoutObserver.removeGlobalOnLayoutListener(this);
                int[] locations = new int[2];
                messageLayout.getLocationOnScreen(locations);
                height = messageLayout.getHeight();
                width = messageLayout.getWidth();
                messageTextX = locations[0];
                messageTextY = locations[1];
            }
        });

        ViewTreeObserver tabIconObserver = tabIcon.getViewTreeObserver();
        tabIconObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] locations = new int[2];
                tabIcon.getLocationOnScreen(locations);
                tabIconHeight = tabIcon.getHeight();
                tabIconWidth = tabIcon.getWidth();
                tabIconX = locations[0];
                tabIconY = locations[1];
                // A zero x or y counts as not laid out; removing the listener first, together with
                // the painting flag, keeps painting from starting twice.
                if (tabIconX != 0 && tabIconY != 0
                        && orangeButtonHeight != 0
                        && !animationLineMenuTutorial.getIsPaintingNow()) {
                    tabIconObserver.removeGlobalOnLayoutListener(this);
                    startAnimationLinePaint();
                }

            }
        });

    }

}
