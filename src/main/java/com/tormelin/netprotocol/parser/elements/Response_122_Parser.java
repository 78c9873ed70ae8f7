/*
 * Reads two integers, in order, into the result it is given: first recentBookStatus, then
 * myCommentStatus.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Response_122;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_122_Parser extends ResponseParser<Response_122> {

	@Override
	public void parseResponse(NetReader reader, Response_122 result) {
		result.recentBookStatus = reader.readInt();
		result.myCommentStatus = reader.readInt();
	}


}
