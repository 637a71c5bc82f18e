package com.ralsalio.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v8.renderscript.RenderScript;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralsalio.effects.blur.BlurLibUtil;
import com.ralsalio.log.Logger;
import com.tordetra.cc.R;

/**
 * Rozszerza zwykłe Dialogi o rozmywanie.
 */
public abstract class AbstractNoAnimationDialog extends Dialog implements BlurLibUtil.RenderScriptContainer {
    private static final String TAG = AbstractNoAnimationDialog.class.getName();
    protected FrameLayout frameLayout;
    private FrameLayout frameLayoutForDoubleColor;
    private RenderScript renderScript;
    private Context context;

    public AbstractNoAnimationDialog(Context context) {
        super(context, android.R.style.Theme_Holo);
        this.context = scanForActivity(context);
    }


    public AbstractNoAnimationDialog(Context context, int theme) {
        super(context, theme);
        this.context = scanForActivity(context);
    }

    // Permet de modifier la couleur de la status bar quand supérieur à lolipop
    public void setStatusBarColor(final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    protected void setBlurToView(View mainLayout) {
        Drawable drawable = getBlurDrawable();
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.setBackground(drawable);
            } else {
                mainLayout.setBackgroundDrawable(drawable);
            }
        }
    }

    protected Drawable getBlurDrawable() {
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        ViewGroup rootView = (ViewGroup) content.getChildAt(0);
        BlurLibUtil blurLibUtil = new BlurLibUtil(this, context);
        Bitmap map = blurLibUtil.drawViewToBitmapBlurUtil(null, rootView, 5);
        Logger.d(TAG, "getBlurDrawable");
        return new BitmapDrawable(context.getResources(), map);
    }

    protected void setBlurToView(View mainLayout, Drawable drawable) {
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.setBackground(drawable);
            } else {
                mainLayout.setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        frameLayout = (FrameLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.frame_layout, null);
        frameLayoutForDoubleColor = (FrameLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.frame_layout, null);
        Logger.d(TAG, "getBlurDrawable setContentView");
        View v = ((Activity) context).getLayoutInflater().inflate(layoutResID, null);
        if (v.getBackground() == null) {
            frameLayout.addView(frameLayoutForDoubleColor);
            frameLayout.addView(v);
            super.setContentView(frameLayout);
            setBlurToView(frameLayout);
            frameLayoutForDoubleColor.setBackgroundColor(context.getResources().getColor(R.color.dialog_backgraund_singletransparent));
            v.setBackgroundColor(context.getResources().getColor(R.color.dialog_backgraund_singletransparent));
        } else {
            super.setContentView(layoutResID);
        }
    }


    @Override
    public RenderScript getRenderScript() {
        if (renderScript == null) {
            renderScript = RenderScript.create(context);
        }
        return renderScript;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    protected static Activity scanForActivity(Context cont) {
        return cont == null ? null : cont instanceof Activity ? (Activity) cont
                : cont instanceof ContextWrapper ? scanForActivity(((ContextWrapper) cont).getBaseContext())
                : null;
    }
}
