/*
 * Checks a running download once a second and pauses or resumes the MusicPlayer so that playback
 * stays at least DOWNLOAD_THRESHOLD bytes behind the downloaded data. It runs until downloadActive
 * is cleared. While a seek is waiting it does nothing and leaves that case to SeekRunnable.
 */
package com.tormelin.bookplayer.playback;

import com.tormelin.payment.PaymentRunnable;

class DownloadThread extends PaymentRunnable {
	final MusicPlayer player;

	DownloadThread(MusicPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void run() {
		while (player.downloadActive) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (player.downloadedSize == 0 || player.totalSize == 0
					|| player.downloadedSize < player.totalSize) {
				if (MusicPlayer.NO_POSITION == player.pendingSeekPosition) { // 没有等待中的seek
					if (player.playState == 1
							|| player.playState == 2) {
						// The play position becomes a byte offset in proportion to duration. For
						// example, 300,000 ms of 600,000 in a 10,000,000-byte file gives
						// 5,000,000, so playback pauses once downloadedSize is 5,051,200 or less.
						long currentPosition = (long) (player.player.getCurrentPosition()
								* 1.0f * player.totalSize / player.duration);
						if (player.playState == 1) {

							if (player.lastPlayFileSize < player.totalSize) {
								if (currentPosition >= player.downloadedSize
										- MusicPlayer.DOWNLOAD_THRESHOLD) {
									player.pausePlayer();
									player.notifyStart();
								}
							}
						} else if (player.playState == 2) {
							// A pause made by the user is never undone here.
							if (!player.pausedByUser
									&& player.downloadedSize - MusicPlayer.DOWNLOAD_THRESHOLD > currentPosition) {
								player.resumePlayer();
							}

						}
					}

				}
			}
		}
	}
}
