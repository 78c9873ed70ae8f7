package com.tormelin.changdulib.parser.umd;

import com.tormelin.changdulib.parser.ndb.bean.ChapterCollection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

/**
 * A book file whose content lies in blocks (UMD): its metadata, its chapters and where its
 * content, its cover and its pages lie. parse reads them; exportPage writes content out.
 */
public abstract class BookFile {

	/** What the book holds: text (type 1) or the pages of a cartoon (type 2). */
	public enum BookType {
		BookType_Text, BookType_Cartoon
	}

	protected String filePath;

	protected String title;

	protected String author;

	protected String publisher;

	protected String channel;

	protected String category;

	protected String productId;

	protected String contentDate;

	protected String isbn;

	protected BookType bookType;

	protected int chapterCount;

	/** Where each chapter begins in the book's text, in bytes. */
	public int[] chapterOffsets = new int[0];

	protected final UmdReader reader = new UmdReader();

	/** The cover's block. */
	protected UmdChunkEntry chapterIndex = new UmdChunkEntry();

	protected ChapterCollection titles = new ChapterCollection();

	/** The content's blocks: compressed text, or a cartoon's pages. */
	protected ArrayList<UmdChunkEntry> chunks = new ArrayList<UmdChunkEntry>();

	/** Reads the book's metadata and where its blocks lie; false when it is no such book. */
	public abstract boolean parse(String fileName) throws IOException;

	/** Writes a chapter (the text) or a page (an image) of the book to fileName. */
	public abstract boolean exportPage(String fileName, int chapterId) throws IOException, DataFormatException;

	/** Forgets the blocks read so far. */
	public void reset() {
		chapterOffsets = new int[0];
		chapterIndex = new UmdChunkEntry();
		titles = new ChapterCollection();
		chunks = new ArrayList<UmdChunkEntry>();
	}

	public String getFilePath() {
		return filePath;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public BookType getBookType() {
		return bookType;
	}

	public ChapterCollection getChapters() {
		return titles;
	}

	/** The size of the book's file in bytes. */
	public long getTotalLength() {
		return filePath == null ? 0 : new File(filePath).length();
	}

	/** Where the chapter begins in the book's text; 0 for a chapter that the book lacks. */
	public long getChapterLocation(int index) {
		if (chapterOffsets == null || index < 0 || index >= chapterOffsets.length)
			return 0;
		return chapterOffsets[index];
	}

	/** Writes the cover of the book to path + ".jpg"; false when the book has none. */
	public boolean saveCover(String path) throws IOException {
		if (chapterIndex.getLength() <= 0 || !reader.open(filePath))
			return false;
		try {
			reader.seek(chapterIndex.getOffset(), UmdReader.SEEK_SET);
			reader.copyToFile(path + ".jpg", chapterIndex.getLength());
		} finally {
			reader.close();
		}
		return true;
	}
}
