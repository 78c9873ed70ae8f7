package com.tormelin.bookread.text.comment;

import com.tormelin.bookread.text.textpanel.TextTypesetter;

/**
 * The line with the author's name, at the top of the block.
 */
public class AuthorPart extends CommentPart {

	public AuthorPart(TextTypesetter typesetter, String author, float lineSpace) {
		super(typesetter, author, lineSpace);
	}
}
