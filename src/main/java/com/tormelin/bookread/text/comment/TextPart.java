package com.tormelin.bookread.text.comment;

import com.tormelin.bookread.text.textpanel.TextTypesetter;

/**
 * The author's words themselves, or their HTML part as text.
 */
public class TextPart extends CommentPart {

	public TextPart(TextTypesetter typesetter, String text, float lineSpace) {
		super(typesetter, text, lineSpace);
	}
}
