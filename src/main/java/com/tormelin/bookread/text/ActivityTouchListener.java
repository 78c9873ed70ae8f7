/*
 * Intercepts the press that starts a touch while the reading view is auto-scrolling and hands it
 * to the activity's scroll-adjust handler.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener {
	
	final TextViewerActivity activity;

	ActivityTouchListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 按下事件且处于播放状态时，交由滚屏处理器处理
		if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
				&& (activity.textDraw != null && activity.textDraw
						.isAutoScrolling())) {
			// The event travels as the message's obj with what 0, and returning true consumes the
			// press so the view does not handle it as well.
			activity.adjustScrollHandler.sendMessage(activity.adjustScrollHandler
					.obtainMessage(0, event));
			return true;
		}
		return false;
	}
}
