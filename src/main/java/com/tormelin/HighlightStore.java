package com.tormelin;

import com.tormelin.favorite.model.FavoriteNote;

import java.util.ArrayList;

/**
 * The reader's highlights: the note that the menu acts on, the notes shown in the open book, and
 * the selection that a bookmark saves with its position.
 */
public class HighlightStore {

	/** Highlight colours, by a note's colour index. */
	private static final int[] COLORS = {0x66FFD700, 0x6632CD32, 0x661E90FF, 0x66FF4500, 0x66BA55D3};

	private static HighlightStore instance;

	private static FavoriteNote currentNote;

	private static final ArrayList<FavoriteNote> notes = new ArrayList<FavoriteNote>();

	private long selectionStart;

	private long selectionEnd;

	private int highlightColor;

	private String highlightText;

	public static synchronized HighlightStore getInstance() {
		if (instance == null)
			instance = new HighlightStore();
		return instance;
	}

	public static int[] getColors() {
		return COLORS;
	}

	public static void setNote(FavoriteNote note) {
		currentNote = note;
	}

	public static void setCurrent(FavoriteNote note) {
		setNote(note);
	}

	public static FavoriteNote getNote() {
		return currentNote;
	}

	public static FavoriteNote getCurrentNote() {
		return currentNote;
	}

	/** The notes of the open book; the reader fills and clears the list. */
	public static ArrayList<FavoriteNote> getNotes() {
		return notes;
	}

	/** The selected range of text (offsets in the book), its colour and its text. */
	public void setSelection(long start, long end, int color, String text) {
		selectionStart = start;
		selectionEnd = end;
		highlightColor = color;
		highlightText = text;
	}

	public long getSelectionStart() {
		return selectionStart;
	}

	public long getSelectionEnd() {
		return selectionEnd;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	public String getHighlightText() {
		return highlightText;
	}
}
