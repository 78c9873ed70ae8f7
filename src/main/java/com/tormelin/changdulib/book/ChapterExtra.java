package com.tormelin.changdulib.book;

/**
 * What an online chapter shows besides its text: the author's word and the VIP entries.
 */
public class ChapterExtra {

	/** The author's word at the end of a chapter. */
	public static class AuthorInfo {
		public String title;
		public String comment;
		public String recommendWord;
		public String reLinkWord;
		public String reLink;
		public String name;
		public String imgUrl;
	}

	/** An entry of the VIP offers under a chapter: its text, its icon and its link. */
	public static class VipItem {
		public String title;
		public String icon;
		public String url;
	}
}
