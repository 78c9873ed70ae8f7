package com.tormelin.changdulib.parser.ndb.bean;

/**
 * A link of an NDB book's navigation: type 1 leads to a block of the current page, type 2 to a
 * page; target is that block's or page's number.
 */
public class NavItem {

	public int type;

	public short target;
}
