/*
 * Lays out a rounded box with a small upward-pointing triangle on its top edge, centred
 * horizontally in the view. paintScrollToReadButton re-runs init for fresh paints and paths,
 * derives the box and triangle from the view size, builds outline and fill paths, then hands them
 * to setPathMove, which adds the dashed side lines. Callers pass the measured view size; a zero
 * size yields empty or degenerate shapes.
 */
package com.ralsalio.ui.common.blurcccview;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Bottom Blur View, set the view & draw
 */
public class BottomBlurView extends AbstractBlurView {

    // contructor
    public BottomBlurView(Context context) {
        // init must run after super so that the paints and paths exist before any draw.
        super(context);
        init(context);
    }

    // contructor
    public BottomBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // contructor
    public BottomBlurView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * paintScrollToReadButton, Move path
     *
     * @param heightView int
     * @param widthView  int
     * @param context    Context
     */
    public void paintScrollToReadButton(int heightView, int widthView, Context context) {
        // ini paint & path
        init(context);
        // Example with heightView 200, widthView 1000: yPath 100, box x from 383 to 617, box y
        // from 50 to 150.
        int yPath = heightView / 2;
        int xMoveToSecond = widthView / 3 + (widthView / 20);
        int xMoveToThird = widthView - xMoveToSecond;
        // lenght of triangle
        int trianglLength = (xMoveToThird - xMoveToSecond) / 7;

        Path pathSecond = new Path();
        Path pathStandart = new Path();
        Path pathSecondBackground = new Path();
        Path pathStandartBackground = new Path();


        // path linked at button read
        pathSecond.moveTo(xMoveToSecond + 3 * trianglLength, yPath / 2 + yPath);
        // The first subpath runs from the bottom edge at x 482 round the left side to the top edge
        // at x 482, stopping where the triangle base starts.
        pathSecond.lineTo(xMoveToSecond, yPath / 2 + yPath);
        pathSecond.lineTo(xMoveToSecond, yPath / 2);
        pathSecond.lineTo(xMoveToSecond + 3 * trianglLength, yPath / 2);

        // The second subpath resumes after the triangle base at x 515 and goes all the way round
        // to the top-left corner, so the top edge has an open gap under the triangle.
        pathSecond.moveTo(xMoveToSecond + 4 * trianglLength, yPath / 2);
        pathSecond.lineTo(xMoveToThird, yPath / 2);
        pathSecond.lineTo(xMoveToThird, yPath / 2 + yPath);
        pathSecond.lineTo(xMoveToSecond, yPath / 2 + yPath);
        pathSecond.lineTo(xMoveToSecond, yPath / 2);

        // triangle
        pathStandart.moveTo(xMoveToSecond + 3 * trianglLength, yPath / 2);
        // Open two-sided triangle with base on the box's top edge and apex at yPath / 6 (16 in the
        // example), pointing up; drawn with the plain paint so its tip stays sharp.
        pathStandart.lineTo(xMoveToSecond + 3 * trianglLength + trianglLength / 2, yPath / 6);
        pathStandart.lineTo(xMoveToSecond + 3 * trianglLength + trianglLength, yPath / 2);

        /**
         * Background ( Scroll area )
         */
        // square & rounded corner bellow button read
        pathSecondBackground.moveTo(xMoveToSecond, yPath / 2 + yPath);
        // Closed rectangle over the whole box; drawn with the rounded fill paint so its corners
        // match the outline.
        pathSecondBackground.lineTo(xMoveToSecond, yPath / 2);
        pathSecondBackground.lineTo(xMoveToThird, yPath / 2);
        pathSecondBackground.lineTo(xMoveToThird, yPath / 2 + yPath);
        pathSecondBackground.lineTo(xMoveToSecond, yPath / 2 + yPath);
        pathSecondBackground.close();

        // triangle
        pathStandartBackground.moveTo(xMoveToSecond + 3 * trianglLength, yPath / 2);
        // Same triangle as above but closed, so the dark fill covers the dashed line and box edge
        // beneath it.
        pathStandartBackground.lineTo(xMoveToSecond + 3 * trianglLength + trianglLength / 2, yPath / 6);
        pathStandartBackground.lineTo(xMoveToSecond + 3 * trianglLength + trianglLength, yPath / 2);
        pathStandartBackground.lineTo(xMoveToSecond + 3 * trianglLength, yPath / 2);
        pathStandartBackground.close();

        // The base class keeps these four Path objects and draws them in onDraw.
        setPathMove(heightView, widthView, pathStandart, pathSecond, pathStandartBackground, pathSecondBackground);
    }
}
