/*
 * Fills a Response_32017 with a single 64-bit value, remainTime, read from the reader. No other
 * field is read.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.response.Response_32017;

public class Response_32017_Parser extends ResponseParser<Response_32017> {

	@Override
	public void parseResponse(NetReader reader, Response_32017 result) {
		result.remainTime = reader.readInt64();
	}
}
