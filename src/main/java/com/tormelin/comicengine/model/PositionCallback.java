package com.tormelin.comicengine.model;

/**
 * Told that the list shows a chapter (a group) whose pages are not there yet.
 */
public interface PositionCallback {
	void onPositionSelected(int groupPosition);
}
