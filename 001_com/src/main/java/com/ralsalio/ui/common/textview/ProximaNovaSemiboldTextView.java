/*
 * Text view whose setTypeface(Context) loads proximanova_semibold.otf from the app assets on every
 * call, with no caching, and applies it. The constructors leave the default typeface in place.
 */
package com.ralsalio.ui.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProximaNovaSemiboldTextView extends TextView{

	public ProximaNovaSemiboldTextView(Context context) {
		super(context);
	}

	public ProximaNovaSemiboldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProximaNovaSemiboldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public void setTypeface(Context context){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "proximanova_semibold.otf");
        setTypeface(typeface);
    }
}
