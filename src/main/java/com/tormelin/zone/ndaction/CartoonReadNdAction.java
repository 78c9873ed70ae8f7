/*
 * Opens a comic from the action parameters bookid, restype, name, dstat and a chapter id. When the
 * chapter id is not in the parameters, it comes from the read-record database. restype "1"
 * launches the web reader with that chapter id. Any other value launches the comic reader with a
 * zero-based chapter index and a page read from the database. Both readers get an action URL from
 * buildUrl, which forces the default dstat into the query when another dstat was given.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.comic.NewComicActivity;
import com.tormelin.mvp.webcartoon.CartoonWebReadActivity;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.bookshelfdb.DbManager;

import java.util.Iterator;
import java.util.Map;

public class CartoonReadNdAction extends NdAction {

	/**
	 * execute never reads the WebView, so this path passes null.
	 */
	@Override
	protected int executeWithoutView(ActionParams p, NdActionHandler h, boolean afterLogin) {
		return execute(null, p, h);
	}

	@Override
	protected int execute(WebView wv, ActionParams params,
						  NdActionHandler handler) {
		int result = 0;
		Activity activity = getActivity();

		// The result is -1 only when there is no activity; every launch returns 0.
		if (activity == null) {
			result = -1;
		} else {
			String bookId = params.getParameter("bookid");
			String rexType = params.getParameter("restype");
			String comicName = params.getParameter("name");
			String bookType = params.getParameter("dstat");

			// Only non-empty names are URI-decoded; a null or empty name passes through unchanged.
			comicName = TextUtils.isEmpty(comicName) ? comicName : Uri.decode(comicName);

			int requestPage = 0;
			int requestChapter = -1;

			String ndaction_cartoon_chapter_id = params.getParameter("ndaction_cartoon_chapter_id");
			if (TextUtils.isEmpty(ndaction_cartoon_chapter_id))
				ndaction_cartoon_chapter_id = DbManager.getReadRecordDb().getChapterId(bookId);

			// A null restype or any value other than "1" falls to the comic reader.
			if (rexType != null && rexType.equals("1")) {
				String urlAction = buildUrl(params);
				openWebRead(bookId, comicName, urlAction, ndaction_cartoon_chapter_id, bookType);
			} else {
				// The parameter is read again here, ignoring the database fallback above. A given
				// value is 1-based: "5" becomes index 4, while "0" or unparsable text becomes 0.
				// With no parameter, chapterId is the last chapter index from the database, and
				// requestChapter stays -1 for the page lookup.
				String chapterId = params.getParameter("ndaction_cartoon_chapter_id");
				if (TextUtils.isEmpty(chapterId)) {
					chapterId = DbManager.getReadRecordDb().getLastChapterIndex(bookId) + "";
				} else {
					try {
						requestChapter = Integer.valueOf(chapterId);
					} catch (Throwable ex) {
						requestChapter = -1;
					}
					requestChapter = requestChapter > 0 ? requestChapter - 1 : 0;
					chapterId = String.valueOf(requestChapter);
				}

				try {
					// If the lookup throws, the requested page stays 0.
					requestPage = DbManager.getReadRecordDb().getPercentumAt(bookId, requestChapter);
				} catch (Throwable ex) {
					ex.printStackTrace();
				}

				String urlAction = buildUrl(params);
				openComicRead(bookId, comicName, urlAction, chapterId, requestPage, bookType);
			}
		}

		return result;
	}

	/**
	 * Rebuilds the full action URL. When dstat is non-empty and not the default, every parameter
	 * is written again as key=value, with dstat set to the default. That text replaces the
	 * original query inside the full action, in the map's iteration order. For example, bookid=7
	 * and dstat=2 become bookid=7&dstat=<default>. Any exception leaves the URL as it was.
	 */
	private String buildUrl(ActionParams params) {
		String chapterId = params.getParameter("ndaction_cartoon_chapter_id");
		String bookType = params.getParameter("dstat");
		String urlAction = params.getFullAction();

		if (!TextUtils.isEmpty(bookType)) {
			if (!bookType.equalsIgnoreCase(BookChapterRequest.BOOK_TYPE_DEFAULT)) {
				try {
					String requestUrl = params.getUrl(); // 请求数据的url
					Uri uri = Uri.parse(requestUrl);
					String requestStr = uri.getQuery();

					// 用默认的 dstat 重新拼接参数
					StringBuilder builder = new StringBuilder();
					Iterator<Map.Entry<String, String>> request = params.getParameters().entrySet().iterator();
					if (request != null) {
						while (request.hasNext()) {
							Map.Entry<String, String> entry = request.next();
							if (entry.getKey().equalsIgnoreCase("dstat")) {
								builder.append(String.format("&%s=%s", entry.getKey(), BookChapterRequest.BOOK_TYPE_DEFAULT));
							} else {
								builder.append(String.format("&%s=%s", entry.getKey(), entry.getValue()));
							}
						}
					}

					int length = builder.length();
					if (length > 0) {
						// Drops the leading '&' added before the first pair.
						builder.deleteCharAt(0);
					}

					urlAction = urlAction.replace(requestStr, builder);
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
		}

		// When a chapter id parameter is present, everything from the first comma on is cut and a
		// ')' is added, so "x(url,extra)" becomes "x(url)".
		if (!TextUtils.isEmpty(chapterId)) {
			String[] splits = urlAction.split(",");
			urlAction = splits[0] + ")";
		}

		return urlAction;
	}

	private void openWebRead(String bookId, String comicName, String urlAction, String chapterId, String bookType) {
		CartoonWebReadActivity.launch(getActivity(), bookId, comicName, urlAction, chapterId, bookType);
	}

	private void openComicRead(String bookId, String comicName, String urlAction, String chapterId, int requestPage, String bookType) {
		NewComicActivity.launch(getActivity(), bookId, comicName, urlAction, chapterId, requestPage, bookType);
	}

	@Override
	public String getName() {
		return "cartoonreadonline";
	}
}
