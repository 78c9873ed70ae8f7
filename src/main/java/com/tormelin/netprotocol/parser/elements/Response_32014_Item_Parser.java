/*
 * Parses one Response_32014_Item as four consecutive strings. The no-argument parse allocates the
 * item with its constructor and passes it to the two-argument parse.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.response.Response_32014.Response_32014_Item;

public class Response_32014_Item_Parser implements ProtocolParser<Response_32014_Item> {

	@Override
	public Response_32014_Item parse(NetReader reader) {
		Response_32014_Item result = new Response_32014_Item();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Response_32014_Item result) {
		result.imgUrl = reader.readString();
		result.title = reader.readString();
		// dateTimeStr keeps the string exactly as read, and no date parsing happens here.
		result.dateTimeStr = reader.readString();
		result.rightText = reader.readString();
	}

}
