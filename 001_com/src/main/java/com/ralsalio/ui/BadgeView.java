/*
 * A circular badge text view that styles itself when created, with a circle background, centred
 * text and white text colour. It shows a count capped at "+999" and can switch to a light font
 * from the assets. All three constructors route through the same styling step, so inflated and
 * code-built badges look alike.
 */
package com.ralsalio.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tordetra.cc.R;

public class BadgeView extends TextView {
    public BadgeView(Context context) {
        super(context);
        this.initView();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    /**
     * Subclasses can override this to swap the background. It is called from the constructor, so
     * an override runs before the subclass's own fields are initialised and must not depend on
     * them.
     */
    protected int getBackgroundDrawableResourceId() {
        return R.drawable.notif_circle;
    }

    /**
     * Runs after the TextView constructor, so settings from XML attributes for background, gravity
     * and text colour are overwritten here.
     */
    private void initView() {
        this.setBackgroundResource(this.getBackgroundDrawableResourceId());
        this.setGravity(Gravity.CENTER);
        this.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Same thresholds as the mailbox badge: 1 to 999 show as digits and above 999 shows "+999".
     * Zero or less hides the view with INVISIBLE and keeps the previous text.
     */
    public void setNotificationCount(long notificationCount) {
        if (notificationCount > 0 && notificationCount <= 999) {
            setText(String.valueOf(notificationCount));
            if(getVisibility() != View.VISIBLE)
                setVisibility(View.VISIBLE);
        }  else if (notificationCount > 999) {
            if(getVisibility() != View.VISIBLE)
                setVisibility(View.VISIBLE);
            setText("+999");
        }else {
            setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Loads the font asset anew on each call, and a missing asset makes createFromAsset fail.
     */
    public void setTypeface(Context context){

        Typeface TypefaceProxima = Typeface.createFromAsset(context.getAssets(), "proximanovalight.otf");
        this.setTypeface(TypefaceProxima);


    }
}
