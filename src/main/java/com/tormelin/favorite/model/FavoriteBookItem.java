/*
 * Describes one book entry that the shelf reads through ShelfItem. The class carries three groups
 * of state: shelf display fields (cover, title, folder, author, sort index, selection), file
 * fields centred on absolutePath, and mark or note fields such as markPlace, noteBeginLocation,
 * noteEndLocation and color. The ShelfItem overrides derive cover path, title and file name from
 * absolutePath by its extension, so absolutePath must be set before they run. Many accessors are
 * aliases that read or write one field under another name, so setters with different names can
 * overwrite each other. The cover Drawable is set from outside and only held here.
 */
package com.tormelin.favorite.model;

import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.shelf.model.ShelfItem;
import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;

public class FavoriteBookItem implements ShelfItem {

	private int coverStyle;
	private String coverName;
	private String shortName;
	private int shelfPos;

	private String folderName;
	// 作者
	private String author;
	private int readCount;
	// 加入时间
	private long addTime;
	// 上次阅读时间 (the LastReadTime column, "yyyy-MM-dd HH:mm:ss")
	private String lastReadTime;
	// 章节总数
	private int chapterCount;
	// 简介
	private String introduction;
	private int status;

	private int sortIndex;
	/**
	 * Starts at 0 here; HistoryItem starts the same field at 1.
	 */
	private int syncState = 0;
	/**
	 * Also read and written by isChecked and setChecked.
	 */
	private boolean selected = false;
	/**
	 * Fixed values handed out by getTypeId and getSortType; being final, no setter can change
	 * them.
	 */
	private final int typeId = 10001;
	private final int sortType = 7;
	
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
	private int defaultFlag = 0;
	private String readUrl;

	private String bookKey;

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	/** The same path as getAbsolutePath: the note list sets it under this name, the item's titles read the other. */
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

	public String getReadUrl() {
		return readUrl;
	}

	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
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
		// The match is exact: " null " passes the check and comes back trimmed as "null", while
		// "null" itself maps to null.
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
		// absolutePath must be non-null, because new File(null) throws NullPointerException.
		File f = new File(absolutePath);
		return f.exists();
	}

	@Override
	public int getTypeId() {
		return typeId;
	}

	@Override
	public String getCoverPath() {
		// toLowerCase throws NullPointerException when absolutePath is null; the lower-cased copy
		// is used only for the extension test, and the returned path keeps its original case.
		String lowerPath = absolutePath.toLowerCase();
		if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".bmp") || lowerPath.endsWith(".gif")) {
			return absolutePath;
		} else if (lowerPath.endsWith(".ndb")) {
			// An .ndb book's cover is looked up as a .jpg of the same base name under
			// /temp/covers/: /books/Tale.ndb gives /temp/covers/Tale.jpg, which
			// StoragePaths.getAbsolutePath then resolves.
			return StoragePaths.getAbsolutePath("/temp/covers/" + absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.lastIndexOf(".")) + ".jpg");
		}
		// Any other extension, such as .txt or .zip, has no cover path.
		return null;
	}

	@Override
    public String getTitle() {
        String lowerPath = absolutePath.toLowerCase();
        if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".gif") || lowerPath.endsWith(".bmp")) {
            // Image files are titled by their base name, matched case-insensitively:
            // /pics/Sunset.JPG gives Sunset.
            return absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.lastIndexOf("."));
        }
        // Other files return the raw displayTitle field, so unlike getDisplayTitle the text is not
        // trimmed and "null" comes back as is.
        return displayTitle;
    }

	@Override
	public String getFileName() {
        if (absolutePath.toLowerCase().endsWith(".zip")) {
            // A .zip entry is named by zipPath, which stays null unless setZipPath was called.
            return zipPath;
        }
        // Takes the text after the last '/': /a/b/c.txt gives c.txt. A path with no '/' is
        // returned whole, because lastIndexOf gives -1 and the substring starts at 0.
        return absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
	}

	//封面
	private Drawable cover;

	@Override
	public void setCover(Drawable drawable) {
		// Only holds the drawable for getCover; nothing here loads it.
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

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(String lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int getItemType() {
		return 101;
	}

	/**
	 * Mark and note fields. Apart from the aliases below, each has one getter and one setter, and
	 * none has a default beyond Java's 0 or null.
	 */
	private int id;
	private String markPlace;
	private long markExcursion;
	private int sectOffset;
	private long readTime;
	private int percentum;
	private String chapterName;
	private int chapterIndex;
	private String siteId;
	private int siteFlag;
	private String url;
	private long offset;
	private long noteBeginLocation;
	private long noteEndLocation;
	private int color;
	private String noteContent;
	private int type;
	private int deleteFlag;
	private String bookName;
	private int sourceType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getNoteBeginLocation() {
		return noteBeginLocation;
	}

	public void setNoteBeginLocation(long noteBeginLocation) {
		this.noteBeginLocation = noteBeginLocation;
	}

	public long getNoteEndLocation() {
		return noteEndLocation;
	}

	public void setNoteEndLocation(long noteEndLocation) {
		this.noteEndLocation = noteEndLocation;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getNoteContent() {
		return noteContent;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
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

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * getLocation reads markExcursion, so setMarkExcursion is how a location is stored.
	 */
	public long getLocation() {
		return markExcursion;
	}

	/**
	 * getActualOffset and getActualPosition both return the long offset.
	 */
	public long getActualOffset() {
		return offset;
	}

	/**
	 * Widens the int into the long offset; setOffset stores a full long.
	 */
	public void setActualOffset(int value) {
		this.offset = value;
	}

	public long getActualPosition() {
		return offset;
	}

	public int getPercent() {
		return percentum;
	}

	public void setPercent(int value) {
		this.percentum = value;
	}

	/**
	 * Returns readTime, which setReadTime and setMarkTime both write.
	 */
	public long getTime() {
		return readTime;
	}

	public void setMarkTime(long value) {
		this.readTime = value;
	}

	/**
	 * Same value as getChapterIndex.
	 */
	public int getChapterPosition() {
		return chapterIndex;
	}

	/**
	 * markPlace holds the marked text: setMarkPlace, setSelectedText and setHighlightText all
	 * write it, and getContent reads it.
	 */
	public String getContent() {
		return markPlace;
	}

	public void setSelectedText(String value) {
		this.markPlace = value;
	}

	public void setHighlightText(String value) {
		this.markPlace = value;
	}

	public String getNote() {
		return noteContent;
	}

	public void setNote(String value) {
		this.noteContent = value;
	}

	/**
	 * Writes color, the value getColor returns.
	 */
	public void setHighlightColor(int value) {
		this.color = value;
	}

	/**
	 * setSelectionStart and setStartOffset both write noteBeginLocation; setSelectionEnd and
	 * setEndOffset both write noteEndLocation.
	 */
	public void setSelectionStart(long value) {
		this.noteBeginLocation = value;
	}

	public void setStartOffset(long value) {
		this.noteBeginLocation = value;
	}

	public void setSelectionEnd(long value) {
		this.noteEndLocation = value;
	}

	public void setEndOffset(long value) {
		this.noteEndLocation = value;
	}

	/**
	 * Writes absolutePath, the field behind getFilePath and getAbsolutePath, so it changes the
	 * cover path, title and file name.
	 */
	public void setPath(String value) {
		this.absolutePath = value;
	}

	public String getPrimevalUrl() {
		return url;
	}

	public void setPrimevalUrl(String value) {
		this.url = value;
	}

	/**
	 * isChecked and setChecked share selected with isSelected and setSelected.
	 */
	public boolean isChecked() {
		return selected;
	}

	public void setChecked(boolean value) {
		this.selected = value;
	}
}
