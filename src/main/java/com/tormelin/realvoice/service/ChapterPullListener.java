/*
 * Handles the response to a chapter switch. On result state 10000 it applies the response, stores
 * the chapter list and record count, and looks up the requested chapter. If that chapter is found,
 * the service moves to it and either starts its voice at the configured quality or, when its
 * license is "1", passes it to voiceControl instead. Loading is hidden on every path.
 */
package com.tormelin.realvoice.service;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceConfig;

class ChapterPullListener implements DataPullListener {
	final VoiceManagerService service;

	ChapterPullListener(VoiceManagerService service) {
		this.service = service;
	}

	@Override
	public void onPulled(int type, Object data, DataPullover.PullResult resultCallback) {
		handleResponse(type, (ProtocolData.Response_1009) data, resultCallback);
	}

	public void handleResponse(int type, ProtocolData.Response_1009 data, DataPullover.PullResult resultCallback) {
		if (data.resultState == 10000 && data != null) {
			if (service.viewCallback != null)
				service.viewCallback.hideLoading();
			service.applyResponse(data);
			service.recordCount = data.pageinfo.recordNum;
			service.pandaNotes = data.pandanotes;
			// The lookup uses requestedChapter; chapterIndex changes only when that chapter is in
			// the list, so a missing chapter leaves the current one in place.
			ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo = service.findChapterInfo(data.pandanotes,
					service.requestedChapter);
			if (chapterInfo != null) {
				service.chapterIndex = service.requestedChapter;
				if (!chapterInfo.license.trim().equals("1")) {
					this.service.chapterInfo.fillFrom(chapterInfo);
					// A quality index outside voices falls back to the first voice.
					int quality = VoiceConfig.getQualityIndex();
					// With two voices, an index of 2 is out of range and becomes 0, while an index
					// of 1 stays 1.
					if (quality < 0 || quality >= this.service.chapterInfo.voices.size())
						quality = 0;
					service.startVoice(this.service.chapterInfo.voices.get(quality),
							service.chapterIndex);
				} else if (service.voiceControl != null)
					service.voiceControl.applyChapterInfo(chapterInfo);
			}
		}
		if (service.viewCallback != null)
			service.viewCallback.hideLoading();
	}

	/**
	 * Toasts first, then clears loading and shows the start status.
	 */
	@Override
	public void onError(int type, int errorCode, DataPullover.PullResult resultCallback) {
		ToastUtil.show(resultCallback.toString());
		if (service.viewCallback != null) {
			service.viewCallback.hideLoading();
			service.viewCallback.showPlayStatus(RealVoiceActivity.PlayStatus.start);
		}
	}
}
