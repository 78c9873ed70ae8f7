/*
 * Wraps one ViewFactory, fixed at construction, with an index and a title that can be changed;
 * index starts at 0 and title at null until set.
 */
package com.tormelin.zone;

import com.tormelin.common.ui.ViewFactory;

public class ItemHolder {
	private int index;
	private ViewFactory item;
	private String title;
	
	public ItemHolder(ViewFactory item) {
		this.item = item;
	}
	
	public ViewFactory getItem() {
		return item;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return this.title;
	}
}
