/*
 * Listener for the chapter menu controller. Cancelling sets sessionFlag and reloads the current
 * page of 100 chapters. Choosing a download stores the count in fromWhere, shows the waiting view
 * and runs a ChapterLoadTask on a new thread.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.zone.chapterdownload.ChapterMenuController;

class ChapterMenuListener implements ChapterMenuController.ChapterActionListener
{
	final ROChapterActivity activity;

	ChapterMenuListener(ROChapterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onCancel()
	{
		activity.sessionFlag = true;
		activity.loadChapters(
				activity.bookId, activity.siteId,
				activity.currentPage, 100, true, null);
	}

	@Override
	public void onDownload(int count, String chapterName, ROChapterActivity.ChapterDownload format)
	{
		activity.fromWhere = count;
		activity.showWaiting(0);
		new Thread(new ChapterLoadTask(this, count, format, chapterName)).start();
	}
}
