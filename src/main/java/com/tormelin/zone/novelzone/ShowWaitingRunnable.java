/*
 * UI-thread step that shows the activity's waiting view with argument 1.
 */
package com.tormelin.zone.novelzone;

class ShowWaitingRunnable implements Runnable
{
	final LoadChaptersThread loader;

	ShowWaitingRunnable(LoadChaptersThread loader)
	{
		this.loader = loader;
	}

	@Override
	public void run()
	{
		loader.activity.showWaiting(1);
	}
}
