package com.tormelin.changdulib.chapter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A paragraph (or block) of a book that a reader read: its text, where it lies in the book's file
 * and of what kind it is. Blocks other than text carry the online chapter's extras.
 */
public class ChapterBuffer {

	/** The author's word at the chapter's end (authorInfo). */
	public static final int TYPE_AUTHOR_WORDS = 0;

	/** The author's avatar (avatarInfo). */
	public static final int TYPE_AVATAR = 1;

	/** A paragraph of the book's text. */
	public static final int TYPE_TEXT = 2;

	public static final int TYPE_IMAGE = 3;

	public static final int TYPE_REWARD = 5;

	private static final AtomicInteger nextId = new AtomicInteger();

	/** Tells this block apart from the others (a key of caches of its layout). */
	public final int id = nextId.incrementAndGet();

	/** Where the block begins in the file, in bytes. */
	public long offset;

	public int type = TYPE_TEXT;

	public AvatarInfo avatarInfo;

	public AuthorWord authorInfo;

	private String text = "";

	/** Where each character begins, in bytes from offset; one more entry for the block's end. */
	private int[] charOffsets;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		this.charOffsets = null;
	}

	/** The text with where each of its characters begins (charOffsets.length is length() + 1). */
	public void setText(String text, int[] charOffsets) {
		this.text = text == null ? "" : text;
		this.charOffsets = charOffsets;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int length() {
		return text.length();
	}

	/** Where the character at index begins in the file; a block read from memory gives offset. */
	public long getOffset(int index) {
		if (charOffsets == null || charOffsets.length == 0)
			return offset;
		int i = Math.max(0, Math.min(index, charOffsets.length - 1));
		return offset + charOffsets[i];
	}

	/** The author's avatar, and where a tap on it leads. */
	public static class AvatarInfo {
		public String avatarUrl;
		public String jumpUrl;
	}

	/** The author's word: its title, subtitle, text (plain and HTML), author, tail and link. */
	public static class AuthorWord {
		public String title;
		public String subtitle;
		public String content;
		public String htmlContent;
		public String author;
		public String tail;
		public String jumpUrl;

		@Override
		public String toString() {
			return content == null ? "" : content;
		}
	}
}
