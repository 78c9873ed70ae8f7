/*
 * Defines the contract between the voice service and its player screen. The outer interface is
 * what the screen calls to control playback, chapters, purchase state and its own lifecycle.
 * ViewCallback is what the service calls back to draw chapters, progress, loading, prompts and
 * play status. The service holds the view as a nullable viewCallback, and every shown use checks
 * it for null first.
 */
package com.tormelin.realvoice.service;

import android.content.Intent;

import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.DialogUtils;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoicePlayer;

public interface VoiceControlCallback {

	/**
	 * Calls the service makes into the screen; the listeners may call them from any response or
	 * player event.
	 */
	public static interface ViewCallback {
		public void showMessage(String message);

		public void showChapter(VoiceBookInfo bookInfo, ChapterVoiceInfo chapterInfo);
		public void showChapterInfo(ChapterVoiceInfo chapterInfo);
		public void setButtons(boolean hasPrevious, boolean hasNext);

		public void updateChapterInfo(ChapterVoiceInfo chapterInfo);

		/**
		 * Duration comes first: BookLoadPullListener passes voice_length times 1000, then the
		 * saved position.
		 */
		public void setProgressAndDuration(int duration, int position);

		public void resetView();

		public void showError();

		public void setProgress(int progress);

		public void hideLoading();

		public void showLoading();

		/**
		 * Receives the value that onBufferChanged gets from the player.
		 */
		public void showBuyCoin(int coin);

		/**
		 * Takes the coin amount as text, either a chapter's coin or a purchase response's need.
		 */
		public void showCoinPrompt(String coin);

		public void showDialog(DialogUtils.DialogCallback callback);

		public void showBookInfo(BookShelfItemHelper.BookShelfItem item);

		public void onPlayFinished();

		public void updateChapter(VoiceBookInfo bookInfo, ChapterVoiceInfo chapterInfo);

		public void showPlayStatus(RealVoiceActivity.PlayStatus status);

	}

	/**
	 * ChapterPullListener hands a chapter whose license is "1" here instead of starting its voice.
	 */
	public void applyChapterInfo(ProtocolData.Response_1009_PandaChapterInfoForBinary cInfo);

	public void setViewCallback(VoiceControlCallback.ViewCallback viewCallback);

	public void pause();
	
	/**
	 * Called by the play-state request receiver and by play requests that arrive with no view
	 * attached.
	 */
	public void reloadBook();

	public void seekTo(int progress);

	public String getBookName();

	public String getBookId();

	public ChapterVoiceInfo getChapterInfo();

	public int getCurrentChapterIndex();

	public VoicePlayer getPlayer();

	public void play();

	public void stop();

	public void showError();

	public void release();

	public void setSpeed(int speed);

	public void setChapterIndex(int chapterIndex);

	public void previousChapter();

	/**
	 * Also called by PlaybackStateListener when a chapter ends and another one follows.
	 */
	public void nextChapter();

	public boolean isPlaying();

	public void resume();

	public void updateProgress(int progress);

	public void refreshBuyState();

	public void handleIntent(Intent intent);

	public void onBookLoaded();

	public void saveState();

	/** Pauses what plays, else plays. */
	public void togglePlay();

	/** Downloads the chapter that plays, so that it plays offline. */
	public void startDownload();

	public VoiceBookInfo getBookInfo();

	/** The voice file of the chapter that plays, for the quality that is set; null before one is known. */
	public String getCurrentAudioUrl();

	/** The player's screen has come to the front (onStart) or gone (onStop). */
	public void onViewStart();

	public void onViewStop();
}
