package com.tormelin.zone.personal;

import java.io.Serializable;

/**
 * The private messages: one Entry a message (a row of MessageMetaDBHelper), the conversation list
 * showing the latest of each user.
 */
public class MessageMetaData {

	public static class Entry implements Serializable {
		private static final long serialVersionUID = 1L;

		/** A message's content as parsed for showing: its type and the book or picture it holds. */
		public static class MsgTransform implements Serializable {
			private static final long serialVersionUID = 1L;
			public int messageType;
			public String picture;
			public String content;
			public String linkUrl;
			public String bookPic;
			public String bookName;
			public String authorName;

			public MsgTransform(int messageType, String picture, String content, String linkUrl, String bookPic,
					String bookName, String authorName) {
				this.messageType = messageType;
				this.picture = picture;
				this.content = content;
				this.linkUrl = linkUrl;
				this.bookPic = bookPic;
				this.bookName = bookName;
				this.authorName = authorName;
			}
		}

		public long msgId;
		/** The other user. */
		public String uid;
		public String nickName;
		public String headUrl;
		public boolean isRead;
		public String msg;
		public String ts;
		public boolean sendSuccess;
		/** Sent by the other user (false: by me). */
		public boolean isReply;
		public boolean showTime;
		/** The server's id of the message. */
		public long msgId_s;
		public int type;
		public String act;
		public long ts_long;
		public long ts2;
		public int isVip;
		/** Unread messages of this user. */
		public int noRead;
		public MsgTransform msgTrans;
	}
}
