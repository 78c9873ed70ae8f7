package com.tormelin.comic.category;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.tormelin.comic.download.ChapterDownloadHolder;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * The chapter list of a comic (its contents), a page of chapters at a time, with the chapters'
 * downloads.
 */
public class ComicCategoryContract {

	public interface Model extends BaseModel {
		void setResponse(ProtocolData.Response_117 response);

		ProtocolData.Response_117 getResponse();

		void setBookId(long bookId);

		long getBookId();

		void setPosition(int position);

		int getPosition();

		int getPage();

		int getPageSize();

		String getDirectory();

		void setDirectory(String directory);

		void setChapterId(String chapterId);

		String getChapterId();

		boolean isIncludeChapterId();

		void setIncludeChapterId(boolean includeChapterId);

		ArrayList<ProtocolData.MulityWMLInfo> getMulityWMLInfoList();

		void setChapterInfo(ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo);

		ProtocolData.Response_117_PandaChapterInfoForBinary getChapterInfo();

		String getTitle();

		void setTitle(String title);
	}

	public interface View extends MvpView {
		Context getContext();

		ListView getListView();

		/** Shows a page of chapters; position is the chapter to show first, chapterId the one read. */
		void renderPage(ProtocolData.Response_117 response, int position, String chapterId);

		void showError(String message);

		void updateHolder(ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder);
	}

	public interface Presenter extends MvpPresenter {
		void initParams(long bookId, String directory, String chapterId, String title);

		void loadCurrentPage();

		void setPosition(int position);

		void requestPage(int page, int pageSize, boolean showWaiting);

		void loadPage(int page, int pageSize);

		void openChapter(ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo);

		void dispatchReadAction(ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo);

		void startDownloadService();

		void stopDownloadService();

		void startDownload(String bookId, String chapterId,
				ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder);

		void fetchChapterUrls(String bookId, String chapterId,
				ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder);

		void pauseTasks(String bookId, String chapterId,
				ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder);

		/** Goes on with the chapter's paused downloads. */
		void cancelTasks(String bookId, String chapterId,
				ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder);

		void onActivityResult(int requestCode, int resultCode, Intent data);
	}
}
