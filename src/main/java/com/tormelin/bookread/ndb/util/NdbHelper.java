package com.tormelin.bookread.ndb.util;

import com.tormelin.bookshelfdb.DbManager;

/**
 * The books' download work, for the screens that bind the download service: while it is active,
 * unbinding must not stop the service.
 */
public class NdbHelper {

	private NdbHelper() {
	}

	/** True while a download task remains. */
	public static boolean isActive() {
		return DbManager.getBookmarkDb().hasDownloadTask();
	}
}
