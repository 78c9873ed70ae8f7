/*
 * Fills a Response_32009 by reading one Advertise array from the factory's array parser into
 * gdsIds. No other field is read.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Advertise;
import com.tormelin.netprotocol.ProtocolData.Response_32009;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_32009_Parser extends ResponseParser<Response_32009> {

	@Override
	public void parseResponse(NetReader reader, Response_32009 result) {
		result.gdsIds = ProtocolParserFactory.createArrayParser(Advertise.class).parse(reader);
	}
}
