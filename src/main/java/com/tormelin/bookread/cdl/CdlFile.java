package com.tormelin.bookread.cdl;

import java.io.Serializable;

/**
 * The book info inside a downloaded online book (.ndl, its BookInfo.xml): name, author, id,
 * resource type, cover and read links, blurb, update time (seconds) and chapter count. The
 * synopsis popup gets it as a serializable extra.
 */
public class CdlFile implements Serializable {
	private String bookName;
	private String author;
	private String bookId;
	private String resType;
	private String imgUrl;
	private String readUrl;
	private String introduction;
	private long updatetime;
	private int chapternum;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getReadUrl() {
		return readUrl;
	}

	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public int getChapternum() {
		return chapternum;
	}

	public void setChapternum(int chapternum) {
		this.chapternum = chapternum;
	}
}
