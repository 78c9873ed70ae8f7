/*
 * Plays one recorded-voice audio file through a MediaPlayer, first fetching it with a
 * FileDownloadThread when songPath does not exist. startPlayback drives the flow: it may start the
 * download and its progress task, then builds the MediaPlayer in prepareMediaPlayer. With autoPlay
 * on, prepareMediaPlayer calls startPlayback again, and that second pass starts the song once
 * nothing is downloading. The play position is kept per chapter: pausing and stopping save it in
 * HistoryDb under the derived .txt path, and playSong seeks back to it. serviceState tracks the
 * MediaPlayer separately from the status field the panel reads.
 */
package com.tormelin.bookplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.FileDownloadThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays real-voice audio files with MediaPlayer, downloading them first when
 * they are missing.
 */
public class RealVoiceBookPlayer extends BaseBookPlayer implements MediaPlayer.OnErrorListener {

	/**
	 * Callbacks of playback events.
	 */
	public interface PlayerListener {
		public void onFailed();

		public void onStopped();

		public void onPaused();

		public void onStarted();
	}

	/**
	 * url is the download source; songPath is the local audio file it is saved to and played from.
	 */
	private String url = null, songPath = null;
	PlayerListener playerListener;
	MediaPlayer mediaPlayer;
	private MediaPlayer.OnCompletionListener completionListener;
	private FileDownloadThread.DownloadProgressListener downloadListener = null;
	FileDownloadThread downloadThread = null;
	/**
	 * downloading makes startPlayback defer the start and makes playSong keep the given duration;
	 * stop clears waitingForDownload.
	 */
	boolean downloading = false;
	boolean waitingForDownload = false;
	/**
	 * Duration in ms, taken from the constructor or setDuration until a playSong call made while
	 * not downloading reads it from the MediaPlayer.
	 */
	int duration = 0;
	/**
	 * Byte counts behind getProgress and isBuffering.
	 */
	long totalBytes = 0, downloadedBytes = 0;

	// 当前服务的状态
	enum ServiceState {
		Stopped, Preparing, Playing, Paused
	}

	private ServiceState serviceState = ServiceState.Preparing;

	static final String TAG = "MusicService";

	/**
	 * Key for the saved play position in progressStore; it is null when songPath is empty and
	 * after stopMusicPlayer.
	 */
	private String textPath = null;

	/**
	 * One-shot start position in ms, used and reset by playSong; 0 means use the saved position
	 * instead.
	 */
	private int pendingSeek = 0;
	private HistoryDb progressStore = DbManager.getReadRecordDb();

	/**
	 * Started alongside the download thread by startPlayback.
	 */
	Runnable playbackRunnable = new RealVoiceProgressTask(this);

	public RealVoiceBookPlayer(BaseActivity act, String songUrl, String path, int len) {
		super(act);
		url = songUrl;
		songPath = path;

		duration = len;

		if (!TextUtils.isEmpty(path)) {
			// Swaps the extension for .txt at the last '.' in the path, so "book/ch1.mp3" becomes
			// "book/ch1.txt"; a non-empty path with no '.' makes substring throw.
			textPath = StoragePaths.getAbsolutePath(path.substring(0, path.lastIndexOf(".")) + ".txt");
		}
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	final boolean isPlayerNull() {
		return mediaPlayer == null;
	}

	@Override
	public void setDuration(int len) {
		duration = len;
	}

	/**
	 * @param path
	 *            the songPath to set
	 */
	@Override
	public void setSongPath(String path) {
		songPath = path;

		if (!TextUtils.isEmpty(path)) {
			textPath = StoragePaths.getAbsolutePath(path.substring(0, path.lastIndexOf(".")) + ".txt");
		}
	}

	@Override
	public int getDurationMs() {
		return duration;

	}

	@Override
	public int getProgress() {
		// Scales the downloaded share onto the duration: 5 of 10 MB over 600000 ms gives 300000.
		// Before any byte counts arrive, 0/0 is NaN, which casts to 0.
		return (int) (downloadedBytes * 1.0f / totalBytes * duration);
	}
	
	@Override
	public boolean isBuffering() {
		// && binds tighter than ||, so this is true during a partial download or while play is
		// more than 2 s before the end. With a 60000 ms duration and the download complete, 57000
		// counts as buffering and 58500 does not.
		return downloadedBytes > 0 && totalBytes > 0 && downloadedBytes < totalBytes
				|| getPlayPosition() < getDurationMs() - 2000;
	}

	@Override
	public int getPlayPosition() {

		if (isPlayerNull())
			return 0;
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public void seekForward() {

		// Unlike seekTo, this reads mediaPlayer without a null check, so a player must exist.
		int currentPosition = mediaPlayer.getCurrentPosition();
		// check if seekForward time is lesser than song duration

		int jump = 10 * 1000;
		int duration = this.duration;
		// Near the end it jumps halfway instead: at 55000 of 60000 ms it seeks to 57500, so a jump
		// never passes the end.
		if ((currentPosition + jump) < duration) {
			// forward song
			seekTo(currentPosition + jump);
		} else {
			// move halfway to the end position
			seekTo(currentPosition + (duration - currentPosition) / 2);
		}

	}

	@Override
	public void seekBackward() {
		// Within 10 s of the start it halves the position instead: 8000 goes to 4000, while 25000
		// goes to 15000.
		int currentPosition = mediaPlayer.getCurrentPosition();
		// check if seekBackward time is greater than 0 sec
		if (currentPosition - 10000 > 0) {
			// rewind song
			seekTo(currentPosition - 10000);
		} else {
			// move halfway back to the starting position
			seekTo(currentPosition / 2);
		}
	}

	@Override
	public void release(boolean fromOnDestroy) {
		// Saves the position and frees the MediaPlayer before cancelling the download; the
		// activity is kept unless this is called from onDestroy.
		stopMusicPlayer();
		downloadListener = null;
		if (downloadThread != null) {
			downloadThread.cancel();
		}
		downloadThread = null;
		if (fromOnDestroy) {
			releaseActivity();
		}
	}

	@Override
	public boolean isRealVoice() {
		return true;
	}

	@Override
	public boolean isDownloading() {
		return downloading;
	}

	@Override
	public void setPlayerListener(PlayerListener listener) {
		playerListener = listener;
	}

	@Override
	public void playFromPosition() {
		if (isPlayerNull())
			return;
		// A stored seekPosition wins and is cleared so that it applies only once; otherwise
		// playback restarts where it is now.
		if (getSeekPosition() != 0) {
			pendingSeek = seekPosition;
			seekPosition = 0;
		} else {
			pendingSeek = mediaPlayer.getCurrentPosition();
		}
		playSong();
	}

	@Override
	public void startPlayback() {
		if (activity != null && !activity.isWaiting()) {
			showWaiting(true, 0);
		}
		// Stays preparing until startSong sets STATE_PLAYING.
		status = STATE_PREPARING;

		// songPath must be set here; stopMusicPlayer nulls it, so setSongPath has to come before
		// the next start.
		File file = new File(songPath);
		if (file == null || !file.exists()) {
			// 网络状态判断
			if (!DownloadManager.isNetworkAvailable()) {
				// playerListener must be set before starting, since this call has no null check.
				playerListener.onFailed();
				return;
			}
			downloading = true;
			waitingForDownload = true;

			if (downloadListener == null) {
				downloadListener = new RealVoiceDownloadCallback(this);
			}

			// One download thread per player: repeated starts while one exists start no second
			// fetch or progress task.
			if (downloadThread == null) {
				downloadThread = new FileDownloadThread(url, songPath);
				downloadThread.setListener(downloadListener);
				new Thread(downloadThread).start();
				new Thread(playbackRunnable).start();
			}

		}

		// With no MediaPlayer this builds one, and with autoPlay on, prepareMediaPlayer calls back
		// in here to take the else branch; while downloading, the start is left for later.
		if (isPlayerNull()) {
			prepareMediaPlayer();
		} else {
			if (!downloading) {
				startSong(songPath);
				if (playerListener != null) {
					playerListener.onStarted();
				}
			}
		}
	}

	@Override
	public void resetStatus() {
		super.resetStatus();

		if (isPlayerNull())
			return;
	}

	void startSong(String path) {
		hideWaiting();

		if (isPlayerNull()) {
			return;
		}
		
		status = STATE_PLAYING;
		// Setting the path also recomputes textPath, which playSong uses to find the saved
		// position.
		setSongPath(path);
		playSong();
		
		// Sends CODE_WAIT_DONE (258), which PlaybackListener decodes as category 2, code 1 and
		// uses to end the waiting state.
		notifyListener(MessageFlags.CODE_WAIT_DONE);
	}

	void seekToSong(String path) {
		if (isPlayerNull())
			return;
		setSongPath(path);
		// Reloads at the current position without starting playback.
		reloadSong();
	}

	@Override
	public void pause() {
		if (isPlayerNull())
			return;
		status = STATE_PAUSED;
		pausePlayback();
	}

	@Override
	public void resume() {
		if (isPlayerNull())
			return;

		status = STATE_PLAYING;
		resumePlayback();
	}

	@Override
	public void stop() {
		if (isPlayerNull())
			return;

		// A pending download is no longer waited on, though the thread is not cancelled here.
		if (downloadThread != null) {
			waitingForDownload=false;
		}
		
		status = STATE_STOPPED;
		// Stopping only pauses the MediaPlayer and saves the position; stopMusicPlayer is what
		// frees the player.
		pausePlayback();
	}

	@Override
	public void seekTo(int location) {
		if (isPlayerNull())
			return;

		mediaPlayer.seekTo(location);
	}

	private void prepareMediaPlayer() {

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

		// The partial wake lock keeps the CPU running while the screen is off during playback.
		mediaPlayer.setWakeMode(ApplicationInit.appContext, PowerManager.PARTIAL_WAKE_LOCK);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setLooping(false);
		// The listener must be given through setOnCompletionListener before this point; later
		// calls only store the field.
		mediaPlayer.setOnCompletionListener(completionListener);
		if (autoPlay) {
			startPlayback();
		}
	}

	/**
	 * @param listener
	 *            the completionListener to set
	 */
	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	/**
	 * 停止播放
	 */
	public void stopMusicPlayer() {
		if (mediaPlayer == null)
			return;

		// The position is saved under textPath before release, so playSong can resume there next
		// time.
		progressStore.updateRealVoicePlayTime(textPath, mediaPlayer.getCurrentPosition());

		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
		songPath = null;
		textPath = null;
		Log.w(TAG, "stopMusicPlayer");
	}

	/**
	 * MediaPlayer发生错误时调用该方法
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Resetting leaves the player idle; returning false makes MediaPlayer call the completion
		// listener, as its API defines.
		mp.reset();
		Log.w(TAG, "onError");
		return false;
	}

	public void resetPlayer() {
		mediaPlayer.reset();
	}

	/**
	 * Unlike the base versions, these read the MediaPlayer directly, so a player must exist;
	 * getDuration gives the player's length rather than the stored duration.
	 */
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	/**
	 * 播放歌曲
	 */
	public void playSong() {
		if (TextUtils.isEmpty(songPath))
			return;
		// reset returns the player to the idle state that setDataSource requires.
		mediaPlayer.reset();

		try {
			File myFile = new File(songPath);
			FileInputStream fis = new FileInputStream(myFile);
			try {
				// Prepares synchronously from the file descriptor; the stream is closed in
				// finally, and any failure is only logged.
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.prepare();
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException: couldn't change the song", e);
		} catch (Exception e) {
			Log.e(TAG, "Error when changing the song", e);
		}

		serviceState = ServiceState.Preparing;

		if (pendingSeek != 0) {
			// A requested start past the end falls back to 0: asking for 700000 ms in a 600000 ms
			// file starts at the beginning.
			if (pendingSeek > mediaPlayer.getDuration()) {
				pendingSeek = 0;
			}
			mediaPlayer.seekTo(pendingSeek);
			pendingSeek = 0;
		} else if (!TextUtils.isEmpty(textPath)) {
			// With no requested start, the saved position for this chapter is used.
			pendingSeek = progressStore.getRealVoicePlayTime(textPath);
			mediaPlayer.seekTo(pendingSeek);
			pendingSeek = 0;
		}
		// 播放歌曲
		serviceState = ServiceState.Playing;

		if (!downloading) {
			// While downloading, the duration given earlier is kept rather than what the
			// MediaPlayer reports.
			duration = mediaPlayer.getDuration();
		}

		mediaPlayer.start();
		Log.w(TAG, "play song");
	}

	/**
	 * 暂停播放
	 */
	public void pausePlayback() {
		// Callers check for a player first; a repeated pause returns early and saves nothing.
		if (serviceState == ServiceState.Paused)
			return;
		progressStore.updateRealVoicePlayTime(textPath, mediaPlayer.getCurrentPosition());

		mediaPlayer.pause();
		serviceState = ServiceState.Paused;
	}

	/**
	 * 继续播放
	 */
	public void resumePlayback() {
		// serviceState starts as Preparing, and reloadSong sets it back to Preparing, so a resume
		// after either of them calls start.
		if (serviceState == ServiceState.Playing)
			return;

		mediaPlayer.start();
		serviceState = ServiceState.Playing;
	}

	/**
	 * 当前播放歌曲的语音文件
	 * 
	 * @return songPath
	 */
	public String getSongPath() {
		return songPath;
	}

	/**
	 * 重新加载歌曲.
	 */
	public void reloadSong() {
		if (TextUtils.isEmpty(songPath))
			return;

		try {
			// The position is read before reset, which returns the player to idle, and is
			// reapplied after prepare.
			int position = mediaPlayer.getCurrentPosition();

			mediaPlayer.reset();

			File myFile = new File(songPath);
			FileInputStream fis = new FileInputStream(myFile);
			try {
				mediaPlayer.setDataSource(fis.getFD());

				mediaPlayer.prepare();

				mediaPlayer.seekTo(position);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException: couldn't change the song", e);
		} catch (Exception e) {
			Log.e(TAG, "Error when changing the song", e);
		}

		// Left as Preparing and not started; a later resumePlayback will start it.
		serviceState = ServiceState.Preparing;
	}

}
