package com.tormelin.paragraphmark;

/**
 * Request codes of the paragraph comment screen.
 */
public class ParagraphMarkConstants {
	/**
	 * The reader opens the screen to add a comment to a paragraph; the result comes back as the
	 * popup's (ParagraphMarkPopup.markRequestCode).
	 */
	public static final int REQUEST_ADD_MARK = 1192227;
}
