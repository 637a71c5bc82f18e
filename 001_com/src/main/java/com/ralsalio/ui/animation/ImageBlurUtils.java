/*
 * Covers the screen with four image views that all show one blurred bitmap, sized so that together
 * they frame chosen views and leave them unblurred. redrawView builds the blurred drawable and
 * reads the display size. For each non-null aligning view, it then waits through ViewUtils for
 * that view's first layout with a non-zero size before sizing one strip from the view's screen
 * position. Blurs come from BlurLibUtil, which gets this layout as its RenderScriptContainer. The
 * context must be an Activity, because both the blur and the display lookup cast it.
 */
package com.ralsalio.ui.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v8.renderscript.RenderScript;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsalio.effects.blur.BlurLibUtil;
import com.ralsalio.ui.common.imageview.ImageViewBottomCrop;
import com.ralsalio.ui.common.imageview.ImageViewRightCrop;
import com.ralsalio.ui.common.imageview.ImageViewTopCrop;

import rx.observers.Subscribers;

public class ImageBlurUtils extends FrameLayout implements BlurLibUtil.RenderScriptContainer {
    private static final String TAG = ImageBlurUtils.class.getName();

    /**
     * Kept for the Activity casts in redrawView and getBlurDrawable; the child views are created
     * from getContext() instead.
     */
    private Context context;

    private ImageViewTopCrop topImageView;
    private ImageViewBottomCrop bottomImageView;
    private ImageViewRightCrop rightImageView;
    private ImageView leftImageView;

    /**
     * Null until the first getRenderScript call, then reused for every later blur.
     */
    private RenderScript renderScript;

    private ViewUtils viewUtils;

    public ImageBlurUtils(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ImageBlurUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ImageBlurUtils(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Each strip starts as MATCH_PARENT both ways, so until redrawView shrinks one dimension every
     * strip covers the whole frame. Its gravity then pins it to its edge. FrameLayout draws later
     * children over earlier ones where they overlap.
     */
    private void init() {
        viewUtils = new ViewUtils();

        FrameLayout.LayoutParams paramsTopImageView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        paramsTopImageView.gravity = Gravity.TOP;
        topImageView = new ImageViewTopCrop(getContext());
        topImageView.setLayoutParams(paramsTopImageView);
        addView(topImageView);

        FrameLayout.LayoutParams paramsBottomImageView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        paramsBottomImageView.gravity = Gravity.BOTTOM;
        bottomImageView = new ImageViewBottomCrop(getContext());
        bottomImageView.setLayoutParams(paramsBottomImageView);
        addView(bottomImageView);

        FrameLayout.LayoutParams paramsLeftImageView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        paramsLeftImageView.gravity = Gravity.START;
        leftImageView = new ImageView(getContext());
        leftImageView.setLayoutParams(paramsLeftImageView);
        addView(leftImageView);

        FrameLayout.LayoutParams paramsRightImageView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        paramsRightImageView.gravity = Gravity.END;
        rightImageView = new ImageViewRightCrop(getContext());
        rightImageView.setLayoutParams(paramsRightImageView);
        addView(rightImageView);

    }

    /**
     * Blurs the first child of the activity's content frame, which is the root of the layout given
     * to setContentView, so that content must already be set.
     */
    private Drawable getBlurDrawable() {

        ViewGroup decorView_ = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

        ViewGroup view = (ViewGroup) decorView_.getChildAt(0);
        BlurLibUtil blurLibUtil = new BlurLibUtil(this, context);
        Bitmap bitmap = blurLibUtil.drawViewToBitmapBlurUtil(null, view, 5);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private Drawable getBlurDrawable(View view) {
        BlurLibUtil blurLibUtil = new BlurLibUtil(this, context);
        Bitmap bitmap = blurLibUtil.drawViewToBitmapBlurUtil(null, view, 5);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * A null aligning view leaves its strip unchanged, and every strip that is resized gets the
     * same drawable. This must run on the UI thread, because each getView(...).call checks for it.
     * Strips change only later, on the first layout pass that gives their aligning view a non-zero
     * width and height.
     */
    public void redrawView(@Nullable View viewTopAlign, @Nullable View viewBottomAlign, @Nullable View viewLeftAlign, @Nullable View viewRightAlign, @Nullable View viewForBlur) {


        Drawable drawableFromView;
        if (viewForBlur != null) {
            drawableFromView = getBlurDrawable(viewForBlur);
        } else {
            drawableFromView = getBlurDrawable();
        }

        int width, height;
        Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();

        // Display.getSize exists from API 17; older versions use the deprecated getters. Both
        // branches assign width and height so the lambdas can capture them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point point = new Point();
            mDisplay.getSize(point);
            width = point.x;
            height = point.y;
        } else {
            width = mDisplay.getWidth();
            height = mDisplay.getHeight();
        }

        if (viewTopAlign != null)
            viewUtils.getView(viewTopAlign).call(Subscribers.create(view -> {
                int[] listViewItemLocation = viewUtils.getListViewItemLocation(view);
                FrameLayout.LayoutParams topImageViewLayoutParams = (LayoutParams) topImageView.getLayoutParams();
                // The top strip ends at the view's top edge: a view at screen y = 600 gives a
                // strip 600 pixels tall.
                topImageViewLayoutParams.height = listViewItemLocation[1];
                topImageView.setLayoutParams(topImageViewLayoutParams);
                topImageView.setImageDrawable(drawableFromView);
            }));


        if (viewBottomAlign != null)
            viewUtils.getView(viewBottomAlign).call(Subscribers.create(view -> {
                int[] listViewItemLocation = viewUtils.getListViewItemLocation(view);
                FrameLayout.LayoutParams bottomImageViewLayoutParams = (LayoutParams) bottomImageView.getLayoutParams();
                // The bottom strip starts at the view's bottom edge: display height 1920, y = 600
                // and view height 200 give 1920 - 600 - 200 = 1120 pixels.
                bottomImageViewLayoutParams.height = height - listViewItemLocation[1] - viewUtils.getListViewItemHeight(view);
                bottomImageView.setLayoutParams(bottomImageViewLayoutParams);
                bottomImageView.setImageDrawable(drawableFromView);
            }));

        if (viewLeftAlign != null)
            viewUtils.getView(viewLeftAlign).call(Subscribers.create(view -> {
                int[] listViewItemLocation = viewUtils.getListViewItemLocation(view);
                FrameLayout.LayoutParams leftImageViewLayoutParams = (LayoutParams) leftImageView.getLayoutParams();
                // The left strip's width is the view's screen x, so it stops at the view's left
                // edge.
                leftImageViewLayoutParams.width = listViewItemLocation[0];
                leftImageView.setLayoutParams(leftImageViewLayoutParams);
                leftImageView.setImageDrawable(drawableFromView);
            }));


        if (viewRightAlign != null)
            viewUtils.getView(viewRightAlign).call(Subscribers.create(view -> {
                int[] listViewItemLocation = viewUtils.getListViewItemLocation(view);
                FrameLayout.LayoutParams rightImageViewLayoutParams = (LayoutParams) rightImageView.getLayoutParams();
                // Display width 1080, x = 100 and view width 800 give a 180-pixel strip right of
                // the view.
                rightImageViewLayoutParams.width = width - listViewItemLocation[0] - viewUtils.getListViewItemWidth(view);
                rightImageView.setLayoutParams(rightImageViewLayoutParams);
                rightImageView.setImageDrawable(drawableFromView);
            }));
    }

    /**
     * Creates the RenderScript from the stored context on the first request and returns that same
     * instance afterwards.
     */
    @Override
    public RenderScript getRenderScript() {
        if (renderScript == null) {
            renderScript = RenderScript.create(context);
        }
        return renderScript;
    }

}
