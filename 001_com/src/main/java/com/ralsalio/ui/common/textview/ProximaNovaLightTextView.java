/*
 * Text view that only adds setTypeface(Context), which applies the typeface the application class
 * supplies for this font. Nothing runs it automatically, so each user must call it after creating
 * or inflating the view.
 */
package com.ralsalio.ui.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsalio.CccApplication;

public class ProximaNovaLightTextView extends TextView {

    public ProximaNovaLightTextView(Context context) {
        super(context);
    }

    public ProximaNovaLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProximaNovaLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTypeface(Context context){
        Typeface typeface = CccApplication.getProximaNovaTypeface(context);
        setTypeface(typeface);
    }
}
