/*
 * Handles the outcome of loading a page of chapters on the UI thread of the chapter list activity.
 * Message 2 only shows the waiting view. Message 1, or a null chapter array, is a failure: the
 * page number is recovered if possible, state is reset and a network toast is shown. Any other
 * message is a successful load: it rebuilds the adapter, updates the page indicator and selection,
 * then opens a chapter when a jump, previous/next press or first-load target asks for one. The
 * activity's shared flags coordinate this with other handlers and threads.
 */
package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadManager;

class ChapterLoadHandler extends Handler
{
	private final ROChapterActivity activity;

	ChapterLoadHandler(ROChapterActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(final Message msg)
	{
		if (msg.what == 2)
		{
			activity.showWaiting(false, 0);
			return;
		}
		// Every message except 2 ends the loading state before anything else, even when the
		// activity is exiting.
		activity.isLoading = false;
		activity.hideWaiting();
		if (activity.pageHandler != null)
		{
			activity.pageHandler.removeMessages(2);
		}
		if (activity.exitRequested)
		{
			return;
		}
		// Failure path. The current page is taken from indicator text such as "3/12", which yields
		// 3. Text without "/" or with a non-numeric prefix leaves currentPage unchanged.
		if (msg.what == 1)
		{
			if (activity.pageIndicator == null)
			{
				return;
			}
			// Take the current page back from the "current/total" indicator text
			String page = activity.pageIndicator.getText().toString();
			if (TextUtils.isEmpty(page))
			{
				// do nothing
			}
			else
			{
				int idx = page.lastIndexOf("/");
				if (idx != -1)
				{
					page = page.substring(0, idx);
					if (!TextUtils.isEmpty(page))
					{
						try
						{
							activity.currentPage = Integer.parseInt(page);
						}
						catch (NumberFormatException e)
						{
							Logger.logException(e);
						}
					}
				}
			}
			activity.hideTimer.cancel();
			activity.loadFinished = true;
			activity.setPageState(0);
			activity.setLoadState(1);
			// The toast chooses the generic network error when a connection exists, and the
			// connection-failed text when none does.
			ToastUtil.showToast(DownloadManager.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
			activity.hideLoadingView(false, true);
			return;
		}
		else if (activity.loadFinished)
		{
			activity.loadFinished = false;
			return;
		}
		else
		{
			if (activity.hideTimer != null)
				activity.hideTimer.cancel();
		}
		// A success message with no chapters is handled like a failure, without the page-number
		// recovery.
		if (activity.chapters == null)
		{
			activity.setPageState(0);
			activity.setLoadState(1);
			ToastUtil.showToast(DownloadManager.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
			activity.hideLoadingView(false, true);
			return;
		}
		else
		{
			if (activity.summaryView != null)
			{
				if (!TextUtils.isEmpty(activity.readConfig.getCaption()))
				{
					activity.summaryView.setText(activity.readConfig.getCaption());
					activity.summaryView.setVisibility(View.VISIBLE);
				}
				else
				{
					activity.summaryView.setText("");
					activity.summaryView.setVisibility(View.GONE);
				}
			}
		}
		activity.updatePageButtons();
		
		activity.new NotifyThread().start();
		// The row is highlighted at startOffset only when this page is the last-read page;
		// otherwise -1 highlights no row.
		activity.chapterAdapter = new ChapterListAdapter(activity, activity.chapters, activity.lastIndex == activity.currentPage ? activity.startOffset : -1, null);
		activity.chapterAdapter.setMarkedIds(activity.loadPurchasedIds());
		if (activity.pageIndicator != null)
		{
			// The total shows lastPageSent when it exceeds pageCount. For example, currentPage 3,
			// lastPageSent 15 and pageCount 12 display "3/15".
			if (activity.lastPageSent > activity.pageCount)
			{
				activity.pageIndicator.setText(activity.currentPage + "/" + activity.lastPageSent);
			}
			else
			{
				activity.pageIndicator.setText(activity.currentPage + "/" + activity.pageCount);
			}
		}
		activity.chapterListView.setAdapter(activity.chapterAdapter);
		activity.refreshAfterResult(2);
		activity.chapterListView.invalidate();
		if (activity.lastIndex == activity.currentPage)
		{
			activity.chapterListView.setSelection(activity.offsetInChapter);
			activity.chapterListView.requestFocus();
		}
		ROChapterActivity.LoadRequest pendingChapter = msg.obj != null && msg.obj instanceof ROChapterActivity.LoadRequest ? (ROChapterActivity.LoadRequest) msg.obj : null;
		if (pendingChapter != null && pendingChapter.lastOne)
		{
			// On a reload, the position in arg1 is wrapped by the page size in arg2, or by 100
			// when arg2 is not positive. For example, arg1 250 with arg2 0 selects row 50.
			int chapterCount = msg.arg2 > 0 ? msg.arg2 : 100;
			activity.chapterListView.setSelection(msg.arg1 % chapterCount);
		}
		// A chapter index other than Integer.MIN_VALUE was passed in, so the chapter at
		// offsetInChapter is opened immediately and autoJump is recorded.
		if (activity.chapterIndexArg != Integer.MIN_VALUE)
		{
			activity.handleChapterClick(activity.offsetInChapter);
			activity.autoJump = true;
		}
		else
		{
			activity.autoJump = false;
		}

		// "Previous" opens the last entry (index 99) of the newly loaded page and "next" opens the
		// first. A free chapter goes through ChapterIndexThread and a charged one through
		// handleChapterClick. Index 99 requires the page to hold at least 100 chapters.
		if (activity.prevPressed)
		{
			activity.prevPressed = false;
			if (activity.chapters != null && !activity.chapters[99].isCharge())
				new ChapterIndexThread(activity, 99).start();
			else
				activity.handleChapterClick(99);
		}
		else if (activity.nextPressed)
		{
			activity.nextPressed = false;
			if (activity.chapters != null && !activity.chapters[0].isCharge())
				new ChapterIndexThread(activity, 0).start();
			else
				activity.handleChapterClick(0);
		}
		// Page and load states return to 0 only after any jump has been dispatched.
		activity.setPageState(0);
		activity.setLoadState(0);
		// A reload (the menu's refresh) ends with the loader's progress refreshed.
		if (pendingChapter != null && pendingChapter.lastOne)
		{
			if (activity.chapterLoader != null)
				activity.chapterLoader.postRefresh();
		}
		// A first-load target opens its own pageIndex after everything above has run.
		if (pendingChapter != null && pendingChapter.target != null)
		{
			if (pendingChapter.target.isFirstLoad)
			{
				activity.handleChapterClick(pendingChapter.target.pageIndex);
			}
		}
	}
}
