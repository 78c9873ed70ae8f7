package com.tormelin.manager;

/**
 * The comment input of a page of comments: reset() when such a page opens, release() when it
 * goes. Each page starts with a new input.
 */
public class CommentInputManager {

	private static CommentInputManager instance;

	public static synchronized CommentInputManager getInstance() {
		if (instance == null)
			instance = new CommentInputManager();
		return instance;
	}

	/** A page of comments opens: its input starts anew. */
	public void reset() {
		release();
	}

	/** The page of comments goes: its input is dropped. */
	public void release() {
		synchronized (CommentInputManager.class) {
			if (instance == this)
				instance = null;
		}
	}
}
