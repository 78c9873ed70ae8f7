package com.tormelin.comicengine.control;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tormelin.comicengine.draw.DrawView;
import com.tormelin.comicengine.draw.KeyListener;
import com.tormelin.comicengine.draw.PageDrawLayer;

/**
 * Turns the pager's touches into keys: a tap on the left third or a fling to the right turns back
 * (key 1), a tap on the right third or a fling to the left forward (key 2); a tap in the middle
 * goes to the tap callback.
 */
public class ControlLayer extends GestureDetector.SimpleOnGestureListener {
	public static final int KEY_PREV = 1;
	public static final int KEY_NEXT = 2;

	private final GestureDetector detector;
	private final KeyListener keyListener;
	private final DrawView view;
	private PageDrawLayer.RefreshCallback tapCallback;

	public ControlLayer(Context context, KeyListener keyListener, DrawView view) {
		this.keyListener = keyListener;
		this.view = view;
		detector = new GestureDetector(context, this);
	}

	public void setTapCallback(PageDrawLayer.RefreshCallback tapCallback) {
		this.tapCallback = tapCallback;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	/** Turns a page when it can, else goes to the chapter before or after. */
	public void sendKey(int key) {
		if (keyListener.canHandleKey(key)) {
			keyListener.handleKey(key);
		} else {
			keyListener.navigateByKey(key);
		}
		keyListener.onKeyUp(key);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int width = view.getWidth();
		if (e.getX() < width / 3f) {
			sendKey(KEY_PREV);
		} else if (e.getX() > width * 2 / 3f) {
			sendKey(KEY_NEXT);
		} else if (tapCallback != null) {
			tapCallback.onLayerRefresh();
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		sendKey(velocityX < 0 ? KEY_NEXT : KEY_PREV);
		return true;
	}
}
