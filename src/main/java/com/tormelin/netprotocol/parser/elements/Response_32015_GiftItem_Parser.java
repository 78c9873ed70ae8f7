/*
 * Parses one Response_32015_GiftItem. The no-argument parse constructs the item and delegates to
 * the two-argument parse, which reads two strings, a flag and a button string.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.response.Response_32015.Response_32015_GiftItem;

public class Response_32015_GiftItem_Parser implements ProtocolParser<Response_32015_GiftItem> {

	@Override
	public Response_32015_GiftItem parse(NetReader reader) {
		Response_32015_GiftItem result = new Response_32015_GiftItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Response_32015_GiftItem result) {
		result.imgUrl = reader.readString();
		result.text = reader.readString();
		// isEnough is true only when readBool returns 1.
		result.isEnough = reader.readBool() == 1;
		result.btnText = reader.readString();
	}

}
