/*
 * Scroll view that tracks whether a finger is down through dispatchTouchEvent. On each vertical
 * scroll change made during a touch, it asks the fragment given to setAbstractComposeEmailFragment
 * to hide its mailbox list. Scrolls made in code while no touch is active leave the list open.
 */
package com.ralsalio.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.ralsalio.ui.message.AbstractComposeEmailFragment;

/**
 * Scroll view of the compose screen: when the user scrolls it by hand, the open list of sender
 * mailboxes of its fragment is closed.
 */
public class CustomScrollView extends ScrollView {

    private AbstractComposeEmailFragment abstractComposeEmailFragment;
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL, so a fling that goes on after the finger
     * lifts does not close the list.
     */
    private boolean touching;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAbstractComposeEmailFragment(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        this.abstractComposeEmailFragment = abstractComposeEmailFragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The isAdded check avoids calling into a fragment that is no longer attached; null means
        // no fragment has been set yet.
        if (touching && t != oldt && abstractComposeEmailFragment != null && abstractComposeEmailFragment.isAdded()) {
            abstractComposeEmailFragment.hideMailboxChooseList();
        }
    }
}
