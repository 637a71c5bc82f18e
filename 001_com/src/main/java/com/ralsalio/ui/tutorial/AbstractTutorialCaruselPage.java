/*
 * Base fragment for the tutorial carousel pages, holding the shared widgets and measured geometry
 * that a page uses to place an orange button and a point label and to trace an outline around a
 * message block. Subclasses fill the protected fields from their host activity and from layout
 * measurements, then reuse xList and yList to build path points. getStatusBarHeight gives the
 * offset that turns screen y values into y values measured below the status bar. startAnimation is
 * left to each subclass, while stopAnimation winds down whatever animator a subclass stored.
 */
package com.ralsalio.ui.tutorial;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.tutorial.inbox.InboxTutorialFirstPage;
import com.tordetra.cc.R;

import java.util.ArrayList;

import roboguice.fragment.RoboFragment;

public abstract class AbstractTutorialCaruselPage  extends RoboFragment {

    /**
     * Holds the simple name of InboxTutorialFirstPage; subclasses declare their own TAG, which
     * hides this field in their own code, while stopAnimation here still logs with this one.
     */
    public static final String TAG = InboxTutorialFirstPage.class
            .getSimpleName();

    protected static final int REPEAT_COUNT_ANIMATION = 1000;
    protected static final int SPEED_ANIMATION = 4000;

    protected static final int CORRECTION_ORANGE_BUTTON = 30;
    protected static final int CORRECTION_FINISH_LINE = 20;
    protected static final int CORRECTION_POINT_TEXT_Y = 45;
    protected static final int CORRECTION_LEFT_PADDING = 20;
    protected static final int CORRECTION_ORANGE_BUTTON_Y = 30;

    protected static final int SCALE_POSITION = 1000;
    protected static final int SCALE_HUNDRED= 100;

    protected RelativeLayout messageLayout;
    protected TextView tutorialOrangeButton;

    protected RelativeLayout shadowLayout;
    protected RelativeLayout afterShadowLayout;

    protected int orangeButtonHeight = 0;
    protected int pointTextHeight = 0;

    protected ObjectAnimator animator;

    /**
     * Parallel point lists: entry i of xList and entry i of yList form one point, so both must be
     * cleared and appended together to keep their lengths equal.
     */
    protected ArrayList<Integer> xList = new ArrayList<Integer>();
    protected ArrayList<Integer> yList = new ArrayList<Integer>();

    protected int mainLayoutWidth;
    protected int mainLayoutHeight;

    protected int messageTextX;
    protected int messageTextY;

    protected int addMailButtonX;
    protected int addMailButtonY;

    protected int orangeButtonX;
    protected int orangeButtonY;

    /**
     * Size of messageLayout, stored by subclasses once layout has measured it; zero until then.
     */
    protected int width, height;
    protected boolean start = true;

    protected int addMailButtonWidth;
    protected int addMailButtonHeight;

    protected int statusBarHeight;

    protected int listItemLayoutWidth;
    protected int listItemLayoutHeight;
    protected int listItemLayoutY;
    protected int listItemLayoutX;

    protected RelativeLayout listItemLayout;

    public AbstractTutorialCaruselPage() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Default page layout for subclasses that do not override this method.
        View view = inflater.inflate(R.layout.inbox_tutorial_first_page,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Looks up the platform dimension named status_bar_height by name; getIdentifier returns 0
     * when no such resource exists, so the result stays 0 and callers subtract nothing.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Starts this page's animation when the carousel shows it.
     */
    public abstract void startAnimation();

    public void stopAnimation() {
        Logger.i(TAG, "stopAnimation");
        // animator stays null unless a subclass assigns it; otherwise its duration and repeat
        // count are cut to zero instead of cancelling it.
        if (animator != null) {
            animator.setDuration(0);
            animator.setRepeatCount(0);
        }
    }

}
