package com.tormelin.bookread.ndb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.changdulib.parser.ndb.PageBook;
import com.tormelin.changdulib.parser.ndb.bean.Catalogue;
import com.tormelin.favorite.model.HistoryItem;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 漫画浏览: 一页一张图. 页来自zip格式的漫画包(cbz/zip)或图片文件夹, 按文件名排序; 每个子文件夹是一章.
 * An NDB book of pages gives its pages through PageBook's layers and its chapters through its
 * contents (catalogue). Pages are decoded on the waiting dialog's worker thread and shown through
 * ComicHandler.
 */
public class ComicActivity extends BaseActivity {
	private static final String[] IMAGE_ENDINGS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	/** 一页解码后的图 */
	public static class PageImage {
		public final int index;
		public final Bitmap bitmap;
		public final ImageView target;

		PageImage(int index, Bitmap bitmap, ImageView target) {
			this.index = index;
			this.bitmap = bitmap;
			this.target = target;
		}
	}

	View contentView;
	ImageView imageView;
	ImageView prevImageView;
	ImageView nextImageView;
	View controlsView;
	SeekBar pageSeekBar;
	TextView pageIndicator;
	View pageIndicatorBar;
	ComicChapterListView chapterListView;

	int currentPage = 0;
	int totalPages = 0;
	int[] chapterStartPages = new int[0];

	final Matrix savedMatrix = new Matrix();
	float scale = 1f;
	int imageWidth = 1;
	int imageHeight = 1;

	final Handler uiHandler = new ComicHandler(this);
	final Handler layoutHandler = new Handler();
	final Runnable relayoutRunnable = new RelayoutTask(this);
	final Runnable hideIndicatorRunnable = new HidePageIndicatorTask(this);
	final Animation.AnimationListener nextAnimationListener = new SideAnimationListener(true);
	final Animation.AnimationListener prevAnimationListener = new SideAnimationListener(false);

	private String filePath;
	private ZipFile zipFile;
	private PageBook pageBook;
	private final List<String> pageNames = new ArrayList<String>();
	private final List<String> chapterNames = new ArrayList<String>();
	private PageImage sidePage;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comic);

		Uri data = getIntent().getData();
		filePath = data != null ? data.getPath() : getIntent().getStringExtra("absolutePath");
		if (filePath == null || !new File(filePath).exists() || !openPages(filePath)) {
			Toast.makeText(this, R.string.common_message_fileNotExist, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		contentView = findViewById(R.id.comic_content);
		imageView = (ImageView) findViewById(R.id.comic_image);
		prevImageView = (ImageView) findViewById(R.id.comic_prev_image);
		nextImageView = (ImageView) findViewById(R.id.comic_next_image);
		controlsView = findViewById(R.id.comic_controls);
		pageSeekBar = (SeekBar) findViewById(R.id.comic_seek);
		pageIndicator = (TextView) findViewById(R.id.page_indicator);
		pageIndicatorBar = findViewById(R.id.page_indicator_bar);
		chapterListView = (ComicChapterListView) findViewById(R.id.comic_chapter_list);

		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		prevImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		nextImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		((TextView) findViewById(R.id.title_textview)).setText(new File(filePath).getName());

		chapterListView.setChapters(chapterNames);
		chapterListView.setCallback(new ChapterSelectCallback(this));
		findViewById(R.id.comic_directory).setOnClickListener(new DirectoryClickListener());
		pageSeekBar.setOnSeekBarChangeListener(new PageSeekListener(this));
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
		gestureDetector = new GestureDetector(this, new PageGestureListener());

		int start = getIntent().getIntExtra("sectOffset", 0);
		if (getIntent().getBooleanExtra("showdir", false) && chapterNames.size() > 1) {
			chapterListView.setVisibility(View.VISIBLE);
		}
		currentPage = Math.max(0, Math.min(start, totalPages - 1));
		hideControls();
		showWaiting(new ImageFitTask(this));
	}

	/**
	 * 读出所有图片页的名字; 章节是页所在的文件夹
	 */
	private boolean openPages(String path) {
		NdbFileInfo ndb = new NdbFileInfo(path);
		if (ndb.isValid()) {
			return openPageBook(path);
		}
		List<String> names = new ArrayList<String>();
		File file = new File(path);
		try {
			if (file.isDirectory()) {
				collectImages(file, file.getAbsolutePath().length() + 1, names);
			} else {
				zipFile = new ZipFile(file);
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					if (!entry.isDirectory() && isImage(entry.getName())) {
						names.add(entry.getName());
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
		Collections.sort(names);
		pageNames.addAll(names);
		totalPages = pageNames.size();

		List<Integer> starts = new ArrayList<Integer>();
		String lastFolder = null;
		for (int i = 0; i < totalPages; i++) {
			String name = pageNames.get(i);
			int slash = name.lastIndexOf('/');
			String folder = slash > 0 ? name.substring(0, slash) : "";
			if (!folder.equals(lastFolder)) {
				starts.add(Integer.valueOf(i));
				chapterNames.add(folder.length() > 0 ? folder.substring(folder.lastIndexOf('/') + 1) : file.getName());
				lastFolder = folder;
			}
		}
		chapterStartPages = new int[starts.size()];
		for (int i = 0; i < chapterStartPages.length; i++) {
			chapterStartPages[i] = starts.get(i).intValue();
		}
		return totalPages > 0;
	}

	/**
	 * NDB书的页和目录; 没有目录时整本书是一章
	 */
	private boolean openPageBook(String path) {
		pageBook = PageBook.open(path);
		if (pageBook == null || !pageBook.isValid() || pageBook.getBookType() == NdbFileInfo.TYPE_MAGAZINE) {
			return false;
		}
		totalPages = pageBook.getPageCount();
		Catalogue catalogue = pageBook.getCatalogue();
		List<Integer> pages = catalogue != null ? catalogue.getPages() : new ArrayList<Integer>();
		if (pages.isEmpty()) {
			chapterNames.add(pageBook.getTitle());
			pages = Collections.singletonList(Integer.valueOf(0));
		} else {
			chapterNames.addAll(catalogue.getTitles());
		}
		chapterStartPages = new int[pages.size()];
		for (int i = 0; i < chapterStartPages.length; i++) {
			chapterStartPages[i] = pages.get(i).intValue();
		}
		return totalPages > 0;
	}

	private static void collectImages(File dir, int rootLength, List<String> names) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				collectImages(f, rootLength, names);
			} else if (isImage(f.getName())) {
				names.add(f.getAbsolutePath().substring(rootLength));
			}
		}
	}

	private static boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.ENGLISH);
		for (String ending : IMAGE_ENDINGS) {
			if (lower.endsWith(ending)) {
				return true;
			}
		}
		return false;
	}

	private Bitmap decodePage(int index) {
		if (pageBook != null) {
			// the book's one reader is shared by the pages
			synchronized (pageBook) {
				try {
					Drawable page = pageBook.getLayer(index).getThumbnail(pageBook.getReader(), 0, 0);
					return page instanceof BitmapDrawable ? ((BitmapDrawable) page).getBitmap() : null;
				} catch (Throwable e) {
					Logger.e(e);
					return null;
				}
			}
		}
		InputStream in = null;
		try {
			String name = pageNames.get(index);
			if (zipFile != null) {
				in = zipFile.getInputStream(zipFile.getEntry(name));
			} else {
				in = new java.io.FileInputStream(new File(filePath, name));
			}
			return BitmapFactory.decodeStream(in);
		} catch (Throwable e) {
			Logger.e(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 解码第index页, 交给uiHandler(what)显示; 越界的页不加载
	 */
	final void loadPage(int index, int what) {
		loadPageInto(index, imageView, what);
	}

	final void loadPageInto(int index, ImageView target, int what) {
		if (index < 0 || index >= totalPages) {
			return;
		}
		Bitmap bitmap = decodePage(index);
		if (bitmap != null) {
			uiHandler.obtainMessage(what, new PageImage(index, bitmap, target)).sendToTarget();
		}
	}

	/**
	 * 主视图显示一页, 并更新进度
	 */
	final void showPageImage(PageImage page) {
		if (page == null || page.bitmap == null) {
			return;
		}
		currentPage = page.index;
		imageWidth = Math.max(1, page.bitmap.getWidth());
		imageHeight = Math.max(1, page.bitmap.getHeight());
		// each page is fitted anew from here (1462), not at the last page's scale
		imageView.setImageMatrix(null);
		imageView.setImageBitmap(page.bitmap);
		updateProgress();
	}

	/**
	 * 翻页动画用的旁边那页
	 */
	final void setSidePageImage(PageImage page) {
		sidePage = page;
		if (page != null && page.target != null) {
			page.target.setImageBitmap(page.bitmap);
		}
	}

	/**
	 * 图比视图小的方向居中
	 */
	final void adjustImage(ImageView view) {
		if (view.getDrawable() == null) {
			return;
		}
		Matrix matrix = new Matrix(view.getImageMatrix());
		RectF rect = new RectF(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight());
		matrix.mapRect(rect);
		int viewWidth = view.getWidth() > 0 ? view.getWidth() : getResources().getDisplayMetrics().widthPixels;
		int viewHeight = view.getHeight() > 0 ? view.getHeight() : getResources().getDisplayMetrics().heightPixels;
		float dx = 0, dy = 0;
		if (rect.width() < viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() < viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		view.setImageMatrix(matrix);
	}

	/**
	 * 当前页所在的章; 没有章时为-1
	 */
	final int getCurrentChapterIndex() {
		int result = -1;
		for (int i = 0; i < chapterStartPages.length; i++) {
			if (chapterStartPages[i] <= currentPage) {
				result = i;
			}
		}
		return result;
	}

	private void updateProgress() {
		int chapter = getCurrentChapterIndex();
		int start = chapter >= 0 ? Math.max(0, chapterStartPages[chapter]) : 0;
		int end = (chapter >= 0 && chapter < chapterStartPages.length - 1) ? chapterStartPages[chapter + 1] : totalPages;
		pageSeekBar.setMax(Math.max(0, end - start - 1));
		pageSeekBar.setProgress(currentPage - start);
		pageIndicator.setText((currentPage + 1) + "/" + totalPages);
	}

	final void hideControls() {
		controlsView.setVisibility(View.GONE);
	}

	private void toggleControls() {
		if (controlsView.getVisibility() == View.VISIBLE) {
			hideControls();
		} else {
			controlsView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重新加载当前页
	 */
	final void refresh() {
		loadPage(currentPage, 1462);
	}

	private void turnPage(boolean next, boolean animate) {
		int target = next ? currentPage + 1 : currentPage - 1;
		if (target < 0 || target >= totalPages) {
			Toast.makeText(this, next ? R.string.textBrowser_label_isEnd : R.string.textBrowser_label_isHead, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!animate) {
			showWaiting(next ? new NextPageTask(this) : new PrevPageTask(this));
		} else if (next) {
			showWaiting(new NextFlipTask(this));
		} else {
			currentPage = target;
			showWaiting(new AnimateFlipTask(this));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// with the controls shown, a touch above them is the page's
		int[] controlsAt = new int[2];
		controlsView.getLocationOnScreen(controlsAt);
		if (chapterListView.getVisibility() != View.VISIBLE
				&& (controlsView.getVisibility() != View.VISIBLE || ev.getRawY() < controlsAt[1])
				&& gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && chapterListView.getVisibility() == View.VISIBLE) {
			chapterListView.setVisibility(View.GONE);
			chapterListView.onHide();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			turnPage(true, false);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			turnPage(false, false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveHistory();
	}

	/**
	 * 记下读到的页, 下次从这里继续
	 */
	private void saveHistory() {
		if (filePath == null || totalPages == 0) {
			return;
		}
		try {
			HistoryItem item = new HistoryItem();
			item.setAbsolutePath(filePath);
			item.setBookName(new File(filePath).getName());
			item.setSectOffset(currentPage);
			item.setPercentum((currentPage + 1) * 100 / totalPages);
			item.setReadTime(System.currentTimeMillis());
			DbManager.getReadRecordDb().saveHistoryRecord(item);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	@Override
	protected void onDestroy() {
		uiHandler.removeCallbacksAndMessages(null);
		layoutHandler.removeCallbacksAndMessages(null);
		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	@Override
	public ActivityType getActivityType() {
		return ActivityType.comic;
	}

	/**
	 * 点左边三分之一上一页, 右边下一页, 中间显示/隐藏菜单; 横向滑动带动画翻页
	 */
	private class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int width = contentView.getWidth();
			if (e.getX() < width / 3) {
				turnPage(false, false);
			} else if (e.getX() > width * 2 / 3) {
				turnPage(true, false);
			} else {
				toggleControls();
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
				return false;
			}
			turnPage(velocityX < 0, true);
			return true;
		}
	}

	/**
	 * 翻页动画结束: 旁边那页成为当前页
	 */
	private class SideAnimationListener implements Animation.AnimationListener {
		final boolean next;

		SideAnimationListener(boolean next) {
			this.next = next;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			(next ? nextImageView : prevImageView).setVisibility(View.GONE);
			uiHandler.obtainMessage(1462, sidePage).sendToTarget();
		}
	}

	private class DirectoryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			hideControls();
			chapterListView.setVisibility(View.VISIBLE);
		}
	}
}
