/*
 * TextView whose custom font is applied only when a caller passes a Context to
 * setTypeface(Context); until then it uses the inherited typeface.
 */
package com.ralsalio.ui.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProximaNovaRegularTextView extends TextView {

    public ProximaNovaRegularTextView(Context context) {
        super(context);
    }

    public ProximaNovaRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProximaNovaRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the regular font from assets. The constructors do not call this, so callers must.
     */
    public void setTypeface(Context context) {
        // Every call loads the font again from the app's assets, so each view applies it once.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "proximanovaregular.otf");
        setTypeface(typeface);
    }
}
