/*
 * EditText that keeps the default font until setTypeface(Context) is called, which swaps in a
 * light font loaded from the app's assets.
 */
package com.ralsalio.ui.common.edittext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class ProximaNovaLightEditText extends EditText {
	    
	public ProximaNovaLightEditText(Context context) {
		super(context);	    
	}
	
	public ProximaNovaLightEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProximaNovaLightEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	public void setTypeface(Context context) {			
    	// Reads the font file from assets again on every call, and the context must be non-null.
    	Typeface typeface = Typeface.createFromAsset(context.getAssets(), "proximanovalight.otf");
    	setTypeface(typeface);
    }
}
