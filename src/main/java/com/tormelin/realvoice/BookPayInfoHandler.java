package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.download.url.DownloadUrlManager;
import com.tormelin.download.url.FreeDataManager;

/**
 * The menu's free mobile data switch.
 */
class BookPayInfoHandler implements View.OnClickListener {
	final RealVoiceActivity.VoiceMenuPopup popup;

	BookPayInfoHandler(RealVoiceActivity.VoiceMenuPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		DownloadUrlManager.getInstance().setFreeDataEnabled(!FreeDataManager.getInstance().isFreeDataEnabled());
		popup.refreshFreeMobileData();
	}
}
