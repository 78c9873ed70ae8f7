package com.tormelin.realvoice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceConfig;
import com.tormelin.realvoice.RealVoiceManager;
import com.tormelin.realvoice.VoicePathResolver;
import com.tormelin.realvoice.VoicePlayer;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;
import com.tormelin.realvoice.receiver.VoiceBuyRefreshReceiver;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

/**
 * Plays the chapters of a voice book, with or without its screen (RealVoiceActivity, which binds
 * it and gets voiceControl). It loads the book and its chapter list (1009), opens a chapter whose
 * voice is not free (20019), buys the book (20026), remembers where each book was left and pauses
 * for calls to the audio focus, unplugged earphones and the sleep timer.
 */
public class VoiceManagerService extends Service {
	/** The action that opens a voice book: book id, then 3 for the partner's books and 1 for ours. */
	public static final String URL_FORMAT = "ndaction:tovoiceplayer(id=%s&type=%d)";
	private static final int PAGE_SIZE = 100;
	private static final long LOAD_TIMEOUT_MS = 20000;

	VoiceControlCallback.ViewCallback viewCallback;
	final VoiceControlCallback voiceControl = new VoiceControl();
	final VoiceBookInfo bookInfo = new VoiceBookInfo();
	final ChapterVoiceInfo chapterInfo = new ChapterVoiceInfo();
	VoicePlayer player;
	String bookId;
	String fromId;
	/** A book of the partner's audio library. */
	boolean isSpecialBook;
	/** Chapters count from 1. */
	int chapterIndex = 1;
	int requestedChapter = 1;
	int recordCount;
	ArrayList<ProtocolData.Response_1009_PandaChapterInfoForBinary> pandaNotes;
	final HistoryDb progressStore = DbManager.getReadRecordDb();
	RealVoiceActivity.PlayStatus playStatus;
	/** Set while the user wants sound, so that earphones and focus changes pause it. */
	boolean playRequested;
	/** Set when a chapter had to be bought, so that the next play request buys. */
	boolean isBuyPending;
	Timer loadTimer;
	final BookLoader bookLoader = new BookLoader();
	CoverPuller coverPuller;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final DataPullover dataPullover = new DataPullover();
	private final PlayStateRequestReceiver stateRequestReceiver = new PlayStateRequestReceiver(this);
	private final VoiceBuyReceiver buyReceiver = new VoiceBuyReceiver(this);
	private final EarphoneChangeBroadcastReceiver earphoneReceiver = new EarphoneChangeBroadcastReceiver();
	private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
	private final Runnable stopTask = new Runnable() {
		@Override
		public void run() {
			voiceControl.stop();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		player = new VoicePlayer(this);
		player.setPlayStateCallback(new PlaybackStateListener(this));
		player.setPlayerEventListener(new PlaybackProgressListener(this));
		RealVoiceManager.setPlayer(player);
		// From API 33 a runtime receiver of the app's own broadcasts must say it is not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(stateRequestReceiver, new IntentFilter(RequestPlayStateReceiver.ACTION), Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(buyReceiver, new IntentFilter(VoiceBuyRefreshReceiver.ACTION), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(stateRequestReceiver, new IntentFilter(RequestPlayStateReceiver.ACTION));
			registerReceiver(buyReceiver, new IntentFilter(VoiceBuyRefreshReceiver.ACTION));
		}
		EarphoneChangeBroadcastReceiver.register(this, earphoneReceiver, new EarphoneChangeListener(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			voiceControl.handleIntent(intent);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (intent != null && intent.getExtras() != null && bookId == null) {
			voiceControl.handleIntent(intent);
		}
		return (IBinder) voiceControl;
	}

	@Override
	public void onDestroy() {
		voiceControl.saveState();
		handler.removeCallbacks(stopTask);
		bookLoader.cancel();
		unregisterReceiver(stateRequestReceiver);
		unregisterReceiver(buyReceiver);
		EarphoneChangeBroadcastReceiver.unregister(this, earphoneReceiver);
		abandonFocus();
		if (player != null) {
			RealVoiceManager.setPlayer(null);
			player.release(false);
			player = null;
		}
		super.onDestroy();
	}

	/** The key of the book in the history and the broadcasts: its id with the voice suffix. */
	String getBookKey() {
		return buildBookKey(bookId);
	}

	String buildBookKey(String id) {
		if (id == null) {
			return "";
		}
		return id.endsWith(RealVoiceActivity.BOOK_SUFFIX) ? id : id + RealVoiceActivity.BOOK_SUFFIX;
	}

	ProtocolData.Response_1009_PandaChapterInfoForBinary findChapterInfo(
			ArrayList<ProtocolData.Response_1009_PandaChapterInfoForBinary> notes, int index) {
		if (notes == null) {
			return null;
		}
		String wanted = String.valueOf(index);
		for (ProtocolData.Response_1009_PandaChapterInfoForBinary note : notes) {
			if (note != null && wanted.equals(note.index == null ? null : note.index.trim())) {
				return note;
			}
		}
		return null;
	}

	/** The parts of a book reply that every request of it carries. */
	void applyResponse(ProtocolData.Response_1009 data) {
		if (data.payType != 0 || bookInfo.payType == 0) {
			bookInfo.payType = data.payType;
		}
		if (data.pageinfo != null) {
			recordCount = data.pageinfo.recordNum;
		}
	}

	boolean hasPrevious() {
		return chapterIndex > 1;
	}

	boolean hasNext() {
		return chapterIndex < recordCount;
	}

	/** Stops what plays, for another chapter. */
	void resetPlayback() {
		if (player != null && player.getUrl() != null) {
			saveProgress();
		}
		if (player != null) {
			player.reset();
		}
		if (viewCallback != null) {
			viewCallback.resetView();
		}
	}

	/** Plays a chapter's voice where it was left, after asking when it would use mobile data. */
	void startVoice(ProtocolData.Response_1009_VoiceInfo info, int index) {
		String path = new VoicePathResolver(this).resolvePath(info.voice_url);
		if (VoiceConfig.needNoWifiPrompt(getBookKey()) && !new java.io.File(path).exists() && viewCallback != null) {
			viewCallback.showDialog(new BuyDialogCallback(this, info, index));
			return;
		}
		int[] saved = progressStore.getVoiceProgress(getBookKey(), info.voice_url);
		startVoiceAt(info, index, saved[0] == index ? saved[1] : 0);
	}

	void startVoiceAt(ProtocolData.Response_1009_VoiceInfo info, int index, int position) {
		handler.removeCallbacks(stopTask);
		chapterIndex = index;
		playRequested = true;
		requestFocus();
		if (viewCallback != null) {
			viewCallback.showLoading();
			viewCallback.updateChapter(bookInfo, chapterInfo);
			viewCallback.setButtons(hasPrevious(), hasNext());
		}
		player.play(info.voice_url, new VoicePathResolver(this).resolvePath(info.voice_url), position);
		saveProgress();
	}

	/** The sleep timer: stops after delay ms (0: now). */
	void scheduleStop(long delay) {
		handler.removeCallbacks(stopTask);
		if (delay <= 0) {
			stopTask.run();
		} else {
			handler.postDelayed(stopTask, delay);
		}
	}

	/** Plays the chapter again after the book has been bought. */
	void refreshPlayback() {
		requestChapter(chapterIndex);
	}

	/** Buys the whole book (20026); VoiceBuyPullListener reloads it once bought. */
	void refreshBuyState() {
		isBuyPending = false;
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		if (viewCallback != null) {
			viewCallback.showLoading();
		}
		dataPullover.pullNdData(DataPullover.Protocol.ACT, 20026, writer.url(20026),
				ProtocolData.Response_20026.class, new DataPullover.PullResult(), null, new VoiceBuyPullListener(this), true);
	}

	/** A purchase elsewhere: the chapter list (and its licences) is read again. */
	void refreshBookState() {
		dataPullover.pullNdData(DataPullover.Protocol.ACT, 1009, chapterListUrl(chapterIndex),
				ProtocolData.Response_1009.class, new DataPullover.PullResult(), null, new PandaNotesPullListener(this), false);
	}

	void reloadBook() {
		bookLoader.load(bookId, bookInfo.bookName, chapterInfo.bookName, true, isSpecialBook);
	}

	/** The chapter's entry of the list, then its voice (ChapterPullListener). */
	void requestChapter(int index) {
		requestedChapter = index;
		if (viewCallback != null) {
			viewCallback.showLoading();
		}
		dataPullover.pullNdData(DataPullover.Protocol.ACT, 1009, chapterListUrl(index),
				ProtocolData.Response_1009.class, new DataPullover.PullResult(), null, new ChapterPullListener(this), true);
	}

	/** A chapter that is not free is opened (bought, or its licence checked) by 20019. */
	void openChapter(ProtocolData.Response_1009_PandaChapterInfoForBinary chapter) {
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		writer.append("ChapterIndex", chapter.index);
		if (viewCallback != null) {
			viewCallback.showLoading();
		}
		dataPullover.pullNdData(DataPullover.Protocol.ACT, 20019, writer.url(20019),
				ProtocolData.Response_20019.class, new DataPullover.PullResult(), null, new ChapterOpenPullListener(this), true);
	}

	private String chapterListUrl(int index) {
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		writer.append("albumid", bookId);
		writer.append("pi", (Math.max(1, index) - 1) / PAGE_SIZE + 1);
		writer.append("ps", PAGE_SIZE);
		return writer.url(1009);
	}

	private void saveProgress() {
		if (player != null && !TextUtils.isEmpty(bookId)) {
			// saveVoiceHistory keeps its second argument as the chapter and its fourth as the
			// position, which getVoiceProgress gives back as {chapter, position}.
			progressStore.saveVoiceHistory(getBookKey(), String.valueOf(chapterIndex), chapterInfo.bookName,
					player.getPosition(), isSpecialBook);
		}
	}

	private void requestFocus() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audio != null) {
			audio.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	private void abandonFocus() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audio != null) {
			audio.abandonAudioFocus(focusListener);
		}
	}

	/** Tells the screens (shelf, floating player) whether the book plays. */
	static void updateMediaState(VoiceManagerService service, boolean playing) {
		if (!TextUtils.isEmpty(service.bookId)) {
			VoiceConfig.setPlaying(service.getBookKey(), playing);
		}
	}

	/** Loads a book (1009 with BookLoadPullListener); a load that takes too long is given up. */
	class BookLoader {
		private Future<?> request;

		void load(String id, String bookName, String chapterName, boolean showLoading, boolean special) {
			cancel();
			bookId = id;
			isSpecialBook = special;
			if (!TextUtils.isEmpty(bookName)) {
				bookInfo.bookName = bookName;
			}
			if (!TextUtils.isEmpty(chapterName)) {
				chapterInfo.bookName = chapterName;
			}
			if (showLoading && viewCallback != null) {
				viewCallback.showLoading();
			}
			loadTimer = new Timer();
			loadTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							cancel();
							if (viewCallback != null) {
								viewCallback.hideLoading();
								viewCallback.showError();
							}
						}
					});
				}
			}, LOAD_TIMEOUT_MS);
			request = dataPullover.pullNdData(DataPullover.Protocol.ACT, 1009, chapterListUrl(chapterIndex),
					ProtocolData.Response_1009.class, new DataPullover.PullResult(), null, new BookLoadPullListener(VoiceManagerService.this), true);
		}

		void cancel() {
			if (loadTimer != null) {
				loadTimer.cancel();
				loadTimer = null;
			}
			if (request != null) {
				request.cancel(true);
				request = null;
			}
		}
	}

	/** Fetches the book's cover, which the play state broadcasts carry as its address. */
	class CoverPuller implements IDrawablePullover.OnPullDrawableListener {
		Bitmap cover;

		CoverPuller(String url, Bitmap fallback) {
			cover = fallback;
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().pullDrawable(VoiceManagerService.this, url, 0, 0, 0, this);
			}
		}

		@Override
		public void onPullDrawable(int resId, Bitmap bitmap, String url) {
			if (bitmap != null) {
				cover = bitmap;
			}
		}
	}

	/** The commands of the player's screen and of the service's own listeners. */
	class VoiceControl extends Binder implements VoiceControlCallback {

		@Override
		public void applyChapterInfo(ProtocolData.Response_1009_PandaChapterInfoForBinary cInfo) {
			int index = parseIndex(cInfo.index, chapterIndex);
			resetPlayback();
			chapterIndex = index;
			if (cInfo.voices != null && !cInfo.voices.isEmpty() && !"1".equals(cInfo.license == null ? null : cInfo.license.trim())) {
				chapterInfo.fillFrom(cInfo);
				startVoice(pickVoice(cInfo.voices), index);
			} else {
				isBuyPending = "1".equals(cInfo.license == null ? null : cInfo.license.trim());
				openChapter(cInfo);
			}
		}

		@Override
		public void setViewCallback(VoiceControlCallback.ViewCallback callback) {
			viewCallback = callback;
			if (callback != null && bookInfo.id != null) {
				callback.showChapter(bookInfo, chapterInfo);
				callback.setButtons(hasPrevious(), hasNext());
				callback.showPlayStatus(player != null && player.isPlaying() ? RealVoiceActivity.PlayStatus.pause
						: RealVoiceActivity.PlayStatus.start);
			}
		}

		@Override
		public void pause() {
			playRequested = false;
			if (player != null) {
				player.pause();
			}
			saveProgress();
			updateMediaState(VoiceManagerService.this, false);
			MediaPlayReceiver.notifyState(VoiceManagerService.this, getBookKey(), false);
		}

		@Override
		public void reloadBook() {
			VoiceManagerService.this.reloadBook();
		}

		@Override
		public void seekTo(int progress) {
			if (player != null) {
				player.seekTo(progress);
			}
		}

		@Override
		public String getBookName() {
			return bookInfo.bookName;
		}

		@Override
		public String getBookId() {
			return bookId;
		}

		@Override
		public ChapterVoiceInfo getChapterInfo() {
			return chapterInfo;
		}

		@Override
		public int getCurrentChapterIndex() {
			return chapterIndex;
		}

		@Override
		public VoicePlayer getPlayer() {
			return player;
		}

		@Override
		public void play() {
			playRequested = true;
			requestFocus();
			if (player.getUrl() == null) {
				requestChapter(chapterIndex);
			} else {
				player.resume();
			}
		}

		@Override
		public void stop() {
			handler.removeCallbacks(stopTask);
			pause();
			if (viewCallback != null) {
				viewCallback.showPlayStatus(RealVoiceActivity.PlayStatus.start);
			}
		}

		@Override
		public void showError() {
			if (viewCallback != null) {
				viewCallback.showError();
			}
		}

		@Override
		public void release() {
			saveProgress();
			stopSelf();
		}

		/** The sleep timer, in minutes (0 cancels it). */
		@Override
		public void setSpeed(int minutes) {
			if (minutes <= 0) {
				handler.removeCallbacks(stopTask);
			} else {
				scheduleStop(minutes * 60000L);
			}
		}

		@Override
		public void setChapterIndex(int index) {
			chapterIndex = index;
		}

		@Override
		public void previousChapter() {
			if (hasPrevious()) {
				resetPlayback();
				requestChapter(chapterIndex - 1);
			}
		}

		@Override
		public void nextChapter() {
			if (hasNext()) {
				resetPlayback();
				requestChapter(chapterIndex + 1);
			}
		}

		@Override
		public boolean isPlaying() {
			return player != null && player.isPlaying();
		}

		@Override
		public void resume() {
			play();
		}

		@Override
		public void updateProgress(int progress) {
			if (viewCallback != null) {
				viewCallback.setProgress(progress);
			}
		}

		@Override
		public void refreshBuyState() {
			VoiceManagerService.this.refreshBuyState();
		}

		/** The extras of RealVoiceActivity: the book (with its chapter) to play. */
		@Override
		public void handleIntent(Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}
			String id = extras.getString(RealVoiceActivity.EXTRA_BOOK_ID);
			if (TextUtils.isEmpty(id)) {
				return;
			}
			id = id.replace(RealVoiceActivity.BOOK_SUFFIX, "");
			fromId = extras.getString(RealVoiceActivity.EXTRA_FROM_ID);
			boolean special = extras.getBoolean(RealVoiceActivity.EXTRA_IS_XIMALAYA, false);
			if (id.equals(bookId)) {
				return;
			}
			saveProgress();
			if (player != null) {
				player.reset();
			}
			bookInfo.id = id;
			bookId = id;
			int index = extras.getInt(RealVoiceActivity.EXTRA_CHAPTER_INDEX, 0);
			if (index <= 0) {
				index = Math.max(1, progressStore.getVoiceProgress(buildBookKey(id), null)[0]);
			}
			chapterIndex = index;
			bookLoader.load(id, extras.getString(RealVoiceActivity.EXTRA_BOOK_NAME), null, true, special);
		}

		@Override
		public void onBookLoaded() {
			if (viewCallback != null) {
				viewCallback.showChapter(bookInfo, chapterInfo);
			}
		}

		@Override
		public void saveState() {
			saveProgress();
		}

		@Override
		public void togglePlay() {
			if (isPlaying()) {
				pause();
			} else if (isBuyPending) {
				VoiceManagerService.this.refreshBuyState();
			} else {
				play();
			}
		}

		/** Downloads the chapter's voice (the player keeps what it downloads). */
		@Override
		public void startDownload() {
			if (chapterInfo.voices == null || chapterInfo.voices.isEmpty()) {
				return;
			}
			ProtocolData.Response_1009_VoiceInfo info = pickVoice(chapterInfo.voices);
			String path = new VoicePathResolver(VoiceManagerService.this).resolvePath(info.voice_url);
			if (!new java.io.File(path).exists()) {
				com.tormelin.download.FileDownloadThread download = new com.tormelin.download.FileDownloadThread(info.voice_url, path);
				download.setListener(new ChapterDownloadListener(VoiceManagerService.this, chapterInfo.bookName));
				new Thread(download).start();
			}
		}

		@Override
		public VoiceBookInfo getBookInfo() {
			return bookInfo;
		}

		@Override
		public String getCurrentAudioUrl() {
			if (chapterInfo.voices == null || chapterInfo.voices.isEmpty()) {
				return null;
			}
			return pickVoice(chapterInfo.voices).voice_url;
		}

		@Override
		public void onViewStart() {
			if (viewCallback != null && player != null) {
				viewCallback.setProgressAndDuration(player.getDuration(), player.getPosition());
			}
		}

		@Override
		public void onViewStop() {
			saveProgress();
		}
	}

	/** The voice of the quality that is set, or the first one. */
	static ProtocolData.Response_1009_VoiceInfo pickVoice(ArrayList<ProtocolData.Response_1009_VoiceInfo> voices) {
		int index = VoiceConfig.getQualityIndex();
		return index < voices.size() ? voices.get(index) : voices.get(0);
	}

	private static int parseIndex(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
