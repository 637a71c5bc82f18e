/*
 * Text view that, once sized through setPathMove, draws a stroked ring and a filled circle centred
 * in the view over its text. setPathMove rebuilds the paints via init and stores the centre and
 * both radii. onDraw reads them on every frame, so a change only shows after the next redraw.
 */
package com.ralsalio.ui.common.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsalio.CccApplication;

public class AnimationCccIconTextView extends TextView {
    private static final String TAG = AnimationCccIconTextView.class.getName();

    private Path path;
    private Paint paint;

    private CornerPathEffect mCornerPathEffect;

    private Paint paintCircle;


    float length;

    private int x = 0;
    private int y = 0;
    private int radius = 0;
    private int radiusCircle = 0;

    public AnimationCccIconTextView(Context context) {
        super(context);
        init();
    }

    public AnimationCccIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimationCccIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        paint.setColor(Color.parseColor("#ddff9269"));
        paint.setStrokeWidth(10f);
        paint.setStyle(Paint.Style.STROKE);



        new Path();
        paintCircle = new Paint();
        paintCircle.setColor(Color.parseColor("#ddff9269"));
        paintCircle.setStyle(Paint.Style.FILL);
    }

    /**
     * The centre is half the given size, and the inner radius comes from the centre x: width 100
     * gives x 50 and radiusCircle 50/2+12 = 37. Calling init first discards any earlier paint
     * changes.
     */
    public void setPathMove(int height, int width, int radius) {
        init();

        y = height / 2;
        x = width / 2;

        this.radius = radius;
        this.radiusCircle = x / 2 + 12;


        PathMeasure pathMeasure = new PathMeasure(path, false); //make sure the we are not going to connect path's head and tail
        length = pathMeasure.getLength(); //length contains the length of the path
    }

    /**
     * The position and radii stay 0 until setPathMove runs, so before that both circles have
     * radius 0. They are drawn after super.onDraw, so they land on top of the text.
     */
    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        c.drawCircle(x,y, radius, paint);
        c.drawCircle(x,y, radiusCircle, paintCircle);
    }
}
