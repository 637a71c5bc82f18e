package com.ralsalio.ui.welcome;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tordetra.cc.R;

/**
 * Full-screen loading dialog with a centred spinner and no text. It cannot be cancelled by the
 * user, so the screen that shows it must dismiss it when its work ends.
 */
public class LoadingProgressBarDialog extends Dialog {

    public LoadingProgressBarDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back key and outside touches cannot close it, like LoadingTextCancelProgressBarDialog.
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(R.color.dialog_backgraund_singletransparent);

        FrameLayout root = new FrameLayout(getContext());
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }
}
