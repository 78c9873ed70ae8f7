package com.tormelin.comic.batchbuy;

import android.app.Activity;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ComicUtil;

/**
 * The comic batch purchase (a page's "buy chapters" action): the first page of the book's contents
 * (request 117) gives the offers (so many chapters at a price) and the chapter to buy from, which
 * the buy screen (SingleBuyActivity) then shows.
 */
public class ComicBatChActivity {
	static final int PAGE_SIZE = 100;
	static final int REQUEST_BUY = 10000;

	/** chapterId may be empty: the buy starts at the first chapter still to be paid for. */
	public static void start(Activity activity, String bookId, String chapterId, String fromId, boolean fromReader) {
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		writer.append("pi", 1);
		writer.append("ps", PAGE_SIZE);
		String cacheKey = ComicUtil.buildCacheKey(ApplicationInit.appContext, bookId, PAGE_SIZE, 1, "");
		new DataPullover().pullAsync(DataPullover.Protocol.ACT, 117, writer.url(117), ProtocolData.Response_117.class,
				null, cacheKey, new BatchOffersListener(activity, bookId, chapterId, fromId, fromReader), true);
	}
}
