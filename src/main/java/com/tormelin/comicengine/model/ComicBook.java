package com.tormelin.comicengine.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * A comic book of the server: its id, its read action, what its information (request 119) tells
 * and its chapters as far as the contents (request 117) have listed them. An unlisted chapter is
 * null.
 */
public class ComicBook {
	private final Context context;
	private final String bookId;
	private final String bookUrl;
	private final ArrayList<ComicChapter> chapters = new ArrayList<ComicChapter>();
	private String bookName;
	private String ndAction;
	private String coverUrl;
	private String authorName;
	private String commentAction;
	private String detailAction;
	private String tipText;
	private int displayType;

	public ComicBook(Context context, String bookId, String bookUrl) {
		this.context = context;
		this.bookId = bookId;
		this.bookUrl = bookUrl;
	}

	public Context getContext() {
		return context;
	}

	public String getBookId() {
		return bookId;
	}

	/** The action that opens this book in the reader. */
	public String getReadNdAction() {
		return bookUrl;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	/** Where the reader was opened from (the dstat of its action). */
	public String getNdAction() {
		return ndAction;
	}

	public void setNdAction(String ndAction) {
		this.ndAction = ndAction;
	}

	/** The cover, which the shelf and the reading history show. */
	public String getSource() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	/** The author, kept with the book on the shelf. */
	public String getExtraKey() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	/** The book's comments page. */
	public String getVisitUrl() {
		return commentAction;
	}

	public void setCommentAction(String commentAction) {
		this.commentAction = commentAction;
	}

	public String getDetailAction() {
		return detailAction;
	}

	public void setDetailAction(String detailAction) {
		this.detailAction = detailAction;
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	/** The contents' note on free chapters. */
	public String getTipText() {
		return tipText;
	}

	public void setTipText(String tipText) {
		this.tipText = tipText;
	}

	/** The chapter at index, or null when the contents haven't listed it or there is none. */
	public ComicChapter getChapter(int index) {
		return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
	}

	public int getChapterCount() {
		return chapters.size();
	}

	/** Sets how many chapters the book has, keeping those listed below that count. */
	public void setChapterCount(int count) {
		while (chapters.size() < count) {
			chapters.add(null);
		}
		while (chapters.size() > count) {
			chapters.remove(chapters.size() - 1);
		}
	}

	public void setChapter(int index, ComicChapter chapter) {
		if (index >= chapters.size()) {
			setChapterCount(index + 1);
		}
		chapters.set(index, chapter);
	}

	/** Forgets the listed chapters (after a purchase), so that they are fetched again. */
	public void reset() {
		for (int i = 0; i < chapters.size(); i++) {
			chapters.set(i, null);
		}
	}
}
