/*
 * Adds to the quick-return container so header and footer views slide as a ViewEmailWebView
 * scrolls. Heights are recalculated when a header is attached and before hiding. The first
 * header's lower bound is set to minus the total header height. The show step is reimplemented so
 * each header rests above the permanently hidden headers before it, and each footer rests below
 * the hidden footers before it. setObservedView sends the web view's scroll callbacks to the
 * inherited handleScrollChanged and handleScrollStateChanged methods and stores the view as
 * observedView. Showing acts only when animationState is SHOWN or HIDDEN, and the animated path
 * sets SHOWING until every animator ends.
 */
package com.ralsalio.ui.email.quickreturn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.message.mail.view.ViewEmailWebView;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tippingcanoe.quickreturn.library.AnimationSetTracker;
import com.tippingcanoe.quickreturn.library.AnimationState;
import com.tippingcanoe.quickreturn.library.GenericOnScrollListener;
import com.tippingcanoe.quickreturn.library.QuickReturnContainer;

import java.util.ArrayList;

public class ExtendedQuickReturnContainer extends QuickReturnContainer {

    private static final String TAG = ExtendedQuickReturnContainer.class.getName();

    public ExtendedQuickReturnContainer(Context context) {
        super(context);
    }

    public ExtendedQuickReturnContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedQuickReturnContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Public entry point to the inherited height recalculation.
     */
    public void recalculateHeights() {
        recalculateQuickReturnViewHeights();
    }

    @Override
    protected void setQuickReturnViewTranslations(int y, int oldY) {
        super.setQuickReturnViewTranslations(y, oldY);
        Logger.d(TAG, "setQuickReturnViewTranslations y = " + y + " oldY = " + oldY);
    }

    /**
     * Only the first header view and the footer views are moved here. Other headers, and views in
     * neither list, get no translation from this override.
     */
    @Override
    protected void setQuickReturnTranslation(View view, float currentTranslation, float diff, int min, int max) {
        Logger.d(TAG, "setQuickReturnTranslation y");
        // The passed-in min is replaced by minus the summed header height. For example, headers of
        // 120 and 40 with no margins give a sum of 160, so the lower bound becomes -160.
        int headerViewSum = getHeaderViewHeightSum();
        int minToUse = -headerViewSum;
        // This clamped target is used only for the branch test and the log line below. For
        // example, with currentTranslation -100, parallaxEffect 1, diff -80 and max 0, the value
        // max(-160, -180) is -160, and min(-160, 0) stays -160.
        float calculation = Math.min(Math.max(minToUse, currentTranslation + (parallaxEffect * diff)), max);
        // The first header moves when shouldTranslateQuickReturnViews allows it, or when the
        // clamped target lies above its current position. The base call gets minToUse as its lower
        // bound.
        if (headerViews.size() > 0 && headerViews.indexOf(view) == 0) {
            // first header view
            if (shouldTranslateQuickReturnViews() || currentTranslation > calculation) {
                super.setQuickReturnTranslation(view, currentTranslation, diff, minToUse, max);
                Logger.e(TAG, "setQuickReturnViewTranslations 1 " + "view = " + view + "currentTranslation = " + currentTranslation + " diff = " + diff + " min = " + min + " max = " + max + " calculation = " + calculation + " headerViewSum = " + headerViewSum);
            }
        } else if (footerViews.contains(view)) {
            // Footers keep the min and max they were given.
            super.setQuickReturnTranslation(view, currentTranslation, diff, min, max);
        }
    }


    @Override
    public void attachHeaderView(View view, boolean shouldQuickReturn, boolean rendersOverList, boolean permanentlyHidden) {
        super.attachHeaderView(view, shouldQuickReturn, rendersOverList, permanentlyHidden);
        // The heights are recalculated after the base attach, so the new header is counted in the
        // stored heights.
        recalculateQuickReturnViewHeights();
    }

    /**
     * Adds each header's measured height and its top and bottom margins. Only RelativeLayout and
     * LinearLayout params count, and headers with other params add nothing. For example, a header
     * measured at 100 with margins 8 and 4 adds 112. A header that has not been measured yet adds
     * only its margins.
     */
    protected int getHeaderViewHeightSum() {
        int runningHeaderHeightSum = 0;
        for (View view : headerViews) {
            ViewGroup.LayoutParams layoutParamsGeneric = view.getLayoutParams();
            if (layoutParamsGeneric instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParamsRelative = (RelativeLayout.LayoutParams) layoutParamsGeneric;
                runningHeaderHeightSum += view.getMeasuredHeight() + layoutParamsRelative.topMargin + layoutParamsRelative.bottomMargin;
            } else if (layoutParamsGeneric instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParamsLinear = (LinearLayout.LayoutParams) layoutParamsGeneric;
                runningHeaderHeightSum += view.getMeasuredHeight() + layoutParamsLinear.topMargin + layoutParamsLinear.bottomMargin;
            }
        }
        return runningHeaderHeightSum;
    }

    @Override
    public void hideShownQuickReturns(boolean animated) {
        // isInEditMode is true in the layout editor preview. There, logging and recalculation are
        // skipped.
        if (!isInEditMode()) {
            Logger.d(TAG, "hideShownQuickReturns animated = " + animated);
            recalculateQuickReturnViewHeights();
        }
        // The base class hides the views whether or not the heights were recalculated.
        super.hideShownQuickReturns(animated);
    }

    @Override
    public void showHiddenQuickReturns(boolean animated) {
        if (isInEditMode()) {
            super.showHiddenQuickReturns(animated);
        } else {
            boolean shouldShowQuickReturnViews = shouldShowQuickReturnViews();
            Logger.d(TAG, "showHiddenQuickReturns animated = " + animated + " animationState = " + animationState + " shouldShowQuickReturnViews = " + shouldShowQuickReturnViews);
            // Only a settled state is acted on. In any other state the call does nothing, so an
            // animation already running is not started again.
            if (animationState == AnimationState.SHOWN || animationState == AnimationState.HIDDEN) {
                if (animated) {
                    ArrayList<Animator> animators = new ArrayList<Animator>();
                    // The header lists are read by the same index i. So headerViews,
                    // headerViewsPermanentlyHidden, headerViewHeights and
                    // headerViewsShouldQuickReturn must all be the same length.
                    int runningPermanentlyHiddenHeaderHeightSum = 0;
                    View view;
                    //handle header views
                    for (int i = 0; i < headerViews.size(); i++) {
                        // Each header is moved up by the total height of the permanently hidden
                        // headers before it. For example, in the order hidden 50, shown 80, hidden
                        // 30, shown 40, the first shown header moves to -50 and the second to -80.
                        if (headerViewsPermanentlyHidden.get(i)) {
                            // currently hidden, so add to running sum of height for later use
                            runningPermanentlyHiddenHeaderHeightSum += headerViewHeights.get(i);
                        } else {
                            if (headerViewsShouldQuickReturn.get(i)) {
                                view = headerViews.get(i);
                                animators.add(Glider.glide(Skill.QuintEaseOut, animationTimeIn, ObjectAnimator.ofFloat(view, "translationY", -runningPermanentlyHiddenHeaderHeightSum)));
                            }
                        }
                    }
                    // handle footer views
                    int runningPermanentlyHiddenFooterHeightSum = 0;
                    // Footers use the same running sum as the headers, but with a positive
                    // translation, so they rest below the hidden footers before them.
                    for (int i = 0; i < footerViews.size(); i++) {
                        if (footerViewsPermanentlyHidden.get(i)) {
                            // currently hidden, so add to running sum of height for later use
                            runningPermanentlyHiddenFooterHeightSum += footerViewHeights.get(i);
                        } else {
                            if (footerViewsShouldQuickReturn.get(i)) {
                                view = footerViews.get(i);
                                animators.add(Glider.glide(Skill.QuintEaseOut, animationTimeIn, ObjectAnimator.ofFloat(view, "translationY", runningPermanentlyHiddenFooterHeightSum)));
                            }
                        }
                    }
                    // When no view needs to move, animationState is left unchanged.
                    if (animators.size() > 0) {
                        // SHOWING is set before start, so calls made during the animation fail the
                        // SHOWN-or-HIDDEN check.
                        animationState = AnimationState.SHOWING;
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(animators);
                        animatorSet.setDuration(animationTimeIn);
                        // Once all animators finish, the SHOWING transition is passed to the
                        // inherited animationsComplete.
                        animatorSet.addListener(new AnimationSetTracker() {
                            @Override
                            public void onAllAnimationsEnded() {
                                animationsComplete(AnimationState.SHOWING);
                            }
                        });
                        animatorSet.start();
                    }
                } else { // not animated
                    // The unanimated path applies the same offsets at once and leaves
                    // animationState unchanged.
                    int runningPermanentlyHiddenHeaderHeightSum = 0;
                    for (int i = 0; i < headerViews.size(); i++) {
                        if (headerViewsPermanentlyHidden.get(i)) {
                            // currently hidden, so add to running sum of height for later use
                            runningPermanentlyHiddenHeaderHeightSum += headerViewHeights.get(i);
                        } else {
                            if (headerViewsShouldQuickReturn.get(i)) {
                                ViewHelper.setTranslationY(headerViews.get(i), -runningPermanentlyHiddenHeaderHeightSum);
                            }
                        }
                    }
                    // handle footer views
                    int runningPermanentlyHiddenFooterHeightSum = 0;
                    for (int i = 0; i < footerViews.size(); i++) {
                        if (footerViewsPermanentlyHidden.get(i)) {
                            // currently hidden, so add to running sum of height for later use
                            runningPermanentlyHiddenFooterHeightSum += footerViewHeights.get(i);
                        } else {
                            if (footerViewsShouldQuickReturn.get(i)) {
                                ViewHelper.setTranslationY(footerViews.get(i), runningPermanentlyHiddenFooterHeightSum);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true on every path, whatever the scroll position. showHiddenQuickReturns only logs
     * the result.
     */
    private boolean shouldShowQuickReturnViews() {
        int heightSum = getHeaderViewHeightSum();
        if (observedView != null && observedView.getScrollY() > heightSum) {
        }
        return true;
    }

    /**
     * Returns true on every path. So the first header in setQuickReturnTranslation is moved
     * whenever that method runs.
     */
    private boolean shouldTranslateQuickReturnViews() {
        int heightSum = getHeaderViewHeightSum();
        if (observedView != null && observedView.getScrollY() > 2 * heightSum) {
        }
        return true;
    }


    /**
     * scrollView must be non-null, because its listener is set before it is stored. observedView
     * is read by the two should-methods above.
     */
    public void setObservedView(ViewEmailWebView scrollView) {
        scrollView.setOnScrollListener(new GenericOnScrollListener<ViewEmailWebView>() {
            @Override
            public void onScrollChanged(ViewEmailWebView view, int x, int y, int oldX, int oldY) {
                Logger.d(TAG, "handleScrollChanged y= " + y + " oldY = " + oldY);
                // scroll events reporting y = 0 are ignored
                if (y != 0) {
                    handleScrollChanged(y, oldY);
                }
            }

            @Override
            public void onScrollStateChanged(ViewEmailWebView view, int i) {
                Logger.d(TAG, "handleScrollChanged onScrollStateChanged i = " + i);
                // Scroll-state changes are passed on without filtering.
                handleScrollStateChanged(i);
            }
        });

        observedView = scrollView;
    }
}
