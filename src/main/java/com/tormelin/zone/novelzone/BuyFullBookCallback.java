/*
 * Reacts to the outcome of a whole-book purchase task started from the chapter list activity.
 * Cancelling only hides the waiting view. On success, every loaded chapter gets price 0 and charge
 * 1, the chapter at the stored index is opened, and a chapter data request is sent with the book
 * id and the launching intent's "from_id" extra.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.bookread.text.BuyAllTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.BookChapterRequest;

class BuyFullBookCallback implements BuyAllTask.Callback
{
	private final ROChapterActivity activity;

	private final int chapterIndex;

	BuyFullBookCallback(ROChapterActivity activity, int chapterIndex)
	{
		this.activity = activity;
		this.chapterIndex = chapterIndex;
	}

	@Override
	public void onCancel()
	{
		activity.hideWaiting();
	}

	@Override
	public void onSuccess(ProtocolData.BuyFullBookResponse response)
	{
		for (ROBookChapter chapter : activity.chapters)
		{
			chapter.setChapterPrice(0);
			chapter.setCharge(1);
		}
		activity.handleChapterClick(chapterIndex);
		// getExtras() is dereferenced directly, so the activity must have been started with an
		// extras bundle or this line throws.
		BookChapterRequest.requestChapterData(activity.bookId,
				BookChapterRequest.DO_TYPE_FIVE, BookChapterRequest.TYPE_ZERO,
				activity.getIntent().getExtras().getString("from_id"), "",
				"");
	}
}
