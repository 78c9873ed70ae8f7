package com.tormelin.common.view;

import com.tormelin.R;

/**
 * Book cover sizes: the placeholder cover of each style, and the space kept around a cover.
 */
public class BookCoverLayout {

	/** Pixels kept on each side of a cover in a row of covers. */
	public static final int COVER_MARGIN = 10;

	public static int coverPadding = 10;

	public enum CoverStyle {
		SMALL, DEFAULT, LARGE, LARGER;

		/** The cover shown while a book's own cover is not there. */
		public static int getCoverResID(CoverStyle style) {
			return R.drawable.default_cover;
		}
	}
}
