package com.tormelin.comic.download;

import com.tormelin.download.DownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of one chapter of a comic: its pictures' URLs, one download task a picture (the
 * task id is the URL's hash) and which tasks have completed. state: 0 none, 1 waiting, 2 started,
 * 3 paused, 4 failed or cancelled, 5 all done, 6 stopped.
 */
public class ChapterDownloadHolder<T> {
	public final T chapter;
	public int state;
	/** While set, the service's task events leave the state alone. */
	public boolean busy;
	public final List<String> downloadUrls = new ArrayList<String>();
	public final List<String> taskIds = new ArrayList<String>();
	public final List<String> completedIds = new ArrayList<String>();
	public final List<DownloadData> downloads = new ArrayList<DownloadData>();

	public ChapterDownloadHolder(T chapter) {
		this.chapter = chapter;
	}

	/** Forgets the tasks, for a new start of the chapter's download. */
	public void reset() {
		busy = false;
		downloadUrls.clear();
		taskIds.clear();
		completedIds.clear();
		downloads.clear();
	}
}
