package com.tormelin.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.favorite.ndview.BookmarkListAdapter;
import com.tormelin.favorite.ndview.BookmarkMainAdapter;

import java.util.ArrayList;

/**
 * Lists bookmarks. With a book in its arguments (the contents screen's bundle: bookName is the
 * path, url the online key, webBookName/webBookId a web book; or KEY_BOOK_KEY from the detail
 * screen) it lists that book's bookmarks; without one it lists each book that has bookmarks, with
 * their count, and a tap opens BookMarkDetailActivity for that book.
 */
public class BookmarkListPage extends FavoriteBaseActivity {

	/** The stored key of the book whose bookmarks BookMarkDetailActivity shows. */
	public static final String KEY_BOOK_KEY = "bookmarkKey";

	private Bundle arguments;
	private boolean bookMode;

	private View rootView;
	private View emptyLayout;
	private View contentLayout;
	private ListView listView;
	private BaseAdapter adapter;
	private ArrayList<Bookmark> items;

	@Override
	public void setArguments(Bundle args) {
		arguments = args;
		bookMode = args != null && (args.containsKey("bookName") || args.containsKey("webBookName")
				|| args.containsKey(KEY_BOOK_KEY));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(activity, R.layout.label_nddata, null);
		emptyLayout = rootView.findViewById(R.id.layout_none);
		((ImageView) rootView.findViewById(R.id.image)).setImageResource(R.drawable.history_none);
		((TextView) rootView.findViewById(R.id.text)).setText(R.string.bookmark_none);
		rootView.findViewById(R.id.detail).setVisibility(View.INVISIBLE);
		contentLayout = rootView.findViewById(R.id.layout_has);
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bookmark bookmark = items.get(position);
				if (bookMode) {
					openBookmark(bookmark);
				} else {
					Intent intent = new Intent(activity, BookMarkDetailActivity.class);
					intent.putExtra(KEY_BOOK_KEY, bookmark.getKey());
					intent.putExtra("url", bookmark.getUrl());
					activity.startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				handleAction(OPERATION_MENU, items.get(position));
				return true;
			}
		});
		if (bookMode) {
			adapter = new BookmarkListAdapter(activity);
		} else {
			adapter = new BookmarkMainAdapter(activity);
		}
		listView.setAdapter(adapter);
		reloadData();
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadData();
	}

	@Override
	public void reloadData() {
		super.reloadData();
		items = bookMode ? queryBook() : queryBooks();
		if (items == null) {
			items = new ArrayList<Bookmark>();
		}
		if (adapter instanceof BookmarkListAdapter) {
			((BookmarkListAdapter) adapter).setItems(items);
		} else {
			((BookmarkMainAdapter) adapter).setItems(items);
		}
		adapter.notifyDataSetChanged();
		emptyLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		contentLayout.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		listView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/** The bookmarks of the book that the arguments name. */
	private ArrayList<Bookmark> queryBook() {
		String key = arguments.getString(KEY_BOOK_KEY);
		String url = arguments.getString("url");
		if (!TextUtils.isEmpty(key) || !TextUtils.isEmpty(url)) {
			if (!TextUtils.isEmpty(url) && url.startsWith("db_web_book_")) {
				return queryByKeys(null, url);
			}
			if (TextUtils.isEmpty(key)) {
				// the url's bookmarks, and those kept under the book's path without that url
				ArrayList<Bookmark> marks = queryByKeys(null, url);
				ArrayList<Bookmark> byPath = queryByKeys(arguments.getString("bookName"), null);
				if (marks == null) {
					return byPath;
				}
				if (byPath != null) {
					for (Bookmark mark : byPath) {
						if (!url.equals(mark.getUrl())) {
							marks.add(mark);
						}
					}
					sortItems(marks);
				}
				return marks;
			}
			return queryByKeys(StoragePaths.toFullPath(key), url);
		}
		String webBookName = arguments.getString("webBookName");
		if (!TextUtils.isEmpty(webBookName)) {
			return queryByKeys(null, "db_web_book_" + webBookName + "_" + arguments.getString("webBookId"));
		}
		return queryByKeys(arguments.getString("bookName"), null);
	}

	/**
	 * One row per book: its newest bookmark, with the book's path, its number of bookmarks and the
	 * newest bookmark's time.
	 */
	private ArrayList<Bookmark> queryBooks() {
		ArrayList<Bookmark> books = queryAll();
		if (books == null) {
			return null;
		}
		for (Bookmark book : books) {
			String url = book.getUrl();
			ArrayList<Bookmark> marks = !TextUtils.isEmpty(url) && url.startsWith("db_web_book_")
					? queryByKeys(null, url) : queryByKey(book.getKey());
			if (marks != null && !marks.isEmpty()) {
				book.setTotalMarks(marks.size());
				book.setTime(marks.get(0).getTime());
				book.setFilePath(marks.get(0).getFilePath());
			}
			if (book.getFilePath() == null) {
				String path = StoragePaths.toFullPath(book.getKey());
				book.setFilePath(path == null ? book.getKey() : path);
			}
		}
		sortItems(books);
		return books;
	}

	/** After the delete-one confirmation: removes the bookmark. */
	@Override
	public void onItemClicked(Bookmark bookmark) {
		if (bookMode) {
			DbManager.getOfflineDb().delete(bookmark);
		} else {
			deleteBook(bookmark);
		}
		reloadData();
	}

	/** After the delete-all confirmation: removes every bookmark of the bookmark's book. */
	@Override
	public void onItemDeleted(Bookmark bookmark) {
		deleteBook(bookmark);
		reloadData();
	}

	private void deleteBook(Bookmark bookmark) {
		String url = bookmark.getUrl();
		if (!TextUtils.isEmpty(url) && url.startsWith("db_web_book_")) {
			DbManager.getOfflineDb().deleteByUrl(url);
		} else {
			DbManager.getOfflineDb().deleteByPath(bookmark.getFilePath());
		}
	}
}
