package com.tormelin.bookread.text;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.changdulib.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 智能分章: finds the chapter titles of a plain text book ("第十二章 ...", "Chapter 3", "序章" ...)
 * with their byte offsets, and keeps them in the cache folder for ChapterIdentify and the reader.
 * Bound with the extras absolutePath, chapterName and code (the TextFileEntry encoding code).
 */
public class SmartSplitChapter extends Service {
	public static final String EXTRA_PATH = "absolutePath";
	public static final String EXTRA_CHAPTER_NAME = "chapterName";
	public static final String EXTRA_CODE = "code";

	private static final int CODE_GBK = 0;
	private static final int CODE_UTF16LE = 1;
	private static final int CODE_UTF16BE = 2;
	private static final int MAX_TITLE_LENGTH = 40;
	private static final Pattern TITLE = Pattern.compile(
			"^\\s*(第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回卷集部篇]|(chapter|Chapter|CHAPTER)\\s*[0-9IVXLC]+|序章|序言|楔子|引子|尾声|后记|番外).*");

	private static volatile boolean finished = false;

	/** A new book: the last identification no longer counts. */
	public static void prepare() {
		finished = false;
	}

	public static boolean isFinished() {
		return finished;
	}

	/**
	 * The identified chapters of a book: titles and byte offsets. False when the book has not been
	 * identified yet.
	 */
	public static boolean readChapters(Context context, String path, String chapterName,
			List<String> titles, List<Long> offsets) {
		File file = getSplitFile(context, path, chapterName);
		if (!file.exists()) {
			return false;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int tab = line.indexOf('\t');
				if (tab > 0) {
					offsets.add(Long.valueOf(line.substring(0, tab)));
					titles.add(line.substring(tab + 1));
				}
			}
			return true;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	static File getSplitFile(Context context, String path, String chapterName) {
		String key = path + (chapterName == null ? "" : "|" + chapterName);
		File dir = new File(context.getCacheDir(), "split");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new SplitBinder(intent.getStringExtra(EXTRA_PATH), intent.getStringExtra(EXTRA_CHAPTER_NAME),
				intent.getIntExtra(EXTRA_CODE, CODE_GBK));
	}

	private class SplitBinder extends ChapterServiceApi.ChapterServiceStub {
		final String path;
		final String chapterName;
		final int code;
		final List<ChapterTaskListener> callbacks = new ArrayList<ChapterTaskListener>();
		SplitThread thread;

		SplitBinder(String path, String chapterName, int code) {
			this.path = path;
			this.chapterName = chapterName;
			this.code = code;
		}

		@Override
		public synchronized void registerCallback(ChapterTaskListener callback) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}

		@Override
		public synchronized void start() {
			if (path == null || (thread != null && thread.isAlive())) {
				return;
			}
			thread = new SplitThread(this);
			thread.start();
		}

		@Override
		public void startIdentify() {
			start();
		}

		@Override
		public synchronized void stop() {
			if (thread != null) {
				thread.cancelled = true;
				thread = null;
			}
		}

		@Override
		public void cancel() {
			stop();
		}

		@Override
		public synchronized void release() {
			callbacks.clear();
		}

		synchronized List<ChapterTaskListener> listeners() {
			return new ArrayList<ChapterTaskListener>(callbacks);
		}
	}

	private class SplitThread extends Thread {
		final SplitBinder binder;
		volatile boolean cancelled = false;

		SplitThread(SplitBinder binder) {
			this.binder = binder;
		}

		@Override
		public void run() {
			try {
				for (ChapterTaskListener l : binder.listeners()) {
					l.onStart(0);
				}
				File book = new File(binder.path);
				StringBuilder result = new StringBuilder();
				split(book, binder.code, result);
				if (cancelled) {
					return;
				}
				Writer writer = new OutputStreamWriter(new FileOutputStream(
						getSplitFile(SmartSplitChapter.this, binder.path, binder.chapterName)), "UTF-8");
				writer.write(result.toString());
				writer.close();
				finished = true;
				for (ChapterTaskListener l : binder.listeners()) {
					l.onFinished(100);
				}
				for (ChapterTaskListener l : binder.listeners()) {
					l.onEnd(0);
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}

		/**
		 * Reads the book line by line (a line ends at '\n' in its encoding) and keeps each short line
		 * that reads like a chapter title, as "offset\ttitle".
		 */
		private void split(File book, int code, StringBuilder result) throws Exception {
			String charset = code == CODE_UTF16LE ? "UTF-16LE" : code == CODE_UTF16BE ? "UTF-16BE"
					: code == CODE_GBK ? "GBK" : "UTF-8";
			int unit = (code == CODE_UTF16LE || code == CODE_UTF16BE) ? 2 : 1;
			long length = Math.max(1, book.length());
			InputStream in = new BufferedInputStream(new FileInputStream(book));
			try {
				ByteArrayOutputStream line = new ByteArrayOutputStream();
				long offset = 0, lineStart = 0;
				int lastProgress = -1;
				byte[] ch = new byte[unit];
				while (!cancelled && in.read(ch, 0, unit) == unit) {
					offset += unit;
					line.write(ch, 0, unit);
					boolean newline = unit == 1 ? ch[0] == '\n'
							: (code == CODE_UTF16LE ? ch[0] == '\n' && ch[1] == 0 : ch[0] == 0 && ch[1] == '\n');
					if (newline) {
						addTitle(result, lineStart, new String(line.toByteArray(), charset));
						line.reset();
						lineStart = offset;
						int progress = (int) (offset * 100 / length);
						if (progress != lastProgress) {
							lastProgress = progress;
							for (ChapterTaskListener l : binder.listeners()) {
								l.onProgress(progress);
							}
						}
					}
				}
				if (line.size() > 0) {
					addTitle(result, lineStart, new String(line.toByteArray(), charset));
				}
			} finally {
				in.close();
			}
		}

		private void addTitle(StringBuilder result, long offset, String line) {
			String title = line.trim();
			if (title.length() > 0 && title.length() <= MAX_TITLE_LENGTH && TITLE.matcher(title).matches()) {
				result.append(offset).append('\t').append(title).append('\n');
			}
		}
	}
}
