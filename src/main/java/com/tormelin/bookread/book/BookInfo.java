package com.tormelin.bookread.book;

/**
 * One file of an online book's list: its name, its suffix (".txt" ...) and the address to fetch
 * it from.
 */
public class BookInfo {
	private String name;
	private String suffix;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
