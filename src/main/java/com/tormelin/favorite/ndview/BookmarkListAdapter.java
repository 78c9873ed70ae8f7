/*
 * Lists bookmarks one per row, showing a numbered title, the bookmark's summary, its formatted
 * time and its percent. Rows are numbered from items.size() down to 1, so the first row carries
 * the largest number. The title comes from the bookmark key or the file path. Text goes through
 * TextConverter when AppConfig2.flagBf is set. Inside a ContentActivity that is neither
 * custom-styled nor in night mode, the row also gets its own background, text colours and icon.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.common.DayNightResources;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;

import java.util.ArrayList;

public class BookmarkListAdapter extends BaseAdapter {

	private ArrayList<Bookmark> items = null;
	private Context context = null;

	public BookmarkListAdapter(Context c) {
		context = c;
	}

	public BookmarkListAdapter(ArrayList<Bookmark> items, Context c) {
		this.items = items;
		context = c;
	}

	/**
	 * Only swaps the reference; notifyDataSetChanged is not called here.
	 */
	public void setItems(ArrayList<Bookmark> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return null != items ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Bookmark; the Bookmark is reachable through the row
		// view's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row may be passed in, so every view below is set on each call to replace the
		// previous bookmark's text.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_bookmark_detail, null);
		}

		Bookmark bookmark = items.get(position);
		String bookmarkTitle = bookmark.getKey();
		String bookmarkName = null;
		String name;
		if (!TextUtils.isEmpty(bookmarkTitle) && bookmarkTitle.startsWith("db_web_book_")) {
			// A web-book key is parsed for its name: db_web_book_Tale_88 leaves Tale_88, which
			// splits into two parts and gives Tale. A name with more underscores keeps the whole
			// remainder.
			bookmarkName = bookmarkTitle.replace("db_web_book_", "");
			String[] split = bookmarkName.split("_");
			if (split != null && split.length == 2) {
				bookmarkName = split[0];
			}
			// The number is items.size() - position, zero-padded below 10: with 12 items, position
			// 5 gives "07. " and position 0 gives "12. ".
			if (items.size() - position < 10) {
				name = "0" + (items.size() - position) + ". " + bookmarkName;
			} else {
				name = (items.size() - position) + ". " + bookmarkName;
			}
		} else {
			// A parsed name is tried only when a chapter name exists and either the key is
			// non-empty or the file is .txt or .gif. Otherwise the title is the file name after
			// the last '/'.
			if (bookmark.getChapterName() != null
					&& ((bookmarkTitle != null && !bookmarkTitle.equals("")) || bookmark.getFilePath().endsWith(".txt") || bookmark
							.getFilePath().endsWith(".gif"))) {
				bookmarkName = bookmark.getFilePath();
				bookmarkName = bookmarkName.substring(bookmarkName.lastIndexOf("/") + 1);
				bookmarkTitle = Utils.getBookNameFromUrl(bookmarkTitle);

				// If parsing gives no name, the file name from the path is used.
				if (TextUtils.isEmpty(bookmarkTitle)) {
					bookmarkTitle = bookmarkName;
				}
			} else {
				bookmarkTitle = bookmark.getFilePath();
				bookmarkTitle = bookmarkTitle.substring(bookmarkTitle.lastIndexOf("/") + 1);
			}
			if (items.size() - position < 10) {
				// Unlike the web-book branch, the numbered title goes through
				// BookShelfPaths.formatTitle.
				name = BookShelfPaths.formatTitle("0" + (items.size() - position) + ". " + bookmarkTitle);
			} else {
				name = BookShelfPaths.formatTitle((items.size() - position) + ". " + bookmarkTitle);
			}
		}

		TextView textView = (TextView) convertView.findViewById(R.id.name);
		textView.setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(name) : name);

		textView = (TextView) convertView.findViewById(R.id.content);
		textView.setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(bookmark.getSummary()) : bookmark.getSummary());

		textView = (TextView) convertView.findViewById(R.id.time);
		textView.setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(Utils.formatTime(bookmark.getTimeText())) : Utils.formatTime(bookmark.getTimeText()));

		textView = (TextView) convertView.findViewById(R.id.percent);
		// Shows the stored percent as, for example, [42%].
		textView.setText("[" + bookmark.getPercent() + "%]");

		// The tag carries the Bookmark, since getItem returns only the position.
		convertView.setTag(bookmark);

		if (context instanceof ContentActivity) {
			boolean isNight = ReadSettings.getInstance().isNightMode();

			ContentActivity activity = (ContentActivity) context;
			// isNight is false inside this block, so getResourceId receives false for both
			// drawables; in other contexts the row keeps the layout's styling.
			if (!activity.customStyle && !isNight) {
				convertView.setBackgroundResource(DayNightResources.getResourceId("drawable", "list_selector", R.drawable.list_selector,
						isNight));
				TextView tv = (TextView) convertView.findViewById(R.id.name);
				tv.setTextColor(context.getResources().getColor(R.color.dn_night_content_title_color_unsel));
				tv = (TextView) convertView.findViewById(R.id.content);
				tv.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));
				tv = (TextView) convertView.findViewById(R.id.time);
				tv.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));
				tv = (TextView) convertView.findViewById(R.id.percent);
				tv.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));

				ImageView imageView = (ImageView) convertView.findViewById(R.id.bookmark_detail);
				imageView.setImageResource(DayNightResources.getResourceId("drawable", "bookmark_detail", R.drawable.bookmark_detail,
						isNight));
			}
		}

		return convertView;
	}
}
