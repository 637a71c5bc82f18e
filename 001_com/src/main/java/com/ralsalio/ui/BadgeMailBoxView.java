/*
 * A text view that shows a numeric badge, hiding itself when the count is not positive. It can
 * also switch to a light font loaded from the app's assets.
 */
package com.ralsalio.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class BadgeMailBoxView extends TextView {



    public BadgeMailBoxView(Context context) {
        super(context);
    }

    public BadgeMailBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeMailBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Counts 1 to 999 show as digits, for example 42 gives "42", and anything above 999, for
     * example 1500, gives "+999". Zero or a negative count sets INVISIBLE, which keeps the badge's
     * layout space, and leaves the old text in place.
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
    public void setTypeface(Context context){

        // The font file is read from assets on every call rather than cached, and a missing asset
        // makes createFromAsset fail.
        Typeface TypefaceProxima = Typeface.createFromAsset(context.getAssets(), "proximanovalight.otf");
        this.setTypeface(TypefaceProxima);


    }
}
