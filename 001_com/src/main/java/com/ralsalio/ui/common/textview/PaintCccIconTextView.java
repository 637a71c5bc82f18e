/*
 * Text view that, after setPathMove, paints a stroked ring centred in the view and, inside it,
 * either a filled circle or a filled square, chosen by the circle flag. setPathMove resets the
 * paints through init, then applies the caller's colours, centre, radii and square path. onDraw
 * draws the text first and these shapes over it.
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
import com.ralsalio.log.Logger;

public class PaintCccIconTextView extends TextView {
    private static final String TAG = PaintCccIconTextView.class.getName();

    private Path path;
    private Paint paint;
    private Path pathCircle;

    private CornerPathEffect mCornerPathEffect;

    private Paint paintCircle;


    float length;

    private int x = 0;
    private int y = 0;
    private int radius = 0;
    private int radiusCircle = 0;
    private boolean circle = true;

    public PaintCccIconTextView(Context context) {
        super(context);
        init();
    }

    public PaintCccIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintCccIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        paint.setStrokeWidth(6f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(120);



        paintCircle = new Paint();
        paintCircle.setColor(Color.parseColor("#ddff9269"));
        paintCircle.setStyle(Paint.Style.FILL);

    }

    /**
     * Order matters here: init runs before the colours are set, so it cannot reset them. setColor
     * replaces the whole ARGB value, so the alpha of 120 set in init gives way to the alpha
     * carried in circleColorBorder.
     */
    public void setPathMove(int height, int width, int radius, int circleColor, int circleColorBorder, boolean circle) {
        this.circle = circle;
        Logger.i(TAG, "radius = "+radius+" height = "+height + " width = "+width);
        init();

        y = height / 2;
        x = width / 2;

        this.radius = radius;
        // The inner radius is three eighths of the height, using integer division: height 80 gives
        // 40 - 10 = 30.
        this.radiusCircle = height / 2 - height / 8;

        paintCircle.setColor(circleColor);
        paint.setColor(circleColorBorder);

        // The square is built from y alone, so it is centred at (y, y), which matches the view
        // centre only when width equals height. Height 80 gives y 40 and corners from (25, 25) to
        // (55, 55).
        path.moveTo(y / 2 + y / 8, y / 2 + y / 8);
        path.lineTo(y + y / 2 - y / 8, y / 2 + y / 8);
        path.lineTo(y + y / 2 - y / 8, y + y / 2 - y / 8);
        path.lineTo(y / 2 + y / 8, y + y / 2 - y / 8);
        path.lineTo(y / 2 + y / 8, y / 2 + y / 8);
        path.close();

        PathMeasure pathMeasure = new PathMeasure(path, false); //make sure the we are not going to connect path's head and tail
        length = pathMeasure.getLength(); //length contains the length of the path
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        c.drawCircle(x,y, radius, paint);
        if (circle) {
            c.drawCircle(x, y, radiusCircle, paintCircle);
        } else {
            c.drawPath(path, paintCircle);
        }
    }
}
