package com.tormelin.changdulib.parser.ndb.bean;

import java.util.ArrayList;
import java.util.List;

/** A special page of an NDB book (a cover or contents page) with the chapters that it links. */
public class SpecialPage extends ContentBlock {

	private final List<NavItem> chapters = new ArrayList<NavItem>();

	public List<NavItem> getChapters() {
		return chapters;
	}
}
