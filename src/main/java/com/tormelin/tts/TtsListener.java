package com.tormelin.tts;

/**
 * Callbacks of one speaking run of a TtsEngine. Progress is given in percent of the text, with the
 * character range of the piece being spoken.
 */
public interface TtsListener {
	public void onSpeakBegin();

	public void onSpeakPaused();

	public void onSpeakResumed();

	public void onSpeakProgress(int percent, int beginPos, int endPos);

	public void onSpeakRange(int percent, int beginPos, int endPos, String text);

	public void onSpeakCompleted();

	public void onError(TtsError error);
}
