package com.tormelin.browser.iconifiedText;

/**
 * One line of a file or chapter list: its text (a file or entry name), an optional path (a cover
 * image or a folder) and the index of the entry in its archive.
 */
public class IconifiedTextItem {
	private String text;
	private String path;
	private int entryIndex = -1;

	public IconifiedTextItem(String text) {
		this(text, null);
	}

	public IconifiedTextItem(String text, String path) {
		this.text = text;
		this.path = path;
	}

	public String getText() {
		return text;
	}

	public String getName() {
		return text;
	}

	public String getPath() {
		return path;
	}

	public int getEntryIndex() {
		return entryIndex;
	}

	public void setEntryIndex(int entryIndex) {
		this.entryIndex = entryIndex;
	}

	public int getIndex() {
		return entryIndex;
	}

	public void setIndex(int index) {
		this.entryIndex = index;
	}

	@Override
	public String toString() {
		return text;
	}
}
