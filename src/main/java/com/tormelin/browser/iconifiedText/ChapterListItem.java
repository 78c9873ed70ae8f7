package com.tormelin.browser.iconifiedText;

import android.graphics.drawable.Drawable;

/**
 * A chapter line of a umd book's contents: its title and an optional icon.
 */
public class ChapterListItem extends IconifiedText {

	public ChapterListItem(String title, Drawable icon) {
		super(title, icon);
	}
}
