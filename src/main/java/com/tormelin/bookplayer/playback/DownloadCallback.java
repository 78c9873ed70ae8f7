/*
 * Receives the file downloader's events and updates the MusicPlayer's download fields. The first
 * buffered data starts playback of the partial file, progress raises downloadedSize, and
 * completion rebinds the full file at the current position.
 */
package com.tormelin.bookplayer.playback;

import android.util.Log;

import com.tormelin.download.FileDownloadThread;

class DownloadCallback implements FileDownloadThread.DownloadProgressListener {
	final MusicPlayer player;

	DownloadCallback(MusicPlayer player) {
		this.player = player;
	}

	@Override
	public void onBufferReady(String downloadingFile, long fileSize) {
		if (MusicPlayer.DEBUG)
			Log.e(MusicPlayer.TAG, "  downloadingg:" + downloadingFile + ",fileSize:"
					+ fileSize);
		// totalSize is set before binding, since the completion wrapper and the download monitor
		// compare byte counts against it.
		player.totalSize = fileSize;
		player.bindFile(downloadingFile, 0);
	}

	@Override
	public void onComplete(String completeFile) {
		if (MusicPlayer.DEBUG)
			Log.e(MusicPlayer.TAG, "finish downloadingg:" + completeFile + ",playState:"
					+ player.playState);
		player.downloading = false;
		player.downloadedSize = player.totalSize;
		// Pausing first stores the position in savedPosition; the next line then reads it again
		// from the MediaPlayer before the reload.
		if (player.playState == 1) {
			player.pausePlayer();
		}
		player.savedPosition = player.player.getCurrentPosition();
		player.bindFile(completeFile, player.savedPosition);
		player.downloader = null;
		// The download's monitor (DownloadThread) ends on both completion and failure; the next
		// download starts it again.
		player.downloadActive = false;
	}

	@Override
	public void onProgress(long fileSize) {
		player.downloadedSize = fileSize;
	}

	@Override
	public void onFailed() {
		// Only the downloader and the monitor flag are cleared here; downloading keeps its value.
		player.downloader = null;
		player.downloadActive = false;
	}
}
