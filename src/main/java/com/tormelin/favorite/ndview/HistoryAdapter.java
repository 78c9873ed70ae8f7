/*
 * Binds reading-history entries to rows with a cover, two title lines, a time and a reading
 * percent. getView takes one of three paths: a web book recognised by its URL prefix, an entry
 * whose category is 250250 or 250251, or a local file. Web-book and local entries look up the
 * matching bookshelf record in the book cache database and draw a cover with the title text. The
 * category path loads a cover image from its URL instead. All texts then pass the display-name
 * rule and, when AppConfig2.flagBf is set, the TextConverter.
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
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelf.BookShelfCoverCache;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

	private ArrayList<HistoryItem> items = null;
	private Context context = null;
	/**
	 * Its width and height size every drawn cover so it matches the default cover.
	 */
	private CoverDrawable defaultCover;

	public HistoryAdapter(Context c) {
		this.context = c;
		defaultCover = BitmapUtil.loadCoverDrawable(R.drawable.default_cover);
	}

	/**
	 * Does not redraw; the caller must notify the list.
	 */
	public void setItems(ArrayList<HistoryItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.item_history, null);
		}

		ImageView itemImg = (ImageView) view.findViewById(R.id.cover);
		HistoryItem historyItem = items.get(position);
		String title = historyItem.getName();
		String filePath = historyItem.getFilePath();
		String downUrl = historyItem.getUrl();
		String titlestr;

		// Same value as filePath, used for the path-based database lookup below.
		String bookPath = historyItem.getFilePath();
		
		// The book name is the URL with the prefix removed, so "db_web_book_Sea" gives "Sea". The
		// cover is drawn only when the database has a record with a non-empty path.
		if (!TextUtils.isEmpty(downUrl) && downUrl.startsWith("db_web_book_")) {
			titlestr = downUrl.replace("db_web_book_", "");

			String absolutePath = null;
			BookShelfItemHelper.BookShelfItem bookItem = null;
			ArrayList<BookShelfItemHelper.BookShelfItem> bookItems = DbManager.getBookCacheDb().queryByBookId(historyItem.getBookId());
			if (bookItems != null && !bookItems.isEmpty()) {
				bookItem = bookItems.get(0);
				absolutePath = StoragePaths.toStoragePath(bookItem.absolutePath);
			}

			// The default cover is set first so a recycled row never keeps another entry's cover
			// when no bitmap is drawn.
			itemImg.setImageResource(R.drawable.default_cover);
			if (!TextUtils.isEmpty(absolutePath)) {
				Bitmap bm = BookShelfCoverCache.getInstance().drawCoverWithText(bookItem, titlestr, defaultCover.width, defaultCover.height);
				if (null != bm ) {
					itemImg.setImageBitmap(bm);
				}
			}
		} else if( historyItem.getCategory() == 250250L || historyItem.getCategory() == 250251L){
			
			// For these categories the file path field becomes the main title and the name the
			// second line; the cover is loaded from the entry's cover URL at 44 by 60 dp.
			titlestr =  historyItem.getFilePath();
			title = historyItem.getName();
			ImageLoader.getInstance().pullForImageView(historyItem.getCoverUrl(), R.drawable.default_cover, Utils.dpToPxInt(44), Utils.dpToPxInt(60), 1, itemImg);
			
		}else {
			// The title comes from the NDB file's own title when the file reads as valid.
			// Otherwise, for an entry with a name and either a download URL or a .txt or gif path,
			// it comes from the URL's book name, falling back to the file name. Failing both, it
			// is the last path segment when a slash follows the first character, and otherwise
			// null.
			NdbFileInfo ndbFileInfo = new NdbFileInfo(filePath);
			if (ndbFileInfo.isValid() && ndbFileInfo.getTitle() != null) {
				titlestr = ndbFileInfo.getTitle();
			} else if (title != null && ((downUrl != null && !downUrl.equals("")) || filePath.endsWith(".txt") || filePath.endsWith("gif"))) {
				titlestr = filePath.substring(filePath.lastIndexOf("/") + 1);
				String urlName = Utils.getBookNameFromUrl(downUrl);
				if (urlName == null) {
					title = "";
				} else {
					titlestr = urlName;
				}
				// When the URL gives no book name, the second line is emptied before formatting.
				title = Utils.formatText(title);

			} else if (filePath.lastIndexOf("/") > 0) {
				titlestr = filePath.substring(filePath.lastIndexOf("/") + 1);
			} else {
				titlestr = null;
			}

			String absolutePath = null;
			BookShelfItemHelper.BookShelfItem bookItem = null;
			// Entries with a real book id are found by that id; an empty id or "0" falls back to a
			// lookup by the file's storage path.
			if (!TextUtils.isEmpty(historyItem.getBookId()) && !historyItem.getBookId().equals("0")) {
				ArrayList<BookShelfItemHelper.BookShelfItem> bookItems = DbManager.getBookCacheDb().queryByBookId(historyItem.getBookId());
				if (bookItems != null && !bookItems.isEmpty()) {
					bookItem = bookItems.get(0);
					absolutePath = StoragePaths.toStoragePath(bookItem.absolutePath);
				}
			} else {
				bookItem = DbManager.getBookCacheDb().findByPath(StoragePaths.toStoragePath(bookPath));
				if (bookItem != null) {
					absolutePath = StoragePaths.toStoragePath(bookItem.absolutePath);
				}
			}

			itemImg.setImageResource(R.drawable.default_cover);
			// Called with bookItem even when no record was found, unlike the web-book path, which
			// draws only when a stored path exists.
			Bitmap bm = BookShelfCoverCache.getInstance().drawCoverWithText(bookItem, titlestr, defaultCover.width, defaultCover.height);
			if (null != bm ) {
				itemImg.setImageBitmap(bm);
			}
		}
		titlestr = BookShelfPaths.getDisplayName(titlestr);
		title = BookShelfPaths.getDisplayName(title);

		((TextView) view.findViewById(R.id.name)).setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(titlestr) : titlestr);
		((TextView) view.findViewById(R.id.content)).setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(title) : title);
		((TextView) view.findViewById(R.id.time)).setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(Utils.formatTime(historyItem.getTime())) : Utils
				.formatTime(historyItem.getTime()));
		TextView percentComplete = (TextView) view.findViewById(R.id.percent);
		// A percent of 37 shows as "[37%]".
		percentComplete.setText("[" + historyItem.getPercent() + "%]");
		
		// Only category 250250 hides the percent; 250251 and every other entry set it visible
		// again, which matters for recycled rows.
		if(historyItem.getCategory() == 250250L){
			percentComplete.setVisibility(View.GONE);
		}else{
			percentComplete.setVisibility(View.VISIBLE);
		}
		
		// The tag holds the entry so code holding the row view can reach it.
		view.setTag(historyItem);
		return view;
	}
}
