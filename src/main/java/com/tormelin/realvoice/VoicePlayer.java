package com.tormelin.realvoice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.bookplayer.playback.MusicPlayer;

/**
 * The player of the voice service: a MusicPlayer (which plays a voice file while it downloads)
 * that tells its state through PlayStateCallback and its progress, once a second while it plays,
 * through PlayerEventListener.
 */
public class VoicePlayer extends MusicPlayer implements NetworkState.PlaybackStateListener, INetProcess {

	public interface PlayStateCallback {
		public void onLoading();

		public void onStarted();

		public void onPaused();

		public void onResumed();

		public void onFinished();

		public void onError(String error);
	}

	public interface PlayerEventListener {
		/** progress in milliseconds. */
		public void onProgressChanged(int progress);

		/** Play was asked for while nothing could play (no file bound yet). */
		public void onPlayRequest();

		public void onBufferChanged(int buffered);
	}

	private static final int PROGRESS_INTERVAL_MS = 1000;

	private final Handler progressHandler = new Handler(Looper.getMainLooper());
	private PlayStateCallback stateCallback;
	private PlayerEventListener eventListener;
	private boolean started;

	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (isPlaying() && eventListener != null) {
				eventListener.onProgressChanged(getCurrentPosition());
				eventListener.onBufferChanged(getBufferedPosition());
			}
			if (isPlaying()) {
				progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
			}
		}
	};

	public VoicePlayer(Context context) {
		super(context);
		setStateListener(this);
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				progressHandler.removeCallbacks(progressTask);
				if (stateCallback != null) {
					stateCallback.onFinished();
				}
			}
		});
	}

	public void setPlayStateCallback(PlayStateCallback callback) {
		stateCallback = callback;
	}

	public void setPlayerEventListener(PlayerEventListener listener) {
		eventListener = listener;
	}

	/** Plays url (downloaded to filePath when it is not there yet), from position ms on. */
	public void play(String url, String filePath, int position) {
		started = false;
		setDataSource(url, filePath);
		play();
		if (position > 0) {
			seekTo(position);
		}
	}

	public boolean isPlaying() {
		return playState == 1;
	}

	public int getPosition() {
		return getCurrentPosition();
	}

	// ---- INetProcess: the voice is its url, and it plays from the file that VoicePathResolver names

	@Override
	public String getVoiceName() {
		return getUrl() == null ? "" : getUrl();
	}

	@Override
	public int getProgress() {
		return getCurrentPosition();
	}

	@Override
	public void play(String url, int progress) {
		play(url, new VoicePathResolver(context).resolvePath(url), progress);
	}

	@Override
	public void setPlayState(int playState) {
		if (playState == 1) {
			resume();
		} else {
			pause();
		}
	}

	@Override
	public void resume() {
		if (getUrl() == null) {
			if (eventListener != null) {
				eventListener.onPlayRequest();
			}
			return;
		}
		super.resume();
	}

	@Override
	public void pause() {
		super.pause();
		progressHandler.removeCallbacks(progressTask);
		if (stateCallback != null) {
			stateCallback.onPaused();
		}
	}

	// ---- MusicPlayer's states

	@Override
	public void onStart() {
		if (stateCallback != null) {
			stateCallback.onLoading();
		}
	}

	@Override
	public void onPause() {
		if (stateCallback != null) {
			stateCallback.onPaused();
		}
	}

	@Override
	public void onStateChanged() {
		if (!isPlaying()) {
			return;
		}
		progressHandler.removeCallbacks(progressTask);
		progressHandler.post(progressTask);
		if (stateCallback != null) {
			if (started) {
				stateCallback.onResumed();
			} else {
				started = true;
				stateCallback.onStarted();
			}
		}
	}

	@Override
	public void onError(String error) {
		progressHandler.removeCallbacks(progressTask);
		if (stateCallback != null) {
			stateCallback.onError(error);
		}
	}

	@Override
	public void release(boolean notifyStop) {
		progressHandler.removeCallbacks(progressTask);
		super.release(notifyStop);
	}
}
