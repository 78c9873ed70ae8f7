/*
 * Parses one Response_20023_Child. The no-argument parse builds an empty instance and hands it to
 * the two-argument parse, which reads two strings and then one integer.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_20023_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Response_20023_Child_Parser implements ProtocolParser<Response_20023_Child> {

	@Override
	public Response_20023_Child parse(NetReader reader) {
		// Response_20023_Child is an inner class, so it needs the ProtocolData instance as its
		// enclosing object.
		Response_20023_Child result = ProtocolData.getInstance().new Response_20023_Child();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Response_20023_Child result) {
		result.message = reader.readString();
		result.href = reader.readString();
		result.needTips = reader.readInt();
	}

}
