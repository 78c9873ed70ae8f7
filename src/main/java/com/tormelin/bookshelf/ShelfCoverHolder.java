/*
 * Plain holder that ties a cover ImageView to its placeholder drawable and to one way of
 * identifying what it shows: a position, a string key, a shelf item, or none, plus an optional
 * container view. Each constructor sets only the fields it takes, so the rest keep their defaults:
 * position 0, and key, item and container null. The visible flag starts true and is only stored
 * here.
 */
package com.tormelin.bookshelf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ShelfCoverHolder {
	
	private ImageView cover;
	private Drawable placeholder;
	/**
	 * 0 is also the value when a constructor without a position was used, so 0 alone can't tell
	 * those cases apart.
	 */
	private int position = 0;
	private String key = null;
	private BookShelfItemHelper.BookShelfItem item = null;

	private boolean visible = true;
	
	private View container;

	public ShelfCoverHolder(ImageView cover, Drawable placeholder, int position) {
		this.cover = cover;
		this.placeholder = placeholder;
		this.position = position;
	}
	
	public ShelfCoverHolder(ImageView cover, Drawable placeholder, String key) {
		this.cover = cover;
		this.placeholder = placeholder;
		this.key = key;
	}
	
	public ShelfCoverHolder(ImageView cover, Drawable placeholder, BookShelfItemHelper.BookShelfItem item) {
		this.cover = cover;
		this.placeholder = placeholder;
		this.item = item;
	}
	
	public ShelfCoverHolder(ImageView cover, Drawable placeholder) {
		this.cover = cover;
		this.placeholder = placeholder;
	}
	
	
	/**
	 * The only constructor that sets the container; with the others it stays null until
	 * setContainer is called.
	 */
	public ShelfCoverHolder(View container, ImageView cover, Drawable placeholder, String key) {
		this.container = container;
		this.cover = cover;
		this.placeholder = placeholder;
		this.key = key;
	}
	
	
	public ImageView getCover() {
		return cover;
	}

	public Drawable getPlaceholder() {
		return placeholder;
	}

	public int getPosition() {
		return position;
	}

	public String getKey() {
		return key;
	}
	
	public View getContainer() {
		return container;
	}

	public void setContainer(View container) {
		this.container = container;
	}

	public BookShelfItemHelper.BookShelfItem getItem() {
		return item;
	}

	public void setItem(BookShelfItemHelper.BookShelfItem item) {
		this.item = item;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
