/*
 * Reader view that turns single taps into delayed messages on the activity's handler, chosen by
 * locked mode or tap zone, and cancels them when a second tap arrives within the double-tap
 * timeout. Tap parity is counted on the activity, so odd taps start a possible double tap and even
 * taps complete it. It also applies the activity's link highlighting to each page view and hides
 * the panel on scroll while locked.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class TapReaderView extends ReaderView {

	private final int doubleTapTimeout;

	private final int singleTapDelay;
	private long lastTapTime;
	final PdfViewActivity activity;
	
	TapReaderView(PdfViewActivity activity, Context context) {
		super(context);
		this.doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		// Single-tap messages wait 50 ms longer than the system double-tap timeout, so a following
		// tap can still remove them before they run.
		this.singleTapDelay = this.doubleTapTimeout + 50;
		this.activity = activity;
	}

	@Override
	protected void onPageMoved(int index) {
	}
	
	@Override
	protected void setupChild(int pageIndex, View view) {
		((PageView)view).setLinkHighlighting(activity.linkState == PdfViewActivity.LinkState.HIGHLIGHT);
	}

	@Override
	protected void onViewSettled(View view) {
	}

	@Override
	protected void onViewUnsettled(View view) {
	}
	
	@Override
	public boolean onScaleBegin(ScaleDetector detector) {
		return super.onScaleBegin(detector);
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		final float x = event.getX();
		final int width = super.getWidth();
		// The width is split into thirds: at 900 px, x below 300 is left, 300 to 600 inclusive is
		// middle, and above 600 is right.
		final int leftBorder = width / 3;
		final int rightBorder = width * 2 / 3;
		long currentTime = System.currentTimeMillis();
		activity.tapCount++;
		// Only odd taps record a time; an even tap that comes too late falls through to the
		// single-tap branches below.
		this.lastTapTime = activity.tapCount % 2 == 1 ? currentTime :
			this.lastTapTime;
		// messages: 3120 middle tap, 3121 left tap, 3122 right tap, 3124 tap in locked mode
		if (activity.tapCount % 2 == 0 && 
				currentTime - this.lastTapTime < this.doubleTapTimeout) {
			activity.handler.removeMessages(3120);
			activity.handler.removeMessages(3121);
			activity.handler.removeMessages(3122);
			activity.handler.removeMessages(3124);
			onDoubleTap();
		} else if (activity.lockedMode) {
			if (activity.handler.hasMessages(3124)) {
				activity.handler.removeMessages(3124);
			}
			activity.handler.sendEmptyMessageDelayed(3124, this.singleTapDelay);
		} else if (x >= leftBorder && x <= rightBorder) {
			if (activity.handler.hasMessages(3120)) {
				activity.handler.removeMessages(3120);
			}
			activity.handler.sendEmptyMessageDelayed(3120, this.singleTapDelay);
		} else if (x < leftBorder) {
			if (activity.handler.hasMessages(3121)) {
				activity.handler.removeMessages(3121);
			}
			activity.handler.sendEmptyMessageDelayed(3121, this.singleTapDelay);
		} else if (x > rightBorder) {
			if (activity.handler.hasMessages(3122)) {
				activity.handler.removeMessages(3122);
			}
			activity.handler.sendEmptyMessageDelayed(3122, this.singleTapDelay);
		}
		return super.onSingleTapUp(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		if (activity.lockedMode) {
			activity.hidePanel();
		}
		return super.onScroll(e1, e2, dx, dy);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);

	}
}
