/*
 * Handles the response to a book load. On result state 10000 it copies the book fields into the
 * service's bookInfo, stores the chapter list and record count, and fills the current chapter from
 * that list. It then pushes buttons, duration and saved progress to the view, and either starts
 * playback or asks the view for the no-Wi-Fi confirm dialog. After that it shows the chapter,
 * builds a cover puller and cancels the load timer. Unless an exception is thrown first, every
 * result state ends with a chapter data request for the current chapter. Any exception toasts a
 * network error and hides loading.
 */
package com.tormelin.realvoice.service;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceConfig;
import com.tormelin.util.BookChapterRequest;

class BookLoadPullListener implements DataPullListener {
	final VoiceManagerService service;

	BookLoadPullListener(VoiceManagerService service) {
		this.service = service;
	}

	@Override
	public void onPulled(int type, Object data, DataPullover.PullResult resultCallback) {
		// The cast sits outside handleResponse's try, so data of another type throws from here
		// instead of being toasted.
		handleResponse(type, (ProtocolData.Response_1009) data, resultCallback);
	}

	public void handleResponse(int type, ProtocolData.Response_1009 data, DataPullover.PullResult resultCallback) {
		try {
			if (data.resultState == 10000) {
				if (data != null) {
					// bookInfo is written field by field in place, so it must already exist on the
					// service.
					service.bookInfo.id = String.valueOf(data.bookId);
					service.bookInfo.sounder = data.sounder;
					service.bookInfo.author = data.author;
					service.bookInfo.coin = data.coin;
					service.bookInfo.status = data.status;
					service.bookInfo.bookName = data.bookName;
					service.bookInfo.cover = data.cover;
					service.bookInfo.desc = data.desc;
					service.bookInfo.toReadUrl = data.toReadUrl;
					service.bookInfo.coverImgUrl = data.coverImgUrl;
					service.bookInfo.payType = data.payType;
					service.bookInfo.fullPrice = data.fullPrice;
					service.bookInfo.fullPriceOriginal = data.fullPrice_original;
					service.pandaNotes = data.pandanotes;
					service.recordCount = data.pageinfo.recordNum;
					service.applyResponse(data);
					// Looked up by the service's current chapterIndex in the list just received;
					// if nothing matches, no view state is set and nothing plays, but the chapter
					// is still shown below.
					ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo = service.findChapterInfo(data.pandanotes,
							service.chapterIndex);
					if (chapterInfo != null) {
						this.service.chapterInfo.fillFrom(chapterInfo);
						if (service.viewCallback != null) {
							service.viewCallback.setButtons(service.hasPrevious(), service.hasNext());

							// voice_length is multiplied by 1000, so 95 gives 95000. The quality
							// index picks the voice, and an index that get rejects falls back to
							// the first voice. With no voices the duration stays 0.
							int count = chapterInfo.voices.size();
							int duration = 0;
							if (count > 0) {
								try {
									duration = chapterInfo.voices.get(VoiceConfig.getQualityIndex()).voice_length * 1000;
								} catch (Exception e) {
									duration = chapterInfo.voices.get(0).voice_length * 1000;
								}
							}
							// Progress is the second element of the saved voice progress, read
							// only when the first voice has a URL; an empty voice list or any
							// other failure leaves it 0.
							int progress = 0;
							try {
								if (!TextUtils.isEmpty(chapterInfo.voices.get(0).voice_url))
									progress = service.progressStore.getVoiceProgress(service.getBookKey(),
											"" + service.chapterIndex)[1];
							} catch (Exception e) {
								e.printStackTrace();
							}
							service.viewCallback.setProgressAndDuration(duration, progress);
						}
						// With this flag set, playing the chapter waits for the dialog, so with no
						// view nothing plays.
						if (VoiceConfig.needNoWifiPrompt(service.bookId + RealVoiceActivity.BOOK_SUFFIX)) {
							if (service.viewCallback != null)
								service.viewCallback.showDialog(new BookLoadDialogCallback(BookLoadPullListener.this));
						} else {
							service.resetPlayback();
							service.voiceControl.play();
						}
					}
					if (service.viewCallback != null)
						service.viewCallback.showChapter(service.bookInfo, service.chapterInfo);
					// A new CoverPuller is built for the cover on each load, replacing the
					// previous reference.
					service.coverPuller = service.new CoverPuller(service.bookInfo.cover, null);
					// Only this branch cancels the load timer; other result states leave it
					// running.
					if (service.loadTimer != null)
						service.loadTimer.cancel();
				} else {
					if (service.viewCallback != null)
						service.viewCallback.hideLoading();
				}
			} else {
				ToastUtil.show(R.string.network_anomaly);
				if (service.viewCallback != null)
					service.viewCallback.hideLoading();
			}
			// On a state other than 10000, bookInfo.id was not overwritten, so the key is built
			// from the previous book's id.
			String bookType = service.isSpecialBook ? BookChapterRequest.TYPE_TWO : BookChapterRequest.TYPE_ONE;
			String bookId = service.buildBookKey(service.bookInfo.id);
			BookChapterRequest.requestChapterData(bookId, BookChapterRequest.DO_TYPE_TWO
					, bookType, service.fromId, "", "" + service.chapterIndex);
		} catch (Exception e) {
			ToastUtil.show(R.string.network_anomaly);
			if (service.viewCallback != null)
				service.viewCallback.hideLoading();
			e.printStackTrace();
		}
	}

	/**
	 * Hides loading and puts the view back to the start status before toasting the pull result's
	 * text.
	 */
	@Override
	public void onError(int type, int errorCode, DataPullover.PullResult resultCallback) {
		if (service.viewCallback != null) {
			service.viewCallback.hideLoading();
			service.viewCallback.showPlayStatus(RealVoiceActivity.PlayStatus.start);
		}
		ToastUtil.show(resultCallback.toString());
	}
}
