/*
 * Turns a search response into the rows of the activity's history adapter. onPulled casts the
 * pulled object to Response_8001 and hands it to handleSearchResult. That method drops stale or
 * unusable replies and attaches reading records to bookshelf matches from the local cache. It then
 * collects suggestion words and the style 4 form from the response and replaces the adapter's
 * rows, capped at maxRows. Errors are ignored.
 */
package com.tormelin.zone.search;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.LinkedList;

class SearchResultListener implements DataPullListener
{
	final SearchActivity activity;

	SearchResultListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocol, Object returnObj, DataPullover.PullResult result)
	{
		ProtocolData.Response_8001 response_8001 = (ProtocolData.Response_8001) returnObj;
		handleSearchResult(protocol, response_8001, result);
	}

	public void handleSearchResult(int protocol, ProtocolData.Response_8001 response, DataPullover.PullResult result)
	{
		// Acts only when protocol and the request flag are both 5002, resultState is 10000 and the
		// result is a SearchRequest; anything else is dropped silently.
		if (protocol == 5002 && response != null && response.resultState == 10000 && result != null && result instanceof SearchActivity.SearchRequest && result.flag == 5002)
		{
			SearchActivity.SearchRequest request = (SearchActivity.SearchRequest) result;
			String original = request.getExtra("keyword");

			// 过期请求，直接忽略
			if (activity.historyAdapter == null || TextUtils.isEmpty(original) || !original.equals(activity.historyAdapter.getKeyword()))
				return;
			ArrayList<ProtocolData.PortalForm> formList = response.formList;

			// An empty form list returns before shelf rows are set, so the adapter keeps its
			// previous rows.
			if (formList == null || formList.isEmpty())
				return;

			ArrayList<SearchItem> items = new ArrayList<SearchItem>();
			LinkedList<SearchItem> dbItems = SearchItems.buildShelfItems(DbManager.getBookCacheDb().searchByKeyword(original), activity.getString(R.string.bookshelf_group));

			if (dbItems != null && !dbItems.isEmpty())
			{
				HistoryDb db = DbManager.getReadRecordDb();
				BookShelfItemHelper.BookShelfItem item = null;

				for (SearchItem dbItem : dbItems)
				{
					if ((dbItem.data instanceof BookShelfItemHelper.BookShelfItem))
					{
						item = (BookShelfItemHelper.BookShelfItem) dbItem.data;

						if (item != null)
						{
							// The record is looked up by bookId when present, otherwise by
							// absolutePath, otherwise left null.
							dbItem.record = !StringUtil.isEmpty(item.bookId) ? db.findHistoryByBookId(item.bookId) : (!StringUtil.isEmpty(item.absolutePath) ? db.findHistoryByPath(item.absolutePath) : null);
						}
					}
				}
				
				activity.historyAdapter.setShelfItems(dbItems);
			}
			
			String[] suggestStrings = SearchItems.getSuggestKeywords(original);
			String[] words = null;
			ProtocolData.PortalItem_BaseStyle baseStyle = null;
			ProtocolData.PortalForm style4 = null;

			for (ProtocolData.PortalForm form : formList)
			{
				if (form == null)
					continue;

				// If several forms have style 3 or style 4, the last one read wins.
				if (form.style == 3)
				{
					ArrayList<ProtocolData.PortalItem_BaseStyle> list = form.dataItemList;

					if (list != null && !list.isEmpty())
					{
						// words has one slot per item, and slots whose item is not a Style3 stay
						// null: items [Style3 'a', other, Style3 'b'] give ['a', null, 'b'].
						int k = list.size();
						words = new String[k];

						for (int i = 0; i < k; i++)
						{
							baseStyle = list.get(i);
							
							if (baseStyle == null || !(baseStyle instanceof ProtocolData.PortalItem_Style3))
								continue;

							ProtocolData.PortalItem_Style3 item3 = (ProtocolData.PortalItem_Style3) baseStyle;
							words[i] = item3.left;
						}
					}
				}
				else if (form.style == 4)
				{
					style4 = form;
				}
			}

			// Local suggestions from getSuggestKeywords, the server words and the style 4 form are
			// merged into store rows under the bookstore group label.
			ArrayList<SearchItem> autoitems = SearchItems.buildStoreItems(suggestStrings, words, style4, activity.getString(R.string.bookstore_goup));

			if (autoitems != null && !autoitems.isEmpty())
			{
				items.addAll(autoitems);
			}

			activity.historyAdapter.setItems( SearchItems.buildDisplayItems(items,activity.maxRows) );
			activity.historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(int protocol, int errCode, DataPullover.PullResult result)
	{

	}
}
