/*
 * Polls for the ad response of the open chapter and posts the chapter update once it exists,
 * re-posting itself on the activity handler every 1500 ms until then. If bookFile is not a
 * ChapterItem, the run does nothing and schedules no retry.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.ChapterItem;
import com.tormelin.bookread.text.textpanel.ReadAdManager;
import com.tormelin.zone.novelzone.ROBookChapter;

class ChapterLoadRetry implements Runnable
{
	private TextViewerActivity	activity;
	private ROBookChapter	chapter;
	private int retryCount;

	public ChapterLoadRetry(TextViewerActivity activity, ROBookChapter chapter)
	{
		this.activity = activity;
		this.chapter = chapter;
		retryCount=1;
	}

	@Override
	public void run()
	{
		// retryCount starts at 1 and rises on each miss, so checks happen at counts 1, 2 and 3,
		// and the run that finds 4 stops.
		if(retryCount>3)
		{
			return;
		}

		if(activity.bookFile instanceof ChapterItem)
		{
			ChapterItem chapter = (ChapterItem)activity.bookFile;
			if(ReadAdManager.getInstance().getAdResponse(chapter.getChapterInfo())!=null)
			{
				activity.postChapterUpdate(this.chapter);
			}
			else
			{
				retryCount++;

				activity.handler.postDelayed(this, 1500);
			}
		}
	}
}
