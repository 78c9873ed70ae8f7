package com.tormelin.favorite.model;

import android.graphics.drawable.Drawable;

import com.tormelin.bookshelf.ShelfItem;
import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;

/**
 * A reading-history entry on the shelf. It shares typeId 10001, sortType 7, item type 101 and the
 * path-based cover, title and file name rules with FavoriteBookItem. absolutePath must be set
 * before calling them.
 */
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
	 * Starts at 1, whereas FavoriteBookItem starts at 0.
	 */
	private int syncState = 1;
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
	private String filePath;
	private String bookId;
	private String bookKey;
	private int defaultFlag = 0;

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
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
	 * Starts at -1 until set; FavoriteBookItem starts at 0.
	 */
	private long lastReadTime = -1;

	public long getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = lastReadTime;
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
		// Compared before trimming, so " null " is returned as "null".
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
		// absolutePath must be non-null here.
		File f = new File(absolutePath);
		return f.exists();
	}

	@Override
	public int getTypeId() {
		return typeId;
	}

	@Override
	public String getCoverPath() {
		// Image files are their own cover. For ".ndb" the cover is /temp/covers/<base name>.jpg:
		// "x/y/story.ndb" gives "/temp/covers/story.jpg" before absolutizing. Other types give
		// null.
		String lowerPath = absolutePath.toLowerCase();
		if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".bmp") || lowerPath.endsWith(".gif")) {
			return absolutePath;
		} else if (lowerPath.endsWith(".ndb")) {
			return StoragePaths.toAbsolutePath("/temp/covers/" + absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.lastIndexOf(".")) + ".jpg");
		}
		return null;
	}

	@Override
    public String getTitle() {
        // For images the title is the file name without the extension. Otherwise displayTitle is
        // returned as stored, without the "null" filtering of getDisplayTitle.
        String lowerPath = absolutePath.toLowerCase();
        if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".gif") || lowerPath.endsWith(".bmp")) {
            return absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.lastIndexOf("."));
        }
        return displayTitle;
    }

	@Override
	public String getFileName() {
        // Zip files report zipPath; others report the last path segment.
        if (absolutePath.toLowerCase().endsWith(".zip")) {
            return zipPath;
        }
        return absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
	}

	//封面
	private Drawable cover;

	@Override
	public void setCover(Drawable drawable) {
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
}
