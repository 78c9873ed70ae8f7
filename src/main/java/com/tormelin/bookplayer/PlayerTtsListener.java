/*
 * Turns text-to-speech events into reader updates. Spoken progress moves the highlighted play
 * position. The end of speech does one of three things: it starts the next stretch of playback,
 * turns to the next page and re-triggers itself through the panel's playback handler after 300 ms,
 * or ends the listening session. Errors are logged and treated like a completed utterance. The
 * only state kept here is the last progress value handled, which stops repeated progress reports
 * from moving the page again.
 */
package com.tormelin.bookplayer;

import android.view.View;

import com.tormelin.changdulib.Logger;
import com.tormelin.setting.ReadSettings;
import com.tormelin.tts.TtsError;
import com.tormelin.tts.TtsListener;

class PlayerTtsListener implements TtsListener {
	final ListenPanel host;
	/**
	 * Starts at -1 so that a first progress report of 0 is handled.
	 */
	private int lastSeekPosition;

	PlayerTtsListener(ListenPanel host) {
		this.host = host;
		this.lastSeekPosition = -1;
	}

	@Override
	public void onSpeakResumed() {
	}

	@Override
	public void onError(TtsError error) {
		// Logging is followed by the completion path, so an error still lets playback continue or
		// stop cleanly.
		Logger.e(error);
		onSpeakCompleted();
	}

	@Override
	public void onSpeakCompleted() {
		// Status 0 skips straight to the stop steps below; any other status first tries to
		// continue.
		if (host.player != null && host.player.getStatus() != 0) {
			if (host.readerPanel != null) {
				host.readerPanel.setVisibility(View.GONE);
			}
			// When the panel can start more playback, nothing else happens here.
			if (host.startPlayback(false, false)) {
				return;
			}
			try {
				// On a page that is not the last, the view moves to the play position, scrolling
				// when page-turn mode is 0 and turning pages otherwise, and a message 0 posted 300
				// ms later runs the next step.
				if (!host.textDraw.isLastPage()) {
					try {
						host.textDraw.invalidate();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (ReadSettings.getInstance().getPageTurnMode() == 0) {
						host.textDraw.scrollToPlayPosition();
					} else {
						host.textDraw.turnToPlayPosition();
					}
					host.textDraw.refreshContent();
					host.updateProgressViews();
					host.playbackHandler.sendEmptyMessageDelayed(0, 300);
					return;
				}
				// On the last page the page end is reported, passing false while the exit confirm
				// dialog is showing; control then falls through to the common stop steps below.
				host.onPlaybackStopped(true, true);
				if (host.exitConfirmDialog != null) {
					host.listenCallback.onPageEnd(!host.exitConfirmDialog.isShowing());
				} else {
					host.listenCallback.onPageEnd(true);
				}
			} catch (NullPointerException e) {
				// A null member of the panel met in this block is logged, and the session then
				// stops through the steps below.
				e.printStackTrace();
			}
		}
		// Reached when status is 0, when continuing failed, or after the last page: play mode is
		// turned off and the session is closed, with the panel hidden in both branches.
		host.onPlaybackStopped(true, true);
		if (host.textDraw != null)
			host.textDraw.setPlayBookMode(false);
		if (host.player != null && host.player.getStatus() == 0) {
			host.listenCallback.onStopListen();
			host.listenCallback.onHideNotification();
			host.player.setStatus(3);
			host.hidePanel(true);
			host.updateTimerButtons(true);
		} else if (host.player != null) {
			if (host.player != null && host.player.getStatus() != 0) {
				host.onPlaybackStopped(true, true);
				host.hidePanel(true);
			}
			host.listenCallback.onStopListen();
			host.listenCallback.onHideNotification();
			host.player.setStatus(3);
			host.updateTimerButtons(true);
		}
		if (host.readerActivity != null
				&& host.readerActivity.isFromReadFlag()) {
			host.readerActivity.setReadIndexDelayed(host.readerActivity.getReadIndex());
		}
	}

	@Override
	public void onSpeakPaused() {
	}
	
	@Override
	public void onSpeakBegin() {
		// readerActivity is used without a null check here, so it must be set before speech
		// begins.
		host.readerActivity.hideWaiting();
		if (host.textDraw != null)
			host.textDraw.setWaiting(false);
	}

	@Override
	public void onSpeakProgress(int progress, int sentenceStart, int sentenceEnd) {
		seekTo(progress);
	}

	@Override
	public void onSpeakRange(int progress, int sentenceStart, int sentenceEnd, String text) {
	}

	/**
	 * Maps a spoken progress value to a text position in two steps through the player's segmenter.
	 * First, positionAt gives an offset in the book; its flag tells whether the player is a
	 * SndaBookPlayer. Second, segmentAt finds the segment holding that offset. The play position
	 * is then the segment id plus the offset inside the segment. Either lookup returning -1, or a
	 * missing segmenter, leaves the view and lastSeekPosition unchanged. synchronized makes the
	 * duplicate check and the update one step for concurrent callers.
	 */
	public synchronized void seekTo(int progress) {
		if (lastSeekPosition != progress && host.textDraw != null
				&& host.textDraw.isPlayBookMode()) {
			if (host.player != null && host.readerActivity != null) {
				// A waiting indicator that is still shown is cleared at the first progress report.
				if (host.readerActivity.isWaiting()) {
					host.readerActivity.hideWaiting();
					if (host.textDraw != null)
						host.textDraw.setWaiting(false);
				}
				TextSegmenter segmenter = host.player.getSegmenter();
				int offsetInBook = segmenter != null ? segmenter.positionAt(
						progress, host.player instanceof SndaBookPlayer) : -1;
				if (offsetInBook == -1) {
					return;
				}
				int index = segmenter != null ? segmenter
						.segmentAt(offsetInBook) : -1;
				if (index == -1) {
					return;
				}
				try {
					if (segmenter != null) {
						host.textDraw.setPlayPosition((int) segmenter.segmentId(index)
								+ segmenter.offsetInSegment(offsetInBook));
						// A position off the current page moves the page and refreshes content and
						// progress; a position on the page needs only a redraw.
						if (host.textDraw.isPlayPositionOutOfPage()) {
							if (ReadSettings.getInstance().getPageTurnMode() == 0) {
								host.textDraw.scrollToPlayPosition();
							} else {
								host.textDraw.turnToPlayPosition();
							}
							host.updateProgressViews();
							host.textDraw.refreshContent();
						} else {
							host.textDraw.invalidate();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Recorded even when setPlayPosition threw, so that progress is not tried again.
				lastSeekPosition = progress;
			}
		}
	}
}
