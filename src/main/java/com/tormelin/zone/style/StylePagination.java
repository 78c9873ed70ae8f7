package com.tormelin.zone.style;

import com.tormelin.zone.style.view.FormView;

/**
 * The paging state of one form: the page last loaded, its size, the server's record count and the
 * action that fetches the next page. More pages remain while pageIndex * pageSize < recordNum.
 */
public class StylePagination {

	public int tabIndex;

	public int pageIndex;

	public int pageSize;

	public int recordNum;

	public String listButtonAction;

	/** A specified pagination opens listButtonAction instead of paging in place. */
	public boolean isSpecify;

	/** The form view that the next page is appended to, if any. */
	public FormView formView;
}
