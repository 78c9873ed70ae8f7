package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Two-finger zoom for the reader: hands the platform's scale gestures on to an
 * {@link OnScaleListener}, with itself as the detector that it reports.
 */
class ScaleDetector implements ScaleGestureDetector.OnScaleGestureListener {

	interface OnScaleListener {
		boolean onScaleBegin(ScaleDetector detector);

		boolean onScale(ScaleDetector detector);

		void onScaleEnd(ScaleDetector detector);
	}

	private final ScaleGestureDetector detector;
	private final OnScaleListener listener;

	ScaleDetector(Context context, OnScaleListener listener) {
		this.detector = new ScaleGestureDetector(context, this);
		this.listener = listener;
	}

	boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	float getScaleFactor() {
		return detector.getScaleFactor();
	}

	float getFocusX() {
		return detector.getFocusX();
	}

	float getFocusY() {
		return detector.getFocusY();
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector d) {
		return listener.onScaleBegin(this);
	}

	@Override
	public boolean onScale(ScaleGestureDetector d) {
		return listener.onScale(this);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector d) {
		listener.onScaleEnd(this);
	}
}
