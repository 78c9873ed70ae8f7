package com.tormelin.bookshelf;

import android.text.TextUtils;

/**
 * Pairs a shelf item with a display type and a title. The shelf's covers keep the item's index as
 * the type and the pack name of its running download as the title ("" when none, "-1" for the add
 * cover).
 */
public class ShelfEntry{
	
	private BookShelfItemHelper.BookShelfItem item;
	private String title;
	private int type;

	public ShelfEntry(int type, BookShelfItemHelper.BookShelfItem item, String title)
	{
		this.type = type;
		this.item = item;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Null and empty titles both count as having no title.
	 */
	public boolean hasTitle(){
		return !TextUtils.isEmpty(title); 
	}

	public void setType(int type)
	{
		if (type != this.type)
			this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public BookShelfItemHelper.BookShelfItem getItem()
	{
		return item;
	}
	
	public void setItem(BookShelfItemHelper.BookShelfItem item)
	{
		// The current item must be non-null, since equals is called on it; an equal item is kept.
		if(!this.item.equals(item))
		{
			this.item = item;
		}
	}

	public int getIndex() {
		return type;
	}

	public void setIndex(int index) {
		type = index;
	}

	public String getDownloadId() {
		return title;
	}

	public void setDownloadId(String downloadId) {
		title = downloadId;
	}

	/**
	 * True while the item's file is being downloaded.
	 */
	public boolean isDownloading() {
		return hasTitle() && !"-1".equals(title);
	}
}
