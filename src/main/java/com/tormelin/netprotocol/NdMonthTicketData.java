package com.tormelin.netprotocol;

import java.io.Serializable;

/**
 * The month tickets that a user gave, one Entry a book, as the personal pages list them (the
 * rewards are listed in the same Entry).
 */
public class NdMonthTicketData implements Serializable {

	private static final long serialVersionUID = 1L;

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		public String resName;
		public String resImg;
		public String addTime;
		public String actionUrl;
		public int ticketCount;
		public String author;
	}
}
