package com.tormelin.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The speech engine of the listen panel, on the system's TextToSpeech. The text is spoken piece by
 * piece (sentences, at most the engine's input limit), so that a pause can resume at the piece it
 * stopped in. Local mode uses the voices that need no network, online mode the others.
 */
public class TtsEngine {
	/** startSpeaking's result when no speech engine is installed. */
	public static final int ERROR_NOT_INSTALLED = 21003;
	public static final int ERROR_NOT_READY = 1;
	public static final int ERROR_SPEAK = 3;

	private static final String PIECE_ENDS = "。！？；!?;\n";

	/** Where an engine comes from: no download is known for the system engine, so url is null. */
	public static class DownloadInfo {
		public String url;
	}

	public static class VoiceInfo {
		public String voiceName;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private TextToSpeech tts;
	private boolean ready;
	private boolean localMode = true;
	private String voiceName;
	private float speed = 1.0f;
	private float volume = 1.0f;

	private TtsListener listener;
	private String text;
	private final List<int[]> pieces = new ArrayList<int[]>();
	/** The piece being spoken; a pause resumes there. */
	private int currentPiece;
	/** Counts the speaking runs; callbacks of an older run are dropped. */
	private int run;
	private boolean paused;

	TtsEngine() {
	}

	public void init(Context context, final TextToSpeech.OnInitListener initListener) {
		this.context = context.getApplicationContext();
		destroy();
		final TextToSpeech[] created = new TextToSpeech[1];
		created[0] = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (created[0] != tts) {
					return;
				}
				ready = status == TextToSpeech.SUCCESS;
				if (ready) {
					tts.setOnUtteranceProgressListener(new PieceListener());
					tts.setSpeechRate(speed);
					applyVoice();
				}
				if (initListener != null) {
					initListener.onInit(status);
				}
			}
		});
		tts = created[0];
	}

	public void destroy() {
		run++;
		ready = false;
		if (tts != null) {
			try {
				tts.stop();
				tts.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			tts = null;
		}
	}

	public void setLocalMode(boolean local) {
		localMode = local;
	}

	public void setVoiceName(String name) {
		voiceName = name;
		applyVoice();
	}

	/** The app's speed 0..100, 50 being normal. */
	public void setSpeed(String value) {
		speed = Math.max(1, parse(value, 50)) / 50f;
		if (tts != null) {
			tts.setSpeechRate(speed);
		}
	}

	/** 0..100; 50 and above is full volume. */
	public void setVolume(String value) {
		volume = Math.min(1f, parse(value, 50) / 50f);
	}

	private static int parse(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private void applyVoice() {
		if (tts == null || !ready || voiceName == null) {
			return;
		}
		try {
			for (Voice voice : tts.getVoices()) {
				if (voice.getName().equals(voiceName)) {
					tts.setVoice(voice);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts speaking text from its beginning. Returns 0, or an error code.
	 */
	public int startSpeaking(String text, TtsListener listener) {
		if (!isInstalled()) {
			return ERROR_NOT_INSTALLED;
		}
		if (tts == null || !ready) {
			return ERROR_NOT_READY;
		}
		this.listener = listener;
		this.text = text == null ? "" : text;
		splitPieces();
		currentPiece = 0;
		paused = false;
		run++;
		if (listener != null) {
			listener.onSpeakBegin();
		}
		return speakFrom(currentPiece);
	}

	private void splitPieces() {
		pieces.clear();
		int max = 3000;
		try {
			max = Math.min(max, TextToSpeech.getMaxSpeechInputLength());
		} catch (Throwable e) {
			// older engines: the default limit
		}
		int start = 0;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			if (PIECE_ENDS.indexOf(text.charAt(i)) >= 0 || i + 1 - start >= max) {
				pieces.add(new int[] { start, i + 1 });
				start = i + 1;
			}
		}
		if (start < length || pieces.isEmpty()) {
			pieces.add(new int[] { start, length });
		}
	}

	private int speakFrom(int index) {
		int result = TextToSpeech.SUCCESS;
		for (int i = index; i < pieces.size() && result == TextToSpeech.SUCCESS; i++) {
			int[] piece = pieces.get(i);
			String part = text.substring(piece[0], piece[1]);
			if (part.trim().length() == 0) {
				part = " ";
			}
			Bundle params = new Bundle();
			params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
			params.putString(TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS, String.valueOf(!localMode));
			result = tts.speak(part, i == index ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD,
					params, run + ":" + i);
		}
		return result == TextToSpeech.SUCCESS ? 0 : ERROR_SPEAK;
	}

	public void pauseSpeaking() {
		if (tts != null && !paused) {
			paused = true;
			run++;
			tts.stop();
			if (listener != null) {
				listener.onSpeakPaused();
			}
		}
	}

	public void resumeSpeaking() {
		if (tts != null && paused && ready) {
			paused = false;
			run++;
			if (listener != null) {
				listener.onSpeakResumed();
			}
			speakFrom(currentPiece);
		}
	}

	public void stopSpeaking() {
		run++;
		paused = false;
		if (tts != null) {
			tts.stop();
		}
	}

	/**
	 * The installed voices of the mode, by name (the name is also the value that setVoiceName
	 * takes); null before the engine is ready.
	 */
	public Map<String, String> getRoles(boolean local) {
		if (tts == null || !ready) {
			return null;
		}
		Map<String, String> roles = new LinkedHashMap<String, String>();
		try {
			for (Voice voice : tts.getVoices()) {
				if (voice.isNetworkConnectionRequired() != local) {
					roles.put(voice.getName(), voice.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roles;
	}

	/** Local voices can be added through the engine's voice data installer. */
	public boolean canAddRole(boolean local) {
		return local && context != null && new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA)
				.resolveActivity(context.getPackageManager()) != null;
	}

	public void startVoiceSetup(Activity activity) {
		try {
			activity.startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** After the voice setup: the voice chosen before is applied again. */
	public void refresh() {
		applyVoice();
	}

	/** True when the system has a speech engine. */
	public boolean isInstalled() {
		return isInstalled(context);
	}

	/** For a check before init(). */
	public boolean isInstalled(Context ctx) {
		if (ctx == null) {
			return false;
		}
		PackageManager pm = ctx.getPackageManager();
		return !pm.queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0).isEmpty();
	}

	public DownloadInfo getDownloadInfo() {
		return new DownloadInfo();
	}

	public VoiceInfo getVoiceInfo() {
		VoiceInfo info = new VoiceInfo();
		info.voiceName = voiceName;
		return info;
	}

	/** Reports the pieces on the main thread, for the run that queued them. */
	private class PieceListener extends UtteranceProgressListener {
		@Override
		public void onStart(String utteranceId) {
			final int index = pieceOf(utteranceId);
			if (index < 0) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener == null || index >= pieces.size()) {
						return;
					}
					currentPiece = index;
					int[] piece = pieces.get(index);
					int percent = text.length() == 0 ? 100 : piece[0] * 100 / text.length();
					listener.onSpeakProgress(percent, piece[0], piece[1]);
					listener.onSpeakRange(percent, piece[0], piece[1], text.substring(piece[0], piece[1]));
				}
			});
		}

		@Override
		public void onDone(String utteranceId) {
			final int index = pieceOf(utteranceId);
			if (index < 0 || index != pieces.size() - 1) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onSpeakCompleted();
					}
				}
			});
		}

		@Override
		public void onError(String utteranceId) {
			onError(utteranceId, TextToSpeech.ERROR);
		}

		@Override
		public void onError(String utteranceId, final int errorCode) {
			if (pieceOf(utteranceId) < 0) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						int code = errorCode == TextToSpeech.ERROR_NETWORK
								|| errorCode == TextToSpeech.ERROR_NETWORK_TIMEOUT ? TtsError.CODE_NO_NETWORK : errorCode;
						listener.onError(new TtsError(code, "speech error " + errorCode));
					}
				}
			});
		}

		/** The piece index of an utterance of the current run, else -1. */
		private int pieceOf(String utteranceId) {
			int colon = utteranceId == null ? -1 : utteranceId.indexOf(':');
			if (colon < 0 || !utteranceId.substring(0, colon).equals(String.valueOf(run))) {
				return -1;
			}
			return Integer.parseInt(utteranceId.substring(colon + 1));
		}
	}
}
