/*
 * Timer task that sends empty message 1 to the activity's reloadHandler when fired, if one exists.
 * It runs on the timer thread, and the handler processes the message on its own looper.
 */
package com.tormelin.zone.novelzone;

import java.util.TimerTask;

class WaitingTimeoutTask extends TimerTask
{
	private final ROChapterActivity activity;

	WaitingTimeoutTask(ROChapterActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.reloadHandler != null)
		{
			activity.reloadHandler.sendEmptyMessage(1);
		}
	}
}
