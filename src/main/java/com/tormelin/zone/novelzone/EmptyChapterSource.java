/*
 * Implementation of ChapterSource that holds no data. Every call returns an empty or zero value
 * and never throws, so callers must cope with null strings and lists.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public class EmptyChapterSource implements ChapterSource
{

	@Override
	public ROBookChapter[] loadChapters(String bookId, String siteId,
			String chapterId, int offset, int count) throws Exception
	{
		// A new empty array rather than null. A ChapterListAdapter built from it reports zero
		// rows.
		return new ROBookChapter[]{};
	}

	@Override
	public String getChapterListUrl()
	{
		// All URL, session, user, title, charset and prompt getters return null, so callers
		// concatenating or comparing them must null-check.
		return null;
	}

	@Override
	public String requestUrl(String bookId, String siteId, String chapterId,
			int offset, int count, String sessionId, String charset)
	{
		return null;
	}

	@Override
	public String getReferer()
	{
		return null;
	}

	@Override
	public int getBookType()
	{
		return 0;
	}

	@Override
	public int getSiteFlag()
	{
		return 0;
	}

	@Override
	public boolean isVip()
	{
		return false;
	}

	@Override
	public int getPageSize()
	{
		// Page size, counts, page numbers, progress and prices are all 0. Any division by these
		// values needs a guard.
		return 0;
	}

	@Override
	public boolean isOffline()
	{
		return false;
	}

	@Override
	public String getCharset()
	{
		return null;
	}

	/**
	 * Both WML info getters return null, not an empty list.
	 */
	@Override
	public ArrayList<ProtocolData.MulityWMLInfo> getWmlInfos()
	{
		return null;
	}

	@Override
	public String getSessionId()
	{
		return null;
	}

	@Override
	public String getUserName()
	{
		return null;
	}

	@Override
	public int getChapterCount()
	{
		return 0;
	}

	@Override
	public int getPageCount()
	{
		return 0;
	}

	@Override
	public int getCurrentPage()
	{
		return 0;
	}

	@Override
	public String getBookTitle()
	{
		return null;
	}

	@Override
	public int getDownloadCount() {
		return 0;
	}

	@Override
	public int getFreeCount() {
		return 0;
	}

	@Override
	public String getNormalBaseUrl()
	{
		return null;
	}

	@Override
	public String getVipBaseUrl()
	{
		return null;
	}

	@Override
	public int getPageIndex()
	{
		return 0;
	}

	@Override
	public int getRecordCount()
	{
		return 0;
	}

	@Override
	public String getMd5()
	{
		return null;
	}

	@Override
	public int getProgress()
	{
		return 0;
	}

	/**
	 * Every boolean flag is false: not VIP, not offline, not multiple and not full.
	 */
	@Override
	public boolean isMultiple()
	{
		return false;
	}

	@Override
	public boolean isFull()
	{
		return false;
	}

	@Override
	public int getFullState()
	{
		return 0;
	}

	@Override
	public int getFullPrice()
	{
		return 0;
	}

	@Override
	public int getFullFlag()
	{
		return 0;
	}

	@Override
	public String getFreeTips()
	{
		return null;
	}

	@Override
	public ArrayList<ProtocolData.MulityWMLInfo> getWmlInfoList()
	{
		return null;
	}

	@Override
	public String getVipPrompt()
	{
		return null;
	}

	@Override
	public String getVipPromptLink()
	{
		return null;
	}
}
