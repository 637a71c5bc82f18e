/*
 * Scales the image to the view's width, then shifts it up so the image's bottom edge meets the
 * view's bottom edge and any overflow is cut from the top.
 */
package com.ralsalio.ui.common.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

/**
 * ImageView that scales its image to its width and shows the image's bottom part.
 */
public class ImageViewBottomCrop extends ImageViewTopCrop {

    public ImageViewBottomCrop(Context context) {
        super(context);
    }

    public ImageViewBottomCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Matrix cropMatrix(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight) {
        float scale = (float) viewWidth / drawableWidth;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Example: a 100x200 image in a 200x300 view scales by 2 to 400 high, so it moves up by
        // 100 and loses its top 100 pixels.
        matrix.postTranslate(0, viewHeight - drawableHeight * scale);
        return matrix;
    }
}
