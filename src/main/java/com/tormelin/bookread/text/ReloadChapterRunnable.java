/*
 * When run, calls the activity's fetchChapter with a new OnlineHanderObject each time, so no
 * handler object is shared between runs.
 */
package com.tormelin.bookread.text;

class ReloadChapterRunnable implements Runnable
{
	private TextViewerActivity activity;

	public ReloadChapterRunnable(TextViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// 重新请求当前章节
		activity.fetchChapter(0, false, true, false,
				false, false, null,new OnlineHanderObject());
	}

}
