package com.ralsalio.ui.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * Animation Underline.
 */
public class AnimationLineMenuTutorial extends View {

	// paint
	Paint paint;
	// path
	Path path;
	// Length of paint
	float length;
	// is true when almation paint
	private boolean isPaintingNow = false;

	// contructor
	public AnimationLineMenuTutorial(Context context) {
		// init() must run in every constructor because onDraw uses paint and path without a null
		// check.
		super(context);
		init();
	}

	// contructor
	public AnimationLineMenuTutorial(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// contructor
	public AnimationLineMenuTutorial(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Init
	 * params
	 */
	public void init() {
		// Each call makes a new Paint and Path, so any path effect set by setPhase and any earlier
		// path are dropped.
		paint = new Paint();
		paint.setColor(Color.parseColor("#ff9269"));
		paint.setStrokeWidth(4);
		paint.setStyle(Paint.Style.STROKE);
		path = new Path();
	}

	/**
	 * setPathMove
	 * Paint line
	 *
	 * @param xMoveTo      int
	 * @param yMoveTo      int
	 * @param xListCccIcon ArrayList<>
	 * @param yListCccIcon ArrayList<>
	 * @param isPaiting    boolean
	 */
	public void setPathMove(int xMoveTo, int yMoveTo, ArrayList<Integer> xListCccIcon, ArrayList<Integer> yListCccIcon, boolean isPaiting) {
		// isPaintingNow is only stored here for getIsPaintingNow; drawing never reads it.
		this.isPaintingNow = isPaiting;
		// ini
		init();
		// move to
		path.moveTo(xMoveTo, yMoveTo);
		// The x and y lists are read by the same index, so the y list needs at least as many
		// entries as the x list. Empty lists leave only the start point, with a length of 0.
		for (int position = 0; position < xListCccIcon.size(); position++) {
			path.lineTo(xListCccIcon.get(position), yListCccIcon.get(position));
		}
		PathMeasure mMearue = new PathMeasure(path, false);
		// Total length of all segments. setPhase uses it to size the dash, so it must be set
		// before the animation starts.
		length = mMearue.getLength();
		float[] intervals = new float[]{length, length};
		// ObjectAnimator finds setPhase(float) by reflection from the name "phase", so renaming
		// setPhase breaks the animation. Going from 1 to 0 over 2000 ms makes the line grow from
		// its start point.
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
		anim.setDuration(2000);
		anim.start();
	}

	/**
	 * setPathMove
	 * Paint line
	 *
	 * @param xMoveTo      int
	 * @param yMoveTo      int
	 * @param xListCccIcon ArrayList<>
	 * @param yListCccIcon ArrayList<>
	 * @param isPaiting    boolean
	 * @param speedDraw    int
	 */
	public void setPathMove(int xMoveTo, int yMoveTo, ArrayList<Integer> xListCccIcon, ArrayList<Integer> yListCccIcon, boolean isPaiting, int speedDraw) {
		this.isPaintingNow = isPaiting;
		// ini
		init();
		// move to
		path.moveTo(xMoveTo, yMoveTo);
		for (int position = 0; position < xListCccIcon.size(); position++) {
			path.lineTo(xListCccIcon.get(position), yListCccIcon.get(position));
		}
		// This overload builds the path and its length but starts no animation. The caller has to
		// drive setPhase itself.
		PathMeasure mMeasure = new PathMeasure(path, false);
		length = mMeasure.getLength();
		float[] intervals = new float[]{length, length};

	}

	/**
	 * setPhase
	 *
	 * @param phase float
	 */
	public void setPhase(float phase) {
		// Runs on every animation frame.
		Log.d("pathview", "setPhase called with:" + String.valueOf(phase));
		paint.setPathEffect(createPathEffect(length, phase, 0.0f));
		invalidate();//will call onDraw
	}

	/**
	 * createPathEffect
	 * Set the Path
	 *
	 * @param pathLength float
	 * @param phase      float
	 * @param offset     float
	 * @return PathEffect
	 */
	private static PathEffect createPathEffect(float pathLength, float phase, float offset) {
		// One dash as long as the path, then a gap as long as the path. The offset hides the start
		// of the dash. For a length of 300: phase 1 gives offset 300 and nothing shows, phase 0.5
		// gives offset 150 and the first 150 px show, and phase 0 shows the whole path.
		return new DashPathEffect(new float[]{pathLength, pathLength},
				Math.max(phase * pathLength, offset));
	}

	/**
	 * getIsPaintingNow
	 *
	 * @return boolean
	 */
	public boolean getIsPaintingNow() {
		return isPaintingNow;
	}

	/**
	 * SetIsPaintingNow
	 * Change the  state
	 * @param isPaintingNow boolean
	 */
	public void setIsPaintingNow(boolean isPaintingNow) {
		this.isPaintingNow = isPaintingNow;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until setPhase is first called, the paint has no path effect and the whole path is
		// drawn.
		canvas.drawPath(path, paint);
	}
}
