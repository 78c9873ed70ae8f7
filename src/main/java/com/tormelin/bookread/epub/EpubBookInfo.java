package com.tormelin.bookread.epub;

/**
 * The metadata of an EPUB book: its id (dc:identifier), title and author, and whether this copy
 * is the full book (a trial copy says <meta name="fullbook" content="false"/>).
 */
public class EpubBookInfo {
	private final String bookId;
	private final String title;
	private final String author;
	private final boolean fullBook;

	public EpubBookInfo(String bookId, String title, String author, boolean fullBook) {
		this.bookId = bookId;
		this.title = title;
		this.author = author;
		this.fullBook = fullBook;
	}

	public String getBookId() {
		return bookId;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public boolean isFullBook() {
		return fullBook;
	}

	public boolean needRecharge() {
		return !fullBook;
	}
}
