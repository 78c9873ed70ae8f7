package com.tormelin.tts;

/**
 * Hands out the one speech engine of the app.
 */
public class TtsEngineFactory {
	private static TtsEngine engine;

	public static synchronized TtsEngine getEngine() {
		if (engine == null) {
			engine = new TtsEngine();
		}
		return engine;
	}
}
