/*
 * Plain text view whose only addition is a setTypeface(Context) overload that applies the
 * application's icon typeface. The constructors leave the default typeface, so callers must invoke
 * the overload themselves.
 */
package com.ralsalio.ui.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsalio.CccApplication;

public class CccIconTextView extends TextView {

    public CccIconTextView(Context context) {
        super(context);
    }

    public CccIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CccIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTypeface(Context context) {
        Typeface typeface = CccApplication.getCccIconsTypeface(context);
        setTypeface(typeface);
    }
}
