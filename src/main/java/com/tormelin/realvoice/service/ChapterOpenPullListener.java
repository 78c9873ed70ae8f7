/*
 * Handles the response to opening a chapter. On result state 10000 it moves the service to the
 * chapter index the server returns and refreshes user info. Unless the license is "1", it writes
 * the returned license and voices into the cached chapter, resets playback and starts the picked
 * voice, and it then sends a chapter data request. On 10011 it shows the cached chapter's coin
 * cost. Throwables are printed and swallowed, and handleResponse hides loading at its end on every
 * path.
 */
package com.tormelin.realvoice.service;

import android.text.TextUtils;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.home.Changdu;

class ChapterOpenPullListener implements DataPullListener {
	final VoiceManagerService service;

	ChapterOpenPullListener(VoiceManagerService service) {
		this.service = service;
	}

	@Override
	public void onPulled(int type, Object data, DataPullover.PullResult resultCallback) {
		handleResponse(type, (ProtocolData.Response_20019) data, resultCallback);
	}

	public void handleResponse(int type, ProtocolData.Response_20019 data, DataPullover.PullResult resultCallback) {
		try {
			if (data.resultState == 10000) {
				try {
					// A non-numeric index is logged and the previous chapterIndex is kept, so the
					// lookup below uses the old chapter.
					service.chapterIndex = Integer.parseInt(data.index);
				} catch (Throwable e) {
					Logger.error(e);
				}
				if (!TextUtils.isEmpty(data.errMsg))
					ToastUtil.show(data.errMsg);
				Changdu.refreshUserInfo();
				ProtocolData.Response_1009_PandaChapterInfoForBinary chapter = service.findChapterInfo(service.pandaNotes,
						service.chapterIndex);
				Logger.error("oneChapter:" + chapter + service.chapterIndex);
				// License "1" leaves the cached chapter and playback untouched. The trim needs a
				// non-null license: a null one throws to the outer catch, which skips the request
				// and the message toast.
				if (!data.license.trim().equals("1") && chapter != null) {
					// Writing into the cached record in pandaNotes means later lookups of this
					// index see the new license and voices.
					chapter.license = data.license;
					chapter.voices = data.voices;
					service.resetPlayback();
					service.chapterInfo.fillFrom(chapter);
					service.chapterInfo.voices = data.voices;
					// A quality index outside voices falls back to the first voice.
					if (!service.chapterInfo.voices.isEmpty())
						service.startVoice(VoiceManagerService.pickVoice(service.chapterInfo.voices), service.chapterIndex);
				}

				String bookType = service.isSpecialBook ? BookChapterRequest.TYPE_TWO : BookChapterRequest.TYPE_ONE;

				// A payType of 1 or 2 switches the request from DO_TYPE_THREE to DO_TYPE_FIVE.
				String doType = BookChapterRequest.DO_TYPE_THREE;
				if((service.bookInfo != null) && (service.bookInfo.payType == 2||
						service.bookInfo.payType == 1))
					doType = BookChapterRequest.DO_TYPE_FIVE;
				// Sends data.index as the server gave it, even when parsing it above failed.
				BookChapterRequest.requestChapterData(service.bookInfo.id, doType, bookType, service.fromId, "", data.index);
			} else if (data.resultState == 10011) {
				// This branch never reads data.index, so the lookup uses the unchanged
				// chapterIndex.
				ProtocolData.Response_1009_PandaChapterInfoForBinary chapter = service.findChapterInfo(service.pandaNotes,
						service.chapterIndex);
				if (service.viewCallback != null && chapter != null) {
					service.viewCallback.showCoinPrompt(chapter.coin);
				}
			}
			// On 10000 a non-empty errMsg is toasted above only.
			if (data.resultState != 10000 && !TextUtils.isEmpty(data.errMsg))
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
