package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{
	private TextViewerActivity	activity;

	public RefreshHandler(TextViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{

		activity.handleBackPress();
	}
}
