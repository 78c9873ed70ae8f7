package com.tormelin.comicengine.draw;

/**
 * Turns the pages by key: key 1 turns back, key 2 forward. canHandleKey tells whether the page can
 * turn within the chapter; otherwise navigateByKey goes to the chapter before or after.
 */
public interface KeyListener {
	boolean canHandleKey(int key);

	void handleKey(int key);

	void navigateByKey(int key);

	void onKeyUp(int keyData);
}
