/*
 * Holds a pop-up flag, a user coin count, gift and welfare lists, and sign pop-up info. parseData
 * wraps the bytes in a NetReader and hands this object to the parser ProtocolParserFactory returns
 * for Response_32011, which fills the public fields.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class Response_32011 extends BaseNdDataNew {

	private static final long serialVersionUID = 1L;

	public static class Response_32011_GiftItem {

		public int giftId;
		public String giftImg;
		public int coinNum;
		public String coinImg;
		public String confirmText;

	}

	public static class Response_32011_WelfareItem {
		public boolean isSign;
		public String subTitle;
		public String title;
		public String imgUrl;
		public String link;
		public int welfareId;
		public int welfareType;
	}

	public static class Response_32011_SignGiftItem {

		public String adImg;
		public String adLink;
		public int getCoin;
		public String signTip;

	}

	public boolean showPop;
	public int userCoinNum;
	public ArrayList<Response_32011_GiftItem> gifts;
	public ArrayList<Response_32011_WelfareItem> welfareItems;
	public Response_32011_SignGiftItem signPopInfo;

	public Response_32011(byte[] data) {
		super(data);
	}

	@Override
	public void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		// The fields are written by that parser, not here, so a new field also needs a matching
		// read in it.
		getParser(Response_32011.class).parse(reader, this);
	}

}
