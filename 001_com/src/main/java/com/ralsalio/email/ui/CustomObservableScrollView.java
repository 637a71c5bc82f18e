/*
 * Links a quick-return scroll view with an embedded email web view, so that one-finger drags and
 * flings move both views while taps and multi-finger gestures reach the web view. init sets the
 * web view up for zoomable wide-viewport display and installs a touch listener. That listener's
 * state (started flag, last position, move count, saved down event and velocity tracker) carries
 * across the events of a gesture. A down event is copied and kept, each move scrolls both views by
 * the finger's delta, and an up event either replays down and up to the web view as a tap when few
 * moves occurred or starts flings. Touch routing only begins once init has been called.
 */
package com.ralsalio.email.ui;

import android.content.Context;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralsalio.ui.message.mail.view.ViewEmailWebView;
import com.tippingcanoe.quickreturn.library.ObservableScrollView;

/**
 * Customizable to handle vertical and horizontal scrolls
 */
public class CustomObservableScrollView extends ObservableScrollView {

    public CustomObservableScrollView(Context context) {
        super(context);
    }

    public CustomObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calling this again replaces the touch listener with a new one, so all gesture state starts
     * over.
     */
    public void init(final Context context, final ViewEmailWebView viewEmailWebView) {
        // Enable some web settings
        viewEmailWebView.getSettings().setJavaScriptEnabled(true);
        viewEmailWebView.getSettings().setLoadWithOverviewMode(true);
        viewEmailWebView.getSettings().setUseWideViewPort(true);
        viewEmailWebView.getSettings().setSupportZoom(true);
        // Zoom is enabled but the on-screen controls are hidden, so pinching is the only way to
        // zoom.
        viewEmailWebView.getSettings().setBuiltInZoomControls(true);
        viewEmailWebView.getSettings().setDisplayZoomControls(false);

        setOnTouchListener(new OnTouchListener() {
            // While false, the next move only records its position instead of scrolling.
            private boolean started = false;
            private float curX;
            private float curY;
            // Obtained once in the initializer and reused for every gesture; it is cleared after a
            // fling or when a second pointer appears.
            public VelocityTracker mVelocityTracker;
            private float lastX;
            private float lastY;
            private Float firstMoveX;
            private Float firstMoveY;
            // Counts moves since the last down; the up handler treats a count of at most two as a
            // tap.
            public int moveActionEventCount;
            public final ViewConfiguration mViewConfiguration;
            // Copy of the most recent down event, needed later to replay a tap; the old copy is
            // recycled before it is replaced because MotionEvent objects are pooled.
            private MotionEvent previousEventDown;
            {
                mVelocityTracker = VelocityTracker.obtain();
                mViewConfiguration = ViewConfiguration.get(context);
            }

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Multi-pointer events return early below, so for tracked events the index is 0
                // and currentId is the single finger's id used for the velocity lookup.
                final int actionIndex = ev.getActionIndex();
                final int currentId = ev.getPointerId(actionIndex);
                int pointerCount = ev.getPointerCount();

                // Multi-pointer gestures such as pinch-zoom go straight to the web view. Resetting
                // started makes the next single-finger move only record its position, so it does
                // not scroll by a delta measured from a stale lastX/lastY.
                if (pointerCount > 1 ) {
                    if (started) {
                        started = false;
                        mVelocityTracker.clear();
                    }
                    viewEmailWebView.onTouchEvent(ev);
                    return false;
                }
                // Only single-pointer events reach the tracker, so pinch movement does not skew
                // fling velocity.
                mVelocityTracker.addMovement(ev);

                switch(ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveActionEventCount = 0;
                        if (previousEventDown != null) {
                            previousEventDown.recycle();
                        }
                        // A copy is taken because the system may reuse ev after dispatch.
                        previousEventDown = MotionEvent.obtain(ev);
                        break;
                    case MotionEvent.ACTION_UP:
                        // if there is user action to click on a link then replay this event to a web view
                        if (previousEventDown != null && moveActionEventCount <= 2) {
                            // Coordinates are shifted by the web view's translation to put them in
                            // its own frame; a down at y=500 with translationY 120 is replayed at
                            // y=380.
                            MotionEvent aSecondLastDownEvent = MotionEvent.obtain(previousEventDown.getDownTime(),
                                            previousEventDown.getEventTime(),
                                            previousEventDown.getAction(),
                                            previousEventDown.getX() - viewEmailWebView.getTranslationX(),
                                            previousEventDown.getY() - viewEmailWebView.getTranslationY(),
                                            previousEventDown.getPressure(),
                                            previousEventDown.getSize(),
                                            previousEventDown.getMetaState(),
                                            previousEventDown.getXPrecision(),
                                            previousEventDown.getYPrecision(),
                                            previousEventDown.getDeviceId(),
                                            previousEventDown.getEdgeFlags());
                            MotionEvent aSecondLastUpEvent = MotionEvent.obtain(ev.getDownTime(),
                                            ev.getEventTime(),
                                            ev.getAction(),
                                            ev.getX() - viewEmailWebView.getTranslationX(),
                                            ev.getY() - viewEmailWebView.getTranslationY(),
                                            ev.getPressure(),
                                            ev.getSize(),
                                            previousEventDown.getMetaState(),
                                            ev.getXPrecision(),
                                            ev.getYPrecision(),
                                            ev.getDeviceId(),
                                            ev.getEdgeFlags());
                            // Both synthetic events are delivered synchronously and then recycled;
                            // the break skips the fling logic, so a tap never flings.
                            viewEmailWebView.onTouchEvent(aSecondLastDownEvent);
                            viewEmailWebView.onTouchEvent(aSecondLastUpEvent);
                            aSecondLastDownEvent.recycle();
                            aSecondLastUpEvent.recycle();
                            started = false;
                            moveActionEventCount = 0;
                            break;
                        }

                        // Compute the current velocity if needed.
                        final VelocityTracker tracker = mVelocityTracker;
                        // Units of 1000 give pixels per second, capped at the system's maximum
                        // fling speed.
                        tracker.computeCurrentVelocity(1000,
                                mViewConfiguration.getScaledMaximumFlingVelocity());
                        float velocityX = tracker.getXVelocity();
                        float velocityY = tracker.getYVelocity();
                        float mMinimumVelocity = mViewConfiguration.getScaledMinimumFlingVelocity();

                        // The cast applies before the division: a finger velocity of -3001.7
                        // becomes 3001 and then 1500, half the speed in the opposite direction.
                        int res = (int) -VelocityTrackerCompat.getYVelocity(mVelocityTracker, currentId) / 2;
                        CustomObservableScrollView.this.fling(res);
                        // This threshold only gates the web view fling; the scroll view fling
                        // above runs on every non-tap up.
                        if (Math.abs(velocityY) > mMinimumVelocity || Math.abs(velocityX) > mMinimumVelocity) {
                            // Content moves against the finger, so the signs are flipped before
                            // they are passed to the web view.
                            velocityX = -velocityX;
                            velocityY = -velocityY;
                            // canScrollVertically and canScrollHorizontally use only the sign of
                            // their argument, so the velocities act as directions here.
                            if (viewEmailWebView.canScrollVertically((int) velocityY)
                                    || viewEmailWebView.canScrollHorizontally((int) velocityX)) {
                                viewEmailWebView.flingScroll((int) velocityX, (int) velocityY); // concrete fling to a webview here
                            }
                            firstMoveX = null;
                            firstMoveY = null;
                            mVelocityTracker.clear();
                        }
                        started = false;
                        moveActionEventCount = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // This count feeds the tap test on the next up event.
                        moveActionEventCount++;
                        curX = ev.getX();
                        curY = ev.getY();
                        // With lastX 100 and curX 90, the finger moved left by 10 and dx is 10, so
                        // both views scroll right by 10.
                        int dx = (int) (lastX - curX);
                        int dy = (int) (lastY - curY);

                        if (firstMoveX == null) {
                            firstMoveX = curX;
                        }
                        if (firstMoveY == null) {
                            firstMoveY = curY;
                        }

                        // The first move after a reset only records lastX/lastY, because the delta
                        // against the previous position would be meaningless. Later moves scroll
                        // both views by the same amount.
                        if (started) {
                            viewEmailWebView.scrollBy(dx, dy);
                            CustomObservableScrollView.this.scrollBy(dx, dy);
                        } else {
                            started = true;
                        }

                        lastX = curX;
                        lastY = curY;
                        break;
                }
                // Returning true consumes single-finger events, so the scroll view's own
                // onTouchEvent does not scroll it a second time; the multi-pointer branch returns
                // false and lets the event through.
                return true;
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Interception is left to the superclass and its result is returned unchanged.
        boolean superEventsResult = super.onInterceptTouchEvent(event);

        return superEventsResult ;
    }
}
