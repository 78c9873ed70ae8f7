package com.tormelin.mvp.personal.adapter;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * Turns the personal page's comment groups (one per book) into the rows of the comment list: one
 * row per comment, under its book's title.
 */
public final class CommentConverter {

	private CommentConverter() {
	}

	public static ArrayList<CommentEntry> convert(ArrayList<ProtocolData.CommentGroup> groups) {
		ArrayList<CommentEntry> entries = new ArrayList<CommentEntry>();
		if (groups == null) {
			return entries;
		}
		for (ProtocolData.CommentGroup group : groups) {
			if (group == null || group.items == null) {
				continue;
			}
			for (ProtocolData.CommentItem2 item : group.items) {
				CommentEntry entry = new CommentEntry();
				entry.bookTitle = group.title;
				entry.content = item.content;
				entry.action = item.noticeAction;
				entries.add(entry);
			}
		}
		return entries;
	}

	/** One comment: its book, its text, and the action that opens it. */
	public static class CommentEntry {
		public String bookTitle;
		public String content;
		public String action;
	}
}
