package com.tormelin.browser.iconifiedText;

/**
 * A line of an image list, as BookFileOpener builds it beside the text lines.
 */
public class IconifiedTextEntry extends IconifiedTextItem {

	public IconifiedTextEntry(String text) {
		super(text);
	}

	public IconifiedTextEntry(String text, String path) {
		super(text, path);
	}
}
