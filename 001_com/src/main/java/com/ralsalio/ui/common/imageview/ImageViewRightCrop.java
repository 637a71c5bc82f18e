/*
 * Scales the image to the view's height, then shifts it left so the image's right edge meets the
 * view's right edge and any overflow is cut from the left.
 */
package com.ralsalio.ui.common.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

/**
 * ImageView that scales its image to its height and shows the image's right part.
 */
public class ImageViewRightCrop extends ImageViewTopCrop {

    public ImageViewRightCrop(Context context) {
        super(context);
    }

    public ImageViewRightCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Matrix cropMatrix(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight) {
        float scale = (float) viewHeight / drawableHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Example: a 200x100 image in a 300x200 view scales by 2 to 400 wide, so it moves left by
        // 100 and loses its left 100 pixels.
        matrix.postTranslate(viewWidth - drawableWidth * scale, 0);
        return matrix;
    }
}
