/*
 * Shows one row per bookmarked book, with a cover, its name, a count of its marks and a time. For
 * each row, the name is parsed from the bookmark key or file path, and a cover source is looked up
 * in the book cache database by bookId or path. BookShelfCoverCache then draws the cover with the
 * name over it. The computed name is also written back into the Bookmark through setDisplayName,
 * so the item carries what its row showed. Rows here are not numbered.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfCoverCache;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.bookshelfdb.BookShelfDbHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;

import java.util.ArrayList;

public class BookmarkMainAdapter extends BaseAdapter {

	private ArrayList<Bookmark> items = null;
	private Context context = null;
	
	private CoverDrawable coverOptions;

	public BookmarkMainAdapter(Context c) {
		context = c;
		// Only its width and height are used, as the size of each drawn cover.
		coverOptions = BitmapUtil.createCover(R.drawable.default_cover);
	}

	/**
	 * Only swaps the reference; notifyDataSetChanged is not called here.
	 */
	public void setItems(ArrayList<Bookmark> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return null != items ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Bookmark, which the row's tag holds.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_bookmark_main, null);
		}

		Bookmark bookmark = items.get(position);
		String bookmarkTitle = bookmark.getKey();
		String bookmarkName = null;
		String name = null;
		String coverPath = "";
		if (!TextUtils.isEmpty(bookmarkTitle) && bookmarkTitle.startsWith("db_web_book_")) {
			// Same key parsing as the list adapter: db_web_book_Tale_88 gives Tale, and a name
			// with more than one underscore keeps the whole remainder.
			bookmarkName = bookmarkTitle.replace("db_web_book_", "");
			String[] split = bookmarkName.split("_");
			if (split != null && split.length == 2) {
				bookmarkName = split[0];
			}
			name = bookmarkName;
			
			// 在线书
			coverPath = bookmark.getFilePath();
			// If the book cache has a row for this bookId, that first row's absolutePath replaces
			// the bookmark's file path as the cover source, after StoragePaths.toStoragePath
			// converts it.
			if (!TextUtils.isEmpty(bookmark.getBookId())) {
				ArrayList<BookShelfItemHelper.BookShelfItem> itemArrayList = DbManager.getBookCacheDb()
						.queryByBookId(bookmark.getBookId());
				// 本地查找
				if (itemArrayList != null && !itemArrayList.isEmpty()) {
					coverPath = itemArrayList.get(0).absolutePath;
					coverPath = StoragePaths.toStoragePath(coverPath);
				}
			}
			// 在线书获取不到封面则默认显示
			ImageView coverImageView = (ImageView) convertView
					.findViewById(R.id.cover);
			// Reset before drawing, so a recycled row does not keep the previous book's cover when
			// coverPath is empty or no bitmap is made.
			coverImageView.setImageResource(R.drawable.default_cover);
			if (!TextUtils.isEmpty(coverPath)) {
				Bitmap bitmap = BookShelfCoverCache.getInstance().drawCoverWithText(
						new BookShelfItemHelper.BookShelfItem(StoragePaths.getAbsolutePath(coverPath)), name,
						coverOptions.width, coverOptions.height);
				if (bitmap != null) {
					coverImageView.setImageBitmap(bitmap);
				}
			}
		} else {
			if (bookmark.getChapterName() != null
					&& ((bookmarkTitle != null && !bookmarkTitle.equals("")) || bookmark.getFilePath().endsWith(".txt") || bookmark
							.getFilePath().endsWith(".gif"))) {
				bookmarkName = bookmark.getFilePath();
				bookmarkName = bookmarkName.substring(bookmarkName.lastIndexOf("/") + 1);
				// A null or empty result falls back to the file name below.
				bookmarkTitle = extractBookName(bookmarkTitle);

				if (TextUtils.isEmpty(bookmarkTitle)) {
					bookmarkTitle = bookmarkName;
				}
			} else {
				bookmarkTitle = bookmark.getFilePath();
				bookmarkTitle = bookmarkTitle.substring(bookmarkTitle.lastIndexOf("/") + 1);
			}
			// No row number here, unlike the list adapter.
			name = BookShelfPaths.formatTitle(bookmarkTitle);
			
			// 本地书
			coverPath = bookmark.getFilePath();
			if (!TextUtils.isEmpty(bookmark.getBookId())) {
				ArrayList<BookShelfItemHelper.BookShelfItem> itemArrayList = DbManager.getBookCacheDb()
						.queryByBookId(bookmark.getBookId());
				// 本地查找
				if (itemArrayList != null && !itemArrayList.isEmpty()) {
					coverPath = itemArrayList.get(0).absolutePath;
					coverPath = StoragePaths.toStoragePath(coverPath);
				}
			}
			// The book record is found by bookId first, then by the bookmark's file path, and last
			// built from coverPath, so drawCoverWithText always gets a non-null item.
			BookShelfDbHelper bookShelfDbHelper = DbManager.getBookCacheDb();
			ArrayList<BookShelfItemHelper.BookShelfItem> itemArrayList = bookShelfDbHelper.queryByBookId(bookmark.getBookId());
			BookShelfItemHelper.BookShelfItem book = null;
			if (itemArrayList != null && !itemArrayList.isEmpty()) {
				book = itemArrayList.get(0);
			} else {
				book = bookShelfDbHelper.findByPath(bookmark.getFilePath());
			}
			if (book == null) {
				book = new BookShelfItemHelper.BookShelfItem(StoragePaths.getAbsolutePath(coverPath));
			}
			ImageView coverImageView = (ImageView) convertView.findViewById(R.id.cover);
			coverImageView.setImageResource(R.drawable.default_cover);
			// A null bitmap leaves the default cover set just above.
			Bitmap bitmap = BookShelfCoverCache.getInstance().drawCoverWithText(book, name, coverOptions.width, coverOptions.height);
			if (bitmap != null) {
				coverImageView.setImageBitmap(bitmap);
			}
		}
		
		// Must run before the lines below, which reuse name for the mark-count and time strings.
		bookmark.setDisplayName(name);

		TextView textView = (TextView) convertView.findViewById(R.id.name);
		textView.setText(AppConfig2.flagBf?TextConverter.getInstance().convert(name):name);

		textView = (TextView) convertView.findViewById(R.id.content);
		// The string resource is formatted with totalMarks as its argument.
		name = context.getString(R.string.content_mark_total, bookmark.getTotalMarks());
		textView.setText(AppConfig2.flagBf?TextConverter.getInstance().convert(name):name);

		textView = (TextView) convertView.findViewById(R.id.time);
		// getTimeText returns the bookmark's timestamp.
		name = Utils.formatTime(bookmark.getTimeText());
		textView.setText(AppConfig2.flagBf?TextConverter.getInstance().convert(name):name);

		convertView.setTag(bookmark);
		return convertView;
	}

	/**
	 * May return null or ""; the caller then falls back to the file name.
	 */
	private String extractBookName(String str) {
		return Utils.getBookNameFromUrl(str);
	}

}
