/*
 * A scroll view with its scroll bar hidden that stacks bitmap images and plain white blocks in one
 * vertical linear layout, in the order they are added. Every constructor runs init, so the inner
 * layout exists before addItem or addWhiteViewToLayout is called.
 */
package com.ralsalio.developer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class BitmapChunkListView extends ScrollView {

    private LinearLayout linearlayout;

    public BitmapChunkListView(Context context) {
        super(context);
        init();
    }

    public BitmapChunkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BitmapChunkListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A ScrollView takes only one direct child, so all added content goes into this single
     * vertical layout instead of the scroll view itself.
     */
    private void init() {
        this.setVerticalScrollBarEnabled(false);
        linearlayout = new LinearLayout(getContext());
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams linearLayoutLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearlayout.setLayoutParams(linearLayoutLayoutParams);
        addView(linearlayout);
    }

    /**
     * The block takes exactly the given height. A measured height read before any layout pass is
     * zero, which gives a block that takes no space.
     */
    public void addWhiteViewToLayout(final int measuredHeight) {
        ViewGroup.LayoutParams imageViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight);
        View imageView = new View(getContext());
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setLayoutParams(imageViewLayoutParams);
        linearlayout.addView(imageView);
    }

    public void addItem(Bitmap bitmap) {
        ViewGroup.LayoutParams imageViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(imageViewLayoutParams);

        linearlayout.addView(imageView);
    }
}
