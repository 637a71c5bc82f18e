/*
 * A text view that draws its own outlines on top of its text. init builds five paints: a dashed
 * line, a plain outline, a rounded-corner outline and two filled backgrounds. setPathMove then
 * takes four shape paths built by a subclass and adds a horizontal line on each side of a centred
 * gap. onDraw paints the dashed line, then the fills, then the outlines over them. Subclasses call
 * init in their constructors and again before each setPathMove, which gives each layout a fresh
 * dashed path.
 */
package com.ralsalio.ui.common.blurcccview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;

import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;

/**
 * Abstract Blur View, set the view & draw
 * Extended by : TopBlurView, BottomBlurView.
 */
public abstract class AbstractBlurView extends ProximaNovaLightTextView {

    // paints attr
    float length;
    private ComposePathEffect mComposePathEffect;
    /**
     * All five paints use stroke width 4; the two background paints fill, so that width does not
     * shape them.
     */
    private Paint paint, paintSecond, paintStandart, paintStandartBackground, paintSecondBackground;
    // paths
    private Path path, pathSecond, pathStandart, pathSecondBackground, pathStandartBackground;

    // contructor
    public AbstractBlurView(Context context) {
        super(context);

    }

    // contructor
    public AbstractBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    // contructor
    public AbstractBlurView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Ini params & ptah paint
     */
    protected void init(Context context) {

        // Dashed line paint with 6 pixels drawn and 12 skipped per repeat; it is used only for the
        // side lines built in setPathMove.
        paint = new Paint();
        paint.setColor(Color.parseColor("#7396cb"));
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        float[] intervals = new float[]{6, 12};
        DashPathEffect mDashPathEffect = new DashPathEffect(intervals, 0);
        paint.setPathEffect(mDashPathEffect);
        path = new Path();


        paintStandart = new Paint();
        paintStandart.setColor(Color.parseColor("#7396cb"));
        paintStandart.setStrokeWidth(4);
        paintStandart.setStyle(Paint.Style.STROKE);
        pathStandart = new Path();

        paintSecond = new Paint();
        // Radius is 10dp turned into pixels, so on a display of density 2 the corners round with
        // 20px.
        float radius = pxFromDp(context, 10);
        CornerPathEffect mCornerPathEffect = new CornerPathEffect(radius);
        paintSecond = new Paint();
        paintSecond.setColor(Color.parseColor("#7396cb"));
        paintSecond.setStrokeWidth(4);
        paintSecond.setStyle(Paint.Style.STROKE);
        paintSecond.setPathEffect(mCornerPathEffect);
        pathSecond = new Path();


        // Backgrounds use a dark fill so they cover the dashed line drawn before them; the second
        // one rounds corners like paintSecond so fill and outline match.
        paintStandartBackground = new Paint();
        paintStandartBackground.setColor(Color.parseColor("#1f253d"));
        paintStandartBackground.setStrokeWidth(4);
        paintStandartBackground.setStyle(Paint.Style.FILL);
        pathStandartBackground = new Path();

        paintSecondBackground = new Paint();
        paintSecondBackground.setColor(Color.parseColor("#1f253d"));
        paintSecondBackground.setStrokeWidth(4);
        paintSecondBackground.setStyle(Paint.Style.FILL);
        paintSecondBackground.setPathEffect(mCornerPathEffect);
        pathSecondBackground = new Path();

    }

    /**
     * SetPathMove
     * Move path
     *
     * @param heightView             int
     * @param widthView              int
     * @param pathStandart           Path
     * @param pathSecond             Path
     * @param pathStandartBackground Path
     * @param pathSecondBackground   Path
     */
    public void setPathMove(int heightView, int widthView, Path pathStandart, Path pathSecond, Path pathStandartBackground, Path pathSecondBackground) {
        // Stores the caller's Path objects by reference; the paths created in init for these four
        // fields are replaced and no longer drawn.
        this.pathStandart = pathStandart;
        this.pathSecond = pathSecond;
        this.pathStandartBackground = pathStandartBackground;
        this.pathSecondBackground = pathSecondBackground;


        // Example with widthView 1000 and heightView 200: lengthLine is 333 + 50 = 383, yPath is
        // 100, xMoveToSecond 383 and xMoveToThird 617, leaving the span 383 to 617 for the shape.
        int lengthLine = widthView / 3 + (widthView / 20);
        int yPath = heightView / 2;
        int xMoveToSecond = widthView / 3 + (widthView / 20);
        int xMoveToThird = widthView - lengthLine;

        // With the step lengthLine * 2 and a bound of lengthLine, this loop runs once for any
        // width of 3 or more, drawing 0 to 383 in the example; a width of 0 to 2 gives lengthLine
        // 0 and no segment.
        for (int i = 0; i < xMoveToSecond; i += lengthLine * 2) {
            path.moveTo(i, yPath);
            path.lineTo(i + lengthLine, yPath);
        }
        // Mirrors the left segment, drawing 617 to 1000 in the example; the next step of 766 lands
        // past the width and stops.
        for (int i = xMoveToThird; i < widthView; i += lengthLine * 2) {
            path.moveTo(i, yPath);
            path.lineTo(i + lengthLine, yPath);
        }

        // The total length of the two segments, 766 in the example, is kept in length; onDraw does
        // not read it.
        PathMeasure mMeasure = new PathMeasure(path, false);
        length = mMeasure.getLength();
    }

    /**
     * Draw the path
     * @param canvas Canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Order matters: the dashed line goes first so the filled backgrounds hide any part under
        // the shape, and the outlines last so the fills do not cover them.
        super.onDraw(canvas);
        canvas.drawPath(path, paint);

        canvas.drawPath(pathSecondBackground, paintSecondBackground);
        canvas.drawPath(pathStandartBackground, paintStandartBackground);

        canvas.drawPath(pathSecond, paintSecond);
        canvas.drawPath(pathStandart, paintStandart);

    }

    // Convert dp to px
    public static float pxFromDp(Context context, float dp) {
        // Multiplies by the display density, so 10dp is 10px at density 1 and 30px at density 3.
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
