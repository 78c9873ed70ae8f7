package com.tormelin.zone.ndaction;

/**
 * Builds the link that plays a voice cartoon.
 */
public class ToVoiceCartoonNdaction {

	/** With bookId "123" this gives "ndaction:tovoiceplayer(id=123&type=1)". */
	public static String buildNdAction(String bookId) {
		return String.format("ndaction:tovoiceplayer(id=%s&type=%d)", bookId, 1);
	}
}
