package com.tormelin.bookplayer.playback;

import android.content.Context;
import android.media.MediaPlayer.OnCompletionListener;

import com.tormelin.bookplayer.BaseBookPlayer;
import com.tormelin.bookplayer.TtsPlayerBase;

/**
 * Base of the players of recorded voice. playState is 0 stopped, 1 playing, 2 paused and 3
 * released. The client follows the player through its listener, which gets the codes of
 * BaseBookPlayer.MessageFlags (CODE_WAIT_DONE once a file plays, CODE_STOP when it has stopped).
 */
public abstract class BasePlayer {
	protected final Context context;
	protected int playState = 0;
	private TtsPlayerBase.Listener listener;

	public BasePlayer(Context context) {
		this.context = context;
	}

	public void setListener(TtsPlayerBase.Listener listener) {
		this.listener = listener;
	}

	protected final void dispatchStatus(int code) {
		if (listener != null) {
			listener.onProgress(code);
		}
	}

	protected final void notifyStopped() {
		playState = 3;
		dispatchStatus(BaseBookPlayer.MessageFlags.CODE_STOP);
	}

	public int getPlayState() {
		return playState;
	}

	public abstract void play();

	public abstract void pause();

	public abstract void resume();

	public abstract void stopPlaying();

	public abstract void seekTo(int position);

	public abstract void fastForward();

	public abstract void rewind();

	public abstract int getTotalDuration();

	public abstract int getBufferedPosition();

	public abstract int getCurrentPosition();

	public abstract boolean isDownloading();

	public abstract void setOnCompletionListener(OnCompletionListener listener);

	public abstract void release(boolean notifyStop);
}
