package com.tormelin.realvoice;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadManager;

/**
 * The settings of the voice books: the sound quality (0 low, 1 high, 2 super, 3 by network), which
 * books may be listened to over mobile data without asking, and which book plays. Book keys are
 * the book id with RealVoiceActivity.BOOK_SUFFIX.
 */
public class VoiceConfig {
	private static final String PREFS_NAME = "voice_config";
	private static final String KEY_QUALITY = "quality";
	private static final String KEY_MOBILE_ALLOWED = "mobile_allowed_";
	private static final String KEY_PLAYING = "playing_";

	public static final int QUALITY_LOW = 0;
	public static final int QUALITY_HIGH = 1;
	public static final int QUALITY_SUPER = 2;
	public static final int QUALITY_AUTO = 3;

	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getQuality() {
		int quality = prefs().getInt(KEY_QUALITY, QUALITY_AUTO);
		return quality < QUALITY_LOW || quality > QUALITY_AUTO ? QUALITY_AUTO : quality;
	}

	public static void setQuality(int quality) {
		prefs().edit().putInt(KEY_QUALITY, quality).commit();
	}

	/**
	 * The index of the voice file to take from a chapter's voices (low, high, super): by network
	 * for QUALITY_AUTO, high on Wi-Fi and low otherwise.
	 */
	public static int getQualityIndex() {
		int quality = getQuality();
		if (quality == QUALITY_AUTO) {
			return DownloadManager.isWifiAvailable() ? QUALITY_HIGH : QUALITY_LOW;
		}
		return quality;
	}

	/**
	 * True when the book's voice would come over mobile data and the user has not yet agreed to
	 * that for the book.
	 */
	public static boolean needNoWifiPrompt(String bookKey) {
		return !DownloadManager.isWifiAvailable() && !prefs().getBoolean(KEY_MOBILE_ALLOWED + bookKey, false);
	}

	/** The user agreed to listen to the book over mobile data. */
	public static void setMobileAllowed(String bookKey) {
		prefs().edit().putBoolean(KEY_MOBILE_ALLOWED + bookKey, true).commit();
	}

	public static void setPlaying(String bookId, boolean playing) {
		prefs().edit().putBoolean(KEY_PLAYING + bookId, playing).commit();
	}

	public static boolean isPlaying(String bookId) {
		return prefs().getBoolean(KEY_PLAYING + bookId, false);
	}
}
