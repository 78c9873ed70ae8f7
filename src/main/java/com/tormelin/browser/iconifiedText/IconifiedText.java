package com.tormelin.browser.iconifiedText;

import android.graphics.drawable.Drawable;

/**
 * A chapter line of an ndb book's contents: its title and an optional icon.
 */
public class IconifiedText {
	private final String text;
	private final Drawable icon;

	public IconifiedText(String text, Drawable icon) {
		this.text = text;
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public Drawable getIcon() {
		return icon;
	}
}
