/*
 * Parses one Response_32011_WelfareItem. The no-argument parse creates the item and delegates to
 * the two-argument parse, which reads four strings, a type integer, a flag and an id.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.response.Response_32011.Response_32011_WelfareItem;

public class Response_32011_WelfareItem_Parser implements ProtocolParser<Response_32011_WelfareItem> {

	@Override
	public Response_32011_WelfareItem parse(NetReader reader) {
		Response_32011_WelfareItem result = new Response_32011_WelfareItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Response_32011_WelfareItem result) {
		result.imgUrl = reader.readString();
		result.title = reader.readString();
		result.subTitle = reader.readString();
		result.link = reader.readString();
		result.welfareType = reader.readInt();
		// isSign is true only when readBool returns 1, and false for any other value.
		result.isSign = reader.readBool() == 1;
		result.welfareId = reader.readInt();
	}

}
