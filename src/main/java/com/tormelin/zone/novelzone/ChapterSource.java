/*
 * Contract for a provider of a book's chapters and the metadata around them. loadChapters returns
 * a slice of chapters selected by offset and count and may throw any Exception. The getters expose
 * book-level values such as paging sizes and counts, URLs, session and user details, VIP prompts
 * and full-book purchase fields. EmptyChapterSource implements it with empty values.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public interface ChapterSource
{
	
	/**
	 * offset and count select the slice; callers must handle the checked Exception.
	 */
	ROBookChapter[] loadChapters(String bookId, String siteId, String chapterId, int offset, int count)
			throws Exception;
	
	String getChapterListUrl();
	
	String requestUrl(String bookId, String siteId, String chapterId, int offset, int count, String sessionId,
			String charset);
	
	String getReferer();
	
	int getBookType();
	
	int getSiteFlag();
	
	boolean isVip();
	
	int getPageSize();
	
	boolean isOffline();
	
	String getCharset();
	
	ArrayList<ProtocolData.MulityWMLInfo> getWmlInfos();
	
	String getSessionId();
	
	String getUserName();
	
	int getChapterCount();
	
	int getPageCount();
	
	int getCurrentPage();
	
	String getBookTitle();
	
	int getDownloadCount();
	
	int getFreeCount();

	String getNormalBaseUrl();

	String getVipBaseUrl();

	int getPageIndex();

	int getRecordCount();

	String getMd5();

	int getProgress();

	boolean isMultiple();

	boolean isFull();

	int getFullState();

	int getFullPrice();

	int getFullFlag();

	String getFreeTips();

	ArrayList<ProtocolData.MulityWMLInfo> getWmlInfoList();

	String getVipPrompt();

	String getVipPromptLink();
}
