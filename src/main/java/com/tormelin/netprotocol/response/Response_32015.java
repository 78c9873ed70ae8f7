/*
 * Holds read-time strings, more-text and a more-link, a list of rules and a list of gift items.
 * parseData wraps the bytes in a NetReader and passes this object to the factory parser for
 * Response_32015, which assigns the fields.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class Response_32015 extends BaseNdDataNew {

	private static final long serialVersionUID = 1L;

	public static class Response_32015_Rule {
		public String rule;
	}

	public static class Response_32015_GiftItem {
		
		public String imgUrl;
		public String text;
		public String btnText;
		public boolean isEnough;
		
	}
	public String readTimeStr;
	public String nextTimeStr;
	public String moreText;
	public String moreLink;
	public ArrayList<Response_32015_Rule> rules;
	public ArrayList<Response_32015_GiftItem> gifts;

	public Response_32015(byte[] data) {
		super(data);
	}

	@Override
	public void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		getParser(Response_32015.class).parse(reader, this);
	}

}
