package com.tormelin.bookread;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

/**
 * Set while the eye-rest screen is resumed: when another screen comes to the top over it, the
 * eye-rest screen closes and stops listening.
 */
class EyestrainResumeListener implements ActivityStack.ResumeListener {

	final EyestrainActivity activity;

	EyestrainResumeListener(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityResume(BaseActivity resumed) {
		if (resumed != activity) {
			ActivityStack.getInstance().setListener(null);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
