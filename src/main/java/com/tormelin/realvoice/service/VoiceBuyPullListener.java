/*
 * Handles a voice purchase response. On result state 10000 it sets the book's payType to 2 and
 * reloads the book. On 10011 it shows the needed coin count. On every state it then toasts the
 * server message, unless an exception intervenes, and loading is hidden afterwards.
 */
package com.tormelin.realvoice.service;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;

class VoiceBuyPullListener implements DataPullListener {
	final VoiceManagerService service;

	VoiceBuyPullListener(VoiceManagerService service) {
		this.service = service;
	}

	@Override
	public void onPulled(int type, Object data, DataPullover.PullResult resultCallback) {
		handleResponse(type, (ProtocolData.Response_20026) data, resultCallback);
	}

	public void handleResponse(int type, ProtocolData.Response_20026 data, DataPullover.PullResult resultCallback) {
		Logger.error("Response_20026:" + data.resultState);
		try {
			if (data.resultState == 10000) {
				// payType 2 is one of the values that ChapterOpenPullListener maps to
				// DO_TYPE_FIVE, so later chapter requests change type.
				service.bookInfo.payType = 2;
				service.reloadBook();
			} else if (data.resultState == 10011) {
				if (service.viewCallback != null)
					service.viewCallback.showCoinPrompt(String.valueOf(data.need));
			}
			ToastUtil.show(data.errMsg);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (service.viewCallback != null)
			service.viewCallback.hideLoading();

	}

	@Override
	public void onError(int type, int errorCode, DataPullover.PullResult resultCallback) {
		if (service.viewCallback != null) {
			service.viewCallback.hideLoading();
			service.viewCallback.showPlayStatus(RealVoiceActivity.PlayStatus.start);
		}
		ToastUtil.show(resultCallback.toString());
	}
}
