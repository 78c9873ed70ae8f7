package com.tormelin.bookread.text;

import java.io.Serializable;

/**
 * A book that the server recommends (at the chapter end, in "guess you like", in the reward
 * pages): who wrote it, its name and id, kind, cover, link and blurb.
 */
public class RecommendBook implements Serializable {
	private static final long serialVersionUID = 1L;

	public String authorName;
	public String bookName;
	public String bookId;
	public String type;
	public String imageUrl;
	public String href;
	public String introduce;
	/**
	 * Non-zero when the book is by the same author as the one being read.
	 */
	public int sameAuthor;
	public String extMsg;
	/**
	 * The read percent to show on the cover, or null.
	 */
	public String readPercent;

	public RecommendBook(String authorName, String bookName, String bookId, String type,
			String imageUrl, String href, String introduce, int sameAuthor) {
		this(authorName, bookName, bookId, type, imageUrl, href, introduce, sameAuthor, null);
	}

	public RecommendBook(String authorName, String bookName, String bookId, String type,
			String imageUrl, String href, String introduce, int sameAuthor, String extMsg) {
		this.authorName = authorName;
		this.bookName = bookName;
		this.bookId = bookId;
		this.type = type;
		this.imageUrl = imageUrl;
		this.href = href;
		this.introduce = introduce;
		this.sameAuthor = sameAuthor;
		this.extMsg = extMsg;
	}
}
