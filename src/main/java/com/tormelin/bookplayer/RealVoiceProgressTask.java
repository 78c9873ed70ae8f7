/*
 * Polls the partly downloaded real-voice file once a second while downloading is true. It pauses
 * playback when the position nears the end of the downloaded data and resumes once more data has
 * arrived. A position is mapped to bytes as its fraction of duration times totalBytes, with a 50
 * KB margin. A paused seek (status 2) is carried out once the download passes the seek target. The
 * loop ends when downloading turns false or every byte has arrived.
 */
package com.tormelin.bookplayer;

class RealVoiceProgressTask implements Runnable {
    final RealVoiceBookPlayer player;
    /**
     * Counts consecutive one-second checks that found playback waiting for data; it is reset when
     * the data catches up.
     */
    int stallCount;

    RealVoiceProgressTask(RealVoiceBookPlayer player) {
        this.player = player;
        stallCount = 0;
    }

    @Override
    public void run() {
        while (player.downloading) {
            try {
                if (player.downloadedBytes != 0 && player.totalBytes != 0 &&
                        player.downloadedBytes >= player.totalBytes) {
                    break;
                }
                Thread.sleep(1000);
                if (player.status == 1) {
                    if (player.downloadedBytes != 0 && player.totalBytes != 0 &&
                            player.downloadedBytes < player.totalBytes) {
                        // Example: position 30000 ms of duration 60000 with totalBytes 1000000
                        // gives startPos 500000. With downloadedBytes 540000, the margin gives
                        // 488800, so playback waits.
                        long startPos = (long) (1.0f * player.mediaPlayer.getCurrentPosition()
                                / player.duration * player.totalBytes);
                        // playback has caught up with the downloaded data: wait for more
                        if (startPos >= player.downloadedBytes - 50 * 1024) {
                            if (!player.activity.isWaiting()) {
                                player.showWaiting(true, 0);
                            }
                            player.pausePlayback();
                            player.playerListener.onPaused();
                            // stallCount is tested before it grows, so the stop comes on the
                            // eleventh consecutive stall, after about eleven seconds of waiting.
                            // Setting downloading false ends this loop.
                            if (stallCount > 9 && player.playerListener != null) {
                                player.playerListener.onStopped();
                                player.downloading = false;
                            }
                            ++stallCount;
                        } else {
                            player.hideWaiting();
                            stallCount = 0;
                            player.resumePlayback();
                            player.playerListener.onStarted();
                        }
                    }
                } else if (player.status == 2 && player.isPaused()) {
                    // The seek target goes through the same mapping; the seek runs only when at
                    // least 50 KB past its byte position has been downloaded.
                    if (player.downloadedBytes != 0 &&
                            player.downloadedBytes - 50 * 1024 >
                                    1.0f * player.seekPosition / player.duration * player.totalBytes) {
                        player.hideWaiting();
                        player.mediaPlayer.seekTo(player.seekPosition);
                        player.resumePlayback();
                        player.playerListener.onStarted();
                        player.paused = false;
                    }
                } else {
                    // In other statuses each round takes six seconds in all.
                    Thread.sleep(5000);
                }
            } catch (Exception ex) {
                // Exceptions are logged and the loop carries on, so a failed check only skips one
                // round.
                ex.printStackTrace();
            }
        }
    }
}
