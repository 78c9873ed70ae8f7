/*
 * Lays out book covers as ViewPager pages. Each page has columnCount horizontal strips of rowCount
 * covers, and empty slots are filled with invisible placeholders. A cover comes from coverCache
 * when present. Otherwise a default cover is shown and a CoverLoadTask is queued on the single
 * CoverLoaderThread, which caches the drawn cover and posts it to uiHandler for binding on the UI
 * thread. The loader thread starts in the constructor and runs until recycleCovers stops it.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import android.support.v4.view.PagerAdapter;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.model.BookItem;
import com.tormelin.bookshelf.AlphaDrawableWrapper;
import com.tormelin.bookshelf.BookShelfCoverCache;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.tormelin.zone.style.view.StyleBookCoverView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class RecommendPagerAdapter extends PagerAdapter {
	private Context context;

	private ArrayList<BookItem> books;
	private int itemCount;

	private int columnCount;

	private int rowCount;

	/** item点击监听器 */
	AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * adapter.
	 */
	Handler uiHandler = new CoverMessageHandler(this);

	int coverWidth;
	int coverHeight;

	/**
	 * Keyed by resolveCoverKey. Soft references may be cleared, so a present entry can still yield
	 * null.
	 */
	HashMap<String, SoftReference<Drawable>> coverCache;

	private CoverLoaderThread coverLoader;

	private Bitmap defaultCover;
	private String authorName;

	public RecommendPagerAdapter(Context context) {
		super();
		this.context = context;

		coverWidth = (int) this.context.getResources().getDimension(
				R.dimen.recommend_default_width);
		coverHeight = (int) this.context.getResources().getDimension(
				R.dimen.recommend_default_height);

		coverCache = new HashMap<String, SoftReference<Drawable>>();
		coverLoader = new CoverLoaderThread();
		coverLoader.start();

		// Wide layouts get one strip holding as many covers as fit, capped at 7. For example,
		// width 1000 with item width 130 gives 7, and width 600 gives 4. Other layouts get one
		// strip of 3. rowCount must stay at least 1, because getCount divides by columnCount *
		// rowCount.
		CoverDrawable cd = CoverDrawable.getInstance();
		if (cd.isWide) {
			columnCount = 1;
			// 一行每一栏最多显示7张封面图
			int coverItemWidth = BitmapUtil.getBitmapSize(
					BookCoverLayout.CoverStyle.getCoverResID(
							BookCoverLayout.CoverStyle.DEFAULT)).width
					+ 2 * BookCoverLayout.coverPadding;
			rowCount = Math.min((cd.width / coverItemWidth), 7);
		} else {
			// 1行3列
			columnCount = 1;
			rowCount = 3;
		}

	}

	public void setBooks(ArrayList<BookItem> books) {
		this.books = books;
		// A null list counts as zero items, which gives zero pages.
		this.itemCount = this.books != null ? this.books.size() : 0;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	@Override
	public int getCount() {
		// Ceiling division: 10 books at 3 per page give 3 full pages plus one for the last book, 4
		// in all.
		if (itemCount % (columnCount * rowCount) > 0) {
			return itemCount / (columnCount * rowCount) + 1;
		} else {
			return itemCount / (columnCount * rowCount);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem uses the page view itself as the key object.
		return (view == object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (null != object && object instanceof View) {
			container.removeView((View) object);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Null when the page has no books; nothing is added and destroyItem ignores the null key.
		View page = createPage(position, books);

		if (page != null) {
			container.addView(page);
		}

		return page;
	}

	/**
	 * Stops the loader after its current task, so queued tasks never run. It then recycles bitmaps
	 * of cached AlphaDrawableWrapper covers that wrap a BitmapDrawable and skips cleared
	 * references. Views still showing those bitmaps must not be drawn afterwards.
	 */
	public void recycleCovers() {
		if (coverLoader != null) {
			coverLoader.quit();
		}

		if (null != coverCache) {
			for (String key : coverCache.keySet()) {
				SoftReference<Drawable> value = coverCache.get(key);
				Drawable d = value.get();
				if (d != null && d instanceof AlphaDrawableWrapper) {
					Bitmap b = ((BitmapDrawable) ((AlphaDrawableWrapper) d)
							.getWrapped()).getBitmap();
					if (b != null && !b.isRecycled()) {
						b.recycle();
					}
				}
			}
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE: every page counts as changed, so a data-set change makes the pager
		// rebuild all pages from the current books.
		return -2;
	}
	
	/**
	 * 创建ViewPager滑动界面的页面对象
	 * 
	 * @param position
	 *            第几页
	 * @param sources
	 *            数据源
	 * @return 页面对象，没有内容时为null
	 */
	private View createPage(int position, ArrayList<BookItem> sources) {
		if (sources == null || sources.isEmpty())
			return null;
		int size = sources.size();

		// With 3 covers per page, page 2 starts at book 6 and holds indices 6 to 8. A start past
		// the end yields no page.
		int startIndex = position * (columnCount * rowCount);

		if (startIndex >= size) {
			return null;
		}

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);

		ll.setPadding(0, Utils.dpToPxInt(8.0F), 0,
				Utils.dpToPxInt(5.0F));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;

		LinearLayout.LayoutParams layoutVerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutVerParams.weight = 1;
		// 图标距离边缘的距离
		int padding = Utils.dpToPxInt(12.5f);

		for (int j = 0; j < columnCount; j++) {
			LinearLayout strip = new LinearLayout(context);
			strip.setOrientation(LinearLayout.HORIZONTAL);
			strip.setGravity(Gravity.CENTER_VERTICAL);

			strip.setPadding(padding, 0, padding, 0);

			for (int i = 0; i < rowCount; i++) {
				// The index is within the whole list, so click listeners report the book's
				// absolute position.
				int index = startIndex + j * rowCount + i;
				View view = null;
				if (index < size) {
					BookItem book = sources.get(index);
					if (book != null) {
						view = createBookView(index, book);
						view.setOnClickListener(new CoverClickListener(this,view,index));
					}
				}

				// The invisible placeholder keeps spacing on a partly filled last page.
				if (view == null) {
					view = createBookView(index, null);
					view.setVisibility(View.INVISIBLE);
				}

				strip.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Weighted spacers sit only between covers and spread them evenly across the
				// strip.
				if (i != rowCount - 1) {
					strip.addView(new LinearLayout(context), lp);
				}
			}

			ll.addView(strip, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			if (j != columnCount - 1) {
				ll.addView(new LinearLayout(context), layoutVerParams);
			}
		}

		return ll;
	}

	/**
	 * 创建一个封面View
	 * 
	 * @param position
	 * @param book
	 * @return
	 */
	private View createBookView(final int position, BookItem book) {
		StyleBookCoverView v = new StyleBookCoverView(context);

		v.setBookNameSingleLine(true);
		
		v.setDefaultBookCoverResId(R.drawable.default_cover_recommend);
		v.setBookNameTextColor(ApplicationInit.appContext.getResources().getColor(ReadSettings.getInstance().isDayMode() ? R.color.common_black : R.color.uniform_dark_gray));
		
		v.getChild(0)
				.setMargins(-1, -1, -1,
						Utils.dpToPxInt(5.0F));

		if (book != null) {
			File file = book.file;
			HistoryItem item = book.historyItem;

			String bookName = null;
			String filePath = null;

			// A history record takes its title from buildCoverKey and its path from the record.
			// The path switches to the .ndl path named by getBookNameFromUrl when the url yields a
			// name. A file hit uses its display name and absolute path.
			if (item != null) {
				bookName = buildCoverKey(book.historyItem);
				filePath = StoragePaths.toFullPath(book.historyItem.getFilePath());

				if (!TextUtils.isEmpty(book.historyItem.getHtmlUrl())) {
					String bookId = Utils.getBookNameFromUrl(book.historyItem.getHtmlUrl());
					if (!TextUtils.isEmpty(bookId)) {
						filePath = StoragePaths.getAbsolutePath(bookId + ".ndl");
					}
				}
			} else if (file != null) {
				bookName = BookShelfPaths.getDisplayName(file.getName());
				filePath = file.getName();
				filePath = file.getAbsolutePath();
			}

			// The author mark applies only to file-based items, and only when authorName is set
			// and the context is a TextViewerActivity.
			if (!TextUtils.isEmpty(authorName)
					&& context instanceof TextViewerActivity) {
				TextViewerActivity activity = (TextViewerActivity) context;
				if (book.file != null
						&& activity.getBookAuthor(book.file.getAbsolutePath())
								.equals(authorName)) {
					Drawable finishMark = context.getResources().getDrawable(
							R.drawable.show_end_author);
					v.setBookSameAuto(finishMark);
				}
			}

			v.setBookName(AppConfig2.flagBf ? TextConverter.getInstance()
					.convert(bookName) : bookName, false);

			try {
				String key = resolveCoverKey(filePath, bookName);

				// 检查缓存里面是否已经有封面图信息了
				if (coverCache != null && coverCache.get(key) != null
						&& !BitmapUtil.isDrawableInvalid(coverCache.get(key).get())) {
					v.setBookCover(coverCache.get(key).get());
				} else {
					// 设置默认封面
					v.setBookCover(BitmapUtil.toDrawable(getDefaultCover()));
					// 发起异步任务去加载封面
					loadCoverAsync(position, filePath, AppConfig2.flagBf ? TextConverter
							.getInstance().convert(bookName) : bookName, v);
				}
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
		} else {
			v.setBookName("", false);
		}

		return v;
	}

	private void loadCoverAsync(int position, String path, String title,
			StyleBookCoverView v) {
		if (coverLoader != null) {
			CoverLoadTask task = new CoverLoadTask(this,path,title,position,v);
			coverLoader.enqueue(task);
		}
	}

	/**
	 * A single worker runs tasks in FIFO order. The empty check and wait happen under lock, and
	 * enqueue adds and notifies under the same lock, so a task added while the worker decides to
	 * wait is not missed. A failing task is logged and the loop goes on.
	 */
	private class CoverLoaderThread extends Thread {
		private byte[] lock = new byte[0];
		private LinkedList<Runnable> taskQueue = new LinkedList<Runnable>();
		private boolean running = true;

		@Override
		public void run() {
			while (running) {
				Runnable task = null;
				try {
					synchronized (lock) {
						if (taskQueue != null && !taskQueue.isEmpty()) {
							task = taskQueue.poll();
						} else if (running) {
							lock.wait();
						}
					}
				} catch (Exception ex) {
					Logger.error(ex);
				}
				if (task != null) {
					try {
						task.run();
					} catch (Exception ex) {
						Logger.error(ex);
					}
				}
			}
		}

		public void enqueue(Runnable r) {
			try {
				synchronized (lock) {
					taskQueue.add(r);
					lock.notify();
				}
			} catch (Exception ex) {
				Logger.error(ex);
			}
		}

		public void quit() {
			// Clearing the flag and notifying wakes a waiting worker so it leaves the loop.
			running = false;
			// 唤醒等待中的线程，使其能够退出循环
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	/**
	 * Carries a drawn bitmap and its target view from the loader thread to CoverMessageHandler.
	 */
	class CoverLoadResult {
		StyleBookCoverView view;
		Bitmap bitmap;
		private int position;

		public CoverLoadResult(int position, StyleBookCoverView view,
				Bitmap bitmap) {
			super();
			this.position = position;
			this.view = view;
			this.bitmap = bitmap;
		}

	}

	/**
	 * 分析封面数据的key，也可当做封面图片的文件名
	 * @param path
	 * @param bookName
	 * @return
	 */
	String resolveCoverKey(String path, String bookName) {
		// 路径为空时只能用书名作为key
		String key = bookName;

		if (!TextUtils.isEmpty(path)) {
			key = path;
		}

		// For example, ("/a/b.txt", "B") gives "/a/b.txt", and ("", "B") gives "B".
		return key;
	}

	/**
	 * Drawn once, with no item or title, then shared by every cover still waiting for its image.
	 */
	private Bitmap getDefaultCover() {
		if (defaultCover == null) {
			defaultCover = BookShelfCoverCache.getInstance().drawCoverWithText(
					null, null, coverWidth, coverHeight);
		}

		return defaultCover;
	}
	
	/**
	 * NDB files with a title use that title. When bookName is set and the record has an html url
	 * or a .txt or gif path, it uses the name getBookNameFromUrl returns, falling back to the file
	 * name. Otherwise it uses the last path segment, so /x/y/b.epub with no url becomes
	 * getDisplayName("b.epub").
	 */
	private String buildCoverKey(HistoryItem item) {
		String res = "";
		String bookName = item.getBookName();
		String filePath = item.getFilePath();
		String htmlUrl = item.getHtmlUrl();

		NdbFileInfo ndb = new NdbFileInfo(filePath);
		if (ndb.isNdbFile() && ndb.getTitle() != null) {
			String cover = ndb.getTitle();
			res = cover;
		} else if (bookName != null && (htmlUrl != null && !htmlUrl.equals("")||
				filePath.endsWith(".txt") || filePath.endsWith("gif"))) {
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			
			DbManager.getReadRecordDb();
			res = Utils.getBookNameFromUrl(htmlUrl);
			if(res == null)
			{
				bookName = "";
				res = fileName;
			}
			
			Utils.trimPrefixSpace(bookName);
		} else {
			res = filePath.substring(filePath.lastIndexOf("/") + 1);
		}

		res = BookShelfPaths.getDisplayName(res);

		return res;
	}

}
