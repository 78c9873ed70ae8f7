/*
 * Fills a Response_31002 with one array of Response_31002_Item taken from the factory's array
 * parser; no other field is read afterwards.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Response_31002;
import com.tormelin.netprotocol.ProtocolData.Response_31002_Item;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_31002_Parser extends ResponseParser<Response_31002> {

	@Override
	public void parseResponse(NetReader reader, Response_31002 result) {
		result.items = ProtocolParserFactory.createArrayParser(Response_31002_Item.class).parse(reader);
	}

}
