/*
 * Floating view placed directly in a WindowManager window, with its position held in
 * layoutParams.x and y; a negative x counts as hidden. settleToEdge and snapToEdge start a
 * Scroller run toward a PositionProvider target and hand it to SuspendingScrollThread, while
 * moveTo applies a position at once. waitForScroll and animateScroll post the scroller's current
 * position to the UI thread, and waitForScroll then blocks on this object's monitor until
 * notifyAll from moveTo or notifyWaiter releases it.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SuspendingView extends LinearLayout {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private boolean moved;
	private float touchX;
	private float touchY;
	private float offsetX;
	private float offsetY;
	private float lastRawX;
	private float lastRawY;
	private Context context;
	private OnClickListener clickListener;
	private PositionProvider positionCallback;
	/**
	 * Integer division: with 4 processors this is 30 / 5 = 6 ms, and it drops to 0 from 30
	 * processors up.
	 */
	private final long sleepMillis = 30 / (Runtime.getRuntime().availableProcessors() + 1);
	boolean isDragging = false;
	Scroller scroller;
	private final float speedFactor = 2.0f;
	private volatile boolean waiting = true;

	public SuspendingView(Context context, WindowManager windowManager, WindowManager.LayoutParams param,
			PositionProvider provider) {
		super(context);
		this.context = context;
		this.windowManager = windowManager;
		this.layoutParams = param;
		this.scroller = new Scroller(context);
		this.positionCallback = provider;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
		super.setOnClickListener(l);
	}

	private void updatePosition() {
		// Places the window so the stored offset between the touch point and the window corner is
		// kept.
		layoutParams.x = (int) (touchX - offsetX);
		layoutParams.y = (int) (touchY - offsetY);
		windowManager.updateViewLayout(this, layoutParams);
	}

	public synchronized void notifyWaiter() {
		// Only a call made while waiting wakes a thread, and it wakes just one; the flag is
		// cleared, so later calls do nothing until setWait(true).
		if (waiting) {
			waiting = false;
			try {
				this.notify();
			} catch (Exception e) {
			}
		}
	}

	public boolean isWaiting() {
		return waiting;
	}

	public void setWait(boolean value) {
		waiting = value;
	}

	public synchronized void settleToEdge() {
		int targetX = 0, targetY = 0;

		// Does nothing while invisible, while a scroll is still running, or when already hidden;
		// computeScrollOffset also advances the scroller's current position.
		if (getVisibility() != VISIBLE) {
			return;
		}

		if (scroller.computeScrollOffset()) {
			return;
		}

		if (isHidden()) {
			return;
		}

		PositionProvider provider = positionCallback;

		if (provider != null) {
			// The provider's X is negated, so a positive value gives a negative target x, which
			// isHidden treats as hidden.
			targetX = -provider.getTargetX();
			targetY = provider.getTargetY();
		}

		smoothScrollTo(targetX, targetY);
	}

	public synchronized void snapToEdge() {
		int targetY = 0;

		if (scroller.computeScrollOffset()) {
			return;
		}

		// Only a hidden window is brought back, to x 0 at the provider's Y, or y 0 without a
		// provider.
		if (!isHidden()) {
			return;
		}

		if (positionCallback != null) {
			targetY = positionCallback.getTargetY();
		}

		smoothScrollTo(0, targetY);
	}

	public void smoothScrollTo(int targetX, int targetY) {
		int diffX = targetX - layoutParams.x;
		int diffY = targetY - layoutParams.y;
		// Two ms per pixel of combined travel, e.g. from (-100, 300) to (0, 500) takes (100 + 200)
		// * 2 = 600 ms.
		int duration = (int) ((Math.abs(diffX) + Math.abs(diffY)) * speedFactor);
		scroller.startScroll(layoutParams.x, layoutParams.y, diffX, diffY, duration);
		startSmoothScroll();
	}

	public void animateToEdge() {
		int targetX = 0, targetY = 0;
		PositionProvider provider = positionCallback;
		if (provider != null) {
			targetX = -provider.getTargetX();
			targetY = provider.getTargetY();
		}

		// Jumps straight to the target through moveTo, without running the scroller.
		moveToWithCallback(targetX, targetY, null);
	}

	public boolean isHidden() {
		return layoutParams.x < 0;
	}

	final synchronized void moveTo(int left, int top) {
		layoutParams.x = left;
		layoutParams.y = top;
		// updateViewLayout throws when the view is not attached to the window manager; the
		// exception is printed and waiters are still notified.
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.notifyAll();
	}

	public void moveToWithCallback(int i, int j, Object data) {
		moveTo(i, j);
	}

	public synchronized void waitForScroll() {
		int currX = scroller.getCurrX();
		int currY = scroller.getCurrY();

		post(new SuspendingScrollRunnable(this, currX, currY));

		try {
			// wait() releases this object's monitor, so moveTo can take it on the UI thread; its
			// notifyAll, or notifyWaiter, ends the wait.
			this.wait();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

	public void startSmoothScroll() {
		new SuspendingScrollThread(this).start();
	}

	public interface PositionProvider {

		int getTargetX();

		int getTargetY();

		void onScrollProgress(float paramFloat);
	}

	public void animateScroll(Object data) {
		int currX = scroller.getCurrX();
		int currY = scroller.getCurrY();
		post(new SuspendingCallRunnable(this, currX, currY, data));
		try {
			// Unlike waitForScroll, this paces the caller with a fixed sleep of sleepMillis
			// instead of waiting for the move to apply.
			Thread.sleep(sleepMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
