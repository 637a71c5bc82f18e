/*
 * Stand-in for JazzyViewPager (com.jfeinstein.jazzyviewpager), which no registry serves: only the
 * members this project calls.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that animates the two pages of a page change with a transition effect, and whose
 * swiping can be switched off. The adapter registers each page object (a View or a Fragment)
 * with setObjectForPosition so the effect can find its view.
 */
public class JazzyViewPager extends ViewPager {

    /** Tablet: both pages turn about their vertical axis, up to 30 degrees, as they slide. */
    public enum TransitionEffect {
        Tablet
    }

    private static final float MAX_ROTATION = 30f;

    private final Map<Integer, Object> objects = new HashMap<Integer, Object>();
    private TransitionEffect effect = TransitionEffect.Tablet;
    private boolean pagingEnabled = true;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    private View findViewFromObject(int position) {
        Object object = objects.get(position);
        if (object instanceof Fragment) {
            return ((Fragment) object).getView();
        }
        return object instanceof View ? (View) object : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (effect == TransitionEffect.Tablet) {
            turn(findViewFromObject(position), offset == 0 ? 0 : MAX_ROTATION * offset);
            turn(findViewFromObject(position + 1), offset == 0 ? 0 : -MAX_ROTATION * (1 - offset));
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private static void turn(View view, float degrees) {
        if (view != null) {
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(view.getHeight() / 2f);
            view.setRotationY(degrees);
        }
    }
}
