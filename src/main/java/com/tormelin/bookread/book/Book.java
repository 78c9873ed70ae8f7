package com.tormelin.bookread.book;

import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * An online book as its "info" file describes it. The file lies beside the book's downloaded
 * chapters, /download/&lt;book name&gt;/info, and holds one key=value line a property.
 */
public class Book {

	private static final String INFO_FILE_NAME = "info";

	private String bookId;
	private String name;
	private String siteId;
	private String siteName;
	private int siteFlag;
	private int chapterIndex;
	private String chapterUrl;
	private int type;
	private int totalPages;
	private String resType;
	private int resourceId;
	private int sourceId;
	private int offset;
	private String buyMessage;
	private String bookCode;
	private String path;
	private String filePath;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	/** The book id under its other name. */
	public String getId() {
		return bookId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBookName() {
		return name;
	}

	public void setBookName(String bookName) {
		this.name = bookName;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public int getSiteFlag() {
		return siteFlag;
	}

	public int getSiteType() {
		return siteFlag;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	/** The address of the book's chapter list. */
	public String getChapterUrl() {
		return chapterUrl;
	}

	public void setChapterUrl(String chapterUrl) {
		this.chapterUrl = chapterUrl;
	}

	public String getChaptersUrl() {
		return chapterUrl;
	}

	public void setChaptersUrl(String chaptersUrl) {
		this.chapterUrl = chaptersUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setBookType(int type) {
		this.type = type;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public int getResourceId() {
		return resourceId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setBuyMessage(String buyMessage) {
		this.buyMessage = buyMessage;
	}

	public String getBookCode() {
		return bookCode;
	}

	public void setBookCode(String bookCode) {
		this.bookCode = bookCode;
	}

	/** The folder of the book's chapters. */
	public String getPath() {
		return path;
	}

	/** The info file the book was read from. */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * Writes the info file of the book into /download/&lt;name&gt;/, the folder of its chapters.
	 */
	public static boolean save(String bookName, Book book) {
		if (book == null || bookName == null) {
			return false;
		}
		Properties p = new Properties();
		put(p, "bookId", book.bookId);
		put(p, "name", book.name);
		put(p, "siteId", book.siteId);
		put(p, "siteName", book.siteName);
		p.setProperty("siteFlag", String.valueOf(book.siteFlag));
		p.setProperty("chapterIndex", String.valueOf(book.chapterIndex));
		put(p, "chapterUrl", book.chapterUrl);
		p.setProperty("type", String.valueOf(book.type));
		p.setProperty("totalPages", String.valueOf(book.totalPages));
		put(p, "resType", book.resType);
		p.setProperty("resourceId", String.valueOf(book.resourceId));
		p.setProperty("sourceId", String.valueOf(book.sourceId));
		p.setProperty("offset", String.valueOf(book.offset));
		put(p, "buyMessage", book.buyMessage);
		put(p, "bookCode", book.bookCode);
		OutputStream out = null;
		try {
			File file = new File(StoragePaths.getWritablePath("/download/"
					+ Utils.getRegexMatch(bookName) + "/" + INFO_FILE_NAME));
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			p.store(out, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean saveBook(String bookName, Book book) {
		return save(bookName, book);
	}

	/**
	 * Reads an info file; null when it is missing or can't be read.
	 */
	public static Book fromInfoFile(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
		Book book = new Book();
		book.bookId = p.getProperty("bookId");
		book.name = p.getProperty("name");
		book.siteId = p.getProperty("siteId");
		book.siteName = p.getProperty("siteName");
		book.siteFlag = toInt(p.getProperty("siteFlag"));
		book.chapterIndex = toInt(p.getProperty("chapterIndex"));
		book.chapterUrl = p.getProperty("chapterUrl");
		book.type = toInt(p.getProperty("type"));
		book.totalPages = toInt(p.getProperty("totalPages"));
		book.resType = p.getProperty("resType");
		book.resourceId = toInt(p.getProperty("resourceId"));
		book.sourceId = toInt(p.getProperty("sourceId"));
		book.offset = toInt(p.getProperty("offset"));
		book.buyMessage = p.getProperty("buyMessage");
		book.bookCode = p.getProperty("bookCode");
		book.path = file.getParent();
		book.filePath = file.getAbsolutePath();
		return book;
	}

	public static Book open(File file) {
		return fromInfoFile(file);
	}

	private static void put(Properties p, String key, String value) {
		if (value != null) {
			p.setProperty(key, value);
		}
	}

	private static int toInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
