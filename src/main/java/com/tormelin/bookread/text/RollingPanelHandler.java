/*
 * Forwards touches to the auto-scroller's control panel and syncs the reading view's panel-visible
 * flag with it; what 0 is passed as true, and a MotionEvent obj becomes its raw screen point.
 */
package com.tormelin.bookread.text;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

class RollingPanelHandler extends Handler {

	final TextViewerActivity activity;

	RollingPanelHandler(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(activity.autoScroller!=null)
		{
			PointF pointF = null;
			if (msg.obj != null && msg.obj instanceof MotionEvent) {
				MotionEvent me = (MotionEvent) msg.obj;
				pointF = new PointF(me.getRawX(), me.getRawY());
			}
			activity.autoScroller.handleTouch(pointF, msg.what == 0);
			activity.textDraw.setRollingPanelVisable(activity.autoScroller.isPanelVisible());
		}	
	
	}
}
