package com.tormelin.changdulib.parser.ndb.bean;

import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.io.DataReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of an NDB book of pages. Its picture lies at the page's offset, after an int that gives
 * its length; the blocks that a page may hold besides are of a format that nothing here defines,
 * so a page that is read holds none.
 */
public class PageLayer extends ContentBlock {

	private final PageEntry entry;

	private int index;

	private final List<NavItem> navItems = new ArrayList<NavItem>();

	public PageLayer(PageEntry entry) {
		this.entry = entry;
	}

	public PageEntry getEntry() {
		return entry;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** Reads the page: after it the page is ready. */
	public void load(DataReader reader, int key, boolean deep) throws IOException {
		reader.seek(entry.offset);
		children = new ArrayList<ContentBlock>();
	}

	public boolean isReady() {
		return children != null;
	}

	/** Forgets what was read of the page. */
	public void release() {
		recycle();
	}

	public List<NavItem> getNavItems() {
		return navItems;
	}

	/** The page's links to chapters; null for a page that has none. */
	public SpecialPage getSpecialPage() {
		return null;
	}

	/** Whether the page is of the kind attribute (0 content; 1, 2, 3 special pages). */
	public boolean hasAttribute(short attribute) {
		return entry.type == attribute;
	}

	/** Whether the page goes on from the one before it. */
	public boolean isContinuous() {
		return false;
	}

	public boolean isHeadPartial() {
		return false;
	}

	public boolean isTailPartial() {
		return false;
	}

	public boolean hasDecor() {
		return false;
	}

	/** The page's picture scaled to width and height, or null when it has none. */
	public Drawable getThumbnail(DataReader reader, int width, int height) throws IOException {
		reader.seek(entry.offset);
		int length = reader.readInt();
		if (length <= 0 || length > reader.length() - reader.getPosition())
			return null;
		return decodeDrawable(reader, length, 0, width, height);
	}
}
