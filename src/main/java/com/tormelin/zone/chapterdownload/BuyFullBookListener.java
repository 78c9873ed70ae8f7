/*
 * Receives the result of a full-book purchase. Cancelling closes the owner's activity only when it
 * is a TROChapterActivity. Success requests the book's chapter data and then runs BuyFullBookTask,
 * which closes the activity and starts the download.
 */
package com.tormelin.zone.chapterdownload;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.BuyAllTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.zone.novelzone.TROChapterActivity;

/**
 * 全本购买回调<br>
 * 购买成功后加载全本数据并进入下载
 */
class BuyFullBookListener implements BuyAllTask.Callback {
	final ChapterMenuController owner;
	BuyFullBookListener(final ChapterMenuController owner){
		this.owner = owner;
	}
	@Override
	public void onCancel() {
		if (owner.activity instanceof TROChapterActivity){
			owner.activity.finish(); // 关闭自己
		}
		
	}
	@Override
	public void onSuccess(ProtocolData.BuyFullBookResponse response) {
    	//加载全本数据
        BookChapterRequest.requestChapterData(owner.bookId, BookChapterRequest.DO_TYPE_FIVE, BookChapterRequest.TYPE_ZERO, owner.tag, "", "");
        // The cast throws ClassCastException unless the owner's activity is a BaseActivity. The
        // book id becomes the task's second constructor argument.
        new BuyFullBookTask(this, (BaseActivity) owner.activity, owner.bookId, response).execute();
	}
}
