package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.common.CoverDrawable;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.Map;

/**
 * Covers and book lists for the end of a book: the ids of the shelf's online books, the addresses
 * of the book info (40026) and guess-you-like (40027) lists, and a cover loaded into a view.
 */
public class CoverImageLoader {
	private static final int DEFAULT_WIDTH = 200;
	private static final int DEFAULT_HEIGHT = 280;

	private CoverImageLoader() {
	}

	/** The ids of the books on the shelf that came from the store, comma separated. */
	public static String getBookIds() {
		StringBuilder ids = new StringBuilder();
		for (Map.Entry<String, String> entry : BookShelfItemHelper.getBookIdMap().entrySet()) {
			if (!TextUtils.isEmpty(entry.getValue())) {
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(entry.getValue());
			}
		}
		return ids.toString();
	}

	/** Page pageIndex (from 0) of size books recommended after the book bookId. */
	public static String buildBookInfoUrl(int pageIndex, int size, String bookId) {
		return buildUrl(40026, pageIndex, size, bookId);
	}

	/** Page pageIndex (from 0) of size books that readers of bookId liked too. */
	public static String buildGuessLikeUrl(int pageIndex, int size, String bookId) {
		return buildUrl(40027, pageIndex, size, bookId);
	}

	private static String buildUrl(int protocol, int pageIndex, int size, String bookId) {
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		writer.append("PageIndex", pageIndex + 1);
		writer.append("PageSize", size);
		return writer.url(protocol);
	}

	/**
	 * Shows the cover at url in view once loaded; until then, or when it can't be loaded, the
	 * view keeps what it shows, or shows defaultCover when given. bookName describes the view.
	 */
	public static void loadCover(final ImageView view, AsyncLoader loader, String url, String bookName,
			final Bitmap defaultCover) {
		view.setContentDescription(bookName);
		if (TextUtils.isEmpty(url) || loader == null) {
			if (defaultCover != null) {
				view.setImageBitmap(defaultCover);
			}
			return;
		}
		// The cover is fetched at the view's size, or the default cover's before the view is laid
		// out.
		int width = view.getWidth() > 0 ? view.getWidth() : (defaultCover != null ? defaultCover.getWidth() : 0);
		int height = view.getHeight() > 0 ? view.getHeight() : (defaultCover != null ? defaultCover.getHeight() : 0);
		CoverDrawable size = new CoverDrawable(width > 0 ? width : DEFAULT_WIDTH, height > 0 ? height : DEFAULT_HEIGHT);
		loader.loadBitmap(url, size, new AsyncLoader.LoadCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(LoadResult result) {
				if (result != null && result.getData() instanceof Bitmap) {
					view.setImageBitmap((Bitmap) result.getData());
				} else if (defaultCover != null) {
					view.setImageBitmap(defaultCover);
				}
			}

			@Override
			public void onFailure() {
				if (defaultCover != null) {
					view.setImageBitmap(defaultCover);
				}
			}
		});
	}
}
