package com.tormelin.share;

/**
 * A platform picked in the share sheet: the content goes there, with the listener of the caller
 * that opened the sheet (or the default one), and the sheet closes.
 */
class ShareDownUpListener implements ShareOptionCallback {
	final ShareDownUpActivity activity;

	ShareDownUpListener(ShareDownUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlatformSelected(int platformId) {
		ShareCallback listener = ShareDownUpActivity.pendingListener != null
				? ShareDownUpActivity.pendingListener : ShareDownUpActivity.defaultListener;
		ShareDownUpActivity.shareToPlatform(activity, platformId, listener);
		activity.finish();
	}
}
