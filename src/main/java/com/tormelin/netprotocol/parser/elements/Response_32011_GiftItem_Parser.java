/*
 * Parses one Response_32011_GiftItem. The no-argument parse builds the static nested item with a
 * plain constructor and delegates to the two-argument parse, which reads an integer id, two
 * strings, an integer and a string.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.response.Response_32011.Response_32011_GiftItem;

public class Response_32011_GiftItem_Parser implements ProtocolParser<Response_32011_GiftItem> {

	@Override
	public Response_32011_GiftItem parse(NetReader reader) {
		Response_32011_GiftItem result = new Response_32011_GiftItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Response_32011_GiftItem result) {
		result.giftId = reader.readInt();
		result.giftImg = reader.readString();
		result.coinImg = reader.readString();
		result.coinNum = reader.readInt();
		result.confirmText = reader.readString();
	}

}
