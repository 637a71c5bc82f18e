package com.ralsalio.ui.message.mail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView that tells every registered OnScrollListener about each scroll change.
 */
public class ObservableWebView extends WebView {

    public interface OnScrollListener {

        /**
         * @param l    Current horizontal scroll origin.
         * @param t    Current vertical scroll origin.
         * @param oldl Previous horizontal scroll origin.
         * @param oldt Previous vertical scroll origin.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private final List<OnScrollListener> onScrollListeners = new ArrayList<>();

    public ObservableWebView(final Context context) {
        super(context);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollListener(OnScrollListener onScrollListener) {
        if (onScrollListener != null) {
            onScrollListeners.add(onScrollListener);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener onScrollListener : new ArrayList<>(onScrollListeners)) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
