package com.tormelin.bookshelfdb;

import android.text.TextUtils;

import com.tormelin.download.DownloadData;

import java.io.File;
import java.util.ArrayList;

/**
 * The readers' and the zone's view of the download records: what is downloaded or downloading for
 * a book, and where it is saved. The records are the download service's, in DownloadTaskDb.
 */
public class BookmarkDb {
	/** getDownloadState when there is no record of the download. */
	public static final int STATE_NONE = -1;

	private DownloadTaskDb tasks() {
		return DbManager.getDownloadTaskDb();
	}

	public ArrayList<DownloadData> getAll() {
		return tasks().getAll();
	}

	public DownloadData getDownloadData(int type, String id) {
		return tasks().getDownloadData(type, id);
	}

	/** The saved file of a download; null when there is none. */
	public String getDownloadPath(int type, String id) {
		DownloadData data = getDownloadData(type, id);
		return data == null ? null : data.getFilePath();
	}

	/**
	 * The status of a download (DownloadTaskDb's: 0 running, 1 paused, 2 done, 3 waiting, 5 failed),
	 * or STATE_NONE when there is no record or a finished download's file at path is gone.
	 */
	public int getDownloadState(int type, String id, String path) {
		DownloadData data = getDownloadData(type, id);
		if (data == null) {
			return STATE_NONE;
		}
		if (data.getStatus() == DownloadTaskDb.STATUS_COMPLETED && !TextUtils.isEmpty(path) && !new File(path).exists()) {
			return STATE_NONE;
		}
		return data.getStatus();
	}

	public int getDownloadState(int type, String id, int flags) {
		return getDownloadState(type, id, (String) null);
	}

	public boolean update(DownloadData data) {
		return tasks().update(data);
	}

	/** True while a download runs or waits. */
	public boolean hasDownloads() {
		return tasks().hasRunningTask();
	}

	public boolean hasDownloadTask() {
		return hasDownloads();
	}

	public void updateBookmarkPath(String oldPath, String newPath) {
		tasks().updateTaskPath(oldPath, newPath);
	}

	/** Forgets the downloads saved at path. */
	public void deleteBookmarks(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		for (DownloadData data : getAll()) {
			if (path.equals(data.getFilePath())) {
				tasks().deleteDownloadData(data.getType(), data.getPackName());
			}
		}
	}

	public void closeDatabase() {
	}
}
