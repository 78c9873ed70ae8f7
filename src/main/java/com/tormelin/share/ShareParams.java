package com.tormelin.share;

/**
 * What a share is about, handed to the share platform with the content: the book (or other
 * item) id and the kind of share (1 a book, 2 an audio book).
 */
public class ShareParams {

	private String bookId;

	private int shareType;

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
}
