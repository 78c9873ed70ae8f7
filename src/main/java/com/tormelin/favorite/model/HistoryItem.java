/*
 * Holds one reading-history entry. It carries shelf display fields, the book file path, and
 * progress and source fields (mark text, offsets, percent, chapter, url, charset, encryption
 * settings and more). Its ShelfItem overrides derive cover path, title and file name from
 * absolutePath's extension in the same way as FavoriteBookItem, so absolutePath must be set first.
 * Many accessors are aliases over one field. url alone sits behind getUrl, getPrimevalUrl,
 * getNdAction and getNdActionUrl and is written by five setters, so they overwrite one another.
 * lastReadTime is kept as text and can also be set from epoch milliseconds.
 */
package com.tormelin.favorite.model;

import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.shelf.model.ShelfItem;
import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryItem implements ShelfItem {

	private int coverStyle;
	private String coverName;
	private String shortName;
	private int shelfPos;

	private String folderName;
	// 作者
	private String author;
	private int readCount;

	// 章节总数
	private int chapterCount;

	/**
	 * Starts at 1, while FavoriteBookItem starts its syncState at 0.
	 */
	private int syncState = 1;
	/**
	 * The same fixed typeId and sortType values as FavoriteBookItem, returned by getTypeId and
	 * getSortType.
	 */
	private final int typeId = 10001;
	private final int sortType = 7;
	private String readUrl;
	
	private String zipPath;
	// 书籍文件绝对路径
	private String absolutePath;
	private int fileType;
	private long modifiedTime;
	private String displayTitle;
	// 创建时间
	private long createdTime;
	private int flags;
	private String bookId;
	private String bookKey;
	private int defaultFlag = 0;

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	/** The same path as getAbsolutePath: the reader sets it under this name, the history table reads the other. */
	public String getFilePath() {
		return absolutePath;
	}

	public void setFilePath(String filePath) {
		this.absolutePath = filePath;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookKey() {
		return bookKey;
	}

	public void setBookKey(String key) {
		this.bookKey = key;
	}

	/**
	 * The LastReadTime column of the history table ("yyyy-MM-dd HH:mm:ss"); null until set, and
	 * HistoryDb then stamps the current time.
	 */
	private String lastReadTime;

	public String getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(String lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	/**
	 * Formats epoch milliseconds into the stored text form, using the device's default locale and
	 * time zone. A new SimpleDateFormat is built on each call, so no formatter instance is shared
	 * between threads.
	 */
	public void setLastReadTime(long time) {
		this.lastReadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	// 空值或字符串"null"返回null，否则去掉首尾空白
	public String getDisplayTitle() {
		// Only the exact string "null" maps to null; " null " is trimmed to "null" and returned.
		if (displayTitle != null && !displayTitle.equals("null")) {
			return displayTitle.trim();
		}
		return null;
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public int getSyncState() {
		return syncState;
	}

	public void setSyncState(int syncState) {
		this.syncState = syncState;
	}

	@Override
	public Drawable getCover() {
		return cover;
	}

	// 文件是否存在
	public boolean isFileExists() {
		// absolutePath must be non-null: new File(null) throws NullPointerException.
		File f = new File(absolutePath);
		return f.exists();
	}

	@Override
	public int getTypeId() {
		return typeId;
	}

	@Override
	public String getCoverPath() {
		// Throws NullPointerException when absolutePath is null; the lower-cased copy is used only
		// for the extension test.
		String lowerPath = absolutePath.toLowerCase();
		if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".bmp") || lowerPath.endsWith(".gif")) {
			return absolutePath;
		} else if (lowerPath.endsWith(".ndb")) {
			// An .ndb book's cover is its base name with .jpg under /temp/covers/: /books/Tale.ndb
			// gives /temp/covers/Tale.jpg, which is passed to StoragePaths.getAbsolutePath.
			return StoragePaths.getAbsolutePath("/temp/covers/" + absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.lastIndexOf(".")) + ".jpg");
		}
		return null;
	}

	@Override
    public String getTitle() {
        String lowerPath = absolutePath.toLowerCase();
        if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".gif") || lowerPath.endsWith(".bmp")) {
            // Image files are titled by their base name without extension; for example,
            // /pics/Map.GIF gives Map.
            return absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.lastIndexOf("."));
        }
        // Other files return displayTitle unmodified, not the trimmed and null-mapped value of
        // getDisplayTitle.
        return displayTitle;
    }

	@Override
	public String getFileName() {
        if (absolutePath.toLowerCase().endsWith(".zip")) {
            // A .zip path yields zipPath, which is null unless setZipPath ran.
            return zipPath;
        }
        // Otherwise returns the text after the last '/': /a/b.epub gives b.epub, and a path with
        // no '/' is returned whole.
        return absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
	}

	//封面
	private Drawable cover;

	@Override
	public void setCover(Drawable drawable) {
		// Only stores the drawable; getCover returns it unchanged.
		cover = drawable;
	}
	
	@Override
	public int getSortType() {
		return sortType;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public boolean isBook() {
		return true;
	}

	public int getCoverStyle() {
		return coverStyle;
	}

	public void setCoverStyle(int coverStyle) {
		this.coverStyle = coverStyle;
	}
	
	public String getCoverName() {
		return coverName;
	}

	public void setCoverName(String coverName) {
		this.coverName = coverName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	public int getShelfPos() {
		return shelfPos;
	}
	
	public void setShelfPos(int shelfPos) {
		this.shelfPos = shelfPos;
	}
	
	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	@Override
	public int getItemType() {
		return 101;
	}

	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}

	public String getReadUrl() {
		return this.readUrl;
	}

	/**
	 * Progress and source fields with no initializers, so they read 0 or null until set.
	 */
	private String markPlace;
	private long markExcursion;
	private int sectOffset;
	private int newUpDate;
	private long readTime;
	private int percentum;
	private String chapterName;
	private int chapterIndex;
	private String siteId;
	private int siteFlag;
	private String url;
	private int offset;
	private int type;
	private int deleteFlag;
	private int extraFlag;
	private String coverUrl;
	private String bookName;
	private String htmlUrl;
	private String sourceName;
	private String extraInfo;
	private long resType;
	private long category;
	private int kind;
	private int readType;
	private int readState;
	private int bookType;
	private int paragraphOffset;
	private String charset;
	private String drmKey;
	private String encodeMode;
	private int encrypted;
	private int parseType;
	private int wordCount;

	public String getMarkPlace() {
		return markPlace;
	}

	public void setMarkPlace(String markPlace) {
		this.markPlace = markPlace;
	}

	public long getMarkExcursion() {
		return markExcursion;
	}

	public void setMarkExcursion(long markExcursion) {
		this.markExcursion = markExcursion;
	}

	public int getSectOffset() {
		return sectOffset;
	}

	public void setSectOffset(int sectOffset) {
		this.sectOffset = sectOffset;
	}

	public int getNewUpDate() {
		return newUpDate;
	}

	public void setNewUpDate(int newUpDate) {
		this.newUpDate = newUpDate;
	}

	public long getReadTime() {
		return readTime;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public int getPercentum() {
		return percentum;
	}

	public void setPercentum(int percentum) {
		this.percentum = percentum;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public int getSiteFlag() {
		return siteFlag;
	}

	public void setSiteFlag(int siteFlag) {
		this.siteFlag = siteFlag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public int getExtraFlag() {
		return extraFlag;
	}

	public void setExtraFlag(int extraFlag) {
		this.extraFlag = extraFlag;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public long getResType() {
		return resType;
	}

	public void setResType(long resType) {
		this.resType = resType;
	}

	public long getCategory() {
		return category;
	}

	public void setCategory(long category) {
		this.category = category;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getReadType() {
		return readType;
	}

	public void setReadType(int readType) {
		this.readType = readType;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public int getBookType() {
		return bookType;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public int getParagraphOffset() {
		return paragraphOffset;
	}

	public void setParagraphOffset(int paragraphOffset) {
		this.paragraphOffset = paragraphOffset;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getDrmKey() {
		return drmKey;
	}

	public void setDrmKey(String drmKey) {
		this.drmKey = drmKey;
	}

	public String getEncodeMode() {
		return encodeMode;
	}

	public void setEncodeMode(String encodeMode) {
		this.encodeMode = encodeMode;
	}

	public int getEncrypted() {
		return encrypted;
	}

	public void setEncrypted(int encrypted) {
		this.encrypted = encrypted;
	}

	public int getParseType() {
		return parseType;
	}

	public void setParseType(int parseType) {
		this.parseType = parseType;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	/**
	 * getLocation and setLocation go through markExcursion, the same field as getMarkExcursion.
	 */
	public long getLocation() {
		return markExcursion;
	}

	public void setLocation(long value) {
		this.markExcursion = value;
	}

	/**
	 * Writes markPlace, the field getMarkPlace reads.
	 */
	public void setContent(String value) {
		this.markPlace = value;
	}

	/**
	 * getActualOffset, setActualOffset and both setOffset overloads share the int offset.
	 */
	public int getActualOffset() {
		return offset;
	}

	public void setActualOffset(int value) {
		this.offset = value;
	}

	/**
	 * The cast keeps only the low 32 bits: 4294967297L (2^32 + 1) is stored as 1, and 2147483648L
	 * becomes -2147483648.
	 */
	public void setOffset(long value) {
		this.offset = (int)value;
	}

	/**
	 * getPercent, getProgress, setPercent and setProgress all use percentum.
	 */
	public int getPercent() {
		return percentum;
	}

	public void setPercent(int value) {
		this.percentum = value;
	}

	public int getProgress() {
		return percentum;
	}

	public void setProgress(int value) {
		this.percentum = value;
	}

	/**
	 * Reads readTime, which setReadTime also writes.
	 */
	public long getTime() {
		return readTime;
	}

	public void setTime(long value) {
		this.readTime = value;
	}

	/**
	 * getChapterPosition, getReadPage and setPageNumber all use chapterIndex, so a page number set
	 * here is read back as the chapter index.
	 */
	public int getChapterPosition() {
		return chapterIndex;
	}

	public int getReadPage() {
		return chapterIndex;
	}

	public void setPageNumber(int value) {
		this.chapterIndex = value;
	}

	/**
	 * Writes sectOffset, the same as setSectOffset.
	 */
	public void setSectionOffset(int value) {
		this.sectOffset = value;
	}

	/**
	 * Writes siteFlag, which getSiteFlag reads back.
	 */
	public void setOnlineMode(int value) {
		this.siteFlag = value;
	}

	/**
	 * Returns bookName, the same as getBookName.
	 */
	public String getName() {
		return bookName;
	}

	/**
	 * Writes absolutePath, so it changes what getFilePath, getCoverPath, getTitle and getFileName
	 * return.
	 */
	public void setPath(String value) {
		this.absolutePath = value;
	}

	/**
	 * getPrimevalUrl, getNdAction and getNdActionUrl all return url, as does getUrl.
	 */
	public String getPrimevalUrl() {
		return url;
	}

	public void setPrimevalUrl(String value) {
		this.url = value;
	}

	public String getNdAction() {
		return url;
	}

	public void setNdAction(String value) {
		this.url = value;
	}

	public String getNdActionUrl() {
		return url;
	}

	public void setNdActionUrl(String value) {
		this.url = value;
	}

	/**
	 * Writes the same url field, replacing whatever setUrl, setPrimevalUrl, setNdAction or
	 * setNdActionUrl stored.
	 */
	public void setChapterUrl(String value) {
		this.url = value;
	}
}
