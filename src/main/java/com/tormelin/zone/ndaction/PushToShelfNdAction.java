/*
 * Reads book id, name and read-online link from a pushtoshelf action URL and adds the book to the
 * shelf unless it is already there.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.common.ToastUtil;

/**
 * 推书到书架
 */
public class PushToShelfNdAction extends NdAction {

	@Override
	protected int executeInternal(ActionParams actionParams,
			NdActionHandler callback, boolean ignoreOutKey) {
		return execute(null, actionParams, callback);
	}

	@Override
	protected int execute(WebView webView, ActionParams actionParams,
			NdActionHandler callback) {
		// 不处理空URL
		if (actionParams == null) {
			return -1;
		}// end if

		String actionUrl = actionParams.getUrl();
		// Strips the wrapper, so ndaction:pushtoshelf(bookId=12&bookName=A&readOnLineHref=x)
		// becomes bookId=12&bookName=A&readOnLineHref=x; the ')' is removed only when its first
		// occurrence is the last character.
		if (actionUrl.indexOf("ndaction:pushtoshelf(") == 0) {
			actionUrl = actionUrl.replace("ndaction:pushtoshelf(", "");
		}
		if (actionUrl.indexOf(")") == actionUrl.length() - 1) {
			actionUrl = actionUrl.substring(0, actionUrl.length() - 1);
		}
		Uri urlToUse = Uri.parse("http://www.baidu.com?" + actionUrl);
		String bookId = Uri.decode(urlToUse.getQueryParameter("bookId"));
		String bookName = Uri.decode(urlToUse.getQueryParameter("bookName"));
		int length = "readOnLineHref=".length();
		int index = actionUrl.indexOf("readOnLineHref=");
		String readOnLineHrefUrl = "";
		// True only when readOnLineHref= was found (index >= 0); the link is everything after it
		// to the end, so it may itself contain '&'.
		if (index + length >= length) {
			readOnLineHrefUrl = Uri.decode(actionUrl.substring(index + length));
		}
		addToShelf(bookId, bookName, readOnLineHrefUrl);
		return 0;
	}

	private void addToShelf(String bookId, String bookName,
			String readOnLineHrefUrl) {
		// A book already on the shelf only shows a toast; otherwise AddToShelfTask is started.
		if (BookShelfItemHelper.hasBook(bookId)) {
			ToastUtil.show(R.string.batch_buy_all_has_download);
			return;
		}

		AddToShelfTask addToShelfTask = new AddToShelfTask(this,
				bookId, bookName, readOnLineHrefUrl);
		addToShelfTask.execute();
	}

	@Override
	public String getActionName() {
		return "pushtoshelf";
	}// end of getActionName

}// end of PushToShelfNdAction类
