package com.tormelin.bookplayer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.ReadTimeTracker;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.setting.ReadSettings;
import com.tormelin.tts.TtsEngineFactory;
import com.tormelin.common.ToastUtil;

import java.io.File;
import java.util.Locale;

/**
 * The listen panel of the reader: it speaks the page shown (a speech engine) or plays the
 * chapter's recorded voice, and holds the controls (play, next, previous, speed, voice, mode and
 * the sleep timer) in the reader's R.id.LinearLayoutListener.
 * <p>
 * Player modes (BookPlaySettings.getPlayMode): 1 local voice, 0 online voice, 2 recorded voice.
 * The speech engine (BookPlaySettings.getSimulateType) is 0 the external TTS app, 1 the built-in
 * engine, and any other value the system TextToSpeech.
 */
public class ListenPanel {
	public static final int MODE_ONLINE = 0;
	public static final int MODE_LOCAL = 1;
	public static final int MODE_REAL_VOICE = 2;

	/** Characters spoken in one run; the run ends at a sentence end where it can. */
	private static final int MAX_RUN_LENGTH = 480;
	private static final String SENTENCE_ENDS = "。！？；!?;\n";

	TextViewerActivity readerActivity;
	TextDraw textDraw;
	ListenPanelCallback listenCallback;
	private ReadTimeTracker readTimeTracker;

	/** The remote voice file, its local copy and its length, for the recorded voice. */
	private String voiceUrl;
	String localBookPath;
	private int voiceLength;

	BaseBookPlayer player;
	int playerMode;
	int playbackType;

	Handler uiHandler = new PlayerHandler(this);
	Handler playbackHandler = new PlayerHandler2(this);
	PlayerTtsListener ttsListener = new PlayerTtsListener(this);
	private final TextSegmenter segmenter = new TextSegmenter();
	/** The chapter text offsets of the run spoken last, -1 before the first. */
	private int runStart = -1;
	private int runEnd = -1;
	private boolean resumeAfterChange;

	private ViewGroup container;
	View readerPanel;
	ImageView stopImage;
	SeekBar realVoiceProgressBar;
	TextView currentTimeText;
	private TextView durationText;
	private SeekBar progressSeekBar;
	TextView speedProgressText;
	SeekBar volumeSeekBar;
	View ttsRoleScrollView;
	private RadioGroup roleGroup;
	int ttsRoleButtonWidth;
	boolean roleListLoaded;
	boolean pendingResume;
	boolean keepPanelVisible;
	Dialog exitConfirmDialog;

	public ListenPanel(TextViewerActivity activity, TextDraw textDraw, ListenPanelCallback callback,
			String voiceUrl, String localVoicePath, int voiceLength, ReadTimeTracker tracker) {
		this.readerActivity = activity;
		this.textDraw = textDraw;
		this.listenCallback = callback;
		this.voiceUrl = voiceUrl;
		this.localBookPath = localVoicePath;
		this.voiceLength = voiceLength;
		this.readTimeTracker = tracker;
		this.playerMode = BookPlaySettings.getPlayMode();
		this.playbackType = BookPlaySettings.getSimulateType();
	}

	// ---- the panel's views

	public void showListenPanel() {
		container = (ViewGroup) readerActivity.findViewById(R.id.LinearLayoutListener);
		if (container == null) {
			return;
		}
		if (container.findViewById(R.id.LinearLayouttop) == null) {
			LayoutInflater.from(readerActivity).inflate(R.layout.listen_panel, container, true);
		}
		stopImage = (ImageView) container.findViewById(R.id.img_stop);
		realVoiceProgressBar = (SeekBar) container.findViewById(R.id.real_voice_progress);
		currentTimeText = (TextView) container.findViewById(R.id.real_voice_time);
		durationText = (TextView) container.findViewById(R.id.real_voice_duration);
		progressSeekBar = (SeekBar) container.findViewById(R.id.listen_progress);
		speedProgressText = (TextView) container.findViewById(R.id.speed_text);
		volumeSeekBar = (SeekBar) container.findViewById(R.id.speed_seek);
		ttsRoleScrollView = container.findViewById(R.id.role_scroll);
		roleGroup = (RadioGroup) container.findViewById(R.id.role_group);
		readerPanel = container.findViewById(R.id.listen_setting_panel);

		View.OnClickListener control = new PlaybackControlClickListener(this);
		setClick(R.id.img_stop, control);
		setClick(R.id.img_to_pre, control);
		setClick(R.id.img_to_next, control);
		View.OnClickListener modes = new ReadModeClickListener(this);
		for (int id : new int[] { R.id.bt_read_local, R.id.bt_read_local_2, R.id.bt_read_local_3,
				R.id.bt_read_online, R.id.bt_read_online_2, R.id.bt_read_real_2, R.id.bt_read_real_3 }) {
			setClick(id, modes);
		}
		View.OnClickListener timer = new SleepTimerClickListener(this);
		for (int id : new int[] { R.id.time_notime, R.id.time_30, R.id.time_60, R.id.time_90,
				R.id.time_120, R.id.time_custom }) {
			setClick(id, timer);
		}
		setClick(R.id.listen_timer, new TimeListToggleListener(this));
		setClick(R.id.listen_setting, new TtsSettingClickListener(this));
		setClick(R.id.listen_exit, new StopClickListener(this));
		View.OnClickListener speed = new SpeedClickListener(this);
		setClick(R.id.label_rapid, speed);
		setClick(R.id.label_slow, speed);
		if (progressSeekBar != null) {
			progressSeekBar.setMax(1000);
			progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		}
		if (realVoiceProgressBar != null) {
			realVoiceProgressBar.setOnSeekBarChangeListener(new ProgressSeekListener2(this));
		}
		if (volumeSeekBar != null) {
			volumeSeekBar.setMax(100);
			volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		}
		if (roleGroup != null) {
			roleGroup.setOnCheckedChangeListener(new VoiceSelectListener(this));
		}
		ttsRoleButtonWidth = (int) (80 * readerActivity.getResources().getDisplayMetrics().density);
		container.setVisibility(View.VISIBLE);
		if (textDraw != null) {
			textDraw.setListenSettingShow(true);
		}
		refreshPanel();
	}

	private void setClick(int id, View.OnClickListener listener) {
		View view = container.findViewById(id);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * Hides the panel. The player goes on unless it was stopped.
	 */
	void hidePanel(boolean clearSetting) {
		if (container != null) {
			container.setVisibility(View.GONE);
		}
		if (clearSetting) {
			hideBlackScreen();
		}
		if (textDraw != null) {
			textDraw.setListenSettingShow(false);
		}
	}

	public void bindTextDraw(TextDraw textDraw) {
		this.textDraw = textDraw;
	}

	public void refreshPanel() {
		if (container == null) {
			return;
		}
		boolean realVoice = player != null && player.isRealVoice();
		for (int id : new int[] { R.id.real_voice_progress, R.id.real_voice_time, R.id.real_voice_duration,
				R.id.img_to_pre, R.id.img_to_next }) {
			setVisible(id, realVoice);
		}
		setVisible(R.id.listen_progress, !realVoice);
		setVisible(R.id.TextViewPercent, !realVoice);
		setVisible(R.id.bt_read_real_2, hasVoice());
		for (int id : new int[] { R.id.bt_read_local, R.id.bt_read_local_2, R.id.bt_read_local_3 }) {
			setSelected(id, playerMode == MODE_LOCAL);
		}
		for (int id : new int[] { R.id.bt_read_online, R.id.bt_read_online_2 }) {
			setSelected(id, playerMode == MODE_ONLINE);
		}
		for (int id : new int[] { R.id.bt_read_real_2, R.id.bt_read_real_3 }) {
			setSelected(id, playerMode == MODE_REAL_VOICE);
		}
		if (speedProgressText != null) {
			speedProgressText.setText("" + BookPlaySettings.getPlaySpeed());
		}
		if (stopImage != null) {
			stopImage.setImageResource(getPlayerState() == BaseBookPlayer.STATE_PLAYING
					? R.drawable.dn_day_real_voice_play : R.drawable.dn_day_real_voice_pause);
		}
		updateProgressViews();
		if (realVoice) {
			updateMaxProgress();
			updateProgressBar();
		}
		refreshCountdown(false);
		updateStopWatchIcon();
		applyTheme();
	}

	void refreshAll() {
		refreshPanel();
	}

	private void setVisible(int id, boolean visible) {
		View view = container.findViewById(id);
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void setSelected(int id, boolean selected) {
		View view = container.findViewById(id);
		if (view != null) {
			view.setSelected(selected);
		}
	}

	void applyTheme() {
		if (container != null) {
			boolean day = ReadSettings.getInstance().isDayMode();
			container.setBackgroundColor(day ? Color.rgb(0xF2, 0xEE, 0xE6) : Color.rgb(0x22, 0x22, 0x22));
		}
	}

	/** The part of the chapter that the page has reached, on the 0..1000 bar. */
	void updateProgressViews() {
		if (progressSeekBar != null && textDraw != null) {
			progressSeekBar.setProgress((int) (textDraw.getPercent() * 1000));
		}
	}

	void updateProgressBar() {
		if (realVoiceProgressBar != null && player != null) {
			int position = player.getPlayPosition();
			realVoiceProgressBar.setProgress(position);
			if (currentTimeText != null) {
				currentTimeText.setText(formatDuration(position / 1000));
			}
		}
	}

	void updateSecondaryProgress() {
		if (realVoiceProgressBar != null && player != null) {
			realVoiceProgressBar.setSecondaryProgress(player.getProgress());
		}
	}

	void updateMaxProgress() {
		if (realVoiceProgressBar != null && player != null) {
			int duration = player.getDurationMs();
			realVoiceProgressBar.setMax(duration);
			if (durationText != null) {
				durationText.setText(formatDuration(duration / 1000));
			}
		}
	}

	/** 125 seconds give "02:05". */
	String formatDuration(int seconds) {
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	// ---- players

	boolean hasNoPlayer() {
		return player == null;
	}

	public boolean isVoiceMode() {
		return player != null && player.isRealVoice();
	}

	private boolean hasVoice() {
		return !TextUtils.isEmpty(voiceUrl)
				|| (!TextUtils.isEmpty(localBookPath) && new File(localBookPath).exists());
	}

	/**
	 * Makes the player of the mode that is set, if it is not that one already. fromStart starts
	 * the next run at the top of the page.
	 */
	public void switchPlayer(boolean fromStart) {
		if (fromStart) {
			runStart = -1;
			runEnd = -1;
		}
		boolean realVoice = playerMode == MODE_REAL_VOICE && hasVoice();
		if (player != null) {
			boolean same = realVoice ? player instanceof RealVoiceBookPlayer : isSpeechPlayerOfType(player);
			if (same) {
				return;
			}
			onPlaybackStopped(false, true);
			player.release(false);
			player = null;
		}
		if (realVoice) {
			RealVoiceBookPlayer voice = new RealVoiceBookPlayer(readerActivity, voiceUrl, localBookPath, voiceLength);
			voice.setPlayerListener(new RealVoicePlaybackListener(this));
			voice.setOnCompletionListener(new PlaybackCompletionListener(this));
			player = voice;
		} else if (playbackType == 0) {
			player = new SndaBookPlayer(readerActivity);
		} else if (playbackType == 1) {
			XunFeiBookPlayer engine = new XunFeiBookPlayer(readerActivity);
			engine.setMode(playerMode == MODE_LOCAL ? 0 : 1);
			player = engine;
		} else {
			player = new TtsPlayer(readerActivity);
		}
		player.setListener(new PlaybackListener(this));
		player.setTtsListener(ttsListener);
		player.setSpeechRate(BookPlaySettings.getPlaySpeed());
		refreshPanel();
	}

	private boolean isSpeechPlayerOfType(BaseBookPlayer current) {
		if (playbackType == 0) {
			return current instanceof SndaBookPlayer;
		} else if (playbackType == 1) {
			return current instanceof XunFeiBookPlayer;
		}
		return current instanceof TtsPlayer;
	}

	/** The mode buttons: 1 local, 0 online, 2 recorded voice. */
	void setPlayerMode(int mode) {
		boolean wasPlaying = isSpeaking();
		playerMode = mode;
		BookPlaySettings.setPlayMode(mode);
		if (player instanceof XunFeiBookPlayer && mode != MODE_REAL_VOICE) {
			onPlaybackStopped(false, true);
			((XunFeiBookPlayer) player).setAutoPlay(false);
			((XunFeiBookPlayer) player).setMode(mode == MODE_LOCAL ? 0 : 1);
		} else {
			switchPlayer(false);
		}
		refreshPanel();
		if (wasPlaying) {
			resumeAfterChange = true;
			scheduleDelayedRefresh();
		}
	}

	boolean isEngineInstalled(BaseBookPlayer target) {
		return !(target instanceof TtsPlayerBase) || ((TtsPlayerBase) target).isInstalled();
	}

	void installEngine(BaseBookPlayer target) {
		if (target instanceof TtsPlayerBase) {
			((TtsPlayerBase) target).ensureInstalled();
		}
	}

	/** Back to the local voice, after the recorded voice failed. */
	void resetToLocalMode() {
		playerMode = MODE_LOCAL;
		BookPlaySettings.setPlayMode(MODE_LOCAL);
	}

	void rebuildRoleButtons() {
		if (roleGroup == null) {
			return;
		}
		roleListLoaded = false;
		roleGroup.removeAllViews();
		if (player instanceof XunFeiBookPlayer) {
			XunFeiBookPlayer engine = (XunFeiBookPlayer) player;
			engine.loadRoles();
			CharSequence[] names = engine.getRoleNames();
			CharSequence[] values = engine.getRoleValues();
			String current = engine.getCurrentVoice();
			for (int i = 0; names != null && i < names.length; i++) {
				if (names[i] == null) {
					// the slot kept for the add-role entry, when the engine has none
					continue;
				}
				RadioButton button = new RadioButton(readerActivity);
				button.setId(View.generateViewId());
				button.setText(names[i]);
				// The tag is "index:voiceName", index counting from 1.
				button.setTag((i + 1) + ":" + (values[i] == null ? "" : values[i]));
				roleGroup.addView(button, new RadioGroup.LayoutParams(ttsRoleButtonWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				if (values[i] != null && values[i].toString().equals(current)) {
					button.setChecked(true);
				}
			}
		}
		roleListLoaded = true;
	}

	void onRoleListChanged() {
		readerActivity.runOnUiThread(new ResumePlayerTask(this));
	}

	// ---- playing

	public int getPlayerState() {
		return player == null ? BaseBookPlayer.STATE_IDLE : player.getStatus();
	}

	public int getPlayState() {
		return getPlayerState();
	}

	public boolean isSpeaking() {
		return player != null && player.getStatus() == BaseBookPlayer.STATE_PLAYING;
	}

	public boolean isRunning() {
		return isSpeaking();
	}

	/**
	 * Speaks the next run of the page, or plays the recorded voice. restart begins at the top of
	 * the page; fromUser (the play button after a stop for a change of speed or voice) speaks the
	 * stopped run again. Returns false when the page has been spoken to its end: the play position
	 * is then at the next page, which turnToPlayPosition shows.
	 */
	public boolean startPlayback(boolean restart, boolean fromUser) {
		if (player == null) {
			switchPlayer(restart);
		}
		if (player == null || textDraw == null) {
			return false;
		}
		textDraw.setPlayBookMode(true);
		if (player.isRealVoice()) {
			player.setAutoPlay(true);
			player.startPlayback();
			uiHandler.sendEmptyMessageDelayed(0, 1000);
			uiHandler.sendEmptyMessageDelayed(1, 1000);
			uiHandler.sendEmptyMessageDelayed(4, 10000);
			onStarted();
			return true;
		}
		int pageStart = textDraw.getPageStartOffset();
		int pageEnd = textDraw.getPageEndSectOffset();
		int from;
		if (restart || runEnd <= pageStart || runStart >= pageEnd) {
			from = pageStart;
		} else if (fromUser) {
			from = runStart;
		} else {
			from = runEnd;
		}
		if (from >= pageEnd) {
			textDraw.setPlayPosition(pageEnd);
			return false;
		}
		return speak(from);
	}

	public boolean tryStartPlayback(boolean restart, boolean fromUser) {
		return startPlayback(restart, fromUser);
	}

	/** Speaks from a chapter offset of the page shown. */
	private boolean speak(int from) {
		int pageStart = textDraw.getPageStartOffset();
		String pageText = textDraw.getCurrentText();
		int start = Math.max(0, from - pageStart);
		if (start >= pageText.length()) {
			return false;
		}
		int end = Math.min(pageText.length(), start + MAX_RUN_LENGTH);
		if (end < pageText.length()) {
			for (int i = end - 1; i > start; i--) {
				if (SENTENCE_ENDS.indexOf(pageText.charAt(i)) >= 0) {
					end = i + 1;
					break;
				}
			}
		}
		String run = pageText.substring(start, end);
		runStart = pageStart + start;
		runEnd = pageStart + end;
		segmenter.reset();
		segmenter.appendSegment(runStart, run, 0, run.length());
		player.setTextSegmenter(segmenter);
		player.setStatus(BaseBookPlayer.STATE_PLAYING);
		textDraw.setPlayPosition(runStart);
		textDraw.setWaiting(true);
		player.startPlayback();
		onStarted();
		return true;
	}

	private void onStarted() {
		if (readTimeTracker != null && !readTimeTracker.isRunning()) {
			readTimeTracker.start();
		}
		if (stopImage != null) {
			stopImage.setImageResource(R.drawable.dn_day_real_voice_play);
		}
		if (listenCallback != null) {
			listenCallback.onResumeListen();
		}
	}

	/** The play button: from stopped (true) the run starts again, from paused it goes on. */
	void updatePlaybackState(boolean fromStopped) {
		if (fromStopped || player == null) {
			resumeAfterChange = false;
			if (!startPlayback(false, true)) {
				playbackHandler.sendEmptyMessage(0);
			}
		} else {
			player.resume();
			player.setStatus(BaseBookPlayer.STATE_PLAYING);
			onStarted();
		}
	}

	void pausePlaybackEngine() {
		if (player == null) {
			return;
		}
		player.pause();
		player.setStatus(BaseBookPlayer.STATE_PAUSED);
		if (readTimeTracker != null) {
			readTimeTracker.stop();
		}
		if (stopImage != null) {
			stopImage.setImageResource(R.drawable.dn_day_real_voice_pause);
		}
		if (listenCallback != null) {
			listenCallback.onPauseListen();
		}
	}

	public void pause() {
		pause(false);
	}

	public void pause(boolean fromUser) {
		if (isSpeaking()) {
			pausePlaybackEngine();
		}
	}

	public void pausePlayback() {
		pause(false);
	}

	public void resume() {
		resumePlayback();
	}

	public void resumePlayback() {
		if (player != null && player.getStatus() == BaseBookPlayer.STATE_PAUSED) {
			updatePlaybackState(false);
		}
	}

	public void setPaused(boolean paused) {
		if (player != null) {
			player.setPaused(paused);
		}
	}

	public void setPlaying(boolean playing) {
		if (playing) {
			resumePlayback();
		} else {
			pause(false);
		}
	}

	/** Pauses what plays and resumes what is paused (a call comes in, the engine asks). */
	public void onResumeRequested() {
		if (isSpeaking()) {
			pausePlaybackEngine();
		} else {
			resumePlayback();
		}
	}

	/** After the voice setup that VoiceSelectListener opened, the roles are read again. */
	public boolean resumePendingPlayback() {
		if (!pendingResume) {
			return false;
		}
		pendingResume = false;
		TtsEngineFactory.getEngine().refresh();
		rebuildRoleButtons();
		resumePlayback();
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		resumePendingPlayback();
	}

	/**
	 * Stops the player for a change of speed, voice or position; scheduleDelayedRefresh starts it
	 * again where it was.
	 */
	void onPlaybackStopped(boolean hideWaiting, boolean keepPosition) {
		if (player == null) {
			return;
		}
		resumeAfterChange = player.getStatus() == BaseBookPlayer.STATE_PLAYING;
		player.stop();
		player.setStatus(BaseBookPlayer.STATE_STOPPED);
		uiHandler.removeMessages(0);
		uiHandler.removeMessages(4);
		playbackHandler.removeMessages(0);
		if (!keepPosition) {
			runStart = -1;
			runEnd = -1;
		}
		if (hideWaiting && readerActivity.isWaiting()) {
			readerActivity.hideWaiting();
		}
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
		if (stopImage != null) {
			stopImage.setImageResource(R.drawable.dn_day_real_voice_pause);
		}
	}

	void scheduleDelayedRefresh() {
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (resumeAfterChange && player != null && player.getStatus() == BaseBookPlayer.STATE_STOPPED) {
					resumeAfterChange = false;
					if (player.isRealVoice()) {
						updatePlaybackState(true);
					} else if (runStart >= 0) {
						speak(runStart);
					}
				}
				refreshPanel();
			}
		}, 800);
	}

	void onPlayerRefresh() {
		if (listenCallback != null) {
			listenCallback.onShowNotification();
		}
	}

	public void showListenNotification() {
		onPlayerRefresh();
	}

	/**
	 * Ends listening: the player stops, the page leaves play mode and the panel goes.
	 */
	public void stopPlayback() {
		onPlaybackStopped(true, false);
		resumeAfterChange = false;
		if (player != null) {
			player.setStatus(BaseBookPlayer.STATE_IDLE);
		}
		if (textDraw != null) {
			textDraw.setPlayBookMode(false);
			textDraw.setPlayPosition(-1);
		}
		readerActivity.sendUiRefresh();
		if (readTimeTracker != null) {
			readTimeTracker.stop();
		}
		hidePanel(true);
		if (listenCallback != null) {
			listenCallback.onHideNotification();
			listenCallback.onStopListen();
		}
	}

	/** The confirm dialog's stop: only a player that is not playing is stopped. */
	void stopPlayerIfIdle(BaseBookPlayer target) {
		if (target != null && target.getStatus() != BaseBookPlayer.STATE_PLAYING) {
			target.stop();
			target.setStatus(BaseBookPlayer.STATE_IDLE);
		}
	}

	public void stop(boolean hideWaiting, boolean keepPosition) {
		onPlaybackStopped(hideWaiting, keepPosition);
		resumeAfterChange = false;
	}

	public void reset() {
		runStart = -1;
		runEnd = -1;
		segmenter.reset();
		if (player != null) {
			player.reset();
		}
	}

	public void updateBookSource(String voiceUrl, String localVoicePath, int voiceLength) {
		this.voiceUrl = voiceUrl;
		this.localBookPath = localVoicePath;
		this.voiceLength = voiceLength;
		if (player != null && player.isRealVoice()) {
			player.setUrl(voiceUrl);
			player.setSongPath(localVoicePath);
			player.setDuration(voiceLength);
		}
	}

	public void release(boolean fromOnDestroy) {
		for (int what = 0; what <= 7; what++) {
			uiHandler.removeMessages(what);
		}
		playbackHandler.removeMessages(0);
		if (exitConfirmDialog != null && exitConfirmDialog.isShowing()) {
			exitConfirmDialog.dismiss();
		}
		if (player != null) {
			player.stop();
			player.release(fromOnDestroy);
			player = null;
		}
		if (textDraw != null) {
			textDraw.setPlayBookMode(false);
		}
		hidePanel(true);
	}

	// ---- keys and touches

	/** Back closes the settings first, else it ends listening. */
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN
				|| container == null || container.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (!hideBlackScreen()) {
			stopPlayback();
			ToastUtil.showToast(R.string.display_end_listening);
		}
		return true;
	}

	/** The settings (speed and voice) in the place of the controls, with the engine's voices. */
	void showSettingPanel() {
		if (readerPanel != null) {
			readerPanel.setVisibility(View.VISIBLE);
		}
		rebuildRoleButtons();
	}

	/**
	 * Leaves the settings (TtsSettingClickListener hides the controls to show them): the controls
	 * come back. False when they are shown already.
	 */
	public boolean hideBlackScreen() {
		View top = container == null ? null : container.findViewById(R.id.LinearLayouttop);
		if (top != null && top.getVisibility() != View.VISIBLE) {
			top.setVisibility(View.VISIBLE);
			if (readerPanel != null) {
				readerPanel.setVisibility(View.GONE);
			}
			keepPanelVisible = false;
			return true;
		}
		return false;
	}

	/** A touch on the page while the settings are open closes them. */
	public boolean handleTouchEvent(MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_DOWN && hideBlackScreen();
	}

	// ---- the sleep timer (the reader counts its seconds down)

	void startSleepTimer(int seconds) {
		readerActivity.setReadIndex(seconds);
		readerActivity.setLastIndex(seconds / 60);
		readerActivity.setFromReadFlag(seconds > 0);
		if (seconds > 0 && isSpeaking()) {
			readerActivity.setReadIndexDelayed(seconds);
		} else {
			readerActivity.sendUiRefresh();
		}
		View list = container == null ? null : container.findViewById(R.id.ll_time_list);
		if (list != null) {
			list.setVisibility(View.GONE);
		}
		setCountdown(seconds);
		updateTimerButtons(true);
		updateStopWatchIcon();
	}

	public void setCountdown(int seconds) {
		TextView minutes = (TextView) readerActivity.findViewById(R.id.currentTime);
		TextView colon = (TextView) readerActivity.findViewById(R.id.currentTimemh);
		TextView rest = (TextView) readerActivity.findViewById(R.id.currentTime2);
		if (minutes == null || colon == null || rest == null) {
			return;
		}
		if (seconds <= 0) {
			minutes.setText("");
			rest.setText("");
			colon.setText(R.string.read_time_notime_show);
		} else {
			minutes.setText(String.format(Locale.US, "%02d", seconds / 60));
			colon.setText(":");
			rest.setText(String.format(Locale.US, "%02d", seconds % 60));
		}
	}

	void refreshCountdown(boolean restart) {
		int seconds = readerActivity.getReadIndex();
		setCountdown(seconds);
		if (restart && seconds > 0) {
			readerActivity.setReadIndexDelayed(seconds);
		}
	}

	/** The time is up: listening pauses. */
	public void onCountdownFinished() {
		if (isSpeaking()) {
			pausePlaybackEngine();
		}
		setCountdown(0);
		updateStopWatchIcon();
		onPlayerRefresh();
	}

	void updateTimerButtons(boolean refresh) {
		if (container == null) {
			return;
		}
		int minutes = readerActivity.getLastIndex();
		int[] ids = { R.id.time_notime, R.id.time_120, R.id.time_30, R.id.time_60, R.id.time_90, R.id.time_custom };
		int[] values = { 0, 600, 1200, 1800, 2700, 3600 };
		for (int i = 0; i < ids.length; i++) {
			setSelected(ids[i], refresh && readerActivity.getReadIndex() > 0 ? values[i] / 60 == minutes : values[i] == 0);
		}
	}

	void updateStopWatchIcon() {
		if (container != null) {
			setSelected(R.id.listen_timer, readerActivity.getReadIndex() > 0);
		}
	}
}
