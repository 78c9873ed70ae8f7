package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.ChapterItem;

/** 阅读文件的加载任务 */
class ReadFileLoadTask implements Runnable {
	final TextViewerActivity activity;
	final ChapterItem file;
	final int index;

	/**
	 * Binds the chapter item and index so the load can be posted and run later.
	 */
	ReadFileLoadTask(TextViewerActivity a, ChapterItem f, int idx) {
		activity = a;
		file = f;
		index = idx;
	}

	@Override
	public void run() {
		activity.sendParaComment(file, index);
		// the page's comment marks are found by the chapter id, which may come only now
		if (activity.textDraw != null) {
			activity.textDraw.refreshComments();
		}
	}
};
