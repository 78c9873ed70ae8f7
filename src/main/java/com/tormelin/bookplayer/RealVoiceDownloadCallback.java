/*
 * Receives the progress of a real-voice audio download and feeds it to the player. When the first
 * buffer is ready, playback starts from the temp file. Progress updates downloadedBytes, which
 * RealVoiceProgressTask compares against playback. Completion switches playback to the finished
 * file. Completion clears downloadThread and playbackRunnable and reports a stop through the
 * player listener.
 */
package com.tormelin.bookplayer;

import com.tormelin.download.FileDownloadThread;

class RealVoiceDownloadCallback implements FileDownloadThread.DownloadProgressListener {
    final RealVoiceBookPlayer player;

    RealVoiceDownloadCallback(RealVoiceBookPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferReady(String tempFile, long totalLength) {
        // Blocks the download thread, polling once a second, until the player exists. totalBytes
        // is set before startSong so the progress task can map the playback position to bytes.
        while (this.player.isPlayerNull()) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        this.player.totalBytes = totalLength;
        this.player.startSong(tempFile);
    }

    @Override
    public void onComplete(String filePath) {
        this.player.downloading = false;
        // Setting downloadedBytes to the full size, together with downloading false, ends the
        // progress task's loop.
        this.player.downloadedBytes = this.player.totalBytes;
        if (this.player.status == 2 && !this.player.isPaused()) {
            this.player.seekToSong(filePath);
        } else if (this.player.status == 2 && this.player.isPaused()) {
            this.player.startSong(filePath);
            this.player.duration = this.player.mediaPlayer.getDuration();
            this.player.mediaPlayer.seekTo(this.player.duration - 1000);
            this.player.paused = false;
        } else {
            this.player.pausePlayback();
            this.player.startSong(filePath);
        }
        // duration is read again from the file now loaded into the media player.
        this.player.duration = this.player.mediaPlayer.getDuration();
        this.player.downloadThread = null;
        this.player.playbackRunnable = null;
        if (this.player.playerListener != null) {
            this.player.playerListener.onStopped();
        }
    }

    @Override
    public void onFailed() {
        if (this.player.playerListener != null) {
            this.player.playerListener.onStopped();
            this.player.downloadThread = null;
            this.player.playbackRunnable = null;
        }
    }

    @Override
    public void onProgress(long progress) {
        this.player.downloadedBytes = progress;
    }
}
