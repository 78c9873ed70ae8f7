package com.tormelin.tts;

/**
 * An engine error. Code 2 means the online voice has no network connection.
 */
public class TtsError {
	public static final int CODE_NO_NETWORK = 2;

	public final int code;
	public final String message;

	public TtsError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "TtsError " + code + ": " + message;
	}
}
