package com.tormelin.realvoice;

import android.app.Dialog;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.HtmlTextUtil;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.realvoice.service.ChapterVoiceInfo;
import com.tormelin.realvoice.service.VoiceBookInfo;
import com.tormelin.realvoice.service.VoiceControlCallback;

/**
 * What the voice service shows on RealVoiceActivity: the book, the chapter, the play position and
 * state, and its questions. The service may call it from other threads; it draws on the main one.
 */
class VoiceViewCallback implements VoiceControlCallback.ViewCallback {
	final RealVoiceActivity activity;

	VoiceViewCallback(RealVoiceActivity activity) {
		this.activity = activity;
	}

	private void run(Runnable task) {
		if (!activity.isFinishing()) {
			activity.runOnUiThread(task);
		}
	}

	@Override
	public void showMessage(final String message) {
		run(new Runnable() {
			@Override
			public void run() {
				ToastUtil.show(message);
			}
		});
	}

	@Override
	public void showChapter(final VoiceBookInfo bookInfo, final ChapterVoiceInfo chapterInfo) {
		run(new Runnable() {
			@Override
			public void run() {
				activity.setTextIfNotEmpty(activity.bookNameView, bookInfo.bookName);
				// each book its own author, reader, price and status: none clears the last book's
				activity.bookAuthorView.setText(bookInfo.author);
				activity.bookAnchorView.setText(bookInfo.sounder);
				activity.bookCoinView.setText(bookInfo.coin);
				activity.bookStatusView.setText(bookInfo.status);
				if (!TextUtils.isEmpty(bookInfo.desc)) {
					activity.bookDescView.setText(HtmlTextUtil.fromHtml(bookInfo.desc));
				}
				activity.goText.setTag(bookInfo.toReadUrl);
				if (!TextUtils.isEmpty(bookInfo.cover)) {
					activity.loadBookCover(bookInfo.cover);
				}
				showChapterNow(chapterInfo);
			}
		});
	}

	private void showChapterNow(ChapterVoiceInfo chapterInfo) {
		if (chapterInfo == null) {
			return;
		}
		activity.setTextIfNotEmpty(activity.chapterNameView, chapterInfo.bookName);
		if (chapterInfo.voiceLength > 0) {
			activity.voiceSeek.setMax(chapterInfo.voiceLength * 1000);
			activity.totalPositionView.setText(activity.getTimeStringFromSecond(chapterInfo.voiceLength));
		}
	}

	@Override
	public void showChapterInfo(final ChapterVoiceInfo chapterInfo) {
		run(new Runnable() {
			@Override
			public void run() {
				showChapterNow(chapterInfo);
			}
		});
	}

	@Override
	public void updateChapterInfo(ChapterVoiceInfo chapterInfo) {
		showChapterInfo(chapterInfo);
	}

	@Override
	public void updateChapter(VoiceBookInfo bookInfo, ChapterVoiceInfo chapterInfo) {
		showChapterInfo(chapterInfo);
	}

	/** The previous and next buttons are usable while there is such a chapter. */
	@Override
	public void setButtons(final boolean hasPrevious, final boolean hasNext) {
		run(new Runnable() {
			@Override
			public void run() {
				activity.updatePrevNextState(!hasPrevious, !hasNext);
			}
		});
	}

	@Override
	public void setProgressAndDuration(final int duration, final int position) {
		run(new Runnable() {
			@Override
			public void run() {
				if (duration > 0) {
					activity.voiceSeek.setMax(duration);
					activity.totalPositionView.setText(activity.getTimeStringFromSecond(duration / 1000));
				}
				activity.voiceSeek.setProgress(position);
			}
		});
	}

	@Override
	public void setProgress(final int progress) {
		run(new Runnable() {
			@Override
			public void run() {
				activity.voiceSeek.setProgress(progress);
			}
		});
	}

	/** The part of the voice that has been downloaded, behind the play position. */
	@Override
	public void showBuyCoin(final int buffered) {
		run(new Runnable() {
			@Override
			public void run() {
				activity.voiceSeek.setSecondaryProgress(buffered);
			}
		});
	}

	@Override
	public void resetView() {
		run(new Runnable() {
			@Override
			public void run() {
				activity.voiceSeek.setProgress(0);
				activity.voiceSeek.setSecondaryProgress(0);
				activity.currentPositionView.setText(activity.getTimeStringFromSecond(0));
			}
		});
	}

	@Override
	public void showError() {
		run(new Runnable() {
			@Override
			public void run() {
				ToastUtil.show(R.string.network_anomaly);
				activity.updatePlayStatus(RealVoiceActivity.PlayStatus.start);
			}
		});
	}

	@Override
	public void hideLoading() {
		run(new Runnable() {
			@Override
			public void run() {
				if (activity.isWaiting()) {
					activity.hideWaiting();
				}
				// a request that ends without playing (a chapter to buy) gives the play button back
				if (activity.playStatus == RealVoiceActivity.PlayStatus.loadding) {
					activity.updatePlayStatus(RealVoiceActivity.PlayStatus.start);
				}
			}
		});
	}

	@Override
	public void showLoading() {
		showPlayStatus(RealVoiceActivity.PlayStatus.loadding);
	}

	/** Not enough coins for the chapter: the recharge offer. */
	@Override
	public void showCoinPrompt(final String coin) {
		run(new Runnable() {
			@Override
			public void run() {
				try {
					activity.showNotEnoughMoney(coin);
				} catch (NumberFormatException e) {
					ToastUtil.show(R.string.money_not_enough);
				}
			}
		});
	}

	@Override
	public void showDialog(final DialogUtils.DialogCallback callback) {
		run(new Runnable() {
			@Override
			public void run() {
				activity.listenDialogCallback = callback;
				activity.listenDialog = DialogUtils.showListenDialog(activity, R.string.voice_no_wifi_listener,
						R.string.cancel, R.string.continue_listener, callback, null, activity.getDBBookId());
			}
		});
	}

	@Override
	public void showBookInfo(BookShelfItemHelper.BookShelfItem item) {
		activity.bookShelfItem = item;
	}

	@Override
	public void onPlayFinished() {
		showPlayStatus(RealVoiceActivity.PlayStatus.start);
	}

	@Override
	public void showPlayStatus(final RealVoiceActivity.PlayStatus status) {
		run(new Runnable() {
			@Override
			public void run() {
				activity.updatePlayStatus(status);
			}
		});
	}
}
