/*
 * Fills a Response_32003 with one field, an Advertise array from the factory's array parser.
 * Nothing else is read from the reader after it.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Advertise;
import com.tormelin.netprotocol.ProtocolData.Response_32003;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_32003_Parser extends ResponseParser<Response_32003> {

	@Override
	public void parseResponse(NetReader reader, Response_32003 result) {
		result.adList = ProtocolParserFactory.createArrayParser(Advertise.class).parse(reader);
	}
}
