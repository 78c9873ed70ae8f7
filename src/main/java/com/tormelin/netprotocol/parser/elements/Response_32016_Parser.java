/*
 * Fills a Response_32016 with an integer coin value followed by one string, read from the reader
 * in that order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.response.Response_32016;

public class Response_32016_Parser extends ResponseParser<Response_32016> {

	@Override
	public void parseResponse(NetReader reader, Response_32016 result) {
		result.coin = reader.readInt();
		result.ndactionUrl = reader.readString();
	}
}
