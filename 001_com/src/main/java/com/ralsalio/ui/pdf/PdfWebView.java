/*
 * A WebView subclass with no behaviour of its own; each of its three constructors passes its
 * arguments straight to the matching WebView constructor.
 */
package com.ralsalio.ui.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PdfWebView extends WebView {

    public PdfWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PdfWebView(Context context) {
        super(context);
    }

    public PdfWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
