package com.tormelin.changdulib.parser.ndb.bean;

/** The short record of a book that a list shows: name, path, size, publisher, pages. */
public class BookSummary {

	private String name;

	private String displayName;

	private String path;

	private String publisher;

	private String fileSize;

	private String category;

	private String serial;

	private int pageCount;

	private String firstPageTitle;

	public void setName(String name) {
		this.name = name;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setFirstPageTitle(String firstPageTitle) {
		this.firstPageTitle = firstPageTitle;
	}
}
