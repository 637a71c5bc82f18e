/*
 * Positions its drawable with an image matrix recomputed whenever the drawable or the view's frame
 * changes; subclasses change only the matrix that cropMatrix builds, and the recompute is shared.
 */
package com.ralsalio.ui.common.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales its image to its width and shows the image's top part.
 */
public class ImageViewTopCrop extends ImageView {

    public ImageViewTopCrop(Context context) {
        this(context, null);
    }

    public ImageViewTopCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type the matrix set in updateMatrix alone decides where the
        // drawable lands.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before layout the width and height here are 0; setFrame recomputes once the real size is
        // known.
        updateMatrix(getWidth(), getHeight());
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Uses the new frame size, because getWidth and getHeight still report the old size until
        // super.setFrame runs.
        updateMatrix(r - l, b - t);
        return super.setFrame(l, t, r, b);
    }

    private void updateMatrix(int viewWidth, int viewHeight) {
        Drawable drawable = getDrawable();
        // Drawables without an intrinsic size would give a zero or negative divisor, so the
        // current matrix is kept.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        setImageMatrix(cropMatrix(viewWidth, viewHeight, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
    }

    /** Scales the image to the view's width and keeps its top. */
    protected Matrix cropMatrix(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight) {
        float scale = (float) viewWidth / drawableWidth;
        Matrix matrix = new Matrix();
        // No translation, so the image's top stays at the view's top and any extra height falls
        // off the bottom.
        matrix.setScale(scale, scale);
        return matrix;
    }
}
