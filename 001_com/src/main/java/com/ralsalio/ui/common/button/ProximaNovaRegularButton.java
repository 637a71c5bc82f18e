/*
 * Button that keeps the default font until setTypeface(Context) is called, which swaps in a
 * regular-weight font loaded from the app's assets.
 */
package com.ralsalio.ui.common.button;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ProximaNovaRegularButton extends Button {
	
	public ProximaNovaRegularButton(Context context) {
		super(context);	    
	}
	
	public ProximaNovaRegularButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProximaNovaRegularButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	public void setTypeface(Context context) {			
    	// Reads the font file from assets again on every call, and the context must be non-null
    	// because its assets are used directly.
    	Typeface typeface = Typeface.createFromAsset(context.getAssets(), "proximanovaregular.otf");
    	setTypeface(typeface);
    }
}
