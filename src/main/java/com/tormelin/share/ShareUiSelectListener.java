package com.tormelin.share;

/**
 * A platform picked on the share page: the content set by setShareCallback goes there, with the
 * caller's listener while it lives (or the default one).
 */
class ShareUiSelectListener implements ShareOptionCallback {
	final ShareUiActivity activity;

	ShareUiSelectListener(ShareUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlatformSelected(int platformId) {
		ShareCallback listener = ShareUiActivity.listenerRef != null ? ShareUiActivity.listenerRef.get() : null;
		if (listener == null) {
			listener = ShareUiActivity.defaultListener;
		}
		activity.shareApi.share(activity, ShareUiActivity.shareTitle, ShareUiActivity.shareUrl,
				ShareUiActivity.shareContent, ShareUiActivity.shareImageUrl, platformId, listener,
				ShareUiActivity.shareExtra);
	}
}
