package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tormelin.HighlightStore;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.ReadState;
import com.tormelin.bookread.text.TextPosition;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.localviewcache.SerPageDrawHelper;
import com.tormelin.bookread.text.readfile.BaseChapter;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterInfoProvider;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.reader.AsyncLoader;
import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The text panel of the reader: it reads the chapter file, breaks its text into pages that fit the
 * panel with the reading settings (size, colours, spacing, padding), draws the current page and
 * turns pages on taps and calls. A tap on the left third goes back, on the right third forward,
 * in the middle it asks the reader for its menu (message 2 to the tool control handler). The end
 * of the text asks the reader for the next chapter (message 11), its start for the previous one
 * (goPrevious). A long press selects a paragraph for a note (message 100008); paragraphs with
 * comments carry a mark that opens them. While auto scrolling (roll()) the touches go to the
 * scroll handler.
 * <p>
 * Positions: an offset is a character of the text; a location is the byte position in the file
 * where that character begins (in proportion for HTML, whose text is not the file's own), which
 * the reader keeps in its records.
 */
public class TextDraw extends View {
	public static final int STATE_EMPTY = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_READY = 2;
	public static final int STATE_ERROR = 3;

	public static final int MODE_NONE = 0;
	public static final int MODE_SELECT = 1;
	public static final int MODE_NOTE = 2;

	public static final int DRAW_STATE_NONE = 0;
	public static final int DRAW_STATE_DRAWING = 1;

	/**
	 * Characters laid out at a time to find a page's end or start.
	 */
	private static final int WINDOW = 6000;

	/** Characters from one place that charStarts keeps to the next. */
	private static final int STEP = 1024;

	private final Activity activity;
	private String filePath;
	/** The book itself; filePath is the file shown, the book or a chapter file that it gives. */
	private String bookPath;
	private String bookId;
	private String url;
	private int chapterIndex;
	private String chapterName;
	private String chapterTitle;
	private String listenPath;

	private String text = "";
	private long fileLength;
	/** The bytes of the file's byte order mark: locations in the file count them, offsets don't. */
	private int bomLength;
	/** Where every STEP-th character of the text begins in the file; null for HTML. */
	private long[] charStarts;
	/** How the file codes the characters: 1 GBK, 2 UTF-16, 3 UTF-8. */
	private int coding;
	private volatile int state = STATE_EMPTY;
	private int mode = MODE_NONE;
	private int drawState = DRAW_STATE_NONE;

	private int pageStart;
	private int pageEnd;
	private int pageIndex;
	private int prevPageStart = -1;
	/**
	 * A location set before the text was read; the first page is laid out there.
	 */
	private long pendingLocation;
	private StaticLayout pageLayout;
	private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

	private Handler historyHandler;
	private Handler drawFinishHandler;
	private Handler toolControlHandler;
	private Handler initFinishHandler;
	private Handler adjustScrollHandler;

	private boolean waiting;
	private boolean emptyView;
	private boolean drawableCache;
	private boolean popWndShowing;
	private boolean menuShow;
	private boolean settingPanelShow;
	private boolean searchPanelShow;
	private boolean listenSettingShow;
	private boolean brightShow;
	private boolean rollingShow;
	private boolean rollingPanelShow;
	/** The last lines show while rolling: the next chapter was asked for once. */
	private boolean rollEnded;
	private boolean hEShow;
	private boolean noteEditing;
	private boolean noting;
	private boolean jumping;
	private boolean action;
	private boolean support = true;
	private boolean playBookMode;
	private boolean keyWordRequest;
	private boolean preLoadFinish;
	private boolean scrollReady;
	private boolean nextChapterLoad;
	private boolean changeToNextChapterLoad;
	private boolean turning;
	private boolean stopped;
	private boolean released;
	private boolean loadStarted;
	/** Counts the reads of a file and the changes of chapter: only the latest read is shown. */
	private int loadGeneration;
	private int speed;
	private float scrollOffset;
	private String keywords;
	private int selectStart = -1;
	private int selectEnd = -1;
	private FavoriteNote editingNote;
	/** The chapter of the loader that the reader gave: the book and chapter that comments belong to. */
	private BookChapterInfo chapterInfo;
	private float downX;
	private float downY;
	private boolean longPressed;
	/** A press held in place selects its paragraph and asks for the note popup (message 100008). */
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			selectParagraph(downX, downY);
		}
	};
	/** The comment marks of the page's paragraphs (view coordinates) and where those paragraphs start, by paragraph index. */
	private final SparseArray<Rect> commentMarks = new SparseArray<Rect>();
	private final SparseIntArray commentStarts = new SparseIntArray();
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private FavoriteNote selectedNote;
	/** The chapter's notes, which the page marks. */
	private final ArrayList<FavoriteNote> notes = new ArrayList<FavoriteNote>();
	private int playPosition = -1;

	private final ReadState readState = new ReadState();
	private ArrayList<SerPageDrawHelper> pageDrawHelpers;
	private final PageController pageController = new PageController();
	private final WaitingView waitingView = new WaitingView();
	private PageBitmap currentPageBitmap;

	/**
	 * Turning of pages: reset() forgets a turn in progress, canTurnPage() tells whether the
	 * current page has a neighbour.
	 */
	public class PageController {
		public void reset() {
			turning = false;
			prevPageStart = -1;
		}

		public boolean canTurnPage() {
			return state == STATE_READY && (pageStart > 0 || pageEnd < text.length());
		}
	}

	/**
	 * The waiting state of the panel; reset() ends it.
	 */
	public class WaitingView {
		public void reset() {
			setWaiting(false);
		}
	}

	public TextDraw(Activity activity, String path, String bookId, String url, int chapterIndex,
			String chapterName, String listenPath) {
		super(activity);
		this.activity = activity;
		this.filePath = path;
		this.bookPath = path;
		this.bookId = bookId;
		this.url = url;
		this.chapterIndex = chapterIndex;
		this.chapterName = chapterName;
		this.listenPath = listenPath;
		setFocusable(true);
		reloadSettings();
	}

	// ---- loading

	/**
	 * Reads the chapter file on a background thread (UTF-16 with a byte order mark, UTF-8, else GBK;
	 * HTML as its text) and lays out the page at offset.
	 */
	private void load(final String path, final long location) {
		final int generation = ++loadGeneration;
		if (TextUtils.isEmpty(path)) {
			state = STATE_EMPTY;
			return;
		}
		state = STATE_LOADING;
		pendingLocation = location;
		loadStarted = true;
		readState.setStatus(ReadState.STATUS_LOADING);
		new Thread() {
			@Override
			public void run() {
				String content;
				long length;
				int bom;
				int code = 0;
				try {
					File file = new File(path);
					length = file.length();
					byte[] bytes = readAll(file);
					bom = bomLength(bytes);
					content = decode(bytes);
					String lower = path.toLowerCase(Locale.US);
					if (lower.endsWith(".html") || lower.endsWith(".htm") || lower.endsWith(".xhtml")) {
						// Chapters of EPUB and HTML books are shown as their text.
						content = Html.fromHtml(content).toString();
					} else {
						code = codingOf(content, bom, bytes.length - bom);
					}
				} catch (Exception e) {
					Logger.error(e);
					post(new Runnable() {
						@Override
						public void run() {
							if (generation != loadGeneration) {
								return;
							}
							state = STATE_ERROR;
							invalidate();
						}
					});
					return;
				}
				final String loaded = content;
				final long loadedLength = length;
				final int loadedBom = bom;
				final int loadedCoding = code;
				final long[] starts = code == 0 ? null : charStarts(content, bom, code);
				post(new Runnable() {
					@Override
					public void run() {
						if (released || generation != loadGeneration) {
							return;
						}
						text = loaded;
						fileLength = loadedLength;
						bomLength = loadedBom;
						coding = loadedCoding;
						charStarts = starts;
						state = text.length() == 0 ? STATE_EMPTY : STATE_READY;
						loadNotes();
						// a location before the file (-1) is the chapter's last page
						showPageAt(pendingLocation < 0 ? findPageStart(text.length()) : toOffset(pendingLocation));
						if (initFinishHandler != null) {
							initFinishHandler.sendEmptyMessage(0);
						}
					}
				});
			}
		}.start();
	}

	private static byte[] readAll(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(16, file.length()));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static int bomLength(byte[] bytes) {
		if (bytes.length >= 2 && ((bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xfe
				|| (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff)) {
			return 2;
		}
		if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xef && (bytes[1] & 0xff) == 0xbb
				&& (bytes[2] & 0xff) == 0xbf) {
			return 3;
		}
		return 0;
	}

	private static String decode(byte[] bytes) {
		int start = bomLength(bytes);
		// The text of a UMD book is written out as UTF-16 with its byte order mark.
		if (start == 2) {
			return new String(bytes, Charset.forName("UTF-16"));
		}
		try {
			return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes, start, bytes.length - start)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, Charset.forName("GBK"));
		}
	}

	/**
	 * How a file of size bytes after its byte order mark codes the text: UTF-16 after a mark of 2,
	 * UTF-8 when the text comes to that size so, else GBK.
	 */
	private static int codingOf(String text, int bom, long size) {
		long utf8 = 0;
		for (int i = 0; i < text.length(); i++) {
			utf8 += bytesOf(text.charAt(i), 3);
		}
		return bom == 2 ? 2 : utf8 == size ? 3 : 1;
	}

	/** The bytes of the character in a file of the coding. */
	private static int bytesOf(char c, int coding) {
		if (c < 0x80 && coding != 2) {
			return 1;
		}
		return coding == 3 && c >= 0x800 && !Character.isSurrogate(c) ? 3 : 2;
	}

	/** Where every STEP-th character of the text begins in a file of the coding. */
	private static long[] charStarts(String text, int bom, int coding) {
		long[] starts = new long[(text.length() + STEP - 1) / STEP];
		long at = bom;
		for (int i = 0; i < text.length(); i++) {
			if (i % STEP == 0) {
				starts[i / STEP] = at;
			}
			at += bytesOf(text.charAt(i), coding);
		}
		return starts;
	}

	private int toOffset(long location) {
		if (fileLength <= 0 || text.length() == 0) {
			return 0;
		}
		if (charStarts != null) {
			int k = Arrays.binarySearch(charStarts, location);
			k = k >= 0 ? k : Math.max(0, -k - 2);
			int offset = k * STEP;
			// where the next character begins
			long next = charStarts[k] + bytesOf(text.charAt(offset), coding);
			while (offset < text.length() - 1 && next <= location) {
				next += bytesOf(text.charAt(++offset), coding);
			}
			return offset;
		}
		long offset = Math.max(0, location - bomLength) * text.length() / (fileLength - bomLength);
		return (int) Math.max(0, Math.min(text.length() - 1, offset));
	}

	private long toLocation(int offset) {
		if (text.length() == 0) {
			return 0;
		}
		if (charStarts != null) {
			int k = Math.min(offset, text.length() - 1) / STEP;
			long at = charStarts[k];
			for (int i = k * STEP; i < offset; i++) {
				at += bytesOf(text.charAt(i), coding);
			}
			return at;
		}
		// Rounded up, so that toOffset (rounding down) gives the same offset back: a file has at
		// least as many bytes as its text has characters.
		return bomLength + ((long) offset * (fileLength - bomLength) + text.length() - 1) / text.length();
	}

	// ---- layout

	private int contentWidth() {
		ReadSettings s = ReadSettings.getInstance();
		return Math.max(1, getWidth() - s.getPaddingLeft() - s.getPaddingRight());
	}

	private int contentHeight() {
		ReadSettings s = ReadSettings.getInstance();
		return Math.max(1, getHeight() - s.getPaddingTop() - s.getPaddingBottom());
	}

	private StaticLayout layout(CharSequence part) {
		return new StaticLayout(part, paint, contentWidth(), Layout.Alignment.ALIGN_NORMAL, 1f,
				ReadSettings.getInstance().getLineSpacing(), false);
	}

	/**
	 * The end of the page that starts at start.
	 */
	private int findPageEnd(int start) {
		int end = Math.min(text.length(), start + WINDOW);
		StaticLayout l = layout(text.substring(start, end));
		int height = contentHeight();
		int line = l.getLineForVertical(height);
		if (l.getLineBottom(line) > height && line > 0) {
			line--;
		}
		int pageEndInPart = l.getLineEnd(line);
		return Math.max(start + 1, Math.min(end, start + pageEndInPart));
	}

	/**
	 * The start of the page that ends at end.
	 */
	private int findPageStart(int end) {
		int start = Math.max(0, end - WINDOW);
		StaticLayout l = layout(text.substring(start, end));
		int height = contentHeight();
		int last = l.getLineCount() - 1;
		int first = last;
		while (first > 0 && l.getLineBottom(last) - l.getLineTop(first - 1) <= height) {
			first--;
		}
		return start + l.getLineStart(first);
	}

	private void showPageAt(int offset) {
		if (state != STATE_READY || getWidth() == 0) {
			pageStart = offset;
			return;
		}
		pageStart = Math.max(0, Math.min(offset, Math.max(0, text.length() - 1)));
		pageEnd = findPageEnd(pageStart);
		// A rolling page has the lines below it laid out too, which come up as it moves.
		pageLayout = layout(text.substring(pageStart, rollingShow ? findPageEnd(pageEnd - 1) : pageEnd));
		if (pageEnd < text.length()) {
			rollEnded = false;
		}
		layoutCommentMarks();
		drawState = DRAW_STATE_DRAWING;
		TextPosition position = new TextPosition();
		position.setOffset(toLocation(pageStart));
		position.setIndex(pageIndex);
		position.setActualOffset(pageStart);
		readState.setPosition(position);
		invalidate();
		if (drawFinishHandler != null) {
			drawFinishHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (state == STATE_READY) {
			showPageAt(pageStart);
		} else if (!loadStarted && !released && !emptyView && state == STATE_EMPTY) {
			// A laid out panel reads its book by itself when the reader leaves the start to it
			// (it shows the reading progress instead of calling startDraw()).
			startDraw();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ReadSettings s = ReadSettings.getInstance();
		Bitmap picture = s.getBackgroundPicture();
		if (picture != null) {
			canvas.drawBitmap(picture, null, new Rect(0, 0, getWidth(), getHeight()), null);
		} else {
			canvas.drawColor(s.getBackgroundColor());
		}
		if (pageLayout == null || state != STATE_READY) {
			return;
		}
		canvas.save();
		canvas.translate(s.getPaddingLeft(), s.getPaddingTop());
		canvas.clipRect(0, 0, contentWidth(), contentHeight());
		canvas.translate(0, -scrollOffset);
		if (hasSelection()) {
			mark(canvas, selectStart, selectEnd, HighlightStore.getColors()[0]);
		}
		for (FavoriteNote note : notes) {
			// a note's colour, more opaque than a selection's
			mark(canvas, toOffset(note.getStartOffset()), toOffset(note.getEndOffset()),
					(HighlightStore.getColors()[note.getColorIndex()] & 0xFFFFFF) - 0x6A000000);
		}
		if (!TextUtils.isEmpty(keywords)) {
			for (int at = text.indexOf(keywords, Math.max(0, pageStart - keywords.length() + 1)); at >= 0 && at < pageEnd; at = text.indexOf(keywords, at + 1)) {
				mark(canvas, at, at + keywords.length(), s.getSearchHighlightColor());
			}
		}
		pageLayout.draw(canvas);
		canvas.restore();
		drawCommentMarks(canvas);
		drawState = DRAW_STATE_NONE;
	}

	/** Fills the text of the page between two offsets with the colour. */
	private void mark(Canvas canvas, int start, int end, int color) {
		if (end > pageStart && start < pageEnd) {
			Path marked = new Path();
			pageLayout.getSelectionPath(Math.max(start, pageStart) - pageStart, Math.min(pageEnd, end) - pageStart, marked);
			markPaint.setColor(color);
			canvas.drawPath(marked, markPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if ((rollingShow || rollingPanelShow) && adjustScrollHandler != null) {
			// While auto scrolling, a touch shows or hides its bar (0 a press, 1 a release).
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
				adjustScrollHandler.obtainMessage(action == MotionEvent.ACTION_DOWN ? 0 : 1,
						MotionEvent.obtain(event)).sendToTarget();
			}
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			longPressed = false;
			if (state == STATE_READY && !waiting) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE) {
			if (Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				removeCallbacks(longPress);
			}
			return true;
		}
		removeCallbacks(longPress);
		// A long press ends with its popup open.
		if (action != MotionEvent.ACTION_UP || longPressed) {
			return true;
		}
		// A tap on the page over the settings panel closes it (-12).
		if (settingPanelShow && toolControlHandler != null) {
			toolControlHandler.sendEmptyMessage(-12);
			return true;
		}
		if (waiting || state != STATE_READY) {
			return true;
		}
		// A swipe (past the touch slop) turns by its direction: right to left forward, left to right back.
		float dx = event.getX() - downX;
		if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			turnPage(dx < 0 ? 2 : 1);
			return true;
		}
		// A tap on a comment mark opens it, also while a closed popup's passage stays selected.
		if (openComments(event.getX(), event.getY())) {
			return true;
		}
		if (hasSelection()) {
			clearSelection();
			return true;
		}
		if (openNote(event.getX(), event.getY())) {
			return true;
		}
		float x = event.getX();
		int w = getWidth();
		if (x < w / 3f) {
			previousPage();
		} else if (x > w * 2 / 3f) {
			nextPage();
		} else if (toolControlHandler != null) {
			toolControlHandler.sendEmptyMessage(2);
		}
		return true;
	}

	// ---- turning

	public void nextPage() {
		if (state != STATE_READY) {
			return;
		}
		if (pageEnd >= text.length()) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(11);
			}
			return;
		}
		prevPageStart = pageStart;
		pageIndex++;
		showPageAt(pageEnd);
	}

	public void previousPage() {
		if (state != STATE_READY) {
			return;
		}
		if (pageStart <= 0) {
			((TextViewerActivity) getContext()).goPrevious();
			return;
		}
		pageIndex = Math.max(0, pageIndex - 1);
		showPageAt(findPageStart(pageStart));
	}

	public void scrollToNext(boolean fromUser) {
		nextPage();
	}

	public void scrollToPrevious() {
		previousPage();
	}

	/**
	 * 1 turns back, 2 forward.
	 */
	public void turnPage(int direction) {
		if (direction == 1) {
			previousPage();
		} else {
			nextPage();
		}
	}

	/**
	 * Turns forward count pages (a burst of page turns).
	 */
	public void burst(int count) {
		for (int i = 0; i < count && pageEnd < text.length(); i++) {
			nextPage();
		}
	}

	public void abortPageTurn() {
		turning = false;
	}

	public void resetTurn() {
		turning = false;
	}

	public void abortAnimation() {
		turning = false;
	}

	public void stopAnimation() {
		clearAnimation();
		turning = false;
	}

	public void finishTransition() {
		turning = false;
		invalidate();
	}

	// ---- positions

	/**
	 * Shows the page at the location. A search hit (keyword) is the index-th character of the text
	 * that begins there: its page starts at the hit's paragraph, or at the hit when that paragraph
	 * runs past the page, and marks the keywords (setKeywords).
	 */
	public void setOffset(long location, int index, boolean keyword, boolean save) {
		pageIndex = keyword ? pageIndex : Math.max(0, index);
		if (state != STATE_READY) {
			pendingLocation = location;
			return;
		}
		if (!keyword) {
			showPageAt(toOffset(location));
			return;
		}
		int hit = Math.min(text.length() - 1, toOffset(location) + Math.max(0, index));
		showPageAt(text.lastIndexOf('\n', hit - 1) + 1);
		if (pageEnd < hit + (keywords == null ? 1 : keywords.length())) {
			showPageAt(hit);
		}
	}

	public void jumpTo(long location, int index, int offset) {
		setOffset(location, index, false, true);
	}

	public void jumpToOffset(long location, int index, int offset) {
		setOffset(location, index, false, true);
	}

	public void setLocation(long location, int index, int offset) {
		setOffset(location, index, false, false);
	}

	public void setStartPosition(long location, int index, int offset) {
		setOffset(location, index, false, false);
	}

	public long getPageLocation() {
		return toLocation(pageStart);
	}

	public long getScrollLocation() {
		return getPageLocation();
	}

	public long getPageEndLocation() {
		return toLocation(pageEnd);
	}

	public long getScrollEndLocation(int which) {
		return getPageEndLocation();
	}

	public long getPageStartPosition() {
		return getPageLocation();
	}

	public long getScrollStartPosition() {
		return getPageLocation();
	}

	public long getFullModeLocation() {
		return getPageLocation();
	}

	public long getChapterModeLocation() {
		return getPageLocation();
	}

	public long getCurrentOffset() {
		return getPageLocation();
	}

	public long getActualOffset() {
		return getPageLocation();
	}

	public long getBlockOffset() {
		return getPageLocation();
	}

	public long getCharOffset() {
		return pageStart;
	}

	/**
	 * The location of the page's start, the unit that a bookmark keeps and reopens (toOffset).
	 */
	public long getStartOffset() {
		return toLocation(pageStart);
	}

	public long getEndOffset() {
		return toLocation(pageEnd);
	}

	public long getPageOffset() {
		return pageStart;
	}

	public long getScrollOffset() {
		return (long) scrollOffset;
	}

	public void setScrollOffset(float scrollOffset) {
		this.scrollOffset = scrollOffset;
	}

	public long getParagraphIndex() {
		return paragraphIndex(pageStart);
	}

	/**
	 * The index of the paragraph (a line of the text) that holds the offset, 0 for the first.
	 */
	private int paragraphIndex(int offset) {
		int count = 0;
		for (int i = 0; i < offset && i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				count++;
			}
		}
		return count;
	}

	public int getBlockIndex() {
		return pageIndex;
	}

	public int getCharIndex() {
		return pageStart;
	}

	public int getIndex() {
		return pageIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getFullModeIndex() {
		return pageIndex;
	}

	public int getChapterModeIndex() {
		return pageIndex;
	}

	public int getPageSectOffset() {
		return pageStart;
	}

	public int getScrollSectOffset() {
		return pageStart;
	}

	public int getPageSectIndex() {
		return pageIndex;
	}

	public int getScrollSectIndex() {
		return pageIndex;
	}

	public int getPageStartOffset() {
		return pageStart;
	}

	public int getScrollStartOffset() {
		return pageStart;
	}

	public int getPageEndSectOffset() {
		return pageEnd;
	}

	public int getScrollEndSectOffset(int which) {
		return pageEnd;
	}

	public int[] getPageOffsets() {
		return new int[] { pageStart, pageEnd };
	}

	public String getFullModeStart() {
		return filePath;
	}

	public String getChapterModeStart() {
		return filePath;
	}

	/**
	 * The chapter shown, or null before the panel has read it (its position is not known yet).
	 */
	public BookChapterInfo getFullModeChapterInfo() {
		if (state != STATE_READY) {
			return null;
		}
		return new BookChapterInfo(filePath, null, bookId, chapterIndex, chapterName);
	}

	public BookChapterInfo getChapterModeChapterInfo() {
		return getFullModeChapterInfo();
	}

	/**
	 * @return the part of the text before the end of this page, 0 to 1
	 */
	public float getProgress() {
		return text.length() == 0 ? 0 : pageEnd / (float) text.length();
	}

	public float getPercent() {
		return text.length() == 0 ? 0 : pageStart / (float) text.length();
	}

	/**
	 * The location read up to, in the file's bytes, as the reader divides it by the file's size.
	 */
	public double getReadOffset() {
		return getPageLocation();
	}

	public boolean isLastPage() {
		return state == STATE_READY && pageEnd >= text.length();
	}

	public boolean isAtLastPage() {
		return isLastPage();
	}

	public boolean isFirstPage() {
		return pageStart <= 0;
	}

	public boolean isAtFirstPage() {
		return isFirstPage();
	}

	public boolean isAtBeginning() {
		return isFirstPage();
	}

	public boolean isPageAligned() {
		return true;
	}

	public boolean isEmptyPage() {
		return state != STATE_READY || pageEnd <= pageStart;
	}

	// ---- content

	public String getCurrentText() {
		if (state != STATE_READY) {
			return "";
		}
		if (selectStart >= 0 && selectEnd > selectStart && selectEnd <= text.length()) {
			return text.substring(selectStart, selectEnd);
		}
		return text.substring(pageStart, pageEnd);
	}

	public String getAltText() {
		return getCurrentText();
	}

	public int getSelectStart() {
		return selectStart;
	}

	public int getSelectEnd() {
		return selectEnd;
	}

	public boolean hasSelection() {
		return selectStart >= 0 && selectEnd > selectStart;
	}

	/**
	 * Selects the lines of the page that the rectangle covers.
	 */
	public void selectArea(Rect area) {
		if (pageLayout == null) {
			return;
		}
		ReadSettings s = ReadSettings.getInstance();
		int top = pageLayout.getLineForVertical(area.top - s.getPaddingTop());
		int bottom = pageLayout.getLineForVertical(area.bottom - s.getPaddingTop());
		selectStart = pageStart + pageLayout.getLineStart(top);
		selectEnd = pageStart + pageLayout.getLineEnd(bottom);
		mode = MODE_SELECT;
		invalidate();
	}

	public void clearSelection() {
		selectStart = -1;
		selectEnd = -1;
		mode = MODE_NONE;
		HighlightStore.getInstance().setSelection(0, 0, 0, null);
		invalidate();
	}

	/**
	 * Selects the paragraph at the point (view coordinates) for a note: the selection that a saved
	 * note keeps (HighlightStore) and the note popup (message 100008).
	 */
	private void selectParagraph(float x, float y) {
		if (state != STATE_READY || pageLayout == null || rollingShow) {
			return;
		}
		// the line at the point tells the paragraph
		int offset = pageStart + pageLayout.getLineStart(pageLayout.getLineForVertical((int) y - getContentTop()));
		int start = text.lastIndexOf('\n', offset - 1) + 1;
		int end = text.indexOf('\n', offset);
		if (end < 0) {
			end = text.length();
		}
		if (text.substring(start, end).trim().length() == 0) {
			return;
		}
		selectStart = start;
		selectEnd = end;
		mode = MODE_NOTE;
		HighlightStore.getInstance().setSelection(toLocation(start), toLocation(end), 0, text.substring(start, end));
		invalidate();
		if (toolControlHandler != null) {
			toolControlHandler.sendEmptyMessage(100008);
		}
	}

	/**
	 * Places a mark after the last line of each paragraph on the page that has comments
	 * (CommentCache, of the book and chapter of the loader).
	 */
	private void layoutCommentMarks() {
		commentMarks.clear();
		commentStarts.clear();
		if (chapterInfo == null || TextUtils.isEmpty(chapterInfo.bookId) || pageLayout == null) {
			return;
		}
		ReadSettings s = ReadSettings.getInstance();
		int side = (int) (paint.getTextSize() * 4 / 5);
		int index = paragraphIndex(pageStart);
		for (int at = pageStart; at < pageEnd; index++) {
			int end = text.indexOf('\n', at);
			boolean endsHere = end >= 0 ? end < pageEnd : pageEnd >= text.length();
			if (end < 0) {
				end = text.length();
			}
			ProtocolData.Response_31002_Item item = CommentCache.findItem(chapterInfo.bookId, chapterInfo.getChapterId(), index);
			if (endsHere && item != null && item.commentCount > 0) {
				int line = pageLayout.getLineForOffset(end - pageStart);
				int left = (int) Math.min(pageLayout.getLineRight(line) + side / 4, contentWidth() - side);
				int bottom = pageLayout.getLineBaseline(line);
				Rect mark = new Rect(left, bottom - side, left + side, bottom);
				mark.offset(s.getPaddingLeft(), s.getPaddingTop());
				commentMarks.put(index, mark);
				commentStarts.put(index, at);
			}
			at = end + 1;
		}
	}

	/** The comment marks: the number of comments in a bubble ("..." past 99). */
	private void drawCommentMarks(Canvas canvas) {
		if (rollingShow) {
			return;
		}
		for (int i = 0; i < commentMarks.size(); i++) {
			ProtocolData.Response_31002_Item item = CommentCache.findItem(chapterInfo.bookId, chapterInfo.getChapterId(), commentMarks.keyAt(i));
			if (item == null) {
				continue;
			}
			Rect mark = commentMarks.valueAt(i);
			Drawable bubble = ReadSettings.getInstance().getCommentDrawable(item.HasSecret == 1);
			bubble.setBounds(mark);
			bubble.draw(canvas);
			markPaint.setColor(ReadSettings.getInstance().getCommentTextColor().getDefaultColor());
			markPaint.setTextSize(paint.getTextSize() / 2);
			markPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(item.commentCount > 99 ? "..." : String.valueOf(item.commentCount), mark.exactCenterX(),
					mark.exactCenterY() + markPaint.getTextSize() / 3, markPaint);
		}
	}

	/**
	 * A tap on a comment mark (or within 20 pixels of it) asks the reader to show the paragraph's
	 * comments (the paragraph broadcast, with at most 60 characters of it).
	 */
	private boolean openComments(float x, float y) {
		for (int i = 0; i < commentMarks.size(); i++) {
			Rect mark = commentMarks.valueAt(i);
			if (x >= mark.left - 20 && x <= mark.right + 20 && y >= mark.top - 20 && y <= mark.bottom + 20) {
				int index = commentMarks.keyAt(i);
				int start = commentStarts.get(index);
				int end = text.indexOf('\n', start);
				String content = text.substring(start, end < 0 ? text.length() : end);
				if (content.length() > 60) {
					content = content.substring(0, 60);
				}
				BookReadReceiver.sendParagraphComment(mark, chapterInfo.getChapterId(), content, chapterInfo.bookId, index);
				return true;
			}
		}
		return false;
	}

	/**
	 * A tap on the marked text of a note selects the note and asks the reader for its popup
	 * (message 100009, with the height of the tap); on notes that overlap there, the reader gets
	 * their ids, joined by commas (message 100010), and lists them.
	 */
	private boolean openNote(float x, float y) {
		ReadSettings s = ReadSettings.getInstance();
		int line = pageLayout.getLineForVertical((int) y - s.getPaddingTop());
		if (y - s.getPaddingTop() > pageLayout.getLineBottom(line)) {
			return false;
		}
		int offset = pageStart + pageLayout.getOffsetForHorizontal(line, x - s.getPaddingLeft());
		ArrayList<FavoriteNote> tapped = new ArrayList<FavoriteNote>();
		for (FavoriteNote note : notes) {
			if (offset >= toOffset(note.getStartOffset()) && offset < toOffset(note.getEndOffset())) {
				tapped.add(note);
			}
		}
		if (tapped.isEmpty()) {
			return false;
		}
		if (tapped.size() > 1) {
			StringBuilder ids = new StringBuilder();
			for (FavoriteNote note : tapped) {
				ids.append(ids.length() == 0 ? "" : ",").append(note.getNoteId());
			}
			if (toolControlHandler != null) {
				toolControlHandler.obtainMessage(100010, ids.toString()).sendToTarget();
			}
			return true;
		}
		selectedNote = editingNote = tapped.get(0);
		HighlightStore.setNote(tapped.get(0));
		if (toolControlHandler != null) {
			toolControlHandler.obtainMessage(100009, y).sendToTarget();
		}
		return true;
	}

	public void clearSelect() {
		clearSelection();
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
		invalidate();
	}

	public void clearKeyword() {
		keywords = null;
		invalidate();
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getChapterTitle() {
		return TextUtils.isEmpty(chapterTitle) ? chapterName : chapterTitle;
	}

	public void setChapterTitle(String title) {
		this.chapterTitle = title;
		invalidate();
	}

	public void setChapterTitle2(String title) {
		setChapterTitle(title);
	}

	public String getFilePath() {
		return filePath;
	}

	public String getHtmlPath() {
		return filePath;
	}

	public PageBitmap getCurrentPageBitmap() {
		if (currentPageBitmap == null && getWidth() > 0 && getHeight() > 0) {
			currentPageBitmap = new PageBitmap(getWidth(), getHeight());
			draw(currentPageBitmap.getCanvas());
			currentPageBitmap.getPageInfo().setSize(getWidth(), getHeight());
			currentPageBitmap.setContent(getCurrentText());
		}
		return currentPageBitmap;
	}

	public ArrayList<PageBitmap> getPageBitmaps() {
		ArrayList<PageBitmap> list = new ArrayList<PageBitmap>();
		PageBitmap current = getCurrentPageBitmap();
		if (current != null) {
			list.add(current);
		}
		return list;
	}

	public void clearPages() {
		if (currentPageBitmap != null) {
			currentPageBitmap.release();
			currentPageBitmap = null;
		}
	}

	public void clearPage() {
		clearPages();
		invalidate();
	}

	// ---- notes

	public FavoriteNote getEditingNote() {
		return editingNote;
	}

	public FavoriteNote getSelectedNote() {
		return selectedNote;
	}

	/**
	 * The paragraph selected for a note, as a paragraph block: its text, its index in the chapter
	 * and its locations; null without a selection.
	 */
	public BaseChapter getCurrentChapter() {
		return hasSelection() ? paragraph(selectStart, selectEnd) : null;
	}

	/** The text between two offsets as a paragraph block. */
	private BaseChapter paragraph(int start, int end) {
		TxtParagraph paragraph = new TxtParagraph(new StringBuffer(text.substring(start, end)),
				LayoutConstants.getInstance(), ReadSettings.getInstance(), bookId,
				chapterInfo == null ? null : chapterInfo.getChapterId(), getHeight(), false);
		paragraph.position = paragraphIndex(start);
		paragraph.setStartOffset(toLocation(start));
		paragraph.setEndOffset(toLocation(end));
		return paragraph;
	}

	/** The paragraph of the note, as getCurrentChapter gives the selected one. */
	public BaseChapter getChapterOfNote(FavoriteNote note) {
		return note == null ? null : paragraph(toOffset(note.getStartOffset()), toOffset(note.getEndOffset()));
	}

	public void clearNote() {
		editingNote = null;
		selectedNote = null;
		noteEditing = false;
		invalidate();
	}

	public void setNoteEditing(boolean noteEditing) {
		this.noteEditing = noteEditing;
	}

	public void setNoting(boolean noting) {
		this.noting = noting;
	}

	/** The chapter that notes are kept for; its notes are read again. */
	public void setBookNotes(int chapterIndex, String chapterName) {
		this.chapterIndex = chapterIndex;
		this.chapterName = chapterName;
		loadNotes();
	}

	/**
	 * Reads the chapter's notes from the reading record (HistoryDb, where the note popup saves
	 * them). The record keeps them under the book's path and the chapter's name; a book shown as
	 * one file by its file's name.
	 */
	private void loadNotes() {
		notes.clear();
		String name = filePath != null && filePath.equals(bookPath) ? new File(filePath).getName() : chapterName;
		Cursor cursor = DbManager.getReadRecordDb().queryNotesForChapter(bookPath, bookId, url, chapterIndex, name);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			FavoriteNote note = new FavoriteNote();
			note.setNoteId(cursor.getInt(cursor.getColumnIndex("id")));
			note.setContent(cursor.getString(cursor.getColumnIndex("noteContent")));
			note.setColor(cursor.getInt(cursor.getColumnIndex("color")));
			note.setStartOffset(cursor.getLong(cursor.getColumnIndex("noteBeginLocation")));
			note.setEndOffset(cursor.getLong(cursor.getColumnIndex("noteEndLocation")));
			notes.add(note);
		}
		cursor.close();
		invalidate();
	}

	public void refreshNotes() {
		layoutCommentMarks();
		invalidate();
	}

	public void reloadNotes() {
		invalidate();
	}

	public void refreshComments() {
		layoutCommentMarks();
		invalidate();
	}

	// ---- state

	public int getState() {
		return state;
	}

	public int getMode() {
		return mode;
	}

	public int getDrawState() {
		return drawState;
	}

	public boolean isReady() {
		return state == STATE_READY || state == STATE_EMPTY || state == STATE_ERROR;
	}

	public boolean isLoading() {
		return state == STATE_LOADING;
	}

	public boolean isChapterLoading() {
		return state == STATE_LOADING || changeToNextChapterLoad;
	}

	public boolean isBusy() {
		return state == STATE_LOADING || turning;
	}

	public boolean isBitmapInitializing() {
		return getWidth() == 0 && state == STATE_READY;
	}

	public boolean isLocked() {
		return waiting;
	}

	public boolean needsReload() {
		return state == STATE_ERROR || state == STATE_EMPTY;
	}

	public boolean isTurning() {
		return turning;
	}

	public boolean isTurningPage() {
		return turning;
	}

	public boolean isAnimating() {
		return turning || getAnimation() != null;
	}

	public boolean isDragging() {
		return false;
	}

	public boolean isLongPressing() {
		return false;
	}

	public boolean canTurnPage() {
		return pageController.canTurnPage();
	}

	/**
	 * The reading position and the points that a jump can be undone to.
	 */
	public ReadState getReadState() {
		return readState;
	}

	/**
	 * The pages saved when the book was last closed: the first one's end offset is where reading
	 * goes on until the file is read again.
	 */
	public void setPageDrawHelper(ArrayList<SerPageDrawHelper> helpers) {
		this.pageDrawHelpers = helpers;
		if (helpers != null && !helpers.isEmpty() && state != STATE_READY) {
			pendingLocation = Math.max(0, helpers.get(0).getOffset());
		}
	}

	public PageController getPageController() {
		return pageController;
	}

	public WaitingView getWaitingView() {
		return waitingView;
	}

	public TextDraw getPageView() {
		return this;
	}

	public int[] getViewSize() {
		return new int[] { getWidth(), getHeight() };
	}

	public int getViewHeight() {
		return getHeight();
	}

	public int getContentTop() {
		return ReadSettings.getInstance().getPaddingTop();
	}

	/**
	 * The text offset at the middle of the area (x1..x2, y1..y2, view coordinates) on the page.
	 */
	public long computeActualOffset(int x1, int x2, int y1, int y2) {
		if (pageLayout == null) {
			return pageStart;
		}
		ReadSettings s = ReadSettings.getInstance();
		int line = pageLayout.getLineForVertical((y1 + y2) / 2 - s.getPaddingTop());
		return pageStart + pageLayout.getOffsetForHorizontal(line, (x1 + x2) / 2f - s.getPaddingLeft());
	}

	/**
	 * The top (view coordinates) of the line that holds the text offset; the page's top when the
	 * offset is not on it.
	 */
	public float getLineY(int offset) {
		if (pageLayout == null || offset < pageStart || offset > pageEnd) {
			return getContentTop();
		}
		return getContentTop() + pageLayout.getLineTop(pageLayout.getLineForOffset(offset - pageStart));
	}

	/**
	 * The top of the note's first line on the page, or hitY when the note starts on another page.
	 */
	public float getNoteTop(FavoriteNote note, float hitY) {
		int offset = toOffset(note.getStartOffset());
		if (pageLayout == null || offset < pageStart || offset > pageEnd) {
			return hitY;
		}
		return getLineY(offset);
	}

	/**
	 * The bottom of the note's last line on the page (the page's bottom when it ends further on).
	 */
	public float getNoteBottom(FavoriteNote note) {
		if (pageLayout == null) {
			return getContentTop();
		}
		int offset = Math.min(toOffset(note.getEndOffset()), pageEnd) - pageStart;
		int line = pageLayout.getLineForOffset(Math.max(0, offset));
		return getContentTop() + pageLayout.getLineBottom(line);
	}

	/** Whether the search panel shows: the panel that the reader's isPanelVisible means. */
	public boolean isPanelShown() {
		return searchPanelShow;
	}

	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
		invalidate();
	}

	public void setEmptyView(boolean emptyView) {
		this.emptyView = emptyView;
	}

	public void setIsDrawableCache(boolean drawableCache) {
		this.drawableCache = drawableCache;
	}

	public void setPopWndShowing(boolean popWndShowing) {
		this.popWndShowing = popWndShowing;
	}

	public void setMenuShow(boolean menuShow) {
		this.menuShow = menuShow;
	}

	public void setSettingPanelShow(boolean show) {
		this.settingPanelShow = show;
	}

	public void setSearchPanelShow(boolean show) {
		this.searchPanelShow = show;
	}

	public void setListenSettingShow(boolean show) {
		this.listenSettingShow = show;
	}

	public void setBrightShow(boolean show) {
		this.brightShow = show;
	}

	/**
	 * The page rolls (auto scrolling) or stops; a stopped page is laid out from its top line again.
	 */
	public void setRollingShow(boolean show) {
		if (rollingShow == show) {
			return;
		}
		this.rollingShow = show;
		scrollOffset = 0;
		if (state == STATE_READY) {
			showPageAt(pageStart);
		}
	}

	public void setRollingPanelVisable(boolean show) {
		this.rollingPanelShow = show;
	}

	public boolean isRolling() {
		return rollingShow;
	}

	public boolean isAutoScrolling() {
		return rollingShow;
	}

	public void setHEshow(boolean show) {
		this.hEShow = show;
	}

	public void setJumping(boolean jumping) {
		this.jumping = jumping;
	}

	public void setAction(boolean action) {
		this.action = action;
	}

	public void setSupport(boolean support) {
		this.support = support;
	}

	public void setPlayBookMode(boolean playBookMode) {
		this.playBookMode = playBookMode;
	}

	public boolean isPlayBookMode() {
		return playBookMode;
	}

	public boolean isReading() {
		return playBookMode;
	}

	public void setKeyWorkRequest(boolean request) {
		this.keyWordRequest = request;
	}

	public void setPreLoadFinish(boolean finish) {
		this.preLoadFinish = finish;
	}

	public void setScrollReady(boolean ready) {
		this.scrollReady = ready;
	}

	public boolean canResumeScroll() {
		return scrollReady && !waiting;
	}

	public boolean isBurstEnabled() {
		return support && state == STATE_READY;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/** The auto scroll setting that the page rolls at (TextViewerActivity.calcScrollParams). */
	public int getSpeed() {
		return speed;
	}

	/**
	 * One step of auto scrolling: the text moves up by pixels; a line that leaves the top makes the
	 * next line the page's start. Once the last lines show, the reader is asked for the next
	 * chapter (message 11).
	 */
	public void roll(int pixels) {
		if (state != STATE_READY || !rollingShow || !scrollReady || waiting || pageLayout == null) {
			return;
		}
		if (pageEnd >= text.length()) {
			if (!rollEnded) {
				rollEnded = true;
				nextPage();
			}
			return;
		}
		scrollOffset += pixels;
		while (scrollOffset >= pageLayout.getLineBottom(0) && pageEnd < text.length()) {
			scrollOffset -= pageLayout.getLineBottom(0);
			showPageAt(pageStart + pageLayout.getLineEnd(0));
		}
		invalidate();
	}

	public void resumeScroll() {
		scrollReady = true;
	}

	public void resetScroll() {
		scrollOffset = 0;
	}

	/**
	 * The position in the text that is being read aloud; the page follows it.
	 */
	public void setPlayPosition(int position) {
		this.playPosition = position;
	}

	public boolean isPlayPositionOutOfPage() {
		return playPosition >= 0 && (playPosition < pageStart || playPosition >= pageEnd);
	}

	public void turnToPlayPosition() {
		if (isPlayPositionOutOfPage()) {
			showPageAt(playPosition);
		}
	}

	public void scrollToPlayPosition() {
		turnToPlayPosition();
	}

	public void setHistoryHandler(Handler handler) {
		this.historyHandler = handler;
	}

	public void setDrawFinishHandler(Handler handler) {
		this.drawFinishHandler = handler;
	}

	public void setToolControlHandler(Handler handler) {
		this.toolControlHandler = handler;
	}

	public void setinitFinishHandler(Handler handler) {
		this.initFinishHandler = handler;
	}

	public void setAdjustScrollHandler(Handler handler) {
		this.adjustScrollHandler = handler;
	}

	public void setNextChaptLoad(boolean load) {
		this.nextChapterLoad = load;
	}

	/**
	 * The book that the panel shows: path is the book, bookFile the reader's loader of the text
	 * that is shown (the book itself, or the chapter file that an EPUB, CHM or archive gives);
	 * the panel reads that file itself. Without a loader there is nothing to read yet.
	 */
	public void bindBook(AsyncLoader bookFile, String path, String bookId, String url, int chapterIndex,
			String chapterName, String listenPath) {
		this.bookId = bookId;
		this.url = url;
		this.listenPath = listenPath;
		changeChapter(path, chapterIndex, chapterName);
		bookPath = path;
		filePath = bookFile != null ? bookFile.getPath() : null;
		setChapterInfo(bookFile);
	}

	private void setChapterInfo(AsyncLoader bookFile) {
		chapterInfo = bookFile instanceof ChapterInfoProvider ? ((ChapterInfoProvider) bookFile).getChapterInfo() : null;
		commentMarks.clear();
		commentStarts.clear();
	}

	/**
	 * The first chapter to read, the file at path; it loads from its start when drawing starts.
	 */
	public void setNextChaptLoad(AsyncLoader bookFile, String path, String url, int chapterIndex,
			String chapterName) {
		this.nextChapterLoad = true;
		this.url = url;
		changeChapter(path, chapterIndex, chapterName);
		setChapterInfo(bookFile);
	}

	/**
	 * Another chapter, the file at path, takes the panel's place; it loads from its start with
	 * startChapterLoad() or resetChapter().
	 */
	public void setChangeTONextChaptLoad(AsyncLoader bookFile, String path, int chapterIndex,
			String chapterName) {
		this.changeToNextChapterLoad = true;
		changeChapter(path, chapterIndex, chapterName);
		setChapterInfo(bookFile);
	}

	private void changeChapter(String path, int chapterIndex, String chapterName) {
		if (!TextUtils.isEmpty(path)) {
			this.filePath = path;
		}
		this.chapterIndex = chapterIndex;
		this.chapterName = chapterName;
		pageStart = 0;
		pageIndex = 0;
		pendingLocation = 0;
		loadGeneration++;
		state = STATE_EMPTY;
	}

	// ---- drawing and life cycle

	/**
	 * Starts reading the chapter file at the page location that was set.
	 */
	public void startDraw() {
		stopped = false;
		if (state == STATE_EMPTY || state == STATE_ERROR) {
			load(filePath, pendingLocation);
		}
	}

	public void startChapterLoad() {
		changeToNextChapterLoad = false;
		startDraw();
	}

	public void stopDraw() {
		stopped = true;
	}

	public void reInit() {
		reloadSettings();
		load(filePath, getPageLocation());
	}

	public void reloadContent() {
		load(filePath, getPageLocation());
	}

	public void refreshContent() {
		reloadContent();
	}

	public void resetChapter() {
		pageStart = 0;
		pageIndex = 0;
		load(filePath, 0);
	}

	public void reloadSettings() {
		ReadSettings s = ReadSettings.getInstance();
		// The setting is a step: the text is drawn at the step plus 12, in sp.
		paint.setTextSize((s.getTextSize() + 12) * getResources().getDisplayMetrics().scaledDensity);
		paint.setColor(s.getTextColor());
		PageBitmap.resetSidePadding();
		if (state == STATE_READY) {
			showPageAt(pageStart);
		}
	}

	public void applySettings() {
		reloadSettings();
	}

	public void resetTextColor() {
		paint.setColor(ReadSettings.getInstance().getTextColor());
		invalidate();
	}

	public void onNightModeChanged() {
		resetTextColor();
	}

	public void setTextBrowseViewBackground() {
		setBackgroundColor(ReadSettings.getInstance().getBackgroundColor());
	}

	public void redraw() {
		invalidate();
	}

	public void refresh() {
		invalidate();
	}

	public void refreshPage() {
		showPageAt(pageStart);
	}

	public void refreshPages() {
		refreshPage();
	}

	public void reloadPages() {
		refreshPage();
	}

	public void resetDraw() {
		clearPages();
		refreshPage();
	}

	public void setPercentInvalidate() {
		invalidate();
	}

	public void syncReadState() {
		if (historyHandler != null) {
			historyHandler.sendEmptyMessage(0);
		}
	}

	public void hidePopup() {
		popWndShowing = false;
	}

	public int getPlayerState() {
		return playBookMode ? 1 : 0;
	}

	public void releaseCache() {
		clearPages();
	}

	public void release() {
		released = true;
		clearPages();
		pageLayout = null;
		text = "";
	}

	@Override
	public String toString() {
		return "TextDraw[" + filePath + " " + pageStart + "-" + pageEnd + "]";
	}
}
