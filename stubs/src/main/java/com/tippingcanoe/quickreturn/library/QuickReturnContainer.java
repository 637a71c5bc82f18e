/*
 * Stand-in for QuickReturn (com.tippingcanoe.quickreturn.library), which no registry serves: only
 * the members this project calls.
 */
package com.tippingcanoe.quickreturn.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout whose attached header views (top) and footer views (bottom) slide out of sight while
 * the observed view scrolls down and back in while it scrolls up ("quick return"). When the
 * scrolling stops, half-hidden views finish showing or hiding. The lists are kept index-aligned:
 * one entry per attached view.
 */
public class QuickReturnContainer extends RelativeLayout {

    protected final List<View> headerViews = new ArrayList<View>();
    protected final List<Integer> headerViewHeights = new ArrayList<Integer>();
    protected final List<Boolean> headerViewsShouldQuickReturn = new ArrayList<Boolean>();
    protected final List<Boolean> headerViewsPermanentlyHidden = new ArrayList<Boolean>();
    protected final List<View> footerViews = new ArrayList<View>();
    protected final List<Integer> footerViewHeights = new ArrayList<Integer>();
    protected final List<Boolean> footerViewsShouldQuickReturn = new ArrayList<Boolean>();
    protected final List<Boolean> footerViewsPermanentlyHidden = new ArrayList<Boolean>();
    /** The scrolling view the container follows; set by subclasses. */
    protected View observedView;
    protected AnimationState animationState = AnimationState.SHOWN;
    protected long animationTimeIn = 250;
    /** Share of the scroll distance by which the views move. */
    protected float parallaxEffect = 1f;
    private RevealListenerType revealListenerType = RevealListenerType.SCROLL;

    public QuickReturnContainer(Context context) {
        super(context);
    }

    public QuickReturnContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReturnContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRevealListenerType(RevealListenerType revealListenerType) {
        this.revealListenerType = revealListenerType;
    }

    /**
     * Makes view (a child of this layout) a header; attaching it again updates its flags. A
     * permanently hidden view is moved out of sight. rendersOverList is accepted for the
     * library's signature: the views always lie over the observed view here.
     */
    public void attachHeaderView(View view, boolean shouldQuickReturn, boolean rendersOverList, boolean permanentlyHidden) {
        attach(headerViews, headerViewHeights, headerViewsShouldQuickReturn, headerViewsPermanentlyHidden, view, shouldQuickReturn, permanentlyHidden);
    }

    public void attachFooterView(View view, boolean shouldQuickReturn, boolean rendersOverList, boolean permanentlyHidden) {
        attach(footerViews, footerViewHeights, footerViewsShouldQuickReturn, footerViewsPermanentlyHidden, view, shouldQuickReturn, permanentlyHidden);
    }

    /** Stops moving the view and puts it back in place. */
    public void detachHeaderView(View view) {
        detach(headerViews, headerViewHeights, headerViewsShouldQuickReturn, headerViewsPermanentlyHidden, view);
    }

    public void detachFooterView(View view) {
        detach(footerViews, footerViewHeights, footerViewsShouldQuickReturn, footerViewsPermanentlyHidden, view);
    }

    private void attach(List<View> views, List<Integer> heights, List<Boolean> quickReturn, List<Boolean> hidden,
                        View view, boolean shouldQuickReturn, boolean permanentlyHidden) {
        int index = views.indexOf(view);
        if (index < 0) {
            views.add(view);
            heights.add(heightOf(view));
            quickReturn.add(shouldQuickReturn);
            hidden.add(permanentlyHidden);
        } else {
            quickReturn.set(index, shouldQuickReturn);
            hidden.set(index, permanentlyHidden);
        }
        if (permanentlyHidden) {
            view.setTranslationY(views == headerViews ? -heightOf(view) : heightOf(view));
        }
    }

    private void detach(List<View> views, List<Integer> heights, List<Boolean> quickReturn, List<Boolean> hidden, View view) {
        int index = views.indexOf(view);
        if (index >= 0) {
            views.remove(index);
            heights.remove(index);
            quickReturn.remove(index);
            hidden.remove(index);
            view.setTranslationY(0);
        }
    }

    /** Measured height plus vertical margins. */
    private static int heightOf(View view) {
        int height = view.getMeasuredHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            height += ((MarginLayoutParams) params).topMargin + ((MarginLayoutParams) params).bottomMargin;
        }
        return height;
    }

    protected void recalculateQuickReturnViewHeights() {
        for (int i = 0; i < headerViews.size(); i++) {
            headerViewHeights.set(i, heightOf(headerViews.get(i)));
        }
        for (int i = 0; i < footerViews.size(); i++) {
            footerViewHeights.set(i, heightOf(footerViews.get(i)));
        }
    }

    /** To be called with each scroll change of the observed view. */
    protected void handleScrollChanged(int y, int oldY) {
        if (revealListenerType == RevealListenerType.SCROLL) {
            setQuickReturnViewTranslations(y, oldY);
        }
    }

    /** To be called when the observed view's scroll state changes; 0 means it stopped. */
    protected void handleScrollStateChanged(int state) {
        if (state != 0) {
            return;
        }
        View first = !headerViews.isEmpty() ? headerViews.get(0) : !footerViews.isEmpty() ? footerViews.get(0) : null;
        if (first != null) {
            int height = Math.max(1, heightOf(first));
            if (Math.abs(first.getTranslationY()) * 2 < height) {
                showHiddenQuickReturns(true);
            } else {
                hideShownQuickReturns(true);
            }
        }
    }

    /** Scrolling down by d moves the headers up and the footers down by d, within their heights. */
    protected void setQuickReturnViewTranslations(int y, int oldY) {
        float diff = oldY - y;
        for (int i = 0; i < headerViews.size(); i++) {
            if (headerViewsShouldQuickReturn.get(i) && !headerViewsPermanentlyHidden.get(i)) {
                View view = headerViews.get(i);
                setQuickReturnTranslation(view, view.getTranslationY(), diff, -headerViewHeights.get(i), 0);
            }
        }
        for (int i = 0; i < footerViews.size(); i++) {
            if (footerViewsShouldQuickReturn.get(i) && !footerViewsPermanentlyHidden.get(i)) {
                View view = footerViews.get(i);
                setQuickReturnTranslation(view, view.getTranslationY(), -diff, 0, footerViewHeights.get(i));
            }
        }
    }

    protected void setQuickReturnTranslation(View view, float currentTranslation, float diff, int min, int max) {
        view.setTranslationY(Math.min(Math.max(min, currentTranslation + parallaxEffect * diff), max));
    }

    /** Moves every quick-return view back into sight (the state becomes SHOWN). */
    public void showHiddenQuickReturns(boolean animated) {
        List<View> views = new ArrayList<View>();
        List<Float> targets = new ArrayList<Float>();
        collect(headerViews, headerViewsShouldQuickReturn, headerViewsPermanentlyHidden, views, targets, 0f);
        collect(footerViews, footerViewsShouldQuickReturn, footerViewsPermanentlyHidden, views, targets, 0f);
        moveTo(views, targets, animated, AnimationState.SHOWING);
    }

    /** Moves every quick-return view out of sight (the state becomes HIDDEN). */
    public void hideShownQuickReturns(boolean animated) {
        List<View> views = new ArrayList<View>();
        List<Float> targets = new ArrayList<Float>();
        collect(headerViews, headerViewsShouldQuickReturn, headerViewsPermanentlyHidden, views, targets, -1f);
        collect(footerViews, footerViewsShouldQuickReturn, footerViewsPermanentlyHidden, views, targets, 1f);
        moveTo(views, targets, animated, AnimationState.HIDING);
    }

    /** Adds each view that quick-returns, with its target: direction times its height. */
    private void collect(List<View> from, List<Boolean> quickReturn, List<Boolean> hidden, List<View> views, List<Float> targets, float direction) {
        for (int i = 0; i < from.size(); i++) {
            if (quickReturn.get(i) && !hidden.get(i)) {
                views.add(from.get(i));
                targets.add(direction * heightOf(from.get(i)));
            }
        }
    }

    private void moveTo(List<View> views, List<Float> targets, boolean animated, final AnimationState moving) {
        if (animationState == AnimationState.SHOWING || animationState == AnimationState.HIDING) {
            return;
        }
        if (!animated || views.isEmpty()) {
            for (int i = 0; i < views.size(); i++) {
                views.get(i).setTranslationY(targets.get(i));
            }
            animationsComplete(moving);
            return;
        }
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < views.size(); i++) {
            animators.add(ObjectAnimator.ofFloat(views.get(i), "translationY", targets.get(i)));
        }
        animationState = moving;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(animationTimeIn);
        animatorSet.addListener(new AnimationSetTracker() {
            @Override
            public void onAllAnimationsEnded() {
                animationsComplete(moving);
            }
        });
        animatorSet.start();
    }

    /** An animation towards SHOWN or HIDDEN has ended. */
    protected void animationsComplete(AnimationState finishedState) {
        animationState = finishedState == AnimationState.SHOWING ? AnimationState.SHOWN : AnimationState.HIDDEN;
    }
}
