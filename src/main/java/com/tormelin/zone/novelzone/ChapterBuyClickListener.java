/*
 * Click listener for a chapter row's waiting-download area. A click passes the row view and the
 * chapter's item id to the supplied chapter-action listener; the other stored references are not
 * read in onClick.
 */
package com.tormelin.zone.novelzone;

import android.view.View;

class ChapterBuyClickListener implements View.OnClickListener
{
	private final ROChapterItem.OnChapterActionListener callback;

	private final ROChapterItem item;

	private final ROBookChapter chapter;
	
	private final ChapterListAdapter adapter;

	ChapterBuyClickListener(ChapterListAdapter adapter, ROChapterItem.OnChapterActionListener callback, ROChapterItem item,
			ROBookChapter chapter)
	{
		this.adapter = adapter;
		this.callback = callback;
		this.item = item;
		this.chapter = chapter;
	}

	@Override
	public void onClick(View v)
	{
		callback.onChapterAction(item, chapter.getItemId());
	}
}
