/*
 * On any message, shows the eyestrain screen's listen panel when ActivityStack finds an activity
 * with TextViewActivityFilter and the showReadVoice resource is true, and hides it otherwise. It
 * also calls ActivityStack update(1) each time.
 */
package com.tormelin.bookread;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ActivityStack;
import com.tormelin.util.ResourceUtil;

class ReadVoicePanelHandler extends Handler {
	ReadVoicePanelHandler(EyestrainActivity activity) {
		this.activity = activity;
	}

	final EyestrainActivity activity;
	@Override
	public void handleMessage(Message msg) {
		ActivityStack.ActivityFilter filter = new TextViewActivityFilter(this);
		BaseActivity textActivity = ActivityStack.getInstance().findActivity(filter);
		ActivityStack.getInstance().update(1);
		boolean visible = textActivity != null && ResourceUtil.getBoolean(R.bool.showReadVoice);
		if (activity.listenPanel != null) {
			activity.listenPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
