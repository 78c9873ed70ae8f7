package com.tormelin.bookread.cdl;

/**
 * A book on the shelf as the update push knows it: where it lies, its id and name, its file type
 * (5 for an online book), when it was checked (seconds), its read link, whether it is complete,
 * its chapter count, how many chapters are new and the last chapter's name; and its push state.
 */
public class BookShelfEntry {
	public String path;
	public String bookId;
	public String bookName;
	public int fileType;
	public long time;
	public String href;
	public boolean fullFlag;
	public int chapterNum;
	public int newChapterCount;
	public String lastChapterName;
	/**
	 * 0 when the book has no pushed entry.
	 */
	public int sourceType;
	public boolean hasUpdate;
	public boolean pushEnabled = true;
	public boolean levelEnabled;
	public int pushState;

	public BookShelfEntry(String path, String bookId, String bookName, int fileType, long time,
			String href, boolean fullFlag, int chapterNum, int newChapterCount, String lastChapterName) {
		this.path = path;
		this.bookId = bookId;
		this.bookName = bookName;
		this.fileType = fileType;
		this.time = time;
		this.href = href;
		this.fullFlag = fullFlag;
		this.chapterNum = chapterNum;
		this.newChapterCount = newChapterCount;
		this.lastChapterName = lastChapterName;
		this.hasUpdate = newChapterCount > 0;
	}
}
