package com.tormelin.changdulib.parser.ndb.bean;

/**
 * What an NDB book (of kind 2 or 3) tells of itself in its header: title, name, author, date,
 * serial number, cover and description.
 */
public class BookInfo {

	private String title;

	private String name;

	private String author;

	private String publisher;

	private String serial;

	private String cover;

	private String description;

	private short year;

	private short month;

	private short day;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/** The publisher; the header of a book names none. */
	public String getPublisher() {
		return publisher;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setYear(short year) {
		this.year = year;
	}

	public void setMonth(short month) {
		this.month = month;
	}

	public void setDay(short day) {
		this.day = day;
	}

	/** The category that the book is filed under: the book names none, so the one asked for. */
	public String getCategory(String type) {
		return type;
	}
}
