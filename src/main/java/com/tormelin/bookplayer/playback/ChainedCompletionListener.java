/*
 * Wraps a completion listener so that reaching the end of a partly downloaded file is not taken as
 * the end of the track.
 */
package com.tormelin.bookplayer.playback;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import com.tormelin.AppConfig;

class ChainedCompletionListener implements OnCompletionListener {
	final MusicPlayer player;
	final OnCompletionListener listener;

	ChainedCompletionListener(MusicPlayer player, OnCompletionListener l) {
		this.player = player;
		this.listener = l;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The position where playback stopped is kept so that a reload can continue from it.
		int seektoPosition = mp.getCurrentPosition();

		if (AppConfig.DEBUG)
			Log.e(MusicPlayer.TAG,
					"mp." + seektoPosition + ",mp.duration:"
							+ mp.getDuration());
		// 文件未下载完时只是播到了已下载部分的末尾，重新加载后继续播放
		if (player.lastPlayFileSize < (player.totalSize * 9 / 10)) {
			// A loaded file under 90% of totalSize is reloaded from the stop position: 600,000
			// bytes against 1,000,000 (limit 900,000) reloads. When totalSize is 0 the test is
			// never true, and the wrapped listener is called.
			player.resetPlayer();
			if (AppConfig.DEBUG)
				Log.e(MusicPlayer.TAG,
						"playTime:" + player.duration + ",lastPlayFileSize:"
								+ player.lastPlayFileSize + ",totalSize:"
								+ player.totalSize + ", seekToPosition:"
								+ seektoPosition);
			player.loadFrom(seektoPosition);
		} else {
			listener.onCompletion(mp);
		}
	}
}
