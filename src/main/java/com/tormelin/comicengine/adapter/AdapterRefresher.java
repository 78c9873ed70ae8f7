package com.tormelin.comicengine.adapter;

/**
 * Told that the pages have changed (a picture has arrived, a chapter has been fetched), so that
 * what shows them is drawn again. It may be told from any thread.
 */
public interface AdapterRefresher {
	void refreshOnUiThread();
}
