/*
 * Text view that draws a filled triangle pointing right once setPathMove has supplied a height.
 * Before that the path is empty and nothing extra is drawn.
 */
package com.ralsalio.ui.common.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsalio.CccApplication;

public class PaintTriangleTextView extends TextView {
    private static final String TAG = PaintTriangleTextView.class.getName();

    private Path path;
    private Paint paint;

    float length;

    public PaintTriangleTextView(Context context) {
        super(context);
        init();
    }

    public PaintTriangleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintTriangleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setTypeface(Context context) {
        Typeface typeface = CccApplication.getCccIconsTypeface(context);
        setTypeface(typeface);
    }

    public void init() {
        path = new Path();
        paint = new Paint();
        paint.setColor(Color.parseColor("#66cc99"));
        paint.setStyle(Paint.Style.FILL);

    }

    /**
     * init is called first to start a fresh path; without it, a second call would append another
     * triangle to the old one. Height 50 gives vertices (10, 0), (50, 25) and (10, 50), so the tip
     * sits at x = height whatever the view's width.
     */
    public void setPathMove(int height) {
        init();

        path.moveTo(height / 5,  0);
        path.lineTo(height, height/ 2);
        path.lineTo(height / 5,  height);
        path.lineTo(height / 5,  0);
        path.close();


        PathMeasure pathMeasure = new PathMeasure(path, false); //make sure the we are not going to connect path's head and tail
        length = pathMeasure.getLength(); //length contains the length of the path
    }

    /**
     * The triangle is painted after super.onDraw, so it covers any text beneath it.
     */
    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        c.drawPath(path, paint);
    }
}
