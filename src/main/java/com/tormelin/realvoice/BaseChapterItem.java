package com.tormelin.realvoice;

/**
 * One chapter of a contents list with its download state: 1 not downloaded, 2 downloading,
 * 3 waiting, 4 paused, 5 downloaded.
 */
public class BaseChapterItem<T> {
	public T chapterInfo;
	public int state = 1;
	/** The chapter that plays now. */
	public boolean current;
	/** It may be played over the network now. */
	public boolean playable;
	/** The download's progress in tenths. */
	public int progress;
	/** The pack name of its download task. */
	public String downloadKey;
}
