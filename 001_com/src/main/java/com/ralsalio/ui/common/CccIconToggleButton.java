/*
 * A ToggleButton whose only addition is a setTypeface overload that takes a Context and applies
 * the app's shared icon font, so its text shows icon glyphs instead of letters.
 */
package com.ralsalio.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.ralsalio.CccApplication;

/**
 * CccIcon ToggleButton
 */
public class CccIconToggleButton extends ToggleButton {

    public CccIconToggleButton(Context context) {
        super(context);
    }

    public CccIconToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CccIconToggleButton(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Fetches the icon typeface from CccApplication and passes it to the framework's setTypeface;
     * the inherited one-argument overload still works as usual.
     */
    public void setTypeface(Context context) {
        Typeface myFont = CccApplication.getCccIconsTypeface(context);
        setTypeface(myFont);
    }

}
