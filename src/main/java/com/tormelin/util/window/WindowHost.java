package com.tormelin.util.window;

/**
 * What a screen tells the window code about itself.
 */
public class WindowHost {

	/**
	 * A screen that shows progress; when it stands on its own (not opened over the reader) its
	 * window takes the app's style on each resume.
	 */
	public interface ProgressListener {
		boolean isStandalone();
	}
}
