/*
 * Runs a waiting seek on MusicPlayer's handler. It re-posts itself every second while the player
 * is unprepared, no seek is waiting, or the target bytes are not yet available.
 */
package com.tormelin.bookplayer.playback;

import android.util.Log;

class SeekRunnable implements Runnable {
	final MusicPlayer player;

	SeekRunnable(MusicPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (!player.prepared || player.pendingSeekPosition == MusicPlayer.NO_POSITION) {
			player.handler.postDelayed(this, 1000);
		} else {
			if (player.pendingSeekPosition >= player.duration) { // 超过最大播放长度时
				// A target at or past the end moves to one second before it.
				player.pendingSeekPosition = player.duration - 1000;
			}
			if (!player.downloading) { // 文件已下载完成
				player.player.seekTo(player.pendingSeekPosition);
				player.pendingSeekPosition = MusicPlayer.NO_POSITION;
				player.startPlayback();
			} else {
				// 目标位置对应的文件大小
				long PreserveSize = player.duration <= 0 ? 0 : (player.pendingSeekPosition
						* player.totalSize / player.duration);
				// The target's byte offset must be downloaded with DOWNLOAD_THRESHOLD to spare:
				// 300,000 of 600,000 ms in a 10,000,000-byte file needs 5,051,200 bytes. Short of
				// that, the player pauses and waits.
				if ((player.downloadedSize) < PreserveSize + MusicPlayer.DOWNLOAD_THRESHOLD) {
					player.pausePlayer();
					player.notifyStart();
					player.handler.postDelayed(this, 1000);
				} else if (player.lastPlayFileSize < PreserveSize + MusicPlayer.DOWNLOAD_THRESHOLD) {
					// The target is downloaded but not in the loaded file, so the file is reloaded
					// and the seek is tried again a second later.
					player.rebindDownload();
					player.handler.postDelayed(this, 1000);
				} else {
					if (MusicPlayer.DEBUG)
						Log.e(MusicPlayer.TAG, "real seek  to...." + player.pendingSeekPosition
								+ ",downloadSize:" + player.downloadedSize
								+ ",totalSize:" + player.totalSize
								+ ",seekToFileSize:" + PreserveSize
								+ ",lastPlayFileSize:" + player.lastPlayFileSize);
					player.player.seekTo(player.pendingSeekPosition);
					player.pendingSeekPosition = MusicPlayer.NO_POSITION;
					player.startPlayback();
				}
			}
		}
	}
}
