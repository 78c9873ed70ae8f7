/*
 * Around MusicPlayer, the playback classes split the work. FileDownloadThread fetches a missing
 * file, and DownloadCallback copies its sizes into this player. DownloadThread polls once a second
 * to pause or resume against the downloaded size. SeekRunnable carries out seeks after a
 * one-second delay, and MusicHandler turns notifications into state-listener calls. State is
 * shared through package-private fields, and the MediaPlayer is prepared only in loadFrom, which
 * records how many bytes of the file it was given. playState becomes 1 when the MediaPlayer
 * starts, 2 after prepare or pause, and 0 after stop.
 */
package com.tormelin.bookplayer.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.download.FileDownloadThread;
import com.tormelin.payment.PaymentRunnable;
import com.tormelin.realvoice.NetworkState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays an audio file with a MediaPlayer. When the file is not on disk yet it
 * is downloaded, and playback follows the downloaded part.
 */
public class MusicPlayer extends BasePlayer implements OnErrorListener {

	// / MESSAGE
	private static final int MSG_START = 1;
	private static final int MSG_PAUSE = 2;
	private static final int MSG_STATE = 3;

	// / CONSTANT
	static final String TAG = "MusicService";
	/**
	 * Margin in bytes (51,200) kept between the byte offset being played and the downloaded size;
	 * playback pauses or waits when it comes closer than this.
	 */
	public static final int DOWNLOAD_THRESHOLD = 1024 * 50;
	/**
	 * Value of pendingSeekPosition when no seek is waiting; cancelSeek and each executed seek set
	 * it.
	 */
	public static final int NO_POSITION = -1;
	public static final Boolean DEBUG = AppConfig.DEBUG & true;

	// / PARAM
	private OnCompletionListener completionListener;
	/**
	 * Receives start, pause and state notifications through MusicHandler, and errors directly.
	 */
	NetworkState.PlaybackStateListener stateListener;
	// 最近一次seek到的位置
	int pendingSeekPosition;

	private String url = null;
	private String filePath = null;
	private FileDownloadThread.DownloadProgressListener downloadCallback = null;
	FileDownloadThread downloader = null;
	/**
	 * downloading stays true from the start of a download until onComplete. downloadActive keeps
	 * DownloadThread looping and is also cleared on failure and reset.
	 */
	boolean downloading = false;
	boolean downloadActive = false;

	int duration = 0; // 歌曲长度
	/**
	 * Full byte size reported when the download's buffer is ready; it is 0 after reset.
	 */
	long totalSize = 0;
	// 文件是否已完成加载
	boolean prepared = false;

	// 已下载大小
	long downloadedSize = 0;
	// 当前正在播放文件大小
	long lastPlayFileSize = 0;
	// 暂停时保存的播放位置
	int savedPosition = 0;
	/**
	 * Set by pause() and cleared by play, resume and seekTo. Buffering logic never resumes a pause
	 * the user asked for, and loadFrom does not start playback while it is set.
	 */
	boolean pausedByUser = false;

	// / RUNNABLE
	public Runnable seekTask = new SeekRunnable(this);
	/**
	 * One runnable reused for each download; play wraps it in a new Thread whenever it creates a
	 * downloader.
	 */
	PaymentRunnable downloadThread = new DownloadThread(this);

	// / HANDLER
	MediaPlayer player = new MediaPlayer();
	/**
	 * Created in the constructor, so messages and seek tasks run on the looper of the thread that
	 * built this player.
	 */
	Handler handler;

	public String getUrl() {
		return url;
	}

	// / CONSTRUCTOR
	public MusicPlayer(Context context) {
		super(context);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		duration = 0;
		handler = new MusicHandler(this);
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	/**
	 * Stops playback and releases the MediaPlayer.
	 */
	@Override
	public void release(boolean notifyStop) {
		// reset cancels any seek and clears download state first; a released MediaPlayer can't be
		// reused, so this object is finished afterwards.
		reset();
		player.release();
		downloadCallback = null;
		if (downloader != null) {
			downloader.cancel();
		}
		downloader = null;
		if (notifyStop) {
			notifyStopped();
		}
	}

	final void notifyStart() {
		handler.sendEmptyMessage(MSG_START);
	}

	private void notifyPause() {
		handler.sendEmptyMessage(MSG_PAUSE);
	}

	private void notifyState() {
		handler.sendEmptyMessage(MSG_STATE);
	}

	// / public
	@Override
	public void play() {
		// Nothing happens without a URL. A prepared player with a seek waiting is left to
		// SeekRunnable, which starts playback itself.
		if (StringUtil.isEmpty(url)) {
			return;
		}
		if ((prepared) && pendingSeekPosition != -1) { // 等待seek
			return;
		}
		pausedByUser = false;
		notifyStart();

		File file = new File(filePath);
		// A file not yet on disk is downloaded. The downloader and its monitor start only when no
		// downloader exists, and playback begins later from onBufferReady rather than here.
		if (file == null || !file.exists()) {
			downloading = true;
			downloadActive = true;
			// 实时下载、自动播放
			if (downloadCallback == null) {
				downloadCallback = new DownloadCallback(this);
			}
			if (downloader == null) {
				downloader = new FileDownloadThread(url, filePath);
				downloader.setListener(downloadCallback);
				new Thread(downloader).start();
				new Thread(downloadThread).start();
			}
		} else {
			downloading = false;
			downloadActive = false;
			downloader = null;
		}
		// A file already present is played from the start.
		if (!downloading) {
			bindFile(filePath, 0);
		}
	}

	public void setStateListener(NetworkState.PlaybackStateListener stateListener) {
		this.stateListener = stateListener;
	}

	/*
	 * 关联文件
	 */
	void bindFile(String filePath, int position) {
		if (DEBUG)
			Log.e(TAG, "绑定文件:" + filePath + " ,position:" + position);
		// The path replaces filePath, so later reloads and rebindDownload use the file named here.
		this.filePath = filePath;
		loadFrom(position);
		dispatchStatus(258); // 将实时的播放状态返回给调用播放器的客户端

	}

	/*
	 * 暂停
	 */
	@Override
	public void pause() {
		// Ignored until a file has been prepared.
		if (prepared) {
			pausedByUser = true;
			pausePlayer();
		}
	}

	/*
	 * 暂停后重新播放
	 */
	@Override
	public void resume() {
		if (prepared) {
			pausedByUser = false;
			resumePlayer();
		}
	}
	
	/*
	 * 停止
	 */
	@Override
	public void stopPlaying() {
		// The MediaPlayer is only paused, while playState becomes 0, so a later stopPlayback skips
		// MediaPlayer.stop.
		pausePlayer();
		playState = 0;
	}

	/*
	 * 跳转到指定时间 结合pendingSeekPosition 可采用某种策略
	 */
	@Override
	public void seekTo(int positon) {
		pausedByUser = false;
		// Each call replaces the one before. scheduleSeek drops the queued task and posts it
		// again, so a burst of seeks within a second runs once, at the last position.
		pendingSeekPosition = positon;
		scheduleSeek();
	}
	
	private void scheduleSeek() {
		this.handler.removeCallbacks(seekTask);
		this.handler.postDelayed(seekTask, 1000);
	}
	
	private void cancelSeek() {
		this.handler.removeCallbacks(seekTask);
		pendingSeekPosition = -1;

	}
	
	final void startPlayback() {
		// Starts only from a non-playing state and reports the change through MSG_STATE.
		if (playState != 1) {
			player.start();
			playState = 1;
			notifyState();
		}
	}

	public void setDataSource(String URL, String filePath) {
		// A different URL clears all playback and download state. URL must be non-null because
		// equals is called on it, and an empty one is reported to the state listener, which must
		// then be set.
		if (!URL.equals(url)) {
			reset();
		}
		this.url = URL;
		this.filePath = filePath;
		if(StringUtil.isEmpty(URL))
			stateListener.onError("");
	}

	public void rebindDownload() {
		// Reloads the partly downloaded file at the current position so that the MediaPlayer sees
		// the bytes that arrived since the last load; SeekRunnable uses this when a seek target
		// lies beyond them.
		savedPosition = player.getCurrentPosition();
		prepared = false;
		pausePlayer();
		stopPlayback();
		if (DEBUG)
			Log.e(TAG, "重新绑定临时文件" + filePath + " ,position:" + savedPosition);
		loadFrom(savedPosition);
	}
	
	@Override
	public int getTotalDuration() {
		return duration;
	}
	
	@Override
	public int getBufferedPosition() {
		// A prepared file with no total size that is not downloading counts as fully buffered.
		// Otherwise the buffered time is the downloaded share of the duration: 2,500,000 of
		// 10,000,000 bytes over 600,000 ms gives 150,000 ms.
		if (prepared && totalSize <= 0 && !downloading) {
			return duration;
		}
		return prepared ? ((int) (1.0f * downloadedSize / totalSize * duration))
				: 0;
	}
	
	@Override
	public int getCurrentPosition() {
		// A waiting seek target is reported as the position, so the UI shows it before the seek
		// runs.
		if (pendingSeekPosition != NO_POSITION) {
			return pendingSeekPosition;
		}
		return prepared ? player.getCurrentPosition() : 0;
	}

	@Override
	public void fastForward() {
		if (prepared) {
			int position = player.getCurrentPosition();
			int tailMsec = duration;
			int seekPos = position + 1000 * 10;
			// Skips 10 s ahead, or halfway to the end when that would pass it: at 595,000 of
			// 600,000 ms the target is 597,500.
			if (seekPos >= tailMsec) {
				seekPos = position + (tailMsec - position) / 2;
			}
			pendingSeekPosition = seekPos;
			scheduleSeek();
		}
	}
	
	@Override
	public void rewind() {
		if (prepared) {
			int position = player.getCurrentPosition();
			// Goes back 10 s, or to half the position when under 10 s, so 6,000 ms becomes 3,000.
			int seekCmd = position > 1000 * 10 ? position - 1000 * 10 : position / 2;
			pendingSeekPosition = seekCmd;
			scheduleSeek();
		}
	}
	
	@Override
	public boolean isDownloading() {
		return downloading;
	}
	
	/*
	 * 加入wakelock收听电子书
	 */
	private void configurePlayer() {
		// Applied after each prepare in loadFrom; the partial wake lock keeps the CPU running
		// during playback.
		player.setWakeMode(ApplicationInit.appContext,
				PowerManager.PARTIAL_WAKE_LOCK);
		player.setOnErrorListener(this);
		player.setLooping(false); // 是否循环
		player.setOnCompletionListener(completionListener);
	}

	/*
	 * 播放完成时的回调
	 */
	@Override
	public void setOnCompletionListener(OnCompletionListener l) {
		// The given listener is wrapped so that a partly loaded file is reloaded instead of
		// reporting completion.
		completionListener = new ChainedCompletionListener(this, l);
		player.setOnCompletionListener(completionListener);

	}
	
	private void stopPlayback() {
		// States 3 and 0 skip MediaPlayer.stop.
		if (playState == 3)
			return;
		if (playState == 0)
			return;
		player.stop();
		this.playState = 0;
	}
	
	public void reset() {
		// Clears everything tied to the current file except url; with filePath null, loadFrom does
		// nothing until a new path is set.
		cancelSeek();
		if (playState != 0) {
			stopPlaying();
		}
		stopPlayback();

		if (downloader != null) {
			downloader.cancel();
		}
		downloader = null;
		downloadActive = false;
		downloadCallback = null;
		downloadedSize = 0;
		totalSize = 0;
		duration = 0;
		savedPosition = 0;
		prepared = false;
		filePath = null;
		pausedByUser = false;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The position to resume from is taken before resetPlayer, which marks the player
		// unprepared.
		int position = prepared ? player.getCurrentPosition() : savedPosition;
		resetPlayer();
		if (DEBUG) {
			Log.e(TAG, "onError");
		}
		savedPosition = position;
		loadFrom(position);
		stateListener.onError("errorCode:" + what);
		// Returning false means the MediaPlayer also calls the completion listener, under
		// Android's error contract.
		return false;
	}

	final void resetPlayer() {
		prepared = false;
		// Only a playing MediaPlayer is stopped; reset is tried in any state, and its failures are
		// logged.
		if (playState == 1) {
			player.stop();
			this.playState = 0;
		}
		try {
			player.reset();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * 停止
	 */
	public void stop() {
		resetPlayer();
	}

	/*
	 * 获取时长
	 */
	public int getDuration() {
		return this.duration;
	}

	/*
	 * 重新播放
	 */
	public void restart() {
		loadFrom(0);
	}

	/*
	 * 加载指定起始位置
	 */
	public void loadFrom(int pos) {
		// Each load goes through here: the MediaPlayer is reset and given the file as it stands on
		// disk, and the file's length is kept in lastPlayFileSize for comparison with the
		// download.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		resetPlayer();
		try {
			File file = new File(filePath);
			lastPlayFileSize = file.length();
			if (DEBUG)
				Log.e(TAG, "lastPlayFileSize:" + lastPlayFileSize
						+ ",totalSize:" + totalSize);
			FileInputStream is = new FileInputStream(file);
			try {
				player.setDataSource(is.getFD());
				player.prepare(); // prepare is a synchronous function
				prepared = true;
			} finally {
				is.close();
			}
			// State 2 is set before any start, so startPlayer or resumePlayer can move it to 1.
			playState = 2;
			duration = player.getDuration();
			// A start within the last second of the track restarts from 0: with duration 600,000,
			// position 599,500 becomes 0.
			if (pos > duration - 1000) {
				pos = 0;
			}
			player.seekTo(pos); // seeking needs a prepared player
			savedPosition = pos;
			// A user pause survives a reload: the file is positioned but not started.
			if (!pausedByUser) {
				startPlayer();
				notifyState();
			}

			configurePlayer();

		} catch (IOException ex) {
			if (DEBUG)
				Log.e(TAG, "IOException: couldn't change the song", ex);
			// prepared stays false when setDataSource or prepare fails.
			if (stateListener != null)
				stateListener.onError(String.valueOf(ex));
		} catch (Exception ex) {
			if (DEBUG)
				Log.e(TAG, "Error when changing the song", ex);
			if (stateListener != null)
				stateListener.onError(String.valueOf(ex));
		}
	}

	private void startPlayer() {
		player.start();
		playState = 1;
	}

	final void pausePlayer() {
		// Does nothing in states 3 and 2; otherwise the position is saved for resumePlayer before
		// pausing.
		if (playState == 3)
			return;
		if (playState == 2)
			return;
		this.savedPosition = player.getCurrentPosition();
		player.pause();
		playState = 2;
	}
	final void resumePlayer() {
		if (playState == 3)
			return;
		if (playState == 1)
			return;
		// Seeks back to the position saved by the last pause, load or error before starting.
		player.seekTo(savedPosition);
		startPlayer();
		notifyState();
	}

}
