package com.tormelin.realvoice;

/**
 * A voice player as the downloads see it: the voice it plays (its url), where and how, so that a
 * voice whose download ends while it plays goes on from the downloaded file.
 */
public interface INetProcess {
	int getPlayState();

	/** Puts the player back in a state of getPlayState (1 playing, else paused). */
	void setPlayState(int playState);

	String getVoiceName();

	boolean isPlaying();

	/** The position in milliseconds. */
	int getProgress();

	void stop();

	/** Plays the voice of url from its file, from progress ms on. */
	void play(String url, int progress);
}
