/*
 * Button whose icon font is applied only when setTypeface(Context) is called, since every
 * constructor just passes through to Button.
 */
package com.ralsalio.ui.common.button;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralsalio.CccApplication;

public class CccIconButton extends Button {
	
	public CccIconButton(Context context) {
		super(context);	    
	}
	
	public CccIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CccIconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setTypeface(Context context) {			
		// A null context leaves the current typeface unchanged.
		if (context != null) {
			Typeface typeface = CccApplication.getCccIconsTypeface(context);
	    	setTypeface(typeface);
		}
    }
}
