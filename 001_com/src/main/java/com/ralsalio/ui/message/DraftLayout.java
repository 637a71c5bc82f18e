/*
 * Gives a draft's RelativeLayout three ways to size itself: half of a given height, one pixel less
 * than a given height, or filling its parent. It also exposes the screen's pixel width and height
 * so callers can pass those in.
 */
package com.ralsalio.ui.message;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.ralsalio.log.Logger;

public class DraftLayout extends RelativeLayout {
    public static final String TAG = DraftLayout.class.getSimpleName();
    private Context context;

    public DraftLayout(Context context) {
        super(context);
        this.context = context;
    }

    public DraftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DraftLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setComposeDraftRelativeLayoutParams(int width, int height) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        Logger.e(TAG, "width= " + width + "height= " + height);
        // Height is halved with integer division, so 1920 gives 960 and an odd 1081 gives 540; the
        // width is used as given.
        RelativeLayout.LayoutParams paramsDraft = new RelativeLayout.LayoutParams(width, height/2);
        setLayoutParams(paramsDraft);

        // Logged after setLayoutParams, so the height shown is the newly applied one.
        Logger.e(TAG, "padding= " + getPaddingTop() + "height= " + getLayoutParams().height);
    }

    public void setComposeDraftRelativeLayoutParams() {
        RelativeLayout.LayoutParams paramsDraft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(paramsDraft);
    }

    public void setComposeDraftRelativeLayoutParamsForDraft(int width, int height) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        Logger.e(TAG, "width= " + width + "height= " + height);
        // Here the height is reduced by one pixel instead of halved, so 1920 becomes 1919.
        LayoutParams paramsDraft = new LayoutParams(width, height - 1);
        setLayoutParams(paramsDraft);

        Logger.e(TAG, "padding= " + getPaddingTop() + "height= " + getLayoutParams().height);
    }

    /**
     * Reads the full display height in pixels from the context's resources, independent of this
     * view's own measured size.
     */
    public int getH(){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        return height;
    }

    public int getW(){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        return width;
    }
}
