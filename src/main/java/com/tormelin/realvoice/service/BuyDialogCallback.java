/*
 * Handles the purchase prompt for one voice. Confirming starts that voice at the chapter index
 * given at construction, resuming from the saved position, then refreshes the view's buttons and
 * chapter info. Cancelling schedules a stop with no delay.
 */
package com.tormelin.realvoice.service;

import android.app.Dialog;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.DialogUtils;

class BuyDialogCallback implements DialogUtils.DialogCallback {
	final ProtocolData.Response_1009_VoiceInfo info;
	final int chapterIndex;
	final VoiceManagerService service;

	BuyDialogCallback(VoiceManagerService service, ProtocolData.Response_1009_VoiceInfo info, int chapterIndex) {
		this.service = service;
		this.info = info;
		this.chapterIndex = chapterIndex;
	}

	@Override
	public void dismissDialog(Dialog dialog) {
		if (dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onConfirm(Dialog dialog) {
		// The saved position is read with the service's current chapterIndex, not this callback's
		// chapterIndex field, so the two must agree for the resume point to fit the voice being
		// started.
		service.startVoiceAt(info, chapterIndex,
				service.progressStore.getVoiceProgress(service.getBookKey(), "" + service.chapterIndex)[1]);
		if (service.viewCallback != null) {
			service.viewCallback.setButtons(service.hasPrevious(), service.hasNext());
			service.viewCallback.showChapterInfo(service.chapterInfo);
		}
	}

	@Override
	public void onCancel(Dialog dialog) {
		service.scheduleStop(0L);
	}
}
