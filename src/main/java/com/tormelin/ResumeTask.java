package com.tormelin;

/**
 * Shortly after a resume, the screen takes again the orientation that it has set.
 */
class ResumeTask implements Runnable {

	private final BaseActivity activity;

	ResumeTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.keepProperties && !activity.isFinishing())
			activity.setScreen(activity.screen_set, false);
	}
}
