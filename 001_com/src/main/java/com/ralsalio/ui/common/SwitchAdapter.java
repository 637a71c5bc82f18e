package com.ralsalio.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the settings and compose screens. Besides the usual checked-change listener it
 * can tell an OnChangeAttemptListener about each toggle the user attempts, before it happens.
 */
public class SwitchAdapter extends Switch {

    public interface OnChangeAttemptListener {
        void onChangeAttempted(boolean isChecked);
    }

    private OnChangeAttemptListener onChangeAttemptListener;

    public SwitchAdapter(Context context) {
        super(context);
    }

    public SwitchAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChangeAttemptListener(OnChangeAttemptListener onChangeAttemptListener) {
        this.onChangeAttemptListener = onChangeAttemptListener;
    }

    @Override
    public void toggle() {
        if (onChangeAttemptListener != null) {
            onChangeAttemptListener.onChangeAttempted(!isChecked());
        }
        super.toggle();
    }
}
