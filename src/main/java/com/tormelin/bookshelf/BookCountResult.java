/*
 * Holds a user name paired with a book count, as BookCountTask reports it.
 */
package com.tormelin.bookshelf;

public class BookCountResult{
	public String name = null;
	public int count = 0;

	public BookCountResult(String name, int count){
		this.name = name;
		this.count = count;
	}
}
