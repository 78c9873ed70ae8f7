package com.tormelin.bookread.text;

/**
 * A ringing or answered call pauses listening; the end of the call resumes it.
 */
class PhoneStateCallback implements ReadPhoneReceiver.Callback {
	final TextViewerActivity activity;

	PhoneStateCallback(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallIdle() {
		activity.onCallEnd();
	}

	@Override
	public void onCallRinging() {
		activity.onCallIn();
	}

	@Override
	public void onCallOffHook() {
		activity.onCallIn();
	}
}
