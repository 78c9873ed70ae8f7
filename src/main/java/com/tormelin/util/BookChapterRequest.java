/*
 * Builds a chapter request for one book and sends it to the server under protocol code 40074. Each
 * shorter overload passes null for the next optional argument and ends in the full method. The
 * full method first requires a non-empty bookId, and a book that is on the shelf (as a plain or
 * voice entry) or a given dstat. It then URL-encodes the fields into a body with ProtocolEncoder
 * and hands that body, with a timestamped URL, to a DataPullover built with the main looper. Any
 * outcome reaches the caller only through the optional DataPullListener.
 */
package com.tormelin.util;

import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.protocol.ProtocolEncoder;
import com.tormelin.realvoice.RealVoiceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookChapterRequest {
	/**
	 * Sent as dstat when the caller gives none but the book is on the shelf.
	 */
	public static String BOOK_TYPE_DEFAULT = "3010";
	/**
	 * Values for the DoType parameter. Only DO_TYPE_FOUR is tested here, to choose the key name
	 * for a list of chapter items.
	 */
	public static String DO_TYPE_ONE = "1";
	public static String DO_TYPE_TWO = "2";
	public static String DO_TYPE_THREE = "3";
	public static String DO_TYPE_FOUR = "4";
	public static String DO_TYPE_FIVE = "5";
	public static String DO_TYPE_SIX = "6";
	public static String DO_TYPE_SEVEN = "7";
	/**
	 * Values for the BookType parameter. TYPE_ONE together with DO_TYPE_FOUR sends the chapter
	 * list under the ChapterIndex key.
	 */
	public static String TYPE_ZERO = "0";
	public static String TYPE_ONE = "1";
	public static String TYPE_TWO = "2";
	public static String TYPE_THREE = "3";
	public static String TYPE_FOUR = "4";
	public static String TYPE_FIVE = "5";
	/**
	 * Key names offered to callers. The request below writes its keys as literals.
	 */
	public static String BOOK_ID_KEY = "BookId";
	public static String CHAPTER_ID_KEY = "ChapterId";
	public static String DSTAT_KEY = "dstat";
	/**
	 * Passes null for the chapter list, the extra params and the listener.
	 */
	public static void requestChapterData(String bookId, String doType, String bookType, String dstat, String chapterId, String chapterIndex){
		requestChapterData(bookId, doType, bookType, dstat, chapterId, chapterIndex, null);
	}
	public static void requestChapterData(String bookId, String doType, String bookType, String dstat, String chapterId, String chapterIndex, ArrayList<? extends ChapterItem> chapterItems){
		requestChapterData(bookId,doType,bookType,dstat,chapterId,chapterIndex,chapterItems,null);
	}
	public static void requestChapterData(String bookId, String doType, String bookType, String dstat, String chapterId, String chapterIndex, ArrayList<? extends ChapterItem> chapterItems, Map<String,Object> params){
		requestChapterData(bookId,doType,bookType,dstat,chapterId,chapterIndex,chapterItems,params,null);
	}
	/**
	 * Sends nothing when bookId is empty, or when the book is not shelved and no dstat is given.
	 */
	public static void requestChapterData(String bookId, String doType, String bookType, String dstat, String chapterId, String chapterIndex, ArrayList<? extends ChapterItem> chapterItems, Map<String,Object> params, DataPullListener listener) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		boolean bookOnShelf = BookShelfItemHelper.hasBook(bookId);
		// Voice versions are shelved under the id with RealVoiceActivity.BOOK_SUFFIX appended, so
		// both keys are checked.
		boolean voiceBookOnShelf = BookShelfItemHelper.hasBook(bookId + RealVoiceActivity.BOOK_SUFFIX);
		// Books off the shelf need an explicit dstat. Only shelved books fall back to
		// BOOK_TYPE_DEFAULT.
		if (!(bookOnShelf || voiceBookOnShelf) && TextUtils.isEmpty(dstat)) {
			return;
		}
		if (TextUtils.isEmpty(dstat)){
			dstat = BOOK_TYPE_DEFAULT;
		}
		byte[] body = null;
		try {
			ProtocolEncoder.ProtocolParam[] protocolParams;

			ProtocolEncoder.ProtocolParam p_bookid = new ProtocolEncoder.ProtocolParam(
					"BookId", UrlEncoder.encode(bookId, "UTF-8"));
			ProtocolEncoder.ProtocolParam p_bookType = new ProtocolEncoder.ProtocolParam(
					"BookType", UrlEncoder.encode(bookType, "UTF-8"));
			ProtocolEncoder.ProtocolParam p_doType = new ProtocolEncoder.ProtocolParam(
			"DoType", UrlEncoder.encode(doType, "UTF-8"));
			ProtocolEncoder.ProtocolParam p_dstat = new ProtocolEncoder.ProtocolParam(
					"dstat", UrlEncoder.encode(dstat, "UTF-8"));
			// Chapter id and index stay null when their strings are empty.
			ProtocolEncoder.ProtocolParam p_cId = null;
			ProtocolEncoder.ProtocolParam p_cIndex = null;
			if (!TextUtils.isEmpty(chapterId)) {
				p_cId = new ProtocolEncoder.ProtocolParam("ChapterId",
						UrlEncoder.encode(chapterId, "UTF-8"));
			}
			if (!TextUtils.isEmpty(chapterIndex)) {
				p_cIndex = new ProtocolEncoder.ProtocolParam("ChapterIndex",
						UrlEncoder.encode(chapterIndex, "UTF-8"));
			}

			// A chapter list replaces any single chapterId with a comma-joined list. For example,
			// items with ids 11, 12 and 13 give "11,12,13", with no trailing comma.
			if (chapterItems != null) {
				StringBuilder chapterIds = new StringBuilder();
				for (int i=0;i<chapterItems.size();i++){
					chapterIds.append(chapterItems.get(i).getChapterId());
					if(i != chapterItems.size() -1){
						chapterIds.append(",");
					}
				}
				// With DoType 4 and BookType 1, the joined list goes under ChapterIndex instead.
				// The separate p_cIndex from chapterIndex is still added below.
				String keyName = DO_TYPE_FOUR.equals(doType) && TYPE_ONE.equals(bookType) ? "ChapterIndex" : "ChapterId";
				p_cId = new ProtocolEncoder.ProtocolParam(keyName, UrlEncoder.encode(chapterIds.toString(),"UTF-8"));
			}

			// Parameters enter the body in this order: the fixed fields first, then any extra
			// params in the map's iteration order.
			List<ProtocolEncoder.ProtocolParam> paramList = new ArrayList<>();
			paramList.add(p_bookid);
			paramList.add(p_bookType);
			paramList.add(p_doType);
			paramList.add(p_cId);
			paramList.add(p_cIndex);
			paramList.add(p_dstat);
			if (null != params && !params.isEmpty()) {
				Set<String> keys = params.keySet();
				for (String ele : keys) {
					// Extra values are added through toString, without URL encoding.
					paramList.add(new ProtocolEncoder.ProtocolParam(ele, params.get(ele).toString()));
				}
			}

			protocolParams = paramList.toArray(new ProtocolEncoder.ProtocolParam[0]);
			body = ProtocolEncoder.encode(protocolParams);
		} catch (Throwable e) {
			if (AppConfig.DEBUG)
				Logger.e(e);
			body = null;
		}

		DataPullover puller = new DataPullover(Looper.getMainLooper());

		NetWriter netWriter = new NetWriter();

		// Readable copies of these fields go into the URL only in debug builds.
		if (AppConfig.DEBUG) {
			netWriter.append("BookType", bookType);
			netWriter.append("BookId", bookId);
			netWriter.append("DoType", doType);
			netWriter.append("dstat", dstat);
		}

		// The current time in milliseconds is added to each URL before it is built for code 40074,
		// the same code passed to pull.
		netWriter.append("unixtime", System.currentTimeMillis());
		String url = netWriter.url(40074);
		puller.pull(DataPullover.Protocol.ACT, 40074, url, ProtocolData.BaseResponse.class, null, null, listener, body);
	}
	/**
	 * Callers subclass this so their own item lists can be passed as chapterItems. Only
	 * getChapterId is read.
	 */
	public static abstract class ChapterItem{
		/**
		 * 章节ID
		 */
		public abstract String getChapterId();
	}

}
