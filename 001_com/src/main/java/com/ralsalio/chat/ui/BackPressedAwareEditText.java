/*
 * An EditText that catches the back key before the input method handles it and passes the key
 * release to an optional listener. onKeyPreIme returns true for a back key release, so the input
 * method does not act on it. Every other key event, including the back key press, gets the default
 * handling. Callers register the listener through setOnBackPressedListener.
 */
package com.ralsalio.chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralsalio.log.Logger;

public class BackPressedAwareEditText extends EditText {
    private static final String TAG = BackPressedAwareEditText.class.getName();

    public BackPressedAwareEditText(Context context) {
        super(context);
    }

    public BackPressedAwareEditText(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressedAwareEditText(Context context,
                          AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With no listener set, the back release is still reported as consumed by onKeyPreIme; it is
     * just not forwarded.
     */
    private void onBackPressed() {
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackPressed();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean isBackKeyConsumed = true;
        Logger.e(TAG,"onKeyPreIme keyCode " + keyCode + " event = " + event );
        // Only ACTION_UP of back is intercepted; ACTION_DOWN of back falls to the else branch and
        // is handled by super like any other key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
        }
        else {
            isBackKeyConsumed = super.onKeyPreIme(keyCode,event);
        }

        return isBackKeyConsumed;
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    private BackPressedAwareEditText.OnBackPressedListener onBackPressedListener;

    public void setOnBackPressedListener(BackPressedAwareEditText.OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }
}
