/*
 * Lays out a rounded box with a small downward-pointing triangle on its bottom edge, centred
 * horizontally in the view; it mirrors BottomBlurView top to bottom. paintScrollToReadButton
 * re-runs init, derives the box and triangle from the view size, stores four new paths in its own
 * fields and passes the same objects to setPathMove, which draws them.
 */
package com.ralsalio.ui.common.blurcccview;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Top Blur View, set the view & draw
 */
public class TopBlurView extends AbstractBlurView {

    /**
     * These hold the latest paths built here; the base class keeps its own references to the same
     * objects through setPathMove.
     */
    private Path pathSecond, pathStandart, pathSecondBackground, pathStandartBackground;

    // contructor
    public TopBlurView(Context context) {
        super(context);
        // init must run after super so that the paints and paths exist before any draw.
        init(context);

    }

    // contructor
    public TopBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init paint & path
        init(context);
    }

    // contructor
    public TopBlurView(Context context, AttributeSet attrs, int defStyle) {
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
        // init paint & path
        init(context);

        // Example with heightView 200, widthView 1000: yPath 100, box x from 383 to 617, box y
        // from 50 to 150, triangle part 234 / 7 = 33.
        int yPath = heightView / 2;
        int xMoveToSecond = widthView / 3 + (widthView / 20);
        int xMoveToThird = widthView - xMoveToSecond;

        // lenght of triangle
        int trianglLength = (xMoveToThird - xMoveToSecond) / 7;

        pathSecond = new Path();
        pathStandart = new Path();
        pathSecondBackground = new Path();
        pathStandartBackground = new Path();

        // square & rounded corner under button read
        pathSecond.moveTo(xMoveToSecond + 3 * trianglLength, yPath / 2);
        pathSecond.lineTo(xMoveToSecond, yPath / 2);
        pathSecond.lineTo(xMoveToSecond, yPath / 2 + yPath);
        pathSecond.lineTo(xMoveToSecond + 3 * trianglLength, yPath / 2 + yPath);

        // The second subpath resumes at x 515 on the bottom edge and goes round to the bottom-left
        // corner, leaving a gap in the bottom edge under the triangle.
        pathSecond.moveTo(xMoveToSecond + 4 * trianglLength, yPath / 2 + yPath);
        pathSecond.lineTo(xMoveToThird, yPath / 2 + yPath);
        pathSecond.lineTo(xMoveToThird, yPath / 2);
        pathSecond.lineTo(xMoveToSecond, yPath / 2);
        pathSecond.lineTo(xMoveToSecond, yPath / 2 + yPath);

        // triangle
        pathStandart.moveTo(xMoveToSecond + 3 * trianglLength, heightView - yPath / 2);
        pathStandart.lineTo(xMoveToSecond + 3 * trianglLength + trianglLength / 2, heightView - yPath / 6);
        pathStandart.lineTo(xMoveToSecond + 3 * trianglLength + trianglLength, heightView - yPath / 2);

        /**
         * Background ( Scroll area )
         */
        // square & rounded corner under button read
        pathSecondBackground.moveTo(xMoveToSecond, yPath / 2);
        pathSecondBackground.lineTo(xMoveToSecond, yPath / 2 + yPath);
        pathSecondBackground.lineTo(xMoveToThird, yPath / 2 + yPath);
        pathSecondBackground.lineTo(xMoveToThird, yPath / 2);
        pathSecondBackground.lineTo(xMoveToSecond, yPath / 2);
        pathSecondBackground.close();

        // triangle
        pathStandartBackground.moveTo(xMoveToSecond + 3 * trianglLength, heightView - yPath / 2);
        pathStandartBackground.lineTo(xMoveToSecond + 3 * trianglLength + trianglLength / 2, heightView - yPath / 6);
        pathStandartBackground.lineTo(xMoveToSecond + 3 * trianglLength + trianglLength, heightView - yPath / 2);
        pathStandartBackground.lineTo(xMoveToSecond + 3 * trianglLength, heightView - yPath / 2);
        pathStandartBackground.close();

        // Passes the new paths to the base class, which adds the dashed side lines and draws
        // everything in onDraw.
        setPathMove(heightView, widthView, pathStandart, pathSecond, pathStandartBackground, pathSecondBackground);
    }
}
