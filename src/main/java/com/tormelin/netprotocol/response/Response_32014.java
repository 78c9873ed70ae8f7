/*
 * Holds paged list items, each with date text, image URL, right-hand text and title, plus a
 * Pagination. parseData passes a NetReader over the bytes and this object to the factory parser
 * for Response_32014, which fills them.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class Response_32014 extends BaseNdDataNew {

	private static final long serialVersionUID = 1L;

	public static class Response_32014_Item{
		public String dateTimeStr;
		public String imgUrl;
		public String rightText;
		public String title;
	}
	
	public Response_32014(byte[] data) {
		super(data);
	}
	
	public BaseNdData.Pagination pageinfo;//分页信息
	public ArrayList<Response_32014_Item> items;

	@Override
	public void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		getParser(Response_32014.class).parse(reader, this);
	}

}
