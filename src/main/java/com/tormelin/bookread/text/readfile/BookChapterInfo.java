package com.tormelin.bookread.text.readfile;

import java.io.Serializable;

/**
 * 章节信息<br>
 * The book, index, id, title, file and link of one chapter; it travels in broadcasts (serializable).
 */
public class BookChapterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 章节文件路径
	 */
	public String filePath;
	public String chapterId;
	public String bookId;
	public int chapterIndex;
	public String chapterName;
	/**
	 * 章节下载地址
	 */
	public String chapterUrl;

	public BookChapterInfo() {
	}

	public BookChapterInfo(String filePath, String chapterId, String bookId,
			int chapterIndex, String chapterName) {
		this.filePath = filePath;
		this.chapterId = chapterId;
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.chapterName = chapterName;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
}
