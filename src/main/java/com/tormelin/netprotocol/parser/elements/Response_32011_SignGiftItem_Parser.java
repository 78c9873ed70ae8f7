/*
 * Parses one Response_32011_SignGiftItem, a static nested type created with a plain constructor.
 * The no-argument parse delegates to the two-argument parse, which reads one integer and then
 * three strings in order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.response.Response_32011.Response_32011_SignGiftItem;

public class Response_32011_SignGiftItem_Parser implements ProtocolParser<Response_32011_SignGiftItem> {

	@Override
	public Response_32011_SignGiftItem parse(NetReader reader) {
		Response_32011_SignGiftItem result = new Response_32011_SignGiftItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Response_32011_SignGiftItem result) {
		result.getCoin = reader.readInt();
		result.signTip = reader.readString();
		result.adImg = reader.readString();
		result.adLink = reader.readString();
	}

}
