package com.tormelin.changdulib.parser.ndb.bean;

/**
 * What an NDB magazine (a book of kind 1) tells of itself: its name and publisher, its cover
 * block, its chapters and where each begins in its text, and the file where the text is unpacked.
 */
public class MagazineInfo {

	/** Where a block lies in the file. */
	public static class Block {

		private final int offset;

		private final int length;

		Block(int offset, int length) {
			this.offset = offset;
			this.length = length;
		}

		public int getOffset() {
			return offset;
		}

		public int getLength() {
			return length;
		}
	}

	private String title;

	private String name;

	private String serial;

	private String publisher;

	private String cover;

	private String description;

	private String year;

	private String month;

	private String day;

	private Block coverBlock;

	private String coverPath;

	private String textPath;

	private int[] chapterOffsets;

	private ChapterCollection chapters;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public Block getCoverBlock() {
		return coverBlock;
	}

	public void setCoverBlock(int offset, int length) {
		this.coverBlock = new Block(offset, length);
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setTextPath(String textPath) {
		this.textPath = textPath;
	}

	/** Where each chapter begins in the magazine's text. */
	public int[] getChapterOffsets() {
		return chapterOffsets;
	}

	public void setChapterOffsets(int[] chapterOffsets) {
		this.chapterOffsets = chapterOffsets;
	}

	public ChapterCollection getChapters() {
		return chapters;
	}

	public void setChapters(ChapterCollection chapters) {
		this.chapters = chapters;
	}
}
