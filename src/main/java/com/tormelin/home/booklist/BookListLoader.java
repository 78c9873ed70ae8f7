/*
 * Loads one page of a book list. A cache file named from the name, page index and type in a temp
 * folder is used when present. Otherwise the list is downloaded, parsed with BookListParser and
 * written to that file. The total count, page index and page count come from BookListParser's
 * static getters after each successful parse and are kept here for the getters below.
 */
package com.tormelin.home.booklist;

import android.app.Activity;

import com.tormelin.bookread.book.BookInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.util.Utils;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.zone.parser.BookListParser;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class BookListLoader {

	public static final int TYPE_DEFAULT=1;

	private Activity activity = null;

	private String cachedUrl = null;

	private int totalCount = 0;

	private int pageIndex = 1;

	private int pageCount = 0;

	static int PAGE_SIZE = 20;

	private BookListParser parser = null;

	private String cacheName = null;

	public BookListLoader(Activity a) {
		activity = a;
	}

	public boolean hasCache() {
		return null != cachedUrl;
	}

	/**
	 * For info "a?x=1", pi 2 and ps 20, the URL is "a?x=1&pi=2&ps=20" plus session parameters. The
	 * cache file for name "hot" and type 1 is "hot-2-1.xml". ps is not part of the file name, so
	 * calls that differ only in page size read the same cache.
	 */
	public BookInfo[] loadBooks(String info, String name, int pi, int ps, int type) {
		String url = info + "&pi=";
		url += pi;
		url += "&ps=";
		url += ps;
		url = Utils.appendSessionParams(url);
		String path = StoragePaths.getAbsolutePath("/temp/");
		// If the storage helper returns null, the temp folder falls back to the root path.
		if (path == null) {
			path = StoragePaths.getRootPath() + "/temp/";
		}
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdir creates only the last folder level, so this assumes the parent already exists.
			dir.mkdir();
		}

		String xml = "";
		File file = new File(path + name + '-' + pi + "-" + type + ".xml");
		if (!file.exists()) {
			BookInfo books[];
			// download once; a received list that cannot be parsed ends the load
			while (true) {
				InputStream is = DownloadManager.create(DownloadFactory.HttpType.get).openStream(url, -1);
				// A failed open returns null without touching the cache or the paging fields.
				if (null == is) {
					return null;
				}

				byte[] buf = new byte[10240];
				int len = 0;
				xml = "";
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while (true) {
					try {
						// A read error is treated as end of stream, so whatever bytes arrived so
						// far are still decoded and parsed.
						len = is.read(buf);
					} catch (IOException e) {
						e.printStackTrace();
						len = -1;
					}
					if (-1 == len) {
						break;
					}
					bos.write(buf, 0, len);
				}
				try {
					// If the UTF-8 charset is not supported, xml stays empty and the parse below
					// is attempted on it.
					xml = new String(bos.toByteArray(), "UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				parser = null;
				try {
					parser = new BookListParser(xml);
				} catch (Exception e) {
					e.printStackTrace();
					// A download that cannot be parsed (an error page) ends the load with null and writes
					// no cache: downloading it again brings the same reply.
					return null;
				}
				books = parser.getBooks();
				// These getters are static on the parser class, so they are read straight after
				// this parse, before another parse can change them.
				totalCount = BookListParser.getTotalCount();
				pageIndex = BookListParser.getPageIndex();
				pageCount = BookListParser.getPageCount();
				break;
			}

			// A list with no books is neither cached nor returned.
			if (null == books) {
				return null;
			}

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// The cache holds the decoded text written as UTF-16, not the downloaded bytes.
				OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF16");
				BufferedWriter bufferedWriter = new BufferedWriter(writer);
				bufferedWriter.write(xml);
				bufferedWriter.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return books;
		} else {
			parser = null;
			BookInfo books[];
			try {
				parser = new BookListParser(file);
				books = parser.getBooks();
			} catch (Exception e) {
				// An unreadable cache file is deleted, so the next call for the same page
				// downloads it again.
				file.delete();
				return null;
			}
			// The paging fields change only after a successful parse. Failed loads keep the
			// previous values.
			totalCount = BookListParser.getTotalCount();
			pageIndex = BookListParser.getPageIndex();
			pageCount = BookListParser.getPageCount();
			return books;
		}
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageCount() {
		return pageCount;
	}

	public String getCacheName() {
		return cacheName;
	}

}
