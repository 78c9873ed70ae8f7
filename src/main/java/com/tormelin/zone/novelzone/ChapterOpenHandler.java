/*
 * Opens the selected chapter once its text file is ready, on the UI thread of the chapter list
 * activity. Messages 1 and 3 are failures that reset loading state and show a toast. Message 2
 * refreshes the activity and then continues like any other success message. On success the reading
 * position is saved to the Book record, and for a ".txt" path the reader is started or returned to
 * with position, offsets and flags. The chapter list activity is then finished.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadManager;
import com.tormelin.zone.chapterdownload.BatchPurchase;

class ChapterOpenHandler extends Handler
{
	private final ROChapterActivity activity;

	ChapterOpenHandler(ROChapterActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{

		// An exiting activity only stops the waiting view and loading flag; nothing else is
		// processed.
		if (activity.exitRequested)
		{
			activity.hideWaiting();
			activity.isLoading = false;
			return;
		}
		// Message 2 does not return: after the refresh it falls through and opens the chapter like
		// a normal success.
		if (msg.what == 2)
		{
			activity.refreshAfterResult(2);
		}
		if (msg.what == 1)
		{
			activity.isLoading = false;
			activity.hideWaiting();
			activity.loadFinished = true;
			ToastUtil.showToast(DownloadManager.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
			activity.hideLoadingView(false, true);
			return;
		}
		else if (msg.what == 3)
		{
			activity.isLoading = false;
			activity.hideWaiting();
			activity.loadFinished = true;
			ToastUtil.showToastText((String) msg.obj);
			activity.hideLoadingView(false, true);
			return;
		}
		if (activity.book == null)
		{
			activity.book = new Book();
		}
		activity.book.setBookName(activity.bookName);
		activity.book.setBookId(activity.bookId);
		activity.book.setSiteId(activity.siteId);
		// The absolute chapter index assumes 100 chapters per page. For example, page 3 with
		// selection 7 gives 207.
		activity.book.setChapterIndex((activity.currentPage - 1) * 100
				+ activity.chapterSelection);
		// The book is saved under its name, or under its id when the name is empty.
		Book.saveBook(TextUtils.isEmpty(activity.bookName) ? activity.bookId
				: activity.bookName, activity.book);
		final String path = activity.chapterPath;
		
		Logger.logDebug("..............path = " + path);
		
		// A null path or one not ending in ".txt" stops after the book is saved, and the waiting
		// view stays shown.
		if (path != null && path.endsWith(".txt"))
		{
			Intent intent = new Intent(activity, TextViewerActivity.class);
			intent.putExtra("absolutePath", path);
			intent.putExtra("ro", true);
			if (activity.getIntent().getStringExtra("from") != null && activity.getIntent()
						.getStringExtra("from").equals("TextViewer"))
			{
				intent.putExtra("from", "online");
			}
			else
			{
				intent.putExtra("from", "chapteractivity");
			}
			intent.putExtra("chapterIndex", (activity.currentPage - 1) * 100 + activity.chapterSelection);
			intent.putExtra("siteID", activity.siteId);
			intent.putExtra("bookID", activity.bookId);
			intent.putExtra("siteFlag", 1);
			
			// returnMsg comes from msg.obj only when the chapter was just made ready; a pending
			// batch task id set below replaces it.
			if (activity.chapterReady && msg.obj != null)
			{
				intent.putExtra("returnMsg", msg.obj.toString());
			}
		
			String taskId = BatchPurchase.getTaskId();
			
			// When a batch-purchase task id is pending, it becomes returnMsg and the task's book
			// id is cleared.
			if (activity.initialized && !TextUtils.isEmpty(taskId))
			{
				BatchPurchase.setTaskBookId("");
				
				intent.putExtra("returnMsg", taskId);
			}
		
			intent.putExtra("chapterURL", activity.chaptersUrl);
			intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
			
			int fileOffset = activity.getIntent().getIntExtra("actualOffset", 0);
			// Returning to the reader on the same chapter it came from keeps the reader's own
			// location and section offset. Otherwise, the reading history for this path supplies
			// them.
			if ("TextViewer".equals(activity.getIntent().getStringExtra("from")) &&
					activity.getIntent().getIntExtra("chapterIndex", 0) == (activity.currentPage - 1) * 100  + activity.chapterSelection)
			{
				intent.putExtra("location", activity.getIntent().getLongExtra("location", 0));
				intent.putExtra("sectOffset", activity.getIntent().getIntExtra("sectOffset", 0));
			}
			else
			{
				Cursor cursor = DbManager.getReadRecordDb().queryHistoryByPath(path);
				if (cursor != null && cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					intent.putExtra("location", cursor.getLong(2));
					intent.putExtra("sectOffset", cursor.getInt(3));
					// The history offset (column 15) is used only when the launching intent
					// carried no non-zero actualOffset.
					if (fileOffset == 0) 
					{
						fileOffset = cursor.getInt(15);
					}
				}
				if (cursor != null)
					cursor.close();
			}
			intent.putExtra("actualOffset", fileOffset);
			// 是否自动向后滚屏
			intent.putExtra("key_auto_scroll", activity.getIntent().getBooleanExtra("key_auto_scroll", false));
			// 是否自动播放
			intent.putExtra("key_auto_playbook_from_bookshop", activity.getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0));
			activity.hideWaiting();
			activity.hideLoadingView(true, false);

			// Coming from the reader, the intent is handed back as the result; otherwise the
			// reader is started with request code 3. The chapter list finishes in both cases.
			if (activity.getIntent().getStringExtra("from") != null && activity.getIntent()
						.getStringExtra("from").equals("TextViewer"))
			{
				activity.setResult(Activity.RESULT_OK, intent);
			}
			else
			{
				activity.startActivityForResult(intent, 3);
			}
			
			activity.finish();
			return;
		}
	}


}
